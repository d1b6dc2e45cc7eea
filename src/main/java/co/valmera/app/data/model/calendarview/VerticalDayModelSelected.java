/*
 * The constructor fixes the three texts for good; only the selected flag changes afterwards,
 * through setSelected.
 */
package co.valmera.app.data.model.calendarview;

/**
 * One day of the timetable's day strip: its date in the app's date format ("yyyy-MM-dd"), the
 * short weekday and day of month it shows, and whether it is the selected day.
 */
public class VerticalDayModelSelected {
    private final String date;
    private final String dayName;
    private final String dayOfMonth;
    /**
     * Starts false because the constructor never sets it.
     */
    private boolean selected;

    public VerticalDayModelSelected(String date, String dayName, String dayOfMonth) {
        this.date = date;
        this.dayName = dayName;
        this.dayOfMonth = dayOfMonth;
    }

    public String getDate() {
        return date;
    }

    public String getDayName() {
        return dayName;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
