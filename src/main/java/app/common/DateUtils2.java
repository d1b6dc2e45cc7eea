package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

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
     * Seconds left as a countdown "mm:ss" (e.g. "30" gives "00:30"); a value that is not a number
     * is returned as it is.
     */
    public static String formatCountdown(String seconds) {
        try {
            int total = Integer.parseInt(seconds.trim());
            return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * The installed app's version code as text ("0" when it cannot be read).
     */
    @SuppressWarnings("deprecation")
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
