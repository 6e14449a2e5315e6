/*
 * Reads typed values by key from the data passed in at launch.
 */
package zenvofen.projects.lectorrfid.domain.data.bundle;

public interface BundleRepository {

    String getStringValue(String field);
    Boolean getBooleanValue(String field);
    Integer getIntegerValue(String field);

}
