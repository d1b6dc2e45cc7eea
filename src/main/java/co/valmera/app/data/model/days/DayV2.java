/*
 * Models a weekday that can carry several class slots, each a TimeSlot with its own start and end,
 * where Day holds only one pair. Both classes implement Serializable so that a list of days, with
 * their slots, can be written out whole. The nested TimeSlot must be Serializable as well, or
 * writing a day that holds slots fails.
 */
package co.valmera.app.data.model.days;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A weekday of a batch's weekly timetable (day name and number, 0 = Sunday) with the class slots
 * held on it, each a start and end as server times of day ("HH:mm:ss"). Sent back from the
 * create-class screen as a serializable list.
 */
public class DayV2 implements Serializable {
    @Expose
    @SerializedName("dayText")
    private String dayText;

    @Expose
    @SerializedName("dayNumber")
    private int dayNumber;

    @Expose
    @SerializedName("isSelected")
    private boolean selected;

    /**
     * Created empty with the object; the constructor adds the first slot only for a selected day.
     */
    @Expose
    @SerializedName("timings")
    private ArrayList<TimeSlot> timingList = new ArrayList<>();

    /**
     * Delegates with selected false, so a day made this way starts with no slots.
     */
    public DayV2(String dayText, int dayNumber) {
        this(dayText, dayNumber, false);
    }

    /**
     * A newly selected day starts with one empty slot for its times to be picked into.
     */
    public DayV2(String dayText, int dayNumber, boolean selected) {
        this.dayText = dayText;
        this.dayNumber = dayNumber;
        this.selected = selected;
        // setSelected does not do this, so turning on a day that was built unselected leaves its
        // list empty until a caller adds a slot.
        if (selected) {
            timingList.add(new TimeSlot());
        }
    }

    public String getDayText() {
        return dayText;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the live list, not a copy, so adding or removing slots through it changes the day
     * itself.
     */
    public ArrayList<TimeSlot> getTimingList() {
        return timingList;
    }

    /**
     * One class slot of a day.
     */
    public static class TimeSlot implements Serializable {
        /**
         * Stored under the JSON keys "start" and "end", whatever the Java field names are.
         */
        @Expose
        @SerializedName("start")
        private String dayStartTime;

        @Expose
        @SerializedName("end")
        private String dayEndTime;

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
    }
}
