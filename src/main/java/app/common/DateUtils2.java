/*
 * Static conversions between the server's date and time strings and the text the screens show,
 * plus small text and number helpers. Each call builds its own SimpleDateFormat, so no formatter
 * is shared between threads. Server values are read and written in UTC with Locale.US (parseDate,
 * formatServerDate, formatMillis, getCurrentTimeStamp), while display formats use the device's
 * zone and locale; formatOnlineTestDate bridges the two. Most parse failures become "", null, 0 or
 * a fallback date instead of an exception.
 */
package app.common;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import co.valmera.stdy.R;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Date and time formatting between the server's and the screens' formats.
 */
public class DateUtils2 {

    /**
     * Reformats a date string from one pattern to another; null or unparsable input gives "".
     */
    public static String formatDate(String date, String currentFormat, String targetFormat) {
        // Checked first so an empty value never reaches parse, which would throw for it.
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            // The pattern is read in the device's locale and zone; an invalid pattern throws
            // IllegalArgumentException, which the same catch turns into "".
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
        // A null text is rejected before lower-casing, and both sides use the device's locale for
        // case mapping.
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
        // A null value is returned as null and "" as ""; "12" stays "12".
        return value != null && value.length() == 1 ? "0" + value : value;
    }

    /**
     * The current time in the given pattern, in UTC, as the server's time stamps are.
     */
    public static String getCurrentTimeStamp(String pattern) {
        // Locale.US keeps digits and AM/PM words in ASCII English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The server's timestamps: UTC, as the string date_format_Z_gmt spells it.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * The server's times of day (class and event times), as the string time_format_date_chat
     * spells it.
     */
    public static final String SERVER_TIME_FORMAT = "HH:mm:ss";

    /**
     * A fee amount as it is charged: fees excluding tax get taxValue percent added; no tax and fees
     * including tax are charged as they are.
     */
    public static double calculateAmountWithTax(double amount, int taxType, double taxValue) {
        // Fees excluding tax add the percentage on top: amount 1000 with taxValue 18 gives 1000 +
        // 180 = 1180; any other type returns the amount unchanged.
        if (taxType == AppConstants.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            return amount + amount * taxValue / 100d;
        }
        return amount;
    }

    /**
     * Reformats a date string the server wrote in UTC into the device's time zone; null or
     * unparsable input gives "".
     */
    public static String formatOnlineTestDate(String date, String currentFormat, String targetFormat) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat(currentFormat, Locale.getDefault());
            // Only the parser is set to UTC and the formatter keeps the device's zone, so "10:00"
            // from the server shows as "15:30" on a device five and a half hours ahead.
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = parser.parse(date);
            return parsed == null ? "" : new SimpleDateFormat(targetFormat, Locale.getDefault()).format(parsed);
        } catch (ParseException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * How far today's event time is from now: "in 1h 05m" before it, "1h 05m ago" after it, in
     * whole minutes. The time is a time of day in currentFormat; unparsable input gives "".
     */
    public static String formatEventTime(Context context, String time, String currentFormat) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        Date parsed;
        try {
            parsed = new SimpleDateFormat(currentFormat, Locale.getDefault()).parse(time);
        } catch (ParseException | IllegalArgumentException e) {
            return "";
        }
        if (parsed == null) {
            return "";
        }
        // With a time-only pattern the parsed Date falls on the epoch day, so only its hour,
        // minute and second are copied onto today's date below.
        Calendar timeOfDay = Calendar.getInstance();
        timeOfDay.setTime(parsed);
        Calendar event = Calendar.getInstance();
        event.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
        event.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
        event.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
        event.set(Calendar.MILLISECOND, 0);

        // Integer division truncates toward zero: 95 minutes 40 seconds ahead gives 95, and
        // anything under a minute on either side gives 0, which counts as ahead.
        long diffMinutes = (event.getTimeInMillis() - System.currentTimeMillis()) / 60000L;
        long minutes = Math.abs(diffMinutes);
        // 95 becomes "1h 35m", with minutes padded to two digits, while 45 stays "45m";
        // Locale.ENGLISH keeps the digits ASCII.
        String span = minutes >= 60
                ? String.format(Locale.ENGLISH, "%dh %02dm", minutes / 60, minutes % 60)
                : String.format(Locale.ENGLISH, "%dm", minutes);
        // The span fills the in/ago string resources, so their wording decides the final sentence.
        return diffMinutes >= 0
                ? context.getString(R.string.label_in_xs, span)
                : context.getString(R.string.label_xs_ago, span);
    }

    /**
     * A server time of day ("14:30:00") as the screens show it ("02:30 PM"); unparsable input
     * gives "".
     */
    public static String toTimeString(String time) {
        return formatDate(time, SERVER_TIME_FORMAT, "hh:mm a");
    }

    /**
     * A time in milliseconds in the given format.
     */
    public static String formatDate(long timeMillis, String targetFormat) {
        // Formatted in the device's zone and locale, unlike formatMillis, which writes UTC for the
        // server.
        return new SimpleDateFormat(targetFormat, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Gives the same result as formatDate(long, String).
     */
    public static String getFormattedDate(long timeMillis, String targetFormat) {
        return formatDate(timeMillis, targetFormat);
    }

    /**
     * A notification title made from a push type without one: "BATCH_TEST" gives "Batch test";
     * an empty type gives "".
     */
    public static String getTitleForType(String type) {
        if (type == null || type.trim().isEmpty()) return "";
        // Locale.ROOT lower-cases the same way on every device, so no local case rule changes
        // letters such as I.
        String words = type.trim().replace('_', ' ').toLowerCase(Locale.ROOT);
        // Only the first character is raised and the rest stays lower case, e.g.
        // "FEE_DUE_REMINDER" gives "Fee due reminder".
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /**
     * Seconds left as a countdown "mm:ss" (e.g. "30" gives "00:30"); a value that is not a number
     * is returned as it is.
     */
    public static String formatCountdown(String seconds) {
        try {
            int total = Integer.parseInt(seconds.trim());
            // Minutes are not capped at 59: 3725 gives "62:05".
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
            // versionCode is deprecated, hence the suppression on the method; it still holds the
            // version code as an int.
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * A folder's tags as one line, names joined by ", " ("Physics, Class 12"); no tags gives "".
     */
    public static String getTagsString(java.util.List<co.valmera.app.data.model.base.NameId> tags) {
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (co.valmera.app.data.model.base.NameId tag : tags) {
            // Null tags and tags without a name are skipped, and the separator goes only between
            // kept names, so no leading or doubled ", " appears.
            if (tag == null || tag.getName() == null) continue;
            if (builder.length() > 0) builder.append(", ");
            builder.append(tag.getName());
        }
        return builder.toString();
    }

    /**
     * A server time of day ("HH:mm:ss") as a Date on the epoch day, for comparing two times; null
     * or unreadable input gives the start of that day.
     */
    public static Date parseTime(String time) {
        // Parses with Locale.US and the server's pattern; the result is meant only for
        // before/after comparisons between two such times.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US);
        try {
            if (time != null) {
                Date date = format.parse(time);
                if (date != null) return date;
            }
        } catch (ParseException e) {
            // falls through to the start of the day
        }
        // Null input, input that does not parse and a null parse result all fall back to the epoch
        // instant.
        return new Date(0);
    }

    /**
     * A date in the given format; no date gives "".
     */
    public static String formatDate(Date date, String targetFormat) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(targetFormat, Locale.getDefault()).format(date);
    }

    /**
     * The calling code (e.g. "91") of the phone's country: the SIM's, else the network's, else the
     * locale's, looked up in R.array.country_calling_codes ("code,ISO" entries); "" when unknown.
     */
    public static String getCountryZipCode(Context context) {
        String iso = null;
        android.telephony.TelephonyManager telephony = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            // The SIM's country is tried first, then the network's, then the device locale's; each
            // step runs only when the earlier one gave nothing.
            iso = telephony.getSimCountryIso();
            if (iso == null || iso.isEmpty()) {
                iso = telephony.getNetworkCountryIso();
            }
        }
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        if (iso == null || iso.isEmpty()) {
            return "";
        }
        for (String entry : context.getResources().getStringArray(R.array.country_calling_codes)) {
            String[] parts = entry.split(",");
            // equalsIgnoreCase lets a lower-case telephony code such as "in" match an upper-case
            // "IN". Entries that do not split into exactly two parts are skipped, and the first
            // match wins.
            if (parts.length == 2 && parts[1].trim().equalsIgnoreCase(iso.trim())) {
                return parts[0].trim();
            }
        }
        return "";
    }

    /**
     * A server (UTC) date string in the given format as a Date; null when it does not parse.
     */
    public static Date parseDate(String date, String format) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
        // The 'Z' in SERVER_DATE_FORMAT is a quoted literal, so the text carries no zone and UTC
        // must be set here; this is the counterpart of formatServerDate.
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return parser.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A date as the server takes it: in the given format, in UTC; no date gives "".
     */
    public static String formatServerDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        // Uses UTC and Locale.US, as parseDate reads them, so a round trip through both keeps the
        // instant.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    /**
     * A duration in milliseconds as hours and minutes, e.g. 5400000 gives "1 Hr :30 Min".
     */
    public static String formatDuration(long durationMillis) {
        // Negative durations count as zero and leftover seconds are dropped: 5459999 ms is 90
        // whole minutes, giving "1 Hr :30 Min".
        long totalMinutes = Math.max(0L, durationMillis) / 60000L;
        return (totalMinutes / 60) + " Hr :" + (totalMinutes % 60) + " Min";
    }

    /**
     * The filter sheets' batch count line: "All batches" for none selected, else "N selected".
     */
    public static String getBatchesCountText(Context context, int count) {
        // Zero or a negative count means no batches are selected, shown as all batches.
        if (count <= 0) {
            return context.getString(R.string.all_batches);
        }
        // The count fills the placeholder of batches_selected.
        return context.getString(R.string.batches_selected, count);
    }

    /**
     * A count with the locale's digit grouping, e.g. 12345 as "12,345".
     */
    public static String formatNumber(long number) {
        return java.text.NumberFormat.getIntegerInstance(Locale.getDefault()).format(number);
    }

    /**
     * This moment moved by the given number of days, forward or back, in milliseconds.
     */
    public static long getDayOffsetInMillis(int days, boolean forward) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends and keeps the time of day; forward false
        // negates, so -2 with false moves two days ahead.
        calendar.add(Calendar.DAY_OF_YEAR, forward ? days : -days);
        return calendar.getTimeInMillis();
    }

    /** True for text with at least one character (null and "" are empty). */
    public static boolean isTextNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** True for an address of the form name@domain.tld. */
    public static boolean isValidEmail(String email) {
        return email != null && email.trim().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    /** True for a number from 0 to 100, decimals allowed (e.g. "87.5"). */
    public static boolean isValidPercentage(String value) {
        if (value == null) return false;
        try {
            // Text such as "NaN" parses but fails both comparisons, so it is rejected like an
            // out-of-range value.
            double percent = Double.parseDouble(value.trim());
            return percent >= 0 && percent <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A date string in the given format as a Calendar; null when it cannot be parsed.
     */
    public static java.util.Calendar toCalendar(String date, String format) {
        // Goes through parseDate, so the text is read as UTC; parseCalendar reads the same text in
        // the device's zone instead.
        Date parsed = parseDate(date, format);
        if (parsed == null) return null;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // The returned Calendar uses the device's zone; only the instant comes from the UTC parse.
        calendar.setTime(parsed);
        return calendar;
    }

    /** The names of the given items joined with ", " (empty for none). */
    public static String joinNames(java.util.List<co.valmera.app.data.model.base.NameId> items) {
        StringBuilder names = new StringBuilder();
        if (items == null) {
            return "";
        }
        for (co.valmera.app.data.model.base.NameId item : items) {
            if (item == null || item.getName() == null) continue;
            if (names.length() > 0) names.append(", ");
            names.append(item.getName());
        }
        return names.toString();
    }

    /**
     * A date string in the given format as a Calendar, read in the device's time zone (the zone
     * formatDate writes in, so a "yyyy-MM-dd" date keeps its day); null when it does not parse.
     */
    public static Calendar parseCalendar(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat(format, Locale.getDefault()).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A duration in seconds ("95", "95.4") or as "mm:ss" / "hh:mm:ss", in whole seconds; null or
     * unreadable text gives 0.
     */
    public static long getTotalSeconds(String duration) {
        if (duration == null || duration.trim().isEmpty()) return 0;
        try {
            String text = duration.trim();
            // Plain seconds are truncated, so "95.4" gives 95.
            if (!text.contains(":")) return (long) Double.parseDouble(text);
            long total = 0;
            for (String part : text.split(":")) {
                // Each part shifts the running total up by 60: "1:02:03" gives (1*60+2)*60+3 =
                // 3723 and "01:35" gives 95. An empty part, as in "1::2", fails to parse, so the
                // whole result is 0.
                total = total * 60 + (long) Double.parseDouble(part.trim());
            }
            return total;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The whole minutes of a duration (see getTotalSeconds), e.g. "95" gives 1.
     */
    public static long getMinutes(String duration) {
        return getTotalSeconds(duration) / 60;
    }

    /**
     * The seconds left over after the whole minutes of a duration, e.g. "95" gives 35.
     */
    public static long getSeconds(String duration) {
        return getTotalSeconds(duration) % 60;
    }

    /** The name analytics uses for a screen: its class's simple name. */
    public static String getScreenName(android.app.Activity activity) {
        // Uses the runtime class, so a subclass reports its own name.
        return activity.getClass().getSimpleName();
    }

    // ---- batch code and start date of the batch info screen ----

    /** Whether the text holds only letters and digits (empty text does; null does not). */
    public static boolean isAlphanumeric(String text) {
        // Only ASCII letters and digits match, so accented letters and spaces fail; the * lets
        // empty text match.
        return text != null && text.matches("[A-Za-z0-9]*");
    }

    /**
     * A server (UTC) date string in the given format as a Calendar; text that does not parse gives
     * the current time, so the caller always has a date to show.
     */
    public static Calendar parseToCalendar(String date, String format) {
        Calendar calendar = Calendar.getInstance();
        // Reads the text as UTC through parseDate; on failure the Calendar keeps the current time
        // from getInstance.
        Date parsed = parseDate(date, format);
        if (parsed != null) {
            calendar.setTime(parsed);
        }
        return calendar;
    }

    /** A time in milliseconds as the server takes it: in the given format, in UTC. */
    public static String formatMillis(long timeMillis, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(timeMillis));
    }

    /**
     * The batch code suggested for a batch name: its letters and digits only, in lower case
     * ("Class 10 - Maths" gives "class10maths").
     */
    public static String toBatchCode(String batchName) {
        if (batchName == null) {
            return "";
        }
        // Every character outside ASCII letters and digits is removed, accented letters included,
        // before Locale.US lower-casing.
        return batchName.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.US);
    }
}
