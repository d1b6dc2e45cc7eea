/*
 * Carries one user's profile as Gson maps it from server JSON and as Android passes it between
 * screens in a Parcel. The getters and setters only read and write fields. The Parcel constructor
 * and writeToParcel copy all ten fields in one fixed order, and that shared order is the only link
 * between them. type, signedUp and parentId stay raw ints that other code interprets.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user of the org: tutor, student, parent or guest.
 */
public class UserBaseModel implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("bio")
    private String bio;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("signedUp")
    private int signedUp;

    /**
     * Reads as 0 when the reply has no parentId key, since int fields default to zero.
     */
    @Expose
    @SerializedName("parentId")
    private int parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDob() {
        return dob;
    }

    public String getBio() {
        return bio;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Whether the user has signed up in the app (AppConstants.YesNo); only then is the mobile theirs to change. */
    public int getSignedUp() {
        return signedUp;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Gson builds instances through this constructor: every int starts at 0 and every string at
     * null until a key fills it.
     */
    public UserBaseModel() {
    }

    /**
     * Screens pass a user between them in an Intent (sign-up gets the one the login returned).
     */
    protected UserBaseModel(Parcel in) {
        // Reads id, name, email, mobile, imageUrl, dob, bio, type, signedUp and parentId.
        // writeToParcel must keep exactly this order, or every later value lands in the wrong
        // field.
        id = in.readInt();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
        dob = in.readString();
        bio = in.readString();
        type = in.readInt();
        signedUp = in.readInt();
        parentId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirror of the Parcel constructor, so change both in step when a field is added.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
        dest.writeString(dob);
        dest.writeString(bio);
        dest.writeInt(type);
        dest.writeInt(signedUp);
        dest.writeInt(parentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBaseModel> CREATOR = new Creator<UserBaseModel>() {
        @Override
        public UserBaseModel createFromParcel(Parcel in) {
            // Android calls this when the user is read back out of a Parcel; it delegates to the
            // Parcel constructor.
            return new UserBaseModel(in);
        }

        @Override
        public UserBaseModel[] newArray(int size) {
            return new UserBaseModel[size];
        }
    };
}
