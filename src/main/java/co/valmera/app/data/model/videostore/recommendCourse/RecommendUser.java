/*
 * A recommendation recipient, filled by Gson from getRecommendUsers pages and carried as a
 * Parcelable or Serializable. Identity rests on id alone, so sets and list lookups treat two
 * copies of one user as the same even when name, mobile or imageUrl differ.
 */
package co.valmera.app.data.model.videostore.recommendCourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user a course can be recommended to (a student of the organisation), as listed by the
 * recipient picker.
 */
public class RecommendUser implements Parcelable, Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public RecommendUser() {
    }

    /**
     * Reads in writeToParcel's order: id, name, mobile, imageUrl. Changing one side without the
     * other shifts every later field.
     */
    protected RecommendUser(Parcel in) {
        id = in.readInt();
        name = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Users are the same recipient when their ids match. */
    @Override
    public boolean equals(Object o) {
        // A user that arrives again on a later page matches the copy already held, so a selection
        // kept in a set does not double. An instance of a subclass with the same id matches as
        // well.
        return o instanceof RecommendUser && ((RecommendUser) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id, so equal users share a hash code, as HashSet and HashMap require.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendUser> CREATOR = new Creator<RecommendUser>() {
        @Override
        public RecommendUser createFromParcel(Parcel in) {
            return new RecommendUser(in);
        }

        @Override
        public RecommendUser[] newArray(int size) {
            return new RecommendUser[size];
        }
    };
}
