/*
 * Gson fills the four fields from the share data, and the setters let code build or adjust one
 * directly. The Parcel constructor and writeToParcel both use the order title, videoKey, iconUrl,
 * orgName, and that order must stay the same in both.
 */
package co.valmera.app.ui.common.appSharability.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What the share card of a video shows: the video's title and key, and the org's name and icon.
 */
public class ShareMeta implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("videoKey")
    private String videoKey;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("orgName")
    private String orgName;

    /**
     * Used by Gson and by code that then fills the fields through the setters; all fields start
     * null.
     */
    public ShareMeta() {
    }

    /**
     * Reads in the same order writeToParcel writes; reordering one side shifts every value.
     */
    protected ShareMeta(Parcel in) {
        title = in.readString();
        videoKey = in.readString();
        iconUrl = in.readString();
        orgName = in.readString();
    }

    /**
     * Rebuilds a ShareMeta through the protected Parcel constructor.
     */
    public static final Creator<ShareMeta> CREATOR = new Creator<ShareMeta>() {
        @Override
        public ShareMeta createFromParcel(Parcel in) {
            return new ShareMeta(in);
        }

        @Override
        public ShareMeta[] newArray(int size) {
            return new ShareMeta[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString accepts null, so unset fields come back null after unparcelling.
        dest.writeString(title);
        dest.writeString(videoKey);
        dest.writeString(iconUrl);
        dest.writeString(orgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The setters exist only here among the share data types, so a card's meta can be changed
     * after parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
