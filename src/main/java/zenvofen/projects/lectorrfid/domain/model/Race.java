package zenvofen.projects.lectorrfid.domain.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A race, as the races web service sends it (Gson keys id, name, start_date, city, country,
 * photos, points, timezone, filters) and as SQLiteImpl stores it. Serializable so it travels
 * whole as the "RaceIntent" extra.
 */
public class Race implements Serializable {
    private String id;
    private String name;
    private String start_date;
    private String city;
    private String country;
    private Image photos;
    private String status;
    private String[] points;
    private String timezone;
    private ArrayList<Filters> filters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return start_date;
    }

    public void setDate(String date) {
        this.start_date = date;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Never null, so a race without photos still gives a null image text.
     */
    public Image getPhotos() {
        if (photos == null) {
            photos = new Image();
        }
        return photos;
    }

    public void setXs(String xs) {
        getPhotos().setXs(xs);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getPoints() {
        return points;
    }

    public void setPoints(String[] points) {
        this.points = points;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * A race stored without filters (a race created on the phone) has an empty list.
     */
    public ArrayList<Filters> getFilters() {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        return filters;
    }

    public void setFilters(ArrayList<Filters> filters) {
        this.filters = filters;
    }
}
