/*
 * Serializable holder for an enterprise and a race selection, each kept as an identifier string
 * plus a display name. Plain getters and setters expose the four fields. toString renders all of
 * them in one line.
 */
package zenvofen.projects.lectorrfid.domain.model;

import java.io.Serializable;

public class Filters implements Serializable {
    private String enterprise;
    private String enterprise_name;
    private String race;
    private String race_name;

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getRace_name() {
        return race_name;
    }

    public void setRace_name(String race_name) {
        this.race_name = race_name;
    }

    /**
     * Unset fields print as the text null, e.g. enterprise='null', because string concatenation
     * converts null references that way.
     */
    @Override
    public String toString() {
        return "Filter {" +
                "enterprise='" + enterprise + '\'' +
                ", enterprise_name='" + enterprise_name + '\'' +
                ", race='" + race + '\'' +
                ", race_name='" + race_name + '\'' +
                '}';
    }
}
