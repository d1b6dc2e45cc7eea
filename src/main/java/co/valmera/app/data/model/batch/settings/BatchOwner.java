/*
 * Adds a tutor id, filled by Gson from "tutorId", to UserBaseModel's fields and carries it through
 * parcels after the parent's values. describeContents is not declared here, so it comes from
 * UserBaseModel.
 */
package co.valmera.app.data.model.batch.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.base.UserBaseModel;

/**
 * An owner or co-owner (faculty) of a batch: the user's details and the tutor id the batch
 * settings and faculty calls are keyed by.
 */
public class BatchOwner extends UserBaseModel implements Parcelable {
    @Expose
    @SerializedName("tutorId")
    private int tutorId;

    public BatchOwner() {
    }

    protected BatchOwner(Parcel in) {
        // super(in) must run first because writeToParcel writes the parent's fields before
        // tutorId.
        super(in);
        tutorId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(tutorId);
    }

    /**
     * Its own CREATOR makes unparcelling produce a BatchOwner rather than a UserBaseModel, keeping
     * tutorId.
     */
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

    public int getTutorId() {
        return tutorId;
    }

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }
}
