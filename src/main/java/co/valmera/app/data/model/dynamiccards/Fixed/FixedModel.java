/*
 * A read-only pair of a title and a deeplink that Gson fills from the card's JSON; either one is
 * null when its key is absent.
 */
package co.valmera.app.data.model.dynamiccards.Fixed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fixed (subscription) card the bottom-tabs answer carries for the home page.
 */
public class FixedModel {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("deeplink")
    private co.valmera.app.data.model.common.deeplink.DeeplinkModel deeplink;

    public String getTitle() {
        return title;
    }

    public co.valmera.app.data.model.common.deeplink.DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
