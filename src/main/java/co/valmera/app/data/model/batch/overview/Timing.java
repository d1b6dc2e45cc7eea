/*
 * Gson fills a Timing from one slot object, whether inside a BatchList's timings or in a timings
 * reply. Parcelable lets the same object travel inside a parcelled BatchList or on its own.
 * writeToParcel writes the ten fields in declaration order, and the Parcel constructor reads them
 * back in exactly that order, ints with readInt and texts with readString. There are only getters,
 * so values never change after parsing or unparcelling.
 */
package co.valmera.app.data.model.batch.overview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One weekly class slot of a batch: its id, the class id attendance is marked against, the day,
 * subject and faculty, and the start and end as server times of day ("HH:mm:ss").
 */
public class Timing implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("classId")
    private int classId;

    @Expose
    @SerializedName("batchId")
    private int batchId;

    /**
     * day is the int the server sends; this class does not map it to a weekday.
     */
    @Expose
    @SerializedName("day")
    private int day;

    @Expose
    @SerializedName("subjectId")
    private int subjectId;

    @Expose
    @SerializedName("subjectName")
    private String subjectName;

    @Expose
    @SerializedName("facultyId")
    private int facultyId;

    @Expose
    @SerializedName("facultyName")
    private String facultyName;

    /**
     * start and end stay strings with no time parsing here, and either is null when its key is
     * absent.
     */
    @Expose
    @SerializedName("start")
    private String start;

    @Expose
    @SerializedName("end")
    private String end;

    public Timing() {
    }

    /**
     * Each read must match the write at the same position. Swapping subjectId and facultyId in
     * only one of the two methods would silently exchange their values.
     */
    protected Timing(Parcel in) {
        id = in.readInt();
        classId = in.readInt();
        batchId = in.readInt();
        day = in.readInt();
        subjectId = in.readInt();
        // readString gives back null for a string written as null, so missing names survive the
        // round trip.
        subjectName = in.readString();
        facultyId = in.readInt();
        facultyName = in.readString();
        start = in.readString();
        end = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(classId);
        dest.writeInt(batchId);
        dest.writeInt(day);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
        dest.writeInt(facultyId);
        dest.writeString(facultyName);
        dest.writeString(start);
        dest.writeString(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Timing> CREATOR = new Creator<Timing>() {
        @Override
        public Timing createFromParcel(Parcel in) {
            return new Timing(in);
        }

        @Override
        public Timing[] newArray(int size) {
            return new Timing[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getClassId() {
        return classId;
    }

    public int getBatchId() {
        return batchId;
    }

    public int getDay() {
        return day;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getFacultyId() {
        return facultyId;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
