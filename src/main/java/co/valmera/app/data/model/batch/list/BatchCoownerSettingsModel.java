/*
 * Carries one co-owner setting as a string type, a display name and an int value, read by Gson
 * from the server and parcelled between screens. Only type and value can change after creation.
 */
package co.valmera.app.data.model.batch.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One co-owner setting of a batch; its type names what the co-owner may manage (e.g. "BATCH").
 */
public class BatchCoownerSettingsModel implements android.os.Parcelable {
    @Expose
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("value")
    private int value;

    public String getName() {
        return name;
    }

    /** 1 when the co-owners hold this permission, 0 otherwise. */
    public int getValue() {
        return value;
    }

    /**
     * Replaces the value on this object only. getName has no matching setter, so the display name
     * stays as received.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public BatchCoownerSettingsModel() {
    }

    /**
     * Reads type, name and value in the order writeToParcel writes them, so a change to one side
     * must also be made to the other.
     */
    protected BatchCoownerSettingsModel(android.os.Parcel in) {
        type = in.readString();
        name = in.readString();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchCoownerSettingsModel> CREATOR = new Creator<BatchCoownerSettingsModel>() {
        @Override
        public BatchCoownerSettingsModel createFromParcel(android.os.Parcel in) {
            return new BatchCoownerSettingsModel(in);
        }

        @Override
        public BatchCoownerSettingsModel[] newArray(int size) {
            return new BatchCoownerSettingsModel[size];
        }
    };
}
