package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.overview.Timing;

/**
 * A batch as the batch lists and the batch-details screens get it from the server: its ids, code
 * and owner (BatchBaseModel), name, subject, course and category, creation date (server date string), archive
 * flag (AppConstants.YesNo value) and weekly timings. Passed between screens as a parcel.
 */
public class BatchList extends BatchBaseModel implements Parcelable {
    @Expose
    @SerializedName("batchId")
    private int batchId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("subjectName")
    private String subjectName;

    @Expose
    @SerializedName("courseId")
    private int courseId;

    @Expose
    @SerializedName("courseName")
    private String courseName;

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    @Expose
    @SerializedName("createdDate")
    private String createdDate;

    @Expose
    @SerializedName("isArchive")
    private int isArchive;

    @Expose
    @SerializedName("timings")
    private ArrayList<Timing> timings;

    public BatchList() {
    }

    protected BatchList(Parcel in) {
        batchId = in.readInt();
        setId(in.readInt());
        setBatchCode(in.readString());
        name = in.readString();
        subjectName = in.readString();
        courseId = in.readInt();
        courseName = in.readString();
        categoryName = in.readString();
        setOwnerId(in.readInt());
        createdDate = in.readString();
        isArchive = in.readInt();
        timings = in.createTypedArrayList(Timing.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchId);
        dest.writeInt(getId());
        dest.writeString(getBatchCode());
        dest.writeString(name);
        dest.writeString(subjectName);
        dest.writeInt(courseId);
        dest.writeString(courseName);
        dest.writeString(categoryName);
        dest.writeInt(getOwnerId());
        dest.writeString(createdDate);
        dest.writeInt(isArchive);
        dest.writeTypedList(timings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchList> CREATOR = new Creator<BatchList>() {
        @Override
        public BatchList createFromParcel(Parcel in) {
            return new BatchList(in);
        }

        @Override
        public BatchList[] newArray(int size) {
            return new BatchList[size];
        }
    };

    public int getBatchId() {
        return batchId;
    }

    public String getName() {
        return name;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getIsArchive() {
        return isArchive;
    }

    public void setIsArchive(int isArchive) {
        this.isArchive = isArchive;
    }

    public ArrayList<Timing> getTimings() {
        return timings;
    }
}
