/*
 * Gson fills the four country strings from a reply. header carries no Gson annotations, and code
 * marks header entries with setHeader. The class also implements Parcelable, so an entry can be
 * written into and rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. CREATOR is the static field Android looks up to rebuild
 * instances, one at a time or as arrays.
 */
package co.valmera.app.data.model.signups;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country the sign-up offers: its name, flag, dialling prefix (countryISO, e.g. "+91") and
 * two-letter code (courtryCode, e.g. "IN"). A header entry holds only the letter of a run of
 * names in the picker's list.
 */
public class CountryResponse implements Parcelable {
    /**
     * Gson fills this from key countryName, although the field is spelled countryname.
     */
    @Expose
    @SerializedName("countryName")
    private String countryname;

    @Expose
    @SerializedName("countryFlag")
    private String countryFlag;

    @Expose
    @SerializedName("countryISO")
    private String countryISO;

    /**
     * Gson fills this from key countryCode despite the field's own spelling.
     */
    @Expose
    @SerializedName("countryCode")
    private String courtryCode;

    private boolean header;

    /**
     * A no-argument constructor beside the Parcel one, so Gson and plain code can create empty
     * instances.
     */
    public CountryResponse() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then one byte. Changing one
     * order without the other would swap fields.
     */
    protected CountryResponse(Parcel in) {
        countryname = in.readString();
        countryFlag = in.readString();
        countryISO = in.readString();
        courtryCode = in.readString();
        // Any non-zero byte counts as true, and writeToParcel only ever writes 1 or 0.
        header = in.readByte() != 0;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    public String getCourtryCode() {
        return courtryCode;
    }

    public void setCourtryCode(String courtryCode) {
        this.courtryCode = courtryCode;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryname);
        dest.writeString(countryFlag);
        dest.writeString(countryISO);
        dest.writeString(courtryCode);
        // The boolean is stored as a byte: true as 1, false as 0.
        dest.writeByte((byte) (header ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0, since no field holds a file descriptor.
        return 0;
    }

    public static final Creator<CountryResponse> CREATOR = new Creator<CountryResponse>() {
        @Override
        public CountryResponse createFromParcel(Parcel in) {
            return new CountryResponse(in);
        }

        @Override
        public CountryResponse[] newArray(int size) {
            // Returns an array of nulls of the requested size for Parcel to fill.
            return new CountryResponse[size];
        }
    };
}
