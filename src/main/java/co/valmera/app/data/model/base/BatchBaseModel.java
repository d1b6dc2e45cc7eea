/*
 * Gson model of a tutor's batch that can also be passed between Android components as a Parcel and
 * picked in generic selection lists. Gson fills the exposed fields from the server's JSON, while
 * the transient selected flag is only UI state. The Parcel constructor and writeToParcel must read
 * and write the fields in exactly the same order and types, including the nested subjects list
 * through NameId.CREATOR; adding a field to one without the other shifts every later value.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import android.os.Parcelable.Creator;

/**
 * A tutor's batch as the server describes it; ownerId is the user id of the tutor who owns it.
 */
public class BatchBaseModel implements co.valmera.app.ui.base.Selectable {
    @Expose
    @SerializedName("ownerId")
    private int ownerId;

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("batchCode")
    private String batchCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("subjectId")
    private int subjectId;

    @Expose
    @SerializedName("subjectName")
    private String subjectName;

    @Expose
    @SerializedName("courseId")
    private int courseId;

    // picked in a list of batches; not sent
    private transient boolean selected;

    /**
     * Public no-argument constructor Gson uses to create instances, so defaults such as 0 ids hold
     * when keys are missing.
     */
    public BatchBaseModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /** The batch's id, as the screens that pass batches around call it. */
    public int getBatchId() {
        return id;
    }

    @Override
    public String getItemId() {
        // Selectable ids are text, so the int id becomes its decimal form, e.g. 42 becomes "42".
        return String.valueOf(id);
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        // Selection state lives only in this object; it is not sent to the server but does travel
        // in the Parcel.
        return selected;
    }

    @Override
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; the selected flag comes back from a
     * single byte, non-zero meaning true.
     */
    protected BatchBaseModel(android.os.Parcel in) {
        ownerId = in.readInt();
        id = in.readInt();
        batchCode = in.readString();
        name = in.readString();
        subjectId = in.readInt();
        subjectName = in.readString();
        courseId = in.readInt();
        selected = in.readByte() != 0;
        // These fields are declared further down but must still follow the same order as the
        // writes.
        createdDate = in.readString();
        courseName = in.readString();
        categoryName = in.readString();
        categoryId = in.readInt();
        // Subjects are rebuilt with NameId.CREATOR, matching writeTypedList on the write side.
        subjects = in.createTypedArrayList(NameId.CREATOR);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor: each int, string and byte must
        // line up one for one.
        dest.writeInt(ownerId);
        dest.writeInt(id);
        dest.writeString(batchCode);
        dest.writeString(name);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
        dest.writeInt(courseId);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(createdDate);
        dest.writeString(courseName);
        dest.writeString(categoryName);
        dest.writeInt(categoryId);
        dest.writeTypedList(subjects);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a batch, or an array of them, from a Parcel.
     */
    public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
        @Override
        public BatchBaseModel createFromParcel(android.os.Parcel in) {
            return new BatchBaseModel(in);
        }

        @Override
        public BatchBaseModel[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new BatchBaseModel[size];
        }
    };

    // when the batch was created, in the server's date format
    @Expose
    @SerializedName("createdDate")
    private String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }

    // The edit screen copies the stored creation date back
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * The batch's category and course names, sent with analytics events of the batch and edited on
     * the batch info screen (null when the batch has none).
     */
    public String getCategoryName() {
        return categoryName;
    }

    public String getCourseName() {
        return courseName;
    }

    // whether the batch owner's premium plan is active (AppConstants.YesNo; not premium when not sent)
    @Expose
    @SerializedName("ownerPremiumStatus")
    private int ownerPremiumStatus;

    public int getOwnerPremiumStatus() {
        return ownerPremiumStatus;
    }

    // ---- the batch's category, course and subjects, as the batch info screen edits
    // them ----
    @Expose
    @SerializedName("courseName")
    private String courseName;

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    /**
     * Primitive int, so a batch without a category parses with id 0.
     */
    @Expose
    @SerializedName("categoryId")
    private int categoryId;

    /**
     * Null when the server sends no subjects; writeTypedList and createTypedArrayList carry a null
     * list through the Parcel as null.
     */
    @Expose
    @SerializedName("subjects")
    private java.util.ArrayList<NameId> subjects;

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the list itself, so changes by the caller change this batch.
     */
    public java.util.ArrayList<NameId> getSubjects() {
        return subjects;
    }

    public void setSubjects(java.util.ArrayList<NameId> subjects) {
        this.subjects = subjects;
    }
}
