/*
 * Mutable holder for one day or month entry in a vertical calendar: display texts, a date string
 * and a day number. Each constructor sets a different subset of fields and leaves the rest at
 * their Java defaults.
 */
package co.valmera.app.data.model.calendarview;

import app.common.DateUtils2;

public class VerticalDayModel {

    private String dayText;
    private String date;
    private String monthText;
    private int dateNumber;

    public VerticalDayModel(String dayText, int dateNumber, String date, String monthText){
        this.dateNumber = dateNumber;
        this.dayText = dayText;
        this.date = date;
        this.monthText = monthText;
    }

    public String getDate() {
        return date;
    }

    public int getDateNumber() {
        return dateNumber;
    }

    public String getDayText() {
        return dayText;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateNumber(int dateNumber) {
        this.dateNumber = dateNumber;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    /**
     * Leaves monthText null.
     */
    public VerticalDayModel(String dayText, int dateNumber, String date){
        this.dateNumber = dateNumber;
        this.dayText = dayText;
        this.date = date;
    }

    /**
     * Month-only form: dayText is derived from the date using input pattern yyyy-MM and output
     * pattern MMM, while dateNumber stays 0 and monthText stays null.
     */
    public VerticalDayModel(final String date){
        this.dayText = DateUtils2.formatDate(date, "yyyy-MM", "MMM");
        this.date = date;
    }

}
