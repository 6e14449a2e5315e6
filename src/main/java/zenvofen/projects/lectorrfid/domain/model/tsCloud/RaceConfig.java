/*
 * Carries a race code, a timing point and an integer time zone offset, each bound by Gson to the
 * capitalised JSON key in its annotation. The constructor sets all three together, and each can be
 * changed on its own through its setter.
 */
package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

public class RaceConfig {
    @SerializedName("RaceCode")
    private String raceCode;

    /**
     * Serialised under the key TimingPoint, while the Java field and its accessors keep the
     * field's own spelling.
     */
    @SerializedName("TimingPoint")
    private String timinigPoint;

    @SerializedName("TimeZoneOffset")
    private int timeZoneOffset;

    public RaceConfig(String raceCode, String timinigPoint, int timeZoneOffset) {
        this.raceCode = raceCode;
        this.timinigPoint = timinigPoint;
        this.timeZoneOffset = timeZoneOffset;
    }

    public String getRaceCode() {
        return raceCode;
    }

    public void setRaceCode(String raceCode) {
        this.raceCode = raceCode;
    }

    public String getTiminigPoint() {
        return timinigPoint;
    }

    public void setTiminigPoint(String timinigPoint) {
        this.timinigPoint = timinigPoint;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }
}
