package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student as a parent's child list names it.
 */
public class StudentBaseModel implements android.os.Parcelable {
    @Expose
    @SerializedName("studentId")
    private int studentId;

    @Expose
    @SerializedName("name")
    private String name;

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("signedUp")
    private int signedUp;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSignedUp() {
        return signedUp;
    }

    public void setSignedUp(int signedUp) {
        this.signedUp = signedUp;
    }

    public StudentBaseModel() {
    }

    protected StudentBaseModel(android.os.Parcel in) {
        studentId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        signedUp = in.readInt();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(studentId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(signedUp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudentBaseModel> CREATOR = new Creator<StudentBaseModel>() {
        @Override
        public StudentBaseModel createFromParcel(android.os.Parcel in) {
            return new StudentBaseModel(in);
        }

        @Override
        public StudentBaseModel[] newArray(int size) {
            return new StudentBaseModel[size];
        }
    };
}
