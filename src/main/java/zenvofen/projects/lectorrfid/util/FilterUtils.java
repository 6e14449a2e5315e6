/*
 * Decides whether a chip code passes a race's filter list. Characters 0–3 of the code are compared
 * with a filter's enterprise and characters 8–15 with its race, ignoring case; characters 4–7 are
 * never compared. A filter with a null or empty race accepts every chip of its enterprise. A null
 * or empty list lets every chip through, and passFilterAux applies the same rules to a list given
 * as JSON.
 */
package zenvofen.projects.lectorrfid.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenvofen.projects.lectorrfid.domain.model.Filters;
import zenvofen.projects.lectorrfid.domain.model.Race;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FilterUtils {
    public boolean passFilter(Race race, String chipCode){

        if(race.getFilters() == null || race.getFilters().isEmpty()) return true;

        String enterpriseCode = getEnterpriseCode(chipCode);
        String raceCode = getRaceCode(chipCode);

        for(int i = 0; i < race.getFilters().size(); i++)
        {
            // E.g. chip "ABCD0000RACE0001" gives enterprise "ABCD" and race "RACE0001". A filter
            // {abcd, ""} passes it, {abcd, "race0001"} passes it, and {abcd, "RACE0002"} does not.
            // Filters with a null enterprise never match.
            if(race.getFilters().get(i).getEnterprise() != null && race.getFilters().get(i).getEnterprise().equalsIgnoreCase(enterpriseCode) && (race.getFilters().get(i).getRace() == null || race.getFilters().get(i).getRace().isEmpty()))
            {
                return true;

            }else if(race.getFilters().get(i).getEnterprise()!= null && race.getFilters().get(i).getEnterprise().equalsIgnoreCase(enterpriseCode) && race.getFilters().get(i).getRace() != null && race.getFilters().get(i).getRace().equalsIgnoreCase(raceCode)){

                return true;

            }
        }
        return false;
    }

    /**
     * The JSON is parsed on every call; "null" or an empty string parse to null and pass every
     * chip, while malformed JSON throws from Gson.
     */
    public boolean passFilterAux(String filters, String chipCode){

        Type type = new TypeToken<ArrayList<Filters>>(){}.getType();
        Gson gson = new Gson();
        ArrayList<Filters> filtersNew = gson.fromJson(filters, type);

        if(filtersNew == null || filtersNew.isEmpty()) return true;

        String enterpriseCode = getEnterpriseCode(chipCode);
        String raceCode = getRaceCode(chipCode);

        for(int i = 0; i < filtersNew.size(); i++)
        {
            if(filtersNew.get(i).getEnterprise() != null && filtersNew.get(i).getEnterprise().equalsIgnoreCase(enterpriseCode) && (filtersNew.get(i).getRace() == null || filtersNew.get(i).getRace().isEmpty()))
            {
                return true;

            }else if(filtersNew.get(i).getEnterprise()!= null && filtersNew.get(i).getEnterprise().equalsIgnoreCase(enterpriseCode) && filtersNew.get(i).getRace() != null && filtersNew.get(i).getRace().equalsIgnoreCase(raceCode)){

                return true;

            }
        }
        return false;
    }

    /**
     * Codes under 4 characters yield "", which matches only a filter whose enterprise is "".
     */
    private String getEnterpriseCode(String chipCode){
        if(chipCode.length() < 4) return "";
        return chipCode.substring(0, 4);
    }

    /**
     * Codes under 16 characters yield "", so they pass only enterprise-wide filters; characters
     * after index 15 are ignored.
     */
    private String getRaceCode(String chipCode){
        if(chipCode.length() < 16) return "";
        return chipCode.substring(8, 16);
    }
}
