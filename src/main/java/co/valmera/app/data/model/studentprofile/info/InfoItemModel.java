/*
 * Carries one field of a profile info section and makes it Parcelable, so it can travel inside
 * InfoAdapterModel's typed list. The Parcel constructor and writeToParcel must list the seven
 * fields in the same order, and the boolean uploadFile travels as one byte. setValue and
 * setUploadFile are the only mutators, so an edit replaces the value and marks whether it is a
 * local file to upload.
 */
package co.valmera.app.data.model.studentprofile.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One field of a profile info section: its key, label, value (text, or a file's path or URL), input
 * type (AppConstants.InputType value), whether it may be edited and is mandatory (YesNo values),
 * and whether its value is a local file still to be uploaded.
 */
public class InfoItemModel implements Parcelable {
    private String key;
    private String subSectionName;
    private String value;
    private String type;
    private int isValueEditable;
    private int isMandatory;
    private boolean uploadFile;

    public InfoItemModel() {
    }

    protected InfoItemModel(Parcel in) {
        key = in.readString();
        subSectionName = in.readString();
        value = in.readString();
        type = in.readString();
        isValueEditable = in.readInt();
        isMandatory = in.readInt();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        uploadFile = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(subSectionName);
        dest.writeString(value);
        dest.writeString(type);
        dest.writeInt(isValueEditable);
        dest.writeInt(isMandatory);
        // Encodes true as 1 and false as 0, matching the read in the Parcel constructor.
        dest.writeByte((byte) (uploadFile ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoItemModel> CREATOR = new Creator<InfoItemModel>() {
        @Override
        public InfoItemModel createFromParcel(Parcel in) {
            return new InfoItemModel(in);
        }

        @Override
        public InfoItemModel[] newArray(int size) {
            return new InfoItemModel[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getSubSectionName() {
        return subSectionName;
    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the field's value, for example with a picked file's local path; pair it with
     * setUploadFile(true) when that value is a local file still to upload.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getIsValueEditable() {
        return isValueEditable;
    }

    public int getIsMandatory() {
        return isMandatory;
    }

    public boolean getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(boolean uploadFile) {
        this.uploadFile = uploadFile;
    }
}
