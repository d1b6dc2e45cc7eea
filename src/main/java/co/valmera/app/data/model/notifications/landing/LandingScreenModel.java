/*
 * Maps one landing-screen option from the server: a display name, the value used as the deep link,
 * and two optional parameter descriptions of type LandingScreenParamModel, all read-only after
 * Gson fills them.
 */
package co.valmera.app.data.model.notifications.landing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A screen of the app a notification can open on tap: its name, its deep-link value and up to two
 * parameters.
 */
public class LandingScreenModel {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Null when the reply has no paramOne key; paramTwo behaves the same.
     */
    @Expose
    @SerializedName("paramOne")
    private LandingScreenParamModel paramOne;

    @Expose
    @SerializedName("paramTwo")
    private LandingScreenParamModel paramTwo;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public LandingScreenParamModel getParamOne() {
        return paramOne;
    }

    public LandingScreenParamModel getParamTwo() {
        return paramTwo;
    }
}
