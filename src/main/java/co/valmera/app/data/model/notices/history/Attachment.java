/*
 * Represents one file in two states: a server-stored file that Gson maps (url, name, creator, id,
 * format) and a file picked on the device, tracked by the transient local path, picker uri and
 * upload state. The object is parceled whole, transients included, so a picked file keeps its
 * local state when it is handed between screens. getFormat falls back to the file's extension when
 * the server gives no format.
 */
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

    // the server's id of a stored answer file; -1 for a file picked on this device
    @Expose
    @SerializedName("id")
    private int id = -1;

    // the picker uri a local file was chosen by; not sent
    private transient String pathUri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The uri is stored as a string and parsed again on each call; a null field returns null.
     */
    public android.net.Uri getPathUri() {
        return pathUri == null ? null : android.net.Uri.parse(pathUri);
    }

    public void setPathUri(String pathUri) {
        this.pathUri = pathUri;
    }

    // ---- the file's format (its extension when the server sends none) ----

    @Expose
    @SerializedName("format")
    private String format;

    /** The file's format as the server gives it, else the extension of its name or url. */
    public String getFormat() {
        // A format sent by the server wins, but an empty string counts as none and falls through.
        if (format != null && !format.isEmpty()) {
            return format;
        }
        // fileName is tried first, and url is used only when fileName is null. So a fileName
        // without a dot gives "" even when the url has an extension.
        String name = fileName != null ? fileName : url;
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        // Takes the text after the last dot: "notes.v2.pdf" gives "pdf", and a name ending in a
        // dot such as "draft." gives "".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Overload of the String setter; the Uri is flattened to its string form so the field can be
     * parceled as plain text.
     */
    public void setPathUri(android.net.Uri pathUri) {
        this.pathUri = pathUri == null ? null : pathUri.toString();
    }

    // Parcelable: so lists of attachments can travel in intents (the practice test's files)
    public Attachment() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected Attachment(android.os.Parcel in) {
        url = in.readString();
        fileName = in.readString();
        createdByName = in.readString();
        localPath = in.readString();
        isUploaded = in.readInt();
        id = in.readInt();
        pathUri = in.readString();
        format = in.readString();
    }

    /**
     * Writes all eight fields, including the transient local path, upload state and picker uri,
     * which Gson skips but the parcel carries.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(createdByName);
        dest.writeString(localPath);
        dest.writeInt(isUploaded);
        dest.writeInt(id);
        dest.writeString(pathUri);
        dest.writeString(format);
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
