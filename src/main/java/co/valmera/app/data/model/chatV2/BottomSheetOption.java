/*
 * Gson fills title, iconUrl and the nested DeeplinkModel from one sheet entry. There are no
 * setters, so an entry keeps its parsed values, and any missing key reads as null.
 */
package co.valmera.app.data.model.chatV2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * One entry of the chats tab's "new chat" sheet: its title, icon and the screen it opens.
 */
public class BottomSheetOption {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    @Expose
    @SerializedName("deeplink")
    private DeeplinkModel deeplink;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
