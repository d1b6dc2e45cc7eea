/*
 * Holds one timetable entry as Gson reads it, with getters only. Its type stays a raw string, and
 * EVENT_TYPE maps each kind to the string the server uses, so code matches an event by comparing
 * type with getValue. The id and deeplink fields lack @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation skips them, while a default Gson reads them.
 */
package co.valmera.app.data.model.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the timetable: a class of a batch, a test or a custom event. Dates are
 * "yyyy-MM-dd", times are times of day ("HH:mm:ss", in UTC for online tests); time is the event's
 * single time when it has no start or end.
 */
public class TimetableEvent {

    /**
     * The kinds of event; type holds the value, compared ignoring case.
     */
    public enum EVENT_TYPE {
        /**
         * The constant names differ from their strings, for example OnlineTest matches
         * "online_test", so compare type with getValue rather than name().
         */
        Batch("batch"), OnlineTest("online_test"), OfflineTest("offline_test"),
        PracticeTest("practice_test"), Custom("custom");

        private final String value;

        EVENT_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * A raw string rather than EVENT_TYPE, so a kind not in the enum still parses as its text.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("batchName")
    private String batchName;

    @Expose
    @SerializedName("facultyName")
    private String facultyName;

    @Expose
    @SerializedName("startDate")
    private String startDate;

    @Expose
    @SerializedName("endDate")
    private String endDate;

    @Expose
    @SerializedName("startTime")
    private String startTime;

    @Expose
    @SerializedName("endTime")
    private String endTime;

    @Expose
    @SerializedName("time")
    private String time;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTime() {
        return time;
    }

    // ---- the event's id (to edit or delete it) and where a tap on it leads ----
    @SerializedName("id")
    private int id;

    /**
     * The JSON key is deeplink: renaming this field leaves parsing intact, but the annotation's
     * string must stay.
     */
    @SerializedName("deeplink")
    private co.valmera.app.data.model.common.deeplink.DeeplinkModel deeplinkModel;

    /**
     * 0 when the JSON has no id, like any unset int.
     */
    public int getId() {
        return id;
    }

    public co.valmera.app.data.model.common.deeplink.DeeplinkModel getDeeplinkModel() {
        return deeplinkModel;
    }
}
