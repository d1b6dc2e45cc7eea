package co.valmera.app.data.model.notices.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a notice, a message or a study-material folder: where it is stored and the
 * name it was uploaded with.
 */
public class Attachment implements android.os.Parcelable {
    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("fileName")
    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Expose
    @SerializedName("createdByName")
    private String createdByName;

    // a file picked on this device and not uploaded yet; never sent to the server
    private transient String localPath;

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    // upload state of a local file: 1 uploaded, 2 failed (see AttachmentUploadDialog); not sent
    private transient int isUploaded;

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    // Parcelable: so lists of attachments can travel in intents (the practice test's files)
    public Attachment() {
    }

    protected Attachment(android.os.Parcel in) {
        url = in.readString();
        fileName = in.readString();
        createdByName = in.readString();
        localPath = in.readString();
        isUploaded = in.readInt();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(createdByName);
        dest.writeString(localPath);
        dest.writeInt(isUploaded);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(android.os.Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
