/*
 * Carries a student as Gson reads it from the server, as Android passes it between screens in a
 * Parcel, and as the generic selection list ticks it. Server fields come in through Gson. The
 * Parcel constructor and writeToParcel copy every field, including the selection flag. The
 * Selectable methods expose studentId and name together with a flag that exists only on the
 * device.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student as a parent's child list and the linked-student search name it.
 */
public class StudentBaseModel implements Parcelable, co.valmera.app.ui.base.Selectable {
    @Expose
    @SerializedName("studentId")
    private int studentId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("signedUp")
    private int signedUp;

    /**
     * Gson builds instances through this constructor, so isStudentActive starts at 1 and keeps
     * that value when a reply has no isStudentActive key.
     */
    public StudentBaseModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: studentId, name, imageUrl, mobile, email,
     * signedUp, id, isStudentActive, selected. A field added or moved on one side only shifts
     * every value after it.
     */
    protected StudentBaseModel(Parcel in) {
        studentId = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        mobile = in.readString();
        email = in.readString();
        signedUp = in.readInt();
        id = in.readInt();
        isStudentActive = in.readInt();
        selected = in.readByte() != 0;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getSignedUp() {
        return signedUp;
    }

    public void setSignedUp(int signedUp) {
        this.signedUp = signedUp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(studentId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeInt(signedUp);
        dest.writeInt(id);
        dest.writeInt(isStudentActive);
        // One byte, 1 for true and 0 for false; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudentBaseModel> CREATOR = new Creator<StudentBaseModel>() {
        @Override
        public StudentBaseModel createFromParcel(Parcel in) {
            return new StudentBaseModel(in);
        }

        @Override
        public StudentBaseModel[] newArray(int size) {
            return new StudentBaseModel[size];
        }
    };

    /** The student's user id (profile screens open users by this id). */
    @Expose
    @SerializedName("id")
    private int id;

    /** 1 while the student is active in the batch, 0 once made inactive. */
    @Expose
    @SerializedName("isStudentActive")
    private int isStudentActive = 1;

    public int getId() {
        return id;
    }

    public int getIsStudentActive() {
        return isStudentActive;
    }

    public void setIsStudentActive(int isStudentActive) {
        this.isStudentActive = isStudentActive;
    }

    // ---- a student is picked in the generic multi-select list (select students) ----

    // ticked in a selection list; not sent
    private transient boolean selected;

    @Override
    public String getItemId() {
        // The item id is studentId as text, so 42 becomes "42". The separate user id from getId is
        // not used here.
        return String.valueOf(studentId);
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setIsSelected(boolean selected) {
        // Changes local state only. The flag is transient and has no @Expose, so Gson neither
        // reads nor writes it, yet it is still parcelled.
        this.selected = selected;
    }
}
