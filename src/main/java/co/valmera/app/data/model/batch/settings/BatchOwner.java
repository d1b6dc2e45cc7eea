package co.valmera.app.data.model.batch.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import android.os.Parcel;
import android.os.Parcelable;
import co.valmera.app.data.model.base.UserBaseModel;

/**
 * A tutor who owns a batch, as listed in the batch's settings: the tutor's user id, name, mobile
 * number and picture.
 */
public class BatchOwner {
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

    public BatchOwner() {
    }

    protected BatchOwner(Parcel in) {
        super(in);
        tutorId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(tutorId);
    }

    public static final Creator<BatchOwner> CREATOR = new Creator<BatchOwner>() {
        @Override
        public BatchOwner createFromParcel(Parcel in) {
            return new BatchOwner(in);
        }

        @Override
        public BatchOwner[] newArray(int size) {
            return new BatchOwner[size];
        }
    };

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }
}
