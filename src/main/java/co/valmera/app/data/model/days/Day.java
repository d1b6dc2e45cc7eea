/*
 * Holds one weekday's class timing as a single start and end pair read from JSON, with setters so
 * a screen can change the times or the selection in place. The static getHour and getMinute both
 * split a time string on colons through timePart, so callers get integers without parsing the
 * string themselves.
 */
package co.valmera.app.data.model.days;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A weekday of a batch's weekly class timings: its name, whether a class is held on it, and the
 * class's start and end as server times of day ("HH:mm:ss").
 */
public class Day {
    @Expose
    @SerializedName("dayText")
    private String dayText;

    @Expose
    @SerializedName("isSelected")
    private boolean selected;

    @Expose
    @SerializedName("dayStartTime")
    private String dayStartTime;

    @Expose
    @SerializedName("dayEndTime")
    private String dayEndTime;

    public String getDayText() {
        return dayText;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDayStartTime() {
        return dayStartTime;
    }

    public void setDayStartTime(String dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    public String getDayEndTime() {
        return dayEndTime;
    }

    public void setDayEndTime(String dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    /**
     * The hour of a "HH:mm" or "HH:mm:ss" time ("18:30:00" gives 18); -1 when there is no time or
     * it cannot be read.
     */
    public static int getHour(String time) {
        return timePart(time, 0);
    }

    /**
     * The minute of a "HH:mm" or "HH:mm:ss" time ("18:30:00" gives 30); -1 when there is no time
     * or it cannot be read.
     */
    public static int getMinute(String time) {
        return timePart(time, 1);
    }

    /**
     * The string is trimmed and split on ':', and at least two parts are needed so that index 0
     * and index 1 both exist; any seconds are ignored. " 18:30:00 " gives hour 18, "1830" splits
     * into one part and gives -1, and "ab:30" gives -1 for the hour (the parse throws) but 30 for
     * the minute.
     */
    private static int timePart(String time, int index) {
        if (time == null) {
            return -1;
        }
        // An empty string splits into one empty part, so it ends at the length check below and
        // never reaches the parse.
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
