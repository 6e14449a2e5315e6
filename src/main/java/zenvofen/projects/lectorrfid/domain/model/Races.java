/*
 * Wrapper around a list of Race entries; data stays null until setData or direct field assignment.
 */
package zenvofen.projects.lectorrfid.domain.model;

import java.util.ArrayList;
import java.util.List;

public class Races {
    public ArrayList<Race> data;

    public Races() {
    }

    public List<Race> getData() {
        return data;
    }

    public void setData(ArrayList<Race> data) {
        this.data = data;
    }

}
