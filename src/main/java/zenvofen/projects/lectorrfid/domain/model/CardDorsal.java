/*
 * Holds a dorsal string and a time string and formats them into '#'-separated records ending in an
 * episode value, delegating date text to DateConverter. print stamps the record with a date
 * derived from a millisecond moment, while printWithMoment uses the stored time instead. Both drop
 * the dorsal's first character.
 */
package zenvofen.projects.lectorrfid.domain.model;

import zenvofen.projects.lectorrfid.util.DateConverter;

public class CardDorsal {
    private String dorsal;
    private String time;

    public CardDorsal(String dorsal, String time) {
        this.dorsal = dorsal;
        this.time = time;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * For dorsal "X42" and episode "E", the result is "42#" followed by the formatted date, "#E".
     */
    public String print(String episode, long momentInMillis) {
        return ignoreFirstChar(dorsal) + "#" +
                new DateConverter().getDateNow(momentInMillis) + "#" +
                episode;
    }

    public String printWithMoment(String episode) {
        return ignoreFirstChar(dorsal) + "#" +
                time + '#' +
                episode;
    }

    /**
     * A null dorsal throws, and so does an empty one, since substring(1) exceeds its length; "X42"
     * becomes "42".
     */
    public String ignoreFirstChar(String dorsal) {
        return dorsal.substring(1);
    }

    public String getDateUTC() {
        return new DateConverter().getDateUTC();
    }

    public String getDateUTC(int offset, long momentInMillis) {
        return new DateConverter().getDateWithoutOffset(offset, momentInMillis);
    }

    public String getDateNowCloud(long momentInMillis) {
        return new DateConverter().getDateNowCloud(momentInMillis);
    }
}
