/*
 * Turns times into text: an elapsed-time formatter, two date-string reformatters, several
 * timestamps of the current time corrected by an NTP offset in milliseconds, and a padder for
 * millisecond digits. The methods keep no state between calls; each builds its own
 * SimpleDateFormat, so calls share no formatter.
 */
package zenvofen.projects.lectorrfid.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateConverter {
    /**
     * Seconds are truncated, not rounded; e.g. 5,400,000 ms gives 90 minutes, so hours 1, minutes
     * 30 and "01:30". Hours past 99 simply print more digits.
     */
    public static String formatTime(int runTime){
        int minutes = (runTime / 60000);
        // For non-negative input this equals integer division by 60.
        int hours = (int) Math.floor( (float) minutes / 60);
        minutes -= hours * 60;

        return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes;
    }

    /**
     * Parses "yyyy-MM-dd" and prints "dd MMM yyyy" with the default locale's month names.
     * Unparseable input prints a stack trace and returns "". The parser is lenient, so an
     * out-of-range month rolls over instead of failing.
     */
    public String convertDate(String date){
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd MMM yyyy";
        DateFormat inputFormat = new SimpleDateFormat(inputPattern);
        DateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date d = null;
        String str = "";


        try {
            d = inputFormat.parse(date);
            str = outputFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return str;

    }

    /**
     * Same as convertDate, but the input order is day-month-year joined by dashes.
     */
    public String convertDateToRace(String date){
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "dd MMM yyyy";
        DateFormat inputFormat = new SimpleDateFormat(inputPattern);
        DateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date d = null;
        String str = "";


        try {
            d = inputFormat.parse(date);
            str = outputFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return str;

    }

    /**
     * The digits are in the device's default time zone; the trailing Z is a quoted literal, not a
     * zone.
     */
    public String getDateNow(long ntpOffset){
        long correctedMillis = System.currentTimeMillis() + ntpOffset;
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale("es", "ES"));
        Log.d("offsetDate", formater.format(new Date(correctedMillis)));
        return formater.format(new Date(correctedMillis));
    }

    /**
     * Time of day of the NTP-corrected clock in the default zone, logged as milliseconds and as
     * text before return.
     */
    public String getDateNowOnlyTime(long ntpOffset){
        long correctedMillis = System.currentTimeMillis() + ntpOffset;
        Log.d("offset", correctedMillis+"");
        SimpleDateFormat formater = new SimpleDateFormat("HH:mm:ss:sss", new Locale("es", "ES"));
        Log.d("offsetDate", formater.format(new Date(correctedMillis)));
        return formater.format(new Date(correctedMillis));
    }

    /**
     * Current device time in UTC, with no NTP correction.
     */
    public String getDateUTC() {

        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        formater.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calendar = Calendar.getInstance();
        return formater.format(calendar.getTime());
    }

    /**
     * Moves the corrected time back by the default zone's offset at that instant, then formats it
     * in that zone, which gives the UTC clock reading. secondsOffset is then added; e.g. in a zone
     * at +7,200,000 ms, 2 h are removed, and secondsOffset -5 lands 5 s earlier.
     */
    public String getDateWithoutOffset(int secondsOffset, long ntpOffset) {
        long correctedMillis = System.currentTimeMillis() + ntpOffset;
        // Locale.US keeps the digits ASCII, as TS Cloud reads them.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(correctedMillis);
        int millis = TimeZone.getDefault().getOffset(correctedMillis);

        now.add(Calendar.MILLISECOND, -millis);
        now.add(Calendar.SECOND, secondsOffset);

        String ret = formater.format(now.getTime());
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        formater.setTimeZone(timeZone);
        if (ret.endsWith("+00:00")) {
            ret = ret.substring(0, ret.length() - 6);
            ret += "Z";
        }
        return ret;
    }

    /**
     * The formatter is set to UTC before formatting, so the output is the corrected instant in
     * UTC.
     */
    public String getDateNowCloud(long ntpOffset){
        long correctedMillis = System.currentTimeMillis() + ntpOffset;
        // Locale.US keeps the digits ASCII, as TS Cloud reads them.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(correctedMillis);

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        formater.setTimeZone(timeZone);

        return formater.format(now.getTime());
    }

    /**
     * Right-pads millisecond text to three digits, e.g. "5" gives "500", "45" gives "450" and ""
     * gives "000". Text longer than three characters returns null, and a null argument throws.
     */
    public String getMillis(String millis){
        if(millis.length() == 3) {
            return millis;
        }else if(millis.length() == 2) {
            return millis+ "0";
        }else if(millis.length() == 1){
            return millis+ "00";
        }else if(millis.length() == 0){
            return millis+ "000";
        }

        return null;
    }
}
