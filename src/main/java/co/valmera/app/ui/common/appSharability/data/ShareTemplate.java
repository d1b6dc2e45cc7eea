/*
 * Gson fills the eight string fields of a share card's look. With no setters, only Gson or a
 * parcel can give them values. The Parcel constructor and writeToParcel share one order: bgImage,
 * frontImage, logo, titleColor, title1, title2, orgName, footerSubtitle.
 */
package co.valmera.app.ui.common.appSharability.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The look of a share card: background and front pictures, the org's logo and name, two title
 * lines with their colour, and a footer line.
 */
public class ShareTemplate implements Parcelable {
    @SerializedName("bgImage")
    private String bgImage;
    @SerializedName("frontImage")
    private String frontImage;
    @SerializedName("logo")
    private String logo;
    @SerializedName("titleColor")
    private String titleColor;
    @SerializedName("title1")
    private String title1;
    @SerializedName("title2")
    private String title2;
    @SerializedName("orgName")
    private String orgName;
    @SerializedName("footerSubtitle")
    private String footerSubtitle;

    /**
     * Needed by Gson and by the empty state; every field is null until JSON or a parcel fills it.
     */
    public ShareTemplate() {
    }

    /**
     * Reads in the exact order writeToParcel writes; adding a field means adding it at the same
     * spot in both.
     */
    protected ShareTemplate(Parcel in) {
        bgImage = in.readString();
        frontImage = in.readString();
        logo = in.readString();
        titleColor = in.readString();
        title1 = in.readString();
        title2 = in.readString();
        orgName = in.readString();
        footerSubtitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null, so missing template parts survive a round trip.
        dest.writeString(bgImage);
        dest.writeString(frontImage);
        dest.writeString(logo);
        dest.writeString(titleColor);
        dest.writeString(title1);
        dest.writeString(title2);
        dest.writeString(orgName);
        dest.writeString(footerSubtitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a ShareTemplate through the protected Parcel constructor.
     */
    public static final Creator<ShareTemplate> CREATOR = new Creator<ShareTemplate>() {
        @Override
        public ShareTemplate createFromParcel(Parcel in) {
            return new ShareTemplate(in);
        }

        @Override
        public ShareTemplate[] newArray(int size) {
            return new ShareTemplate[size];
        }
    };

    public String getBgImage() {
        return bgImage;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * The colour stays the server's raw string; nothing here parses or checks it.
     */
    public String getTitleColor() {
        return titleColor;
    }

    /**
     * title1 and title2 are kept apart, matching the two title lines the card shows.
     */
    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getFooterSubtitle() {
        return footerSubtitle;
    }
}
