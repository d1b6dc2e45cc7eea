/*
 * Holds organisation-wide settings deserialised by Gson from JSON. These include identity and
 * counts, integer feature flags, a YouTube key and player HTML, help videos, hotline details, and
 * configuration lists for the toolbar, drawer and sharing. Many fields carry initialisers, which
 * stay in place whenever the JSON lacks that key. This lets callers tell a missing setting from
 * one that was sent, while list defaults avoid nulls. Two fields lack @Expose, so a Gson instance
 * configured to require that annotation ignores them.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;

import app.common.AppConstants;
import app.common.IntercomConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDetails {

    @Expose
    @SerializedName("name")
    private String orgName;

    @Expose
    @SerializedName("id")
    private int orgId;

    @Expose
    @SerializedName("code")
    private String orgCode;

    @Expose
    @SerializedName("appIcon")
    private String appIconUrl;

    @Expose
    @SerializedName("totalStudents")
    private String totalStudents;

    /**
     * Starts at YesNo.INVALID, so a response without this key can be told apart from one that sets
     * it.
     */
    @Expose
    @SerializedName("isGroupStudyEnabled")
    private int isGroupStudyEnabled = AppConstants.YesNo.INVALID.getValue();

    /**
     * Counts are mixed types: totalStudents is a String while this and totalSignedUp are ints.
     */
    @Expose
    @SerializedName("totalStudyMaterial")
    private int totalStudyMaterial;

    @Expose
    @SerializedName("totalSignedUp")
    private int totalSignedUp;

    @Expose
    @SerializedName("appUrl")
    private String appUrl;

    @Expose
    @SerializedName("orgCreatedDate")
    private String orgCreatedDate;

    @Expose
    @SerializedName("appUsageStartDate")
    private String appUsageStartDate;

    @Expose
    @SerializedName("facebookAppId")
    private String facebookAppId;

    @Expose
    @SerializedName("practiceTestTagMsg")
    private String practiceTestTagMsg;

    /**
     * Starts as an empty list, so the getter returns a non-null list when the key is absent. An
     * explicit JSON null would still replace it with null.
     */
    @Expose
    @SerializedName("helpVideos")
    private ArrayList<HelpVideoData> helpVideos = new ArrayList<>();

    /**
     * Public, and also readable through getHoltine. It has no setter and no default, so it is null
     * when "clpHotline" is absent.
     */
    @Expose
    @SerializedName("clpHotline")
    public HotlineModel holtine;

    /**
     * Each feature switch is a plain int, not a boolean. An absent key leaves it at 0.
     */
    @Expose
    @SerializedName("resources")
    private int isResourcesFeature;


    @Expose
    @SerializedName("contentStore")
    private int isContentStoreFeature;

    @Expose
    @SerializedName("customTest")
    private int isCustomTestFeature;

    /**
     * Public, like holtine, so it can be read or set without the accessors.
     */
    @Expose
    @SerializedName("isAppLite")
    public int isAppLite;

    @Expose
    @SerializedName("shareabilityData")
    private List<AppSharingData> appSharingDataList;

    /**
     * Defaults to an empty list so toolbar code gets a non-null list when "toolbarConfig" is
     * missing.
     */
    @Expose
    @SerializedName("toolbarConfig")
    private ArrayList<ToolbarItem> toolbarItems = new ArrayList<>();

    /**
     * Defaults to the key from IntercomConfig and is replaced only when the response carries
     * "youtubeKey".
     */
    @Expose
    @SerializedName("youtubeKey")
    private String youtubeKey = IntercomConfig.getYoutubeKey();

    /**
     * The -1 initial value stays when the key is absent, so callers can separate "not sent" from a
     * sent value. The same pattern applies to the next three flags and practiceTestTag.
     */
    @Expose
    @SerializedName("isWatermarkActive")
    private int isWatermarkActive = -1;

    @Expose
    @SerializedName("isVoiceNotes")
    private int isVoiceNotes = -1;

    @Expose
    @SerializedName("isNotificationPanel")
    private int isNotificationPanel = -1;

    @Expose
    @SerializedName("toShowCategorySelection")
    private int toShowCategorySelection = -1;

    @Expose
    @SerializedName("ytPlayerHtml")
    private String youtubeHtml;

    /**
     * Unlike toolbarItems, this has no default and is null when "drawer" is absent.
     */
    @Expose
    @SerializedName("drawer")
    private ArrayList<DrawerOptionsModel> drawerOptions;

    @Expose
    @SerializedName("practiceTestTag")
    private int practiceTestTag = -1;

    /**
     * These accessors appear above their field. Java allows any member order, so the field is
     * still set by Gson as usual.
     */
    public int getIsStoreEnabled() {
        return isStoreEnabled;
    }

    public void setIsStoreEnabled(int isStoreEnabled) {
        this.isStoreEnabled = isStoreEnabled;
    }

    @Expose
    @SerializedName("isStoreEnabled")
    private int isStoreEnabled;


    public int getIsPromotionalNotificationsOn() {
        return isPromotionalNotificationsOn;
    }

    public void setIsPromotionalNotificationsOn(int isPromotionalNotificationsOn) {
        this.isPromotionalNotificationsOn = isPromotionalNotificationsOn;
    }

    @Expose
    @SerializedName("isPromotionalNotificationsOn")
    private int isPromotionalNotificationsOn;

    @SerializedName("isWebSocketEnabled")
    private int isWebSocketEnabled = AppConstants.YesNo.YES.getValue();

    public int getIsWebSocketEnabled() {
        return isWebSocketEnabled;
    }

    public void setIsWebSocketEnabled(int isWebSocketEnabled) {
        this.isWebSocketEnabled = isWebSocketEnabled;
    }

    public ArrayList<DrawerOptionsModel> getDrawerOptions() {
        return drawerOptions;
    }

    public void setDrawerOptions(ArrayList<DrawerOptionsModel> drawerOptions) {
        this.drawerOptions = drawerOptions;
    }

    public int getIsResourcesFeature() {
        return isResourcesFeature;
    }

    public void setIsResourcesFeature(int isResourcesFeature) {
        this.isResourcesFeature = isResourcesFeature;
    }

    public int getIsContentStoreFeature() {
        return isContentStoreFeature;
    }

    public void setIsContentStoreFeature(int isContentStoreFeature) {
        this.isContentStoreFeature = isContentStoreFeature;
    }

    public int getIsCustomTestFeature() {
        return isCustomTestFeature;
    }

    public void setIsCustomTestFeature(int isCustomTestFeature) {
        this.isCustomTestFeature = isCustomTestFeature;
    }

    public String getPracticeTestTagMsg() {
        return practiceTestTagMsg;
    }

    public void setPracticeTestTagMsg(String practiceTestTagMsg) {
        this.practiceTestTagMsg = practiceTestTagMsg;
    }

    public String getYoutubeHtml() {
        return youtubeHtml;
    }

    public void setYoutubeHtml(String youtubeHtml) {
        this.youtubeHtml = youtubeHtml;
    }

    public void setToolbarItems(ArrayList<ToolbarItem> toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    public ArrayList<ToolbarItem> getToolbarItems() {
        return toolbarItems;
    }

    public int getIsGroupStudyEnabled() {
        return isGroupStudyEnabled;
    }

    public void setIsGroupStudyEnabled(int isGroupStudyEnabled) {
        this.isGroupStudyEnabled = isGroupStudyEnabled;
    }

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    public int getIsWatermarkActive() {
        return isWatermarkActive;
    }

    public void setIsWatermarkActive(int isWatermarkActive) {
        this.isWatermarkActive = isWatermarkActive;
    }

    public int getIsVoiceNotes() {
        return isVoiceNotes;
    }

    public void setIsVoiceNotes(int isVoiceNotes) {
        this.isVoiceNotes = isVoiceNotes;
    }

    public int getIsNotificationPanel() {
        return isNotificationPanel;
    }

    public void setIsNotificationPanel(int isNotificationPanel) {
        this.isNotificationPanel = isNotificationPanel;
    }

    public int getToShowCategorySelection() {
        return toShowCategorySelection;
    }

    public void setToShowCategorySelection(int toShowCategorySelection) {
        this.toShowCategorySelection = toShowCategorySelection;
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return helpVideos;
    }

    public void setHelpVideos(ArrayList<HelpVideoData> helpVideos) {
        this.helpVideos = helpVideos;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getAppUsageStartDate() {
        return appUsageStartDate;
    }

    public void setAppUsageStartDate(String appUsageStartDate) {
        this.appUsageStartDate = appUsageStartDate;
    }

    public String getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(String totalStudents) {
        this.totalStudents = totalStudents;
    }

    public int getTotalStudyMaterial() {
        return totalStudyMaterial;
    }

    public void setTotalStudyMaterial(int totalStudyMaterial) {
        this.totalStudyMaterial = totalStudyMaterial;
    }

    public int getTotalSignedUp() {
        return totalSignedUp;
    }

    public void setTotalSignedUp(int totalSignedUp) {
        this.totalSignedUp = totalSignedUp;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getOrgCreatedDate() {
        return orgCreatedDate;
    }

    public void setOrgCreatedDate(String orgCreatedDate) {
        this.orgCreatedDate = orgCreatedDate;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public HotlineModel getHoltine() {
        return holtine;
    }

    public int getIsAppLite() {
        return isAppLite;
    }

    public void setIsAppLite(int isAppLite) {
        this.isAppLite = isAppLite;
    }

    public List<AppSharingData> getAppSharingDataList() {
        return appSharingDataList;
    }

    public void setAppSharingDataList(List<AppSharingData> appSharingDataList) {
        this.appSharingDataList = appSharingDataList;
    }

    public int getUxCamEnabled() {
        return uxCamEnabled;
    }

    public void setUxCamEnabled(int uxCamEnabled) {
        this.uxCamEnabled = uxCamEnabled;
    }

    @SerializedName("uxCamEnabled")
    private int uxCamEnabled;

    /**
     * Hotline contact details nested under "clpHotline". Fields are set only by deserialisation
     * because the class exposes getters but no setters.
     */
    public class HotlineModel {
        @Expose
        @SerializedName("phoneNo")
        private String phoneNo;
        @Expose
        @SerializedName("contactName")
        private String contactName;
        @Expose
        @SerializedName("enabled")
        private int enabled;

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getContactName() {
            return contactName;
        }

        /**
         * An int switch read as-is, and 0 when "enabled" is absent.
         */
        public int getEnabled() {
            return enabled;
        }
    }
}
