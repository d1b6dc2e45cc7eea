/*
 * Gson fills the serialized fields from the org settings, and the screen that opens the share
 * dialog sets eventData afterwards. Because eventData is transient, Gson skips it, yet the parcel
 * still carries it. writeToParcel and the Parcel constructor must list the same eight fields in
 * the same order: message, text, template, themeColor, shareMeta, type, eventData, eventName.
 */
package co.valmera.app.ui.common.appSharability.data;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * App sharing content of the org settings. Parcelable, as screens hand it back in results.
 */
public class AppSharingData implements android.os.Parcelable {

    /**
     * Lets Gson and code create an empty instance; every field starts null.
     */
    public AppSharingData() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor below.
     */
    public static final Creator<AppSharingData> CREATOR = new Creator<AppSharingData>() {
        @Override
        public AppSharingData createFromParcel(android.os.Parcel in) {
            return new AppSharingData(in);
        }

        @Override
        public AppSharingData[] newArray(int size) {
            return new AppSharingData[size];
        }
    };


    // ---- the shared message, its card's look and meta, and the analytics event of a share ----

    @SerializedName("message")
    private String message;
    @SerializedName("text")
    private String text;
    @SerializedName("template")
    private ShareTemplate template;
    @SerializedName("themeColor")
    private String themeColor;
    @SerializedName("shareMeta")
    private ShareMeta shareMeta;
    /** What is shared with this data: VIDEO, TEST... */
    @SerializedName("type")
    private String type;
    /** Set by the screen that opens the share dialog; not part of the server's data. */
    private transient CleverTapEventData eventData;

    /**
     * The read order mirrors writeToParcel exactly. A new field must go in at the same position in
     * both, or every later field is read into the wrong slot.
     */
    protected AppSharingData(Parcel in) {
        message = in.readString();
        text = in.readString();
        // The class loader lets the nested Parcelable be rebuilt; a null written earlier reads
        // back as null.
        template = in.readParcelable(ShareTemplate.class.getClassLoader());
        themeColor = in.readString();
        shareMeta = in.readParcelable(ShareMeta.class.getClassLoader());
        type = in.readString();
        // Restores eventData across a parcel even though Gson never fills it.
        eventData = in.readParcelable(CleverTapEventData.class.getClassLoader());
        // eventName is declared further down but is written and read last, after eventData.
        eventName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(text);
        // writeParcelable accepts null and records it, so a missing template or shareMeta is kept.
        dest.writeParcelable(template, flags);
        dest.writeString(themeColor);
        dest.writeParcelable(shareMeta, flags);
        dest.writeString(type);
        // Requires CleverTapEventData's properties to be serializable, since that class writes
        // them with writeSerializable.
        dest.writeParcelable(eventData, flags);
        dest.writeString(eventName);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getText() {
        return text;
    }

    public ShareTemplate getTemplate() {
        return template;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public ShareMeta getShareMeta() {
        return shareMeta;
    }

    public String getType() {
        return type;
    }

    public CleverTapEventData getEventData() {
        return eventData;
    }

    /**
     * The only way eventData gets a value, because JSON never supplies it.
     */
    public void setEventData(CleverTapEventData eventData) {
        this.eventData = eventData;
    }

    /** The analytics event a share made from this data is logged under (server-given). */
    @SerializedName("eventName")
    private String eventName;

    public String getEventName() {
        return eventName;
    }
}
