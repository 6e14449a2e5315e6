/*
 * Typed key-value settings that take a default on read, plus paired accessors for a stored pointer
 * value and an NTP offset.
 */
package zenvofen.projects.lectorrfid.domain.data.sharedpreferences;

public interface PreferencesRepository {

    String getStringValue(String field, String defString);
    Boolean getBooleanValue(String field, Boolean defBoolean);
    Integer getIntegerValue(String field, Integer defInt);

    void setStringValue(String field, String value);
    void setIntValue(String field, int value);
    void setBooleanValue(String field, boolean value);

    void setTsPointer(int value);
    Integer getTsPointer();
    /**
     * The offset is a long but is exposed here as a Long on read.
     */
    void setNtpOffset(long value);
    Long getNtpOffset();

}
