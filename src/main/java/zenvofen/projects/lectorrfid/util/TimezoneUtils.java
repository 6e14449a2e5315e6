package zenvofen.projects.lectorrfid.util;

import java.util.TimeZone;

/**
 * Time zone offsets in seconds from UTC, with the summer time in force at the moment of the call.
 */
public class TimezoneUtils {

    public static int getTimeZoneOffset(String zoneId) {
        if (zoneId == null) {
            return getDeviceOffset();
        }
        return offsetSeconds(TimeZone.getTimeZone(zoneId));
    }

    public static int getDeviceOffset() {
        return offsetSeconds(TimeZone.getDefault());
    }

    public static String getCurrentTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    private static int offsetSeconds(TimeZone timeZone) {
        return timeZone.getOffset(System.currentTimeMillis()) / 1000;
    }
}
