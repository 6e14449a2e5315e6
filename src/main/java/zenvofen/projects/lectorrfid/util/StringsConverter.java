package zenvofen.projects.lectorrfid.util;

import java.util.regex.Pattern;

/**
 * Joins a race's timing point names into the one text stored in SQLite, and splits it back.
 * A text without the separator, such as a point typed on the phone, is a single point.
 */
public class StringsConverter {

    private static final String SEPARATOR = "__,__";

    public String convertArrayToString(String[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                joined.append(SEPARATOR);
            }
            joined.append(array[i]);
        }
        return joined.toString();
    }

    public String[] convertStringToArray(String str) {
        if (str == null || str.isEmpty()) {
            return new String[0];
        }
        return str.split(Pattern.quote(SEPARATOR), -1);
    }
}
