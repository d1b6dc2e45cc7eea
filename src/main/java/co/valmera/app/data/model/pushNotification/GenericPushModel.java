/*
 * Gson reads a push payload into these fields, and the setters let code rewrite any of them
 * afterwards. The field initialisers run in the implicit constructor before Gson sets values, so a
 * key that is missing keeps its default. showPicture, showActionButton and isPromotional default
 * to 0, openLinkExternally to -1, and openUrl to an empty string rather than null. The deeplink
 * stays a JSON string to be parsed on its own, unlike the nested objects of other models.
 */
package co.valmera.app.data.model.pushNotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A push of type NEW_PUSH: what the notification shows and where a tap leads.
 */
public class GenericPushModel {
    /** The title; {userName} and {orgName} are filled in before it is shown. */
    @Expose
    @SerializedName("titleText")
    private String titleText;

    /** The body text, filled in like the title. */
    @Expose
    @SerializedName("contentText")
    private String contentText;

    /** YES when pictureUrl is shown as a big picture. */
    @Expose
    @SerializedName("showPicture")
    private int showPicture = 0;

    @Expose
    @SerializedName("pictureUrl")
    private String pictureUrl;

    /** YES when the notification has a button with actionButtonText. */
    @Expose
    @SerializedName("showActionButton")
    private int showActionButton = 0;

    /**
     * May be null when the payload sends no button text.
     */
    @Expose
    @SerializedName("actionButtonText")
    private String actionButtonText;

    /** Promotional pushes show only when the org has promotional notifications on. */
    @Expose
    @SerializedName("isPromotional")
    private int isPromotional = 0;

    /** YES opens openUrl in the browser; INVALID (the default) follows the deeplink. */
    @Expose
    @SerializedName("openLinkExternally")
    private int openLinkExternally = -1;

    /** JSON of a DeeplinkModel. */
    @Expose
    @SerializedName("deeplink")
    private String deeplink;

    /** A page opened in the browser or the in-app web view. */
    @Expose
    @SerializedName("openUrl")
    private String openUrl = "";

    public String getTitleText() {
        return titleText;
    }

    /**
     * Lets code store the title after the placeholders are replaced, so later reads return the
     * final text.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getShowPicture() {
        return showPicture;
    }

    /**
     * Every field has a setter, so an instance can be built or changed in code as well as parsed.
     */
    public void setShowPicture(int showPicture) {
        this.showPicture = showPicture;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getShowActionButton() {
        return showActionButton;
    }

    public void setShowActionButton(int showActionButton) {
        this.showActionButton = showActionButton;
    }

    public String getActionButtonText() {
        return actionButtonText;
    }

    public void setActionButtonText(String actionButtonText) {
        this.actionButtonText = actionButtonText;
    }

    public int getIsPromotional() {
        return isPromotional;
    }

    public void setIsPromotional(int isPromotional) {
        this.isPromotional = isPromotional;
    }

    public int getOpenLinkExternally() {
        return openLinkExternally;
    }

    public void setOpenLinkExternally(int openLinkExternally) {
        this.openLinkExternally = openLinkExternally;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    /**
     * Passing null here replaces the empty default, and getOpenUrl then returns null.
     */
    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
}
