package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
     * A notification title made from a push type without one: "BATCH_TEST" gives "Batch test";
     * an empty type gives "".
     */
    public static String getTitleForType(String type) {
        if (type == null || type.trim().isEmpty()) return "";
        String words = type.trim().replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
