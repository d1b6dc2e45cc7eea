package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formatting between the server's and the screens' formats.
 */
public class DateUtils2 {

    /**
     * Reformats a date string from one pattern to another; null or unparsable input gives "".
     */
    public static String formatDate(String date, String currentFormat, String targetFormat) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(currentFormat, Locale.getDefault()).parse(date);
            return parsed == null ? "" : new SimpleDateFormat(targetFormat, Locale.getDefault()).format(parsed);
        } catch (ParseException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The time of a message in the chat's format: the same conversion as formatDate.
     */
    public static String toTime(String time, String currentFormat, String targetFormat) {
        return formatDate(time, currentFormat, targetFormat);
    }

    /**
     * Whether the text contains the query, ignoring case; an empty query matches any text and a
     * missing text matches nothing.
     */
    public static boolean matchesQuery(String text, String query) {
        if (text == null) {
            return false;
        }
        return text.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }

    /**
     * A server time of day ("18:30:00") as the screens show it ("06:30 PM"); null or unreadable
     * input gives "".
     */
    public static String formatTime(String time) {
        return formatDate(time, "HH:mm:ss", "hh:mm a");
    }

    /**
     * A number of one digit with a leading zero ("5" gives "05"); longer values are kept as they
     * are.
     */
    public static String padWithZero(String value) {
        return value != null && value.length() == 1 ? "0" + value : value;
    }

    /**
     * The current time in the given pattern, in UTC, as the server's time stamps are.
     */
    public static String getCurrentTimeStamp(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
