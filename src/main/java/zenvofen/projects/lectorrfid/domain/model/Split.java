package zenvofen.projects.lectorrfid.domain.model;

/**
 * One timing point of a race, with its position in the race's points.
 */
public class Split {
    private String name;
    private int index;

    public Split(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }
}
