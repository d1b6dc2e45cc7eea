/*
 * Wraps the tutor dashboard's figures in the server's envelope; Gson fills the nested
 * TutorDashboard from the JSON field data into the field named tutorDashboard. The figures are
 * read-only getters over plain fields. Counts are ints and read 0 when the JSON lacks them. The
 * coin totals and the live-video credit are strings kept as sent, so code that needs numbers must
 * parse them.
 */
package co.valmera.app.data.model.tutordashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The tutor dashboard response: the tutor's counts (batches, students, classes, tests, SMS),
 * coins and live-class credit.
 */
public class TutorDashboardModel extends BaseResponseModel {

    /**
     * The Java name differs from the JSON key data; only the annotation decides what is read.
     */
    @Expose
    @SerializedName("data")
    private TutorDashboard tutorDashboard;

    public TutorDashboard getTutorDashboard() {
        return tutorDashboard;
    }

    /** The dashboard's figures. */
    public static class TutorDashboard {
        @Expose @SerializedName("batches") private int batches;
        @Expose @SerializedName("students") private int students;
        @Expose @SerializedName("signedUpStudents") private int signedUpStudents;
        @Expose @SerializedName("attendances") private int attendances;
        @Expose @SerializedName("classes") private int classes;
        @Expose @SerializedName("tests") private int tests;
        @Expose @SerializedName("sms") private int sms;
        @Expose @SerializedName("totalSMS") private int totalSMS;
        /**
         * A string, unlike projectedCoins, so parse it before any arithmetic; it is null when
         * absent, and lastMonthCoins is the same.
         */
        @Expose @SerializedName("totalCoins") private String totalCoins;
        @Expose @SerializedName("lastMonthCoins") private String lastMonthCoins;
        /**
         * A primitive double, so it reads 0.0 when absent, never null.
         */
        @Expose @SerializedName("projectedCoins") private double projectedCoins;
        @Expose @SerializedName("projectedTrend") private int projectedTrend;
        /**
         * An int flag rather than a boolean; 0 when the key is missing.
         */
        @Expose @SerializedName("isLiveClassEnabled") private int isLiveClassEnabled;
        /**
         * Text as sent and null when absent; parse it before comparing amounts.
         */
        @Expose @SerializedName("liveVideoCreditLeft") private String liveVideoCreditLeft;

        public int getBatches() { return batches; }
        public int getStudents() { return students; }
        public int getSignedUpStudents() { return signedUpStudents; }
        public int getAttendances() { return attendances; }
        public int getClasses() { return classes; }
        public int getTests() { return tests; }
        public int getSms() { return sms; }
        public int getTotalSMS() { return totalSMS; }
        public String getTotalCoins() { return totalCoins; }
        public String getLastMonthCoins() { return lastMonthCoins; }
        public double getProjectedCoins() { return projectedCoins; }
        public int getProjectedTrend() { return projectedTrend; }
        public int getIsLiveClassEnabled() { return isLiveClassEnabled; }
        public String getLiveVideoCreditLeft() { return liveVideoCreditLeft; }
    }
}
