/*
 * Serializable holder of one string field, read and written through getXs and setXs.
 */
package zenvofen.projects.lectorrfid.domain.model;

public class Image implements java.io.Serializable {

    private String sm;

    public String getXs() {
        return sm;
    }

    public void setXs(String xs) {
        this.sm = xs;
    }

}
