/*
 * Gson fills one drawer entry from JSON: the label to show, the URL of the icon image and the
 * deeplink the entry leads to. The class has getters only, so an entry cannot be changed after it
 * is parsed.
 */
package co.valmera.app.data.model.drawer;

/**
 * One option of the navigation drawer, as the org settings list it.
 */
public class DrawerOptionsModel {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("displayName")
    private String displayName;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("iconUrl")
    private String iconUrl;

    /**
     * The JSON key is "deeplink", while the field and its getter use the name deeplinkModel.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("deeplink")
    private co.valmera.app.data.model.common.deeplink.DeeplinkModel deeplinkModel;

    public String getDisplayName() {
        return displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public co.valmera.app.data.model.common.deeplink.DeeplinkModel getDeeplinkModel() {
        return deeplinkModel;
    }
}
