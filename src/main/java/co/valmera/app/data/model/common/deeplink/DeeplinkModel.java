/*
 * Deeplink target that Gson fills from JSON and Android can parcel between components. It holds a
 * screen name and six optional string parameters, and every field also has a setter so code can
 * build or change a link. Parcelling writes and reads the seven strings in one fixed order, and
 * any of them may be null.
 */
package co.valmera.app.data.model.common.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a message, notification or banner leads inside the app: a screen name and its
 * parameters.
 */
public class DeeplinkModel implements Parcelable {
    /**
     * Null when the JSON has no "screen" key.
     */
    @Expose
    @SerializedName("screen")
    private String screen;

    @Expose
    @SerializedName("paramOne")
    private String paramOne;

    @Expose
    @SerializedName("paramTwo")
    private String paramTwo;

    @Expose
    @SerializedName("paramThree")
    private String paramThree;

    @Expose
    @SerializedName("paramFour")
    private String paramFour;

    @Expose
    @SerializedName("paramTracking")
    private String paramTracking;

    /**
     * Set either by Gson from "paramSource" or through setParamSource after the link is built.
     */
    @Expose
    @SerializedName("paramSource")
    private String paramSource;

    /**
     * Gson and code that builds links in place both use this empty constructor, which leaves every
     * field null.
     */
    public DeeplinkModel() {
    }

    /**
     * Reads in the same order as writeToParcel writes. If two lines were swapped, a link with
     * paramOne "a" and paramTwo "b" would come back with them reversed.
     */
    protected DeeplinkModel(Parcel in) {
        screen = in.readString();
        paramOne = in.readString();
        paramTwo = in.readString();
        paramThree = in.readString();
        paramFour = in.readString();
        paramTracking = in.readString();
        paramSource = in.readString();
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getParamOne() {
        return paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }

    public String getParamTwo() {
        return paramTwo;
    }

    public void setParamTwo(String paramTwo) {
        this.paramTwo = paramTwo;
    }

    public String getParamThree() {
        return paramThree;
    }

    public void setParamThree(String paramThree) {
        this.paramThree = paramThree;
    }

    public String getParamFour() {
        return paramFour;
    }

    public void setParamFour(String paramFour) {
        this.paramFour = paramFour;
    }

    public String getParamTracking() {
        return paramTracking;
    }

    public void setParamTracking(String paramTracking) {
        this.paramTracking = paramTracking;
    }

    /**
     * Where the link was opened from, for analytics.
     */
    public String getParamSource() {
        return paramSource;
    }

    public void setParamSource(String paramSource) {
        this.paramSource = paramSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field goes out as a nullable string, so nulls survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(screen);
        dest.writeString(paramOne);
        dest.writeString(paramTwo);
        dest.writeString(paramThree);
        dest.writeString(paramFour);
        dest.writeString(paramTracking);
        dest.writeString(paramSource);
    }

    /**
     * The static CREATOR that Android looks up to rebuild a DeeplinkModel from a Parcel.
     */
    public static final Creator<DeeplinkModel> CREATOR = new Creator<DeeplinkModel>() {
        @Override
        public DeeplinkModel createFromParcel(Parcel in) {
            return new DeeplinkModel(in);
        }

        @Override
        public DeeplinkModel[] newArray(int size) {
            return new DeeplinkModel[size];
        }
    };
}
