/*
 * Maps a tutor from server JSON, makes it passable in a Parcel and lets a selection list tick it.
 * The class implements only Selectable, yet it marks writeToParcel and describeContents with
 * @Override and uses Creator unqualified, so the Parcelable contract comes in through that
 * interface.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.ui.base.Selectable;

/**
 * A tutor of the organisation (owner or co-owner): id, name, mobile, picture and premium status.
 * Picked from a list when assigning an enquiry, so it is Selectable by id and name.
 */
public class TutorBaseModel implements Selectable {
    @Expose
    @SerializedName("tutorId")
    private int tutorId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("premiumStatus")
    private int premiumStatus;

    private boolean isSelected;

    public TutorBaseModel() {
    }

    /**
     * Reads tutorId, name, mobile, imageUrl, premiumStatus and then the selection byte, in the
     * same order writeToParcel writes them.
     */
    protected TutorBaseModel(Parcel in) {
        tutorId = in.readInt();
        name = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
        premiumStatus = in.readInt();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tutorId);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
        dest.writeInt(premiumStatus);
        // One byte, 1 for true and 0 for false; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TutorBaseModel> CREATOR = new Creator<TutorBaseModel>() {
        @Override
        public TutorBaseModel createFromParcel(Parcel in) {
            return new TutorBaseModel(in);
        }

        @Override
        public TutorBaseModel[] newArray(int size) {
            return new TutorBaseModel[size];
        }
    };

    public int getTutorId() {
        return tutorId;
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

    /**
     * Returns the raw premiumStatus int; its codes are not interpreted here.
     */
    public int getPremiumStatus() {
        return premiumStatus;
    }

    @Override
    public String getItemId() {
        // The tutor id as text, so 15 gives "15".
        return String.valueOf(tutorId);
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }
}
