/*
 * Holds eight co-owner rights for one batch as int flags. Gson reads them from the server, Android
 * parcels them between screens, and allRights fills them for the owner. Every flag has a getter,
 * but only resourceManagementPermission also has a setter. The PERMISSIONS enum lists the same
 * eight rights, yet nothing here maps enum values to fields.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a co-owner of a batch may do, as the server's yes/no flags (AppConstants.YesNo values).
 */
public class BatchCoownerSettings implements Parcelable {
    @Expose
    @SerializedName("resourceManagementPermission")
    private int resourceManagementPermission;

    public int getResourceManagementPermission() {
        return resourceManagementPermission;
    }

    public void setResourceManagementPermission(int resourceManagementPermission) {
        this.resourceManagementPermission = resourceManagementPermission;
    }

    /**
     * Gson builds instances through this constructor, so every flag starts at 0, unlike allRights,
     * which sets each flag to 1.
     */
    public BatchCoownerSettings() {
    }

    /** The batch owner's settings: every right granted (YES). */
    public static BatchCoownerSettings allRights() {
        BatchCoownerSettings all = new BatchCoownerSettings();
        // Chained assignment: the rightmost field is set to 1 and each field to its left takes the
        // same value, so all four become 1.
        all.resourceManagementPermission = all.announcementPermission = all.attendancePermission = all.batchEditPermission = 1;
        // Sets the other four flags, so the eight fields set here are exactly the eight that are
        // parcelled.
        all.studentManagementPermission = all.testPermission = all.homeworkManagementPermission = all.studyMaterialPermission = 1;
        return all;
    }

    /**
     * Reads resource, announcement, attendance, batch edit, student management, test, homework,
     * study material. This is also the declaration order, and writeToParcel must match it.
     */
    protected BatchCoownerSettings(Parcel in) {
        resourceManagementPermission = in.readInt();
        announcementPermission = in.readInt();
        attendancePermission = in.readInt();
        batchEditPermission = in.readInt();
        studentManagementPermission = in.readInt();
        testPermission = in.readInt();
        homeworkManagementPermission = in.readInt();
        studyMaterialPermission = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor. A new right has to be added to both methods and to
        // allRights.
        dest.writeInt(resourceManagementPermission);
        dest.writeInt(announcementPermission);
        dest.writeInt(attendancePermission);
        dest.writeInt(batchEditPermission);
        dest.writeInt(studentManagementPermission);
        dest.writeInt(testPermission);
        dest.writeInt(homeworkManagementPermission);
        dest.writeInt(studyMaterialPermission);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchCoownerSettings> CREATOR = new Creator<BatchCoownerSettings>() {
        @Override
        public BatchCoownerSettings createFromParcel(Parcel in) {
            return new BatchCoownerSettings(in);
        }

        @Override
        public BatchCoownerSettings[] newArray(int size) {
            return new BatchCoownerSettings[size];
        }
    };

    @Expose
    @SerializedName("announcementPermission")
    private int announcementPermission;

    public int getAnnouncementPermission() {
        return announcementPermission;
    }

    @Expose
    @SerializedName("attendancePermission")
    private int attendancePermission;

    public int getAttendancePermission() {
        return attendancePermission;
    }

    @Expose
    @SerializedName("batchEditPermission")
    private int batchEditPermission;

    public int getBatchEditPermission() {
        return batchEditPermission;
    }

    @Expose
    @SerializedName("studentManagementPermission")
    private int studentManagementPermission;

    public int getStudentManagementPermission() {
        return studentManagementPermission;
    }

    @Expose
    @SerializedName("testPermission")
    private int testPermission;

    public int getTestPermission() {
        return testPermission;
    }

    @Expose
    @SerializedName("homeworkManagementPermission")
    private int homeworkManagementPermission;

    public int getHomeworkManagementPermission() {
        return homeworkManagementPermission;
    }

    @Expose
    @SerializedName("studyMaterialPermission")
    private int studyMaterialPermission;

    public int getStudyMaterialPermission() {
        return studyMaterialPermission;
    }

    /** The co-owner permissions a batch owner can switch on or off. */
    public enum PERMISSIONS {
        /**
         * The ordinals run from BATCH_EDIT at 0 to RESOURCE_MANAGEMENT at 7, which does not follow
         * the parcel order, where resource management comes first.
         */
        BATCH_EDIT, TEST, ATTENDANCE, STUDENT_MANAGEMENT, STUDY_MATERIAL_MANAGEMENT, HOMEWORK_MANAGEMENT, ANNOUNCEMENT, RESOURCE_MANAGEMENT
    }
}
