/*
 * Acts as the gateway between the app and its data. A main preferences file holds tokens, login
 * mode, user, role and org values, a second file keeps the last account across logouts, and server
 * calls go through the injected ApiService. Setters write keys with apply, which updates the
 * in-memory copy at once and queues the disk write; getters fall back to fixed values such as -1,
 * 0, false or null. Server methods take a token or read getAccessToken, wrap it with bearer,
 * sometimes build a JsonObject body, and return the service's Observable unsubscribed, so
 * threading and errors stay with the subscriber.
 */
package co.valmera.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.network.ApiService;

import app.common.AppConstants;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.login_signup_otp.GuestLoginResponse;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;

/**
 * The app's one source of data: the signed-in user's and the org's settings, kept in the
 * "valmera_pref" preferences, and the server's API.
 */
@Singleton
public class DataManager {
    /**
     * Name of the main preferences file. clearSession, clearOrgData and clearAll only ever edit
     * this file, so everything in SAVED_ACCOUNT outlives them.
     */
    private static final String PREF_NAME = "valmera_pref";
    /**
     * Second file, written by clearUserData and read and written through savedAccount(). None of
     * the clearing methods touches it, so its values stay across logout and clearAll.
     */
    private static final String SAVED_ACCOUNT = "valmera_saved_account";

    /**
     * Not final because attachContext swaps it. Every prefs() and savedAccount() call reads
     * through it, and the injected constructor sets it before any other method can run.
     */
    private Context context;
    private final ApiService api;
    /**
     * Shared parser for the JSON-backed preferences and most request bodies. getFeeSummary,
     * submitAssignment and createHomework build their own Gson instead; it is also created with
     * new Gson(), so its settings are the same.
     */
    private final Gson gson = new Gson();

    @Inject
    public DataManager(Context context, ApiService api) {
        // Keeps the context exactly as injected; only attachContext narrows it to the application
        // context.
        this.context = context;
        this.api = api;
    }

    public void attachContext(Context context) {
        // Holding the application context keeps this singleton from referring to a shorter-lived
        // activity passed in. Calling this with null throws before the field changes, so the old
        // context stays.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        // Looked up on each call instead of being cached. The platform keeps one instance per file
        // name, so each call costs only a map lookup, and MODE_PRIVATE limits the file to this
        // app.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String bearer(String token) {
        // Example: "abc" becomes "Bearer abc". A null token stays null instead of turning into
        // "Bearer null", and is passed to ApiService as null.
        return token == null ? null : "Bearer " + token;
    }

    // ---- server ----

    public Observable<OrgSettingsResponse> getOrgSettings(int orgId, String orgCode, String countryCode, String timeZone) {
        // One of the calls made without any bearer value; the org is named by id, code, country
        // code and time zone alone.
        return api.getOrgSettings(orgId, orgCode, countryCode, timeZone);
    }

    public Observable<OrgDetailsResponse> fetchOrganizationDetails(String token) {
        return api.fetchOrganizationDetails(bearer(token));
    }

    public Observable<AuthTokenModel> refreshAccessToken(JsonObject body) {
        // Nothing here stores the returned tokens. setAccessToken, setRefreshToken and
        // setTokenExpiryTime are the setters that hold the three session values.
        return api.refreshAccessToken(body);
    }

    public Observable<BaseResponseModel> postDeviceToken(String token, JsonObject body) {
        return api.postDeviceToken(bearer(token), body);
    }

    public Observable<BaseResponseModel> sendTrackingEvent(JsonObject body) {
        // Sent without a token, like getOrgSettings and refreshAccessToken above.
        return api.sendTrackingEvent(body);
    }

    public Observable<BaseResponseModel> sendDeeplinkInfo(String token, JsonObject body) {
        return api.sendDeeplinkInfo(bearer(token), body);
    }

    /**
     * caretakerTutorId is a boxed Integer and may be null. createFeeStructure and
     * updateFeeStructure instead take an int and turn -1 into null themselves.
     */
    public Observable<FeeSettingsModel> getFeeSettings(String token, Integer caretakerTutorId) {
        return api.getFeeSettings(bearer(token), caretakerTutorId);
    }

    public Observable<CreateLeadResponse> createEzCreditLead(String token, JsonObject body) {
        return api.createEzCreditLead(bearer(token), body);
    }

    public Observable<BaseResponseModel> addVideoSubscriber(String token, JsonObject body) {
        return api.addVideoSubscriber(bearer(token), body);
    }

    public Observable<BaseResponseModel> syncOfflineVideoUsage(String token, JsonObject body) {
        return api.syncOfflineVideoUsage(bearer(token), body);
    }

    public Observable<BaseResponseModel> postUtmData(String token, JsonObject body) {
        return api.postUtmData(bearer(token), body);
    }

    // ---- session ----

    public String getAccessToken() {
        // Returns null when never set, or after clearSession or clearAll. Methods without a token
        // argument read this value at call time, so they use whichever session is stored at that
        // moment.
        return prefs().getString("PREF_KEY_ACCESS_TOKEN", null);
    }

    public void setAccessToken(String token) {
        prefs().edit().putString("PREF_KEY_ACCESS_TOKEN", token).apply();
    }

    public String getAuthToken() {
        // getAuthToken and getSessionToken both return getAccessToken's value: one stored token
        // under three names.
        return getAccessToken();
    }

    public String getSessionToken() {
        return getAccessToken();
    }

    public String getRefreshToken() {
        return prefs().getString("PREF_KEY_REFRESH_TOKEN", null);
    }

    public void setRefreshToken(String token) {
        prefs().edit().putString("PREF_KEY_REFRESH_TOKEN", token).apply();
    }

    public void setTokenExpiryTime(long time) {
        // clearSession removes this together with both tokens in one edit, so the three are always
        // dropped as a set.
        prefs().edit().putLong("PREF_KEY_TOKEN_EXPIRY_TIME", time).apply();
    }

    public int getLoginMode() {
        // Falls back to MODE_LOGGED_OUT's type when never set or after clearAll, so a fresh
        // install reads as logged out. clearSession leaves this key in place, so isLoggedIn keeps
        // its answer until setLoginMode changes it.
        return prefs().getInt("PREF_KEY_USER_LOGGED_IN_MODE", AppConstants.LoginMode.MODE_LOGGED_OUT.getType());
    }

    public void setLoginMode(AppConstants.LoginMode mode) {
        prefs().edit().putInt("PREF_KEY_USER_LOGGED_IN_MODE", mode.getType()).apply();
    }

    public boolean isLoggedIn() {
        // Only an exact match with MODE_LOGGED_IN's type counts. Every other stored value,
        // including the logged-out fallback, reads as false.
        return getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.getType();
    }

    public void saveCredentials(String userName, String password) {
        // Only the user name is written. The password argument is not stored, and the same edit
        // removes whatever sits under the password key.
        prefs().edit().putString("PREF_KEY_CREDENTIAL_USER", userName)
                .remove("PREF_KEY_CREDENTIAL_PASSWORD").apply();
    }

    public void setLoadingState(boolean loading) {
        prefs().edit().putBoolean("PREF_KEY_LOADING_STATE", loading).apply();
    }

    /**
     * Ends the session: the tokens go, the rest stays until clearAll.
     */
    public void clearSession() {
        // All three removals go through one editor and one apply. No reader therefore sees the
        // access token gone while the refresh token or the expiry time remains.
        prefs().edit().remove("PREF_KEY_ACCESS_TOKEN").remove("PREF_KEY_REFRESH_TOKEN")
                .remove("PREF_KEY_TOKEN_EXPIRY_TIME").apply();
    }

    /**
     * Keeps the last account's name, mobile, email and picture apart from the session, so that the
     * login screen can offer to continue with it.
     */
    public void clearUserData(String userName, String mobile, String email, String imageUrl) {
        // Writes the separate saved-account file, not prefs(), so none of the clearing methods
        // affects these four values. A null argument removes its key, because putString with null
        // acts as remove.
        context.getSharedPreferences(SAVED_ACCOUNT, Context.MODE_PRIVATE).edit()
                .putString("name", userName).putString("mobile", mobile)
                .putString("email", email).putString("imageUrl", imageUrl).apply();
    }

    public void clearAll() {
        // Wipes every key of the main file: tokens, login mode, user, role, org values and flags
        // alike. The saved-account file, including lastLoginCredential, is untouched.
        prefs().edit().clear().apply();
    }

    public void clearOrgData() {
        // Removes only the org details JSON and the org code. The settings saved by
        // saveOrgSettings stay, so getSavedOrgSettings still returns them afterwards.
        prefs().edit().remove("PREF_KEY_ORGANIZATION_DETAILS").remove("PREF_KEY_ORG_CODE").apply();
    }

    // ---- push ----

    public boolean isPushTokenValid() {
        // Valid means a non-empty stored token and no pending refresh. Example: after setPushToken
        // and then refreshFcmToken, this reads false until setRefreshPushToken(false) is called. A
        // null or empty token reads false whatever the flag says.
        return !TextUtils.isEmpty(prefs().getString("PREF_KEY_PUSH_TOKEN", null))
                && !prefs().getBoolean("PREF_KEY_REFRESH_PUSH_TOKEN", false);
    }

    public void setPushToken(String token) {
        // Storing a token leaves the refresh flag and the registered flag as they were; each has
        // its own setter.
        prefs().edit().putString("PREF_KEY_PUSH_TOKEN", token).apply();
    }

    public boolean isPushTokenRegistered() {
        // Defaults to false, so a token counts as unregistered until setPushTokenRegistered(true)
        // is called, and again after clearAll.
        return prefs().getBoolean("PREF_KEY_PUSH_TOKEN_REGISTERED", false);
    }

    public void setPushTokenRegistered(boolean registered) {
        prefs().edit().putBoolean("PREF_KEY_PUSH_TOKEN_REGISTERED", registered).apply();
    }

    public void setRefreshPushToken(boolean refresh) {
        prefs().edit().putBoolean("PREF_KEY_REFRESH_PUSH_TOKEN", refresh).apply();
    }

    /**
     * A new push token was issued: the stored one is no longer registered.
     */
    public void refreshFcmToken() {
        // Runs two separate applies. Afterwards isPushTokenValid and isPushTokenRegistered both
        // read false, while the stored token itself stays until setPushToken replaces it.
        setRefreshPushToken(true);
        setPushTokenRegistered(false);
    }

    public boolean isNotificationSoundEnabled() {
        // Both notification switches default to true, so sound and vibration are on when their
        // keys were never written or after clearAll.
        return prefs().getBoolean("PREF_KEY_NOTIFICATION_SOUND", true);
    }

    public boolean isNotificationVibrationEnabled() {
        return prefs().getBoolean("PREF_KEY_NOTIFICATION_VIBRATION", true);
    }

    // ---- user ----

    public int getUserId() {
        // -1 marks no stored user. getCurrentUserId reads the same key, and joinChatCategories
        // sends this value, so with no user it sends -1.
        return prefs().getInt("PREF_KEY_CURRENT_USER_ID", -1);
    }

    public void setUserId(int id) {
        prefs().edit().putInt("PREF_KEY_CURRENT_USER_ID", id).apply();
    }

    public int getCurrentUserId() {
        return getUserId();
    }

    public int getUserType() {
        // Returns -1 when never set; getUserRole returns the same value under another name.
        return prefs().getInt("PREF_KEY_CURRENT_USER_TYPE", -1);
    }

    public int getUserRole() {
        return getUserType();
    }

    public void setUserType(int type) {
        prefs().edit().putInt("PREF_KEY_CURRENT_USER_TYPE", type).apply();
    }

    public String getUserName() {
        // Returns null when never set. userName() falls back to this when the saved account holds
        // no name.
        return prefs().getString("PREF_KEY_CURRENT_USER_NAME", null);
    }

    public void setUserName(String name) {
        prefs().edit().putString("PREF_KEY_CURRENT_USER_NAME", name).apply();
    }

    public String getMobile() {
        return prefs().getString("PREF_KEY_CURRENT_USER_MOBILE", null);
    }

    public void setUserMobile(String mobile) {
        prefs().edit().putString("PREF_KEY_CURRENT_USER_MOBILE", mobile).apply();
    }

    public String getEmail() {
        return prefs().getString("PREF_KEY_CURRENT_USER_EMAIL", null);
    }

    public void setUserEmail(String email) {
        prefs().edit().putString("PREF_KEY_CURRENT_USER_EMAIL", email).apply();
    }

    public String getImageUrl() {
        return prefs().getString("PREF_KEY_CURRENT_USER_IMAGE_URL", null);
    }

    public void setUserImageUrl(String url) {
        prefs().edit().putString("PREF_KEY_CURRENT_USER_IMAGE_URL", url).apply();
    }

    public void setUserDob(String dob) {
        prefs().edit().putString("PREF_KEY_CURRENT_USER_DOB", dob).apply();
    }

    public void setUserBio(String bio) {
        prefs().edit().putString("PREF_KEY_CURRENT_USER_BIO", bio).apply();
    }

    public void setUserCreatedDate(String date) {
        prefs().edit().putString("PREF_KEY_USER_CREATED_DATE", date).apply();
    }

    public UserBaseModel getLoggedInUser() {
        // Always builds a fresh model, even when logged out, so the result is never null. With
        // nothing stored, the id and type are -1 and the strings are null, so a missing user shows
        // only as id -1. Image URL, date of birth and bio are not copied in.
        UserBaseModel user = new UserBaseModel();
        user.setId(getUserId());
        user.setName(getUserName());
        user.setEmail(getEmail());
        user.setMobile(getMobile());
        user.setType(getUserType());
        return user;
    }

    public void setSmsEnabled(int value) {
        // The SMS, email and notification switches are stored as ints exactly as passed, not as
        // booleans.
        prefs().edit().putInt("PREF_KEY_SMS_ENABLED", value).apply();
    }

    public void setEmailEnabled(int value) {
        prefs().edit().putInt("PREF_KEY_EMAIL_ENABLED", value).apply();
    }

    public void setNotificationsEnabled(int value) {
        prefs().edit().putInt("PREF_KEY_NOTIFICATIONS_ENABLED", value).apply();
    }

    public int getProfileStatus() {
        // Falls back to 0 when never set, which looks the same as a stored 0.
        return prefs().getInt("PREF_KEY_PROFILE_STATUS", 0);
    }

    public boolean isOnboardingDone() {
        // Reads false until the key is written, and clearAll removes it again, so onboarding reads
        // as not done after a full clear.
        return prefs().getBoolean("PREF_KEY_ONBOARDING_DONE", false);
    }

    /**
     * The permissions a faculty member holds, as the server lists them.
     */
    public boolean hasPermission(String permissionName) {
        // Re-parses the stored JSON list on every call. With no stored value, fromJson receives
        // null and returns null, so the check is false. A match needs exact, case-sensitive
        // equality, and stored text that is not a JSON string array makes fromJson throw out of
        // this method.
        ArrayList<String> permissions = gson.fromJson(prefs().getString("PREF_KEY_PERMISSIONS", null),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        return permissions != null && permissions.contains(permissionName);
    }

    public Map<String, Boolean> getPermissionsDeniedMap() {
        // Returns null, not an empty map, when nothing was saved, so lookups on the result need a
        // null check first.
        return gson.fromJson(prefs().getString("PREF_KEY_PERMISSIONS_DENIED", null),
                new TypeToken<HashMap<String, Boolean>>() {
                }.getType());
    }

    public void setPermissionsDeniedMap(Map<String, Boolean> map) {
        // The whole map replaces the earlier one; nothing is merged. A null map is written as the
        // text null, which the getter reads back as null.
        prefs().edit().putString("PREF_KEY_PERMISSIONS_DENIED", gson.toJson(map)).apply();
    }

    public void setGuestId(int id) {
        prefs().edit().putInt("PREF_KEY_GUEST_ID", id).apply();
    }

    // ---- roles ----

    public void setTutorId(int id) {
        prefs().edit().putInt("PREF_KEY_CURRENT_TUTOR_ID", id).apply();
    }

    public void setStudentId(int id) {
        prefs().edit().putInt("PREF_KEY_CURRENT_STUDENT_ID", id).apply();
    }

    public void setParentId(int id) {
        prefs().edit().putInt("PREF_KEY_CURRENT_PARENT_ID", id).apply();
    }

    public void setParentsJson(String json) {
        prefs().edit().putString("PREF_KEY_PARENTS_JSON", json).apply();
    }

    public void setChildrenJson(String json) {
        prefs().edit().putString("PREF_KEY_CHILDREN_JSON", json).apply();
    }

    /**
     * A parent's linked children, as setChildrenJson stored them.
     */
    public String getStudentsJson() {
        // Reads the same key that setChildrenJson writes; there is no separate students key.
        return prefs().getString("PREF_KEY_CHILDREN_JSON", null);
    }

    public int getSelectedStudentId() {
        // Returns -1 when no student has been selected, or after clearAll.
        return prefs().getInt("PREF_KEY_SELECTED_STUDENT_ID", -1);
    }

    public void setSelectedStudentId(int id) {
        prefs().edit().putInt("PREF_KEY_SELECTED_STUDENT_ID", id).apply();
    }

    public void setPremiumExpiry(String expiry) {
        prefs().edit().putString("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY", expiry).apply();
    }

    public void setPremiumStatus(int status) {
        prefs().edit().putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", status).apply();
    }

    public void setPremiumType(String type) {
        prefs().edit().putString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", type).apply();
    }

    /**
     * The tutor's plan, "premium" for a pro tutor, as setPremiumType stored it.
     */
    public String getRole() {
        // Never returns null: when the plan was never stored, the fallback is an empty string, so
        // equals checks on the result need no null guard.
        return prefs().getString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", "");
    }

    public void setUpgradeToProModel(String json) {
        prefs().edit().putString("PREF_KEY_UPGRADE_TO_PRO", json).apply();
    }

    public int getCaretakerId() {
        // Returns -1 when no caretaker id is stored.
        return prefs().getInt("PREF_KEY_CARETAKER_ID", -1);
    }

    public void setCaretakerId(int id) {
        prefs().edit().putInt("PREF_KEY_CARETAKER_ID", id).apply();
    }

    public float getTaxPercent() {
        // -1 marks no stored rate, so a stored 0 stays distinguishable from never set. Example:
        // setTaxPercent(18) reads back as 18.0, and after clearAll the value is -1.0.
        return prefs().getFloat("PREF_KEY_TAX_PERCENT", -1);
    }

    public void setTaxPercent(float tax) {
        prefs().edit().putFloat("PREF_KEY_TAX_PERCENT", tax).apply();
    }

    public int getUnreadCount() {
        // The unread, student and session counters all fall back to 0, so a counter that was never
        // written looks the same as one holding zero.
        return prefs().getInt("PREF_KEY_UNREAD_COUNT", 0);
    }

    public int getStudentCount() {
        return prefs().getInt("PREF_KEY_STUDENT_COUNT", 0);
    }

    public int getSessionCount() {
        return prefs().getInt("PREF_KEY_SESSION_COUNT", 0);
    }

    // ---- org ----

    public OrgSettingsResponse getSavedOrgSettings() {
        // Returns null until saveOrgSettings runs, or after clearAll. Fields missing from the
        // stored JSON are left unset in the parsed object.
        return gson.fromJson(prefs().getString("PREF_KEY_ORG_SETTINGS", null), OrgSettingsResponse.class);
    }

    public void saveOrgSettings(OrgSettingsResponse settings) {
        // Serializes the whole response, so each call replaces the earlier settings. Saving null
        // stores the text null, which reads back as null.
        prefs().edit().putString("PREF_KEY_ORG_SETTINGS", gson.toJson(settings)).apply();
    }

    public void setOrgCode(String orgCode) {
        prefs().edit().putString("PREF_KEY_ORG_CODE", orgCode).apply();
    }

    public String getOrganizationDetailsJson() {
        // Raw JSON exactly as setOrganizationDetails stored it. getOrganizationDetails parses this
        // same string, and clearOrgData removes it.
        return prefs().getString("PREF_KEY_ORGANIZATION_DETAILS", null);
    }

    public void setOrganizationDetails(String json) {
        prefs().edit().putString("PREF_KEY_ORGANIZATION_DETAILS", json).apply();
    }

    public OrganizationDetails getOrganizationDetails() {
        // Returns null when nothing is stored, since fromJson returns null for null input.
        // Malformed stored text makes it throw instead.
        return gson.fromJson(getOrganizationDetailsJson(), OrganizationDetails.class);
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        // Returns null rather than an empty list when nothing was saved.
        return gson.fromJson(prefs().getString("PREF_KEY_HELP_VIDEOS", null),
                new TypeToken<ArrayList<HelpVideoData>>() {
                }.getType());
    }

    public void setHelpVideos(ArrayList<HelpVideoData> videos) {
        prefs().edit().putString("PREF_KEY_HELP_VIDEOS", gson.toJson(videos)).apply();
    }

    public void setContentStoreFeature(int value) {
        prefs().edit().putInt("PREF_KEY_CONTENT_STORE_FEATURE", value).apply();
    }

    public void setStoreEnabled(int value) {
        prefs().edit().putInt("PREF_KEY_STORE_ENABLED", value).apply();
    }

    public void setGroupStudyEnabled(int value) {
        prefs().edit().putInt("PREF_KEY_GROUP_STUDY_ENABLED", value).apply();
    }

    public void setYoutubeKey(String key) {
        prefs().edit().putString("PREF_KEY_YOUTUBE_KEY", key).apply();
    }

    public void setYoutubeHtml(String html) {
        // getYouTubeHtml reads this same key back.
        prefs().edit().putString("PREF_KEY_YOUTUBE_HTML", html).apply();
    }

    public void setWatermarkActive(int value) {
        prefs().edit().putInt("PREF_KEY_WATERMARK_ACTIVE", value).apply();
    }

    public void setTotalStudents(String total) {
        prefs().edit().putString("PREF_KEY_TOTAL_STUDENTS", total).apply();
    }

    public void setOrgCreatedDate(String date) {
        prefs().edit().putString("PREF_KEY_ORG_CREATED_DATE", date).apply();
    }

    public void setTotalSignedUp(int total) {
        prefs().edit().putInt("PREF_KEY_SIGNED_UP_COUNT", total).apply();
    }

    public void setTotalStudyMaterial(int total) {
        prefs().edit().putInt("PREF_KEY_TOTAL_STUDY_MATERIAL", total).apply();
    }

    public void setAppUsageStartDate(String date) {
        prefs().edit().putString("PREF_KEY_APP_USAGE_START_DATE", date).apply();
    }

    public int getUxCamEnabled() {
        // Falls back to AppConstants.YesNo.NO's value when never set or after clearAll.
        return prefs().getInt("PREF_KEY_UXCAM_ENABLED", AppConstants.YesNo.NO.getValue());
    }

    public void setUxCamEnabled(int value) {
        prefs().edit().putInt("PREF_KEY_UXCAM_ENABLED", value).apply();
    }

    public void setWebSocketEnabled(int value) {
        prefs().edit().putInt("PREF_KEY_WEB_SOCKET_ENABLED", value).apply();
    }

    public void setFacebookAppId(String appId) {
        prefs().edit().putString("PREF_KEY_CURRENT_FACEBOOK_APP_ID", appId).apply();
    }

    // ---- install referrer ----

    /**
     * The install referrer as the store's broadcast carried it; kept until it is posted.
     */
    public String getUtmReferrer() {
        return prefs().getString("PREF_KEY_UTM_REFERRER", null);
    }

    public void setUtmReferrer(String referrer) {
        // The same edit stores the referrer and resets the posted flag, so a new referrer is
        // always seen as not yet posted. A null referrer removes the key and still resets the
        // flag.
        prefs().edit().putString("PREF_KEY_UTM_REFERRER", referrer).putBoolean("PREF_KEY_UTM_POSTED", false).apply();
    }

    public boolean isUtmPosted() {
        // Reads false until setUtmPosted(true) is called, and false again after every
        // setUtmReferrer.
        return prefs().getBoolean("PREF_KEY_UTM_POSTED", false);
    }

    public void setUtmPosted(boolean posted) {
        prefs().edit().putBoolean("PREF_KEY_UTM_POSTED", posted).apply();
    }

    // ---- homes and drawer ----

    public int getTutorId() {
        // These id getters fall back to -1 when their key was never written. setTutorId,
        // setStudentId, setParentId and setGuestId above write the same keys.
        return prefs().getInt("PREF_KEY_CURRENT_TUTOR_ID", -1);
    }

    public int getStudentId() {
        return prefs().getInt("PREF_KEY_CURRENT_STUDENT_ID", -1);
    }

    public int getParentId() {
        return prefs().getInt("PREF_KEY_CURRENT_PARENT_ID", -1);
    }

    public int getGuestId() {
        return prefs().getInt("PREF_KEY_GUEST_ID", -1);
    }

    public String getPremiumExpiry() {
        return prefs().getString("PREF_KEY_CURRENT_TUTOR_PREMIUM_EXPIRY", null);
    }

    public int getPremiumStatus() {
        // Falls back to 0, unlike the id getters above, which use -1.
        return prefs().getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", 0);
    }

    public String getPushToken() {
        // The raw stored token, without the refresh-flag check that isPushTokenValid adds.
        return prefs().getString("PREF_KEY_PUSH_TOKEN", null);
    }

    public boolean isDeclarationAccepted() {
        return prefs().getBoolean("PREF_KEY_DECLARATION_ACCEPTED", false);
    }

    public void setDeclarationAccepted(boolean accepted) {
        prefs().edit().putBoolean("PREF_KEY_DECLARATION_ACCEPTED", accepted).apply();
    }

    public int getUnreadNotificationCount() {
        // Falls back to 0. The setter stores any int as given, so a negative count is kept as is.
        return prefs().getInt("PREF_KEY_UNREAD_NOTIFICATION_COUNT", 0);
    }

    public void setUnreadNotificationCount(int count) {
        prefs().edit().putInt("PREF_KEY_UNREAD_NOTIFICATION_COUNT", count).apply();
    }

    public String getUtmJson() {
        // A JSON string stored and returned unchanged, kept apart from the referrer string under
        // PREF_KEY_UTM_REFERRER.
        return prefs().getString("PREF_KEY_UTM", null);
    }

    public void setUtmJson(String json) {
        prefs().edit().putString("PREF_KEY_UTM", json).apply();
    }

    public Observable<co.valmera.app.data.model.login_signup_otp.UserLoginDetails> fetchUserDetails(String token) {
        return api.fetchUserDetails(bearer(token));
    }

    public Observable<co.valmera.app.data.model.base.ForceUpdateModel> checkForceUpdate(String orgCode, String versionName) {
        // The platform string "android" is fixed here, so callers pass only the org code and
        // version name.
        return api.checkForceUpdate(orgCode, versionName, "android");
    }

    public Observable<co.valmera.app.data.model.tabs.BottomTabsResponse> fetchBottomTabs(String token) {
        return api.fetchBottomTabs(bearer(token));
    }

    public Observable<co.valmera.app.data.model.dynamiccards.DynamicPageResponse> fetchDynamicPage(String query) {
        // Reads the stored access token instead of taking one as an argument. With no session
        // stored, bearer passes null on.
        return api.fetchDynamicPage(bearer(getAccessToken()), query);
    }

    public int getCoachMarkShownCount() {
        // 0 and null mean the coach mark was never shown. Count and date are written by separate
        // setters, each with its own apply.
        return prefs().getInt("PREF_KEY_COACH_MARK_SHOWN_COUNT", 0);
    }

    public void setCoachMarkShownCount(int count) {
        prefs().edit().putInt("PREF_KEY_COACH_MARK_SHOWN_COUNT", count).apply();
    }

    public String getCoachMarkLastShownDate() {
        return prefs().getString("PREF_KEY_COACH_MARK_LAST_SHOWN_DATE", null);
    }

    public void setCoachMarkLastShownDate(String date) {
        prefs().edit().putString("PREF_KEY_COACH_MARK_LAST_SHOWN_DATE", date).apply();
    }

    // ---- logout ----

    /**
     * Ends the session on the server.
     */
    public Observable<BaseResponseModel> logout(String token) {
        // Only the server side ends here. The stored tokens and login mode remain until
        // clearSession, setLoginMode or clearAll runs.
        return api.logout(bearer(token));
    }

    /**
     * Keeps the data of a received push, newest first, at most 50, for the notification list.
     */
    public void saveNotificationData(Map<String, String> data) {
        com.google.gson.JsonArray saved;
        try {
            // A missing key reads as "[]", an empty array. Stored text that is not a JSON array
            // makes fromJson throw; the catch treats that as no history, so a damaged value is
            // replaced rather than blocking new pushes.
            saved = gson.fromJson(prefs().getString("PREF_KEY_NOTIFICATION_DATA", "[]"), com.google.gson.JsonArray.class);
        } catch (RuntimeException e) {
            saved = null;
        }
        com.google.gson.JsonArray updated = new com.google.gson.JsonArray();
        // The new push goes in first, which keeps index 0 as the newest entry.
        updated.add(gson.toJsonTree(data));
        if (saved != null) {
            // Copies older entries in order until the array holds 50. Example: with 50 stored, the
            // new entry plus saved[0] to saved[48] are kept, and saved[49], the oldest, is
            // dropped.
            for (int i = 0; i < saved.size() && updated.size() < 50; i++) {
                updated.add(saved.get(i));
            }
        }
        // The whole list is rewritten as one string each time, so the stored value is always a
        // complete array.
        prefs().edit().putString("PREF_KEY_NOTIFICATION_DATA", updated.toString()).apply();
    }

    // ---- login, OTP and sign-up ----

    /**
     * Asks the server to send an OTP to a mobile number or email (by SMS, or by call when viaCall).
     */
    public Observable<GenerateOtp> generateOtp(JsonObject body) {
        // None of the OTP, login, guest, sign-up and appointment calls below takes a token;
        // whatever identifies the user travels in the body.
        return api.generateOtp(body);
    }

    /**
     * Verifies the OTP of an OTP session and logs the contact in, or tells that it has no account.
     */
    public Observable<LoginResponse> loginWithOtp(JsonObject body) {
        return api.loginWithOtp(body);
    }

    /**
     * Verifies the OTP sent to a contact (the drawer's mobile number check).
     */
    public Observable<BaseResponseModel> verifyOtp(JsonObject body) {
        return api.verifyOtp(body);
    }

    public Observable<GuestLoginResponse> guestLogin(JsonObject body) {
        return api.guestLogin(body);
    }

    /**
     * Creates the account of a verified contact and logs it in.
     */
    public Observable<LoginResponse> signUp(JsonObject body) {
        return api.signUp(body);
    }

    public Observable<BaseResponseModel> scheduleAppointment(JsonObject body) {
        return api.scheduleAppointment(body);
    }

    private SharedPreferences savedAccount() {
        // The same file that clearUserData writes. Only clearUserData and the saved-account
        // methods below touch it.
        return context.getSharedPreferences(SAVED_ACCOUNT, Context.MODE_PRIVATE);
    }

    /**
     * The mobile number of the last account on this device (kept across logout), or null.
     */
    public String savedMobile() {
        return savedAccount().getString("mobile", null);
    }

    /**
     * The email of the last account on this device (kept across logout), or null.
     */
    public String savedEmail() {
        return savedAccount().getString("email", null);
    }

    /**
     * The last account's name, or the signed-in user's when no account was kept.
     */
    public String userName() {
        String name = savedAccount().getString("name", null);
        // Prefers the kept account name. Only when that key is absent does it fall back to the
        // current user's name, which may itself be null.
        return name != null ? name : getUserName();
    }

    /**
     * Keeps the mobile number being verified as the device's last account number.
     */
    public void saveMobileNumber(String mobile) {
        // Overwrites the mobile number that clearUserData kept. savedMobile returns this number
        // from now on, whether or not the verification later succeeds.
        savedAccount().edit().putString("mobile", mobile).apply();
    }

    /**
     * The mobile number or email the last login was made with.
     */
    public String lastLoginCredential() {
        return savedAccount().getString("lastLoginCredential", null);
    }

    public void setLastLoginCredential(String credential) {
        // A null credential removes the key, because putString with null acts as remove.
        savedAccount().edit().putString("lastLoginCredential", credential).apply();
    }

    /**
     * A deep link kept to be opened once the user reaches home after logging in, or null.
     */
    public String dfsFlow() {
        // Kept in the main file, so clearAll drops a pending deep link while the saved-account
        // values stay.
        return prefs().getString("PREF_KEY_DFS_FLOW", null);
    }

    public void setDfsFlow(String deeplinkJson) {
        prefs().edit().putString("PREF_KEY_DFS_FLOW", deeplinkJson).apply();
    }

    // ---- create-test wizard ----

    /**
     * Chapters of a batch's subject that a test can be assigned from.
     */
    public Observable<co.valmera.app.data.model.tests.ChaptersResponse> fetchTestChapters(String token, int subjectId, int batchId) {
        return api.fetchTestChapters(bearer(token), subjectId, batchId);
    }

    /**
     * Topics of a chapter: the tutor's own and all.
     */
    public Observable<co.valmera.app.data.model.tests.TopicsResponse> fetchTestTopics(String token, int chapterId, int batchId) {
        return api.fetchTestTopics(bearer(token), chapterId, batchId);
    }

    public Observable<co.valmera.app.data.model.sms.SmsDetailsModel> getSmsDetails(String token) {
        return api.getSmsDetails(bearer(token));
    }

    public Observable<BaseResponseModel> rechargeSms(String token, JsonObject body) {
        return api.rechargeSms(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.liveClasses.LiveStreamResponseModel> getLiveStreamDetails(String token) {
        return api.getLiveStreamDetails(bearer(token));
    }

    public Observable<BaseResponseModel> rechargeLive(String token, JsonObject body) {
        return api.rechargeLive(bearer(token), body);
    }

    // ---- coupons ----

    /**
     * The change history of a coupon, with its discount text.
     */
    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel> getCouponHistory(String token, String couponCode) {
        // The coupon methods name a coupon by its code string, passed as given, rather than by a
        // numeric id.
        return api.getCouponHistory(bearer(token), couponCode);
    }

    /**
     * One page (from 1) of the students a coupon is given to, with their count.
     */
    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel> getCouponStudents(String token, String couponCode, int page, int pageSize) {
        return api.getCouponStudents(bearer(token), couponCode, page, pageSize);
    }

    /**
     * One page (from 1) of the courses a coupon applies to, with their count and the minimum cart value.
     */
    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel> getCouponCourses(String token, String couponCode, int page, int pageSize) {
        return api.getCouponCourses(bearer(token), couponCode, page, pageSize);
    }

    /**
     * One page (from 1) of the uses of a coupon, with their count.
     */
    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel> getCouponRedemptions(String token, String couponCode, int page, int pageSize) {
        return api.getCouponRedemptions(bearer(token), couponCode, page, pageSize);
    }

    // ---- notifications, community categories ----

    /**
     * Deletes one of the tutor's app notifications (sent or scheduled).
     */
    public Observable<BaseResponseModel> deleteNotification(int notificationId) {
        // Reads the stored access token, like the other methods that have no token argument.
        return api.deleteNotification(bearer(getAccessToken()), notificationId);
    }

    /**
     * The community categories under one parent (0: the top level).
     */
    public Observable<co.valmera.app.data.model.chatV2.CategoryResponseModel> fetchChatCategories(int parentId) {
        return api.fetchChatCategories(bearer(getAccessToken()), parentId);
    }

    /**
     * Joins the community groups of the given categories.
     */
    public Observable<co.valmera.app.data.model.chatV2.CategoryResponseModel.JoinResponse> joinChatCategories(java.util.List<Integer> categoryIds) {
        // Builds {"categoryIds": [...], "userId": n}. The ids keep the list's order and
        // duplicates, an empty list sends [], and a null element becomes JSON null.
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (Integer id : categoryIds) {
            ids.add(id);
        }
        body.add("categoryIds", ids);
        // The user id is read at call time, so with no stored user this sends -1.
        body.addProperty("userId", getCurrentUserId());
        return api.joinChatCategories(bearer(getAccessToken()), body);
    }

    // ---- announcements ----

    /**
     * Uploads one file, sent as its name, type and base64 content; the reply holds where it is
     * stored.
     */
    public Observable<co.valmera.app.data.model.notices.UploadFileResponse> uploadAttachment(String token, JsonObject body) {
        return api.uploadAttachment(bearer(token), body);
    }

    /**
     * Posts a new announcement (its batch, text, attachments and recipients).
     */
    public Observable<BaseResponseModel> sendAnnouncement(String token, JsonObject body) {
        return api.sendAnnouncement(bearer(token), body);
    }

    // ---- batch tab order ----

    public Observable<co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings> fetchBatchTabsSettings(String token, String batchCode) {
        // The tab order is read and written per batch code. updateBatchTabsOrder sends the
        // caller's body unchanged.
        return api.fetchBatchTabsSettings(bearer(token), batchCode);
    }

    public Observable<BaseResponseModel> updateBatchTabsOrder(String token, String batchCode, JsonObject body) {
        return api.updateBatchTabsOrder(bearer(token), batchCode, body);
    }

    /**
     * getBatchSubjects names the batch by its numeric id, while getBatchFaculties uses the batch
     * code.
     */
    public Observable<co.valmera.app.data.model.base.NameIdListResponse> getBatchSubjects(String token, int batchId) {
        return api.getBatchSubjects(bearer(token), batchId);
    }

    public Observable<co.valmera.app.data.model.base.NameIdListResponse> getBatchFaculties(String token, String batchCode) {
        return api.getBatchFaculties(bearer(token), batchCode);
    }

    public Observable<co.valmera.app.data.model.batch.overview.TimingResponse> createClassTiming(String token, JsonObject body) {
        return api.createClassTiming(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.batch.overview.TimingResponse> updateClassTiming(String token, int timingId, JsonObject body) {
        // timingId selects the timing to change. createClassTiming takes no id and answers with
        // the same response type.
        return api.updateClassTiming(bearer(token), timingId, body);
    }

    // ---- live sessions ----

    public Observable<JsonObject> fetchLiveSessionState(String token, String sessionId) {
        // State travels as raw JsonObject in both directions, so no model class checks its fields
        // here.
        return api.fetchLiveSessionState(bearer(token), sessionId);
    }

    public Observable<JsonObject> updateLiveSessionState(String token, String sessionId, JsonObject body) {
        return api.updateLiveSessionState(bearer(token), sessionId, body);
    }

    public Observable<co.valmera.app.data.model.zoom.ZoomLinkResponse> saveZoomLink(String token, JsonObject body) {
        return api.saveZoomLink(bearer(token), body);
    }

    // ---- coupon list, create and edit, details, eligible students and courses ----

    /**
     * One page (from 1) of the tutor's coupons whose code or name holds the search text.
     */
    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel> getCoupons(String token, int page, int pageSize, String search) {
        return api.getCoupons(bearer(token), page, pageSize, search);
    }

    /**
     * Whether a code is free: success true when no coupon of the org has it.
     */
    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> checkCouponCode(String token, String couponCode) {
        return api.checkCouponCode(bearer(token), couponCode);
    }

    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> getCoupon(String token, String couponCode) {
        return api.getCoupon(bearer(token), couponCode);
    }

    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> createCoupon(String token, co.valmera.app.data.model.coupon.CouponCreateModel coupon) {
        // Create and update pass CouponCreateModel objects straight to the service, unlike the
        // coupon methods below, which build JsonObject bodies.
        return api.createCoupon(bearer(token), coupon);
    }

    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> updateCoupon(String token, String couponCode, co.valmera.app.data.model.coupon.CouponCreateModel coupon) {
        return api.updateCoupon(bearer(token), couponCode, coupon);
    }

    public Observable<app.ui.tutor.coupon.model.CouponDetailsResponse> getCouponDetails(String token, String couponCode) {
        return api.getCouponDetails(bearer(token), couponCode);
    }

    public Observable<co.valmera.app.ui.tutor.couponManagement.couponActions.CouponActionResponse> deleteCoupon(String token, String couponCode) {
        return api.deleteCoupon(bearer(token), couponCode);
    }

    public Observable<co.valmera.app.ui.tutor.couponManagement.couponActions.CouponActionResponse> setCouponActive(String token, String couponCode, boolean active) {
        JsonObject body = new JsonObject();
        // Sends a JSON boolean, for example {"isActive": false}, while updateBatchStudentStatus
        // and updateStudentStatus send 0 or 1 as ints.
        body.addProperty("isActive", active);
        return api.setCouponActive(bearer(token), couponCode, body);
    }

    /**
     * Changes one field of a coupon (totalLimit, userLimit or minimumCartValueAllowed).
     */
    public Observable<app.ui.tutor.coupon.model.ApiResponse> updateCouponField(String token, String couponCode, String field, Number value) {
        // field becomes the JSON key verbatim. Example: ("userLimit", 5) sends {"userLimit": 5}. A
        // null value is stored as JSON null.
        JsonObject body = new JsonObject();
        body.addProperty(field, value);
        return api.updateCouponFields(bearer(token), couponCode, body);
    }

    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> updateCouponCourses(String token, String couponCode, com.google.gson.JsonArray events) {
        // Wraps the caller's events array under appliedFiltersCourses; updateCouponStudents below
        // does the same under appliedFiltersUsers.
        JsonObject body = new JsonObject();
        body.add("appliedFiltersCourses", events);
        return api.updateCouponCourses(bearer(token), couponCode, body);
    }

    public Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> updateCouponStudents(String token, String couponCode, com.google.gson.JsonArray events) {
        JsonObject body = new JsonObject();
        body.add("appliedFiltersUsers", events);
        return api.updateCouponStudents(bearer(token), couponCode, body);
    }

    public Observable<co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponSelectionModel> getCouponEligibleStudents(String token, int page, int pageSize, String search, java.util.Map<String, String> filters) {
        // filters is passed on next to page, page size and search, with its keys and values as
        // given.
        return api.getCouponEligibleStudents(bearer(token), page, pageSize, search, filters);
    }

    public Observable<co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel> getCouponStudentFilters(String token) {
        return api.getCouponStudentFilters(bearer(token));
    }

    public Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getCouponEligibleCourses(String token, int page, int pageSize, String search, java.util.Map<String, String> params) {
        return api.getCouponEligibleCourses(bearer(token), page, pageSize, search, params);
    }

    public Observable<co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel> getCourseFilters(String token, int tabCategoryId) {
        return api.getCourseFilters(bearer(token), tabCategoryId);
    }

    // ---- batch timings ----

    public Observable<co.valmera.app.data.model.batch.overview.TimingListResponse> getBatchDayTimings(String token, int batchId, int day) {
        return api.getBatchDayTimings(bearer(token), batchId, day);
    }

    // ---- parents of a student ----

    public Observable<BaseResponseModel> addStudentParent(String token, int studentId, JsonObject body) {
        return api.addStudentParent(bearer(token), studentId, body);
    }

    public Observable<BaseResponseModel> updateParent(String token, int parentId, JsonObject body) {
        return api.updateParent(bearer(token), parentId, body);
    }

    // ---- tests, leaderboard, grading ----

    public Observable<co.valmera.app.data.model.gradingSetting.GradingSettingResponse> fetchCustomGrades() {
        // The grading calls read the stored token. saveCustomGrades sends the caller's body
        // unchanged.
        return api.fetchCustomGrades(bearer(getAccessToken()));
    }

    public Observable<BaseResponseModel> saveCustomGrades(JsonObject body) {
        return api.saveCustomGrades(bearer(getAccessToken()), body);
    }

    public Observable<co.valmera.app.data.model.tests.leaderboard.LeaderBoardResponse> fetchTestLeaderBoard(int testId, String type, Integer batchTestId, Integer limit) {
        // batchTestId and limit are boxed and may be null, unlike testId.
        return api.fetchTestLeaderBoard(bearer(getAccessToken()), testId, type, batchTestId, limit);
    }

    public Observable<co.valmera.app.data.model.student.TestLinkModel> attemptBatchTest(int batchTestId) {
        return api.attemptBatchTest(bearer(getAccessToken()), batchTestId);
    }

    // ---- online (store) batches and courses ----

    public Observable<BaseResponseModel> deleteOnlineBatch(String token, String batchCode) {
        return api.deleteOnlineBatch(bearer(token), batchCode);
    }

    public Observable<co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel> getStoreCategories(String token, int tabCategoryId) {
        return api.getStoreCategories(bearer(token), tabCategoryId);
    }

    public Observable<co.valmera.app.data.model.base.NameIdListResponse> getStoreFilterValues(String token, int typeId, String search, int skip, int limit) {
        return api.getStoreFilterValues(bearer(token), typeId, search, skip, limit);
    }

    // ---- the notification panel ----

    /**
     * The received pushes kept by saveNotificationData, newest first, each as its data map.
     */
    public java.util.List<Map<String, String>> getSavedNotifications() {
        // Always returns a list, never null. The list is empty when nothing is stored or when the
        // stored text cannot be read.
        java.util.List<Map<String, String>> list = new ArrayList<>();
        com.google.gson.JsonArray saved;
        try {
            // Uses the same fallback and catch as saveNotificationData, so a damaged value gives
            // an empty list here.
            saved = gson.fromJson(prefs().getString("PREF_KEY_NOTIFICATION_DATA", "[]"), com.google.gson.JsonArray.class);
        } catch (RuntimeException e) {
            saved = null;
        }
        if (saved == null) return list;
        for (int i = 0; i < saved.size(); i++) {
            // Skips any entry that is not a JSON object instead of failing the whole list.
            if (!saved.get(i).isJsonObject()) continue;
            Map<String, String> data = new HashMap<>();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : saved.get(i).getAsJsonObject().entrySet()) {
                // Values written by saveNotificationData come from string maps, so each is a
                // string or null. JSON null becomes a null map value. A nested object would make
                // getAsString throw, outside the try above.
                data.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
            }
            list.add(data);
        }
        return list;
    }

    // ---- app notifications (create, recipients, landing screens, SMS units) ----

    /**
     * The screens a notification can open on tap, with the count of notifications sent.
     */
    public Observable<co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel.Response> fetchLandingScreens() {
        return api.fetchLandingScreens(bearer(getAccessToken()));
    }

    /**
     * The app-downloads audiences, batches and courses a notification can go to.
     */
    public Observable<co.valmera.app.data.model.notifications.NotificationRecipientsModel> fetchNotificationRecipients() {
        return api.fetchNotificationRecipients(bearer(getAccessToken()));
    }

    /**
     * How many SMS units a text takes for the given message type.
     */
    public Observable<co.valmera.app.data.model.sms.SmsCountDetailModel.Response> fetchSmsCount(String text, String type) {
        // Builds {"text": ..., "type": ...} from the arguments; a null text is stored as JSON
        // null.
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        body.addProperty("type", type);
        return api.fetchSmsCount(bearer(getAccessToken()), body);
    }

    /**
     * Sends (or schedules) a new app notification.
     */
    public Observable<co.valmera.app.data.model.notifications.NotificationResponseModel> createNotification(JsonObject body) {
        return api.createNotification(bearer(getAccessToken()), body);
    }

    /**
     * Changes a sent or scheduled app notification.
     */
    public Observable<BaseResponseModel> editNotification(int notificationId, JsonObject body) {
        return api.editNotification(bearer(getAccessToken()), notificationId, body);
    }

    /**
     * The form of a video template, filled for a batch or a course when one is given.
     */
    public Observable<co.valmera.app.data.model.grow.videos.TemplateForm.Response> fetchTemplateForm(String templateId, String batchId, String courseId) {
        return api.fetchTemplateForm(bearer(getAccessToken()), templateId, batchId, courseId);
    }

    // ---- chat groups and filters ----

    /**
     * One page (from 1) of a conversation's participants whose names match the search text.
     */
    public Observable<co.valmera.app.data.model.chatV2.ParticipantsResponseModel> fetchChatParticipants(String conversationId, int page, String search) {
        return api.fetchChatParticipants(bearer(getAccessToken()), conversationId, page, search);
    }

    /**
     * Creates a conversation of the given type with this name and these users.
     */
    public Observable<co.valmera.app.data.model.chatV2.CreateGroupResponse> createChatGroup(int conversationType, String name, java.util.List<Integer> userIds) {
        // The body is {"conversationType", "conversationName", "participantIds": [...]}. The ids
        // keep the list's order, and an empty list sends [].
        JsonObject body = new JsonObject();
        body.addProperty("conversationType", conversationType);
        body.addProperty("conversationName", name);
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (Integer id : userIds) {
            ids.add(id);
        }
        body.add("participantIds", ids);
        return api.createChatGroup(bearer(getAccessToken()), body);
    }

    public Observable<BaseResponseModel> updateChatGroupName(String conversationId, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationName", name);
        // Uses the same updateChatConversation endpoint as updateChatConversationSetting, with
        // only conversationName in the body.
        return api.updateChatConversation(bearer(getAccessToken()), conversationId, body);
    }

    public Observable<BaseResponseModel> removeChatParticipant(String conversationId, int userId) {
        return api.removeChatParticipant(bearer(getAccessToken()), conversationId, userId);
    }

    /**
     * Lets a participant reply (1) or not (0).
     */
    public Observable<BaseResponseModel> updateChatParticipantReply(String conversationId, int userId, int canReply) {
        JsonObject body = new JsonObject();
        // canReply goes as an int, 1 or 0, not as a boolean.
        body.addProperty("canReply", canReply);
        return api.updateChatParticipant(bearer(getAccessToken()), conversationId, userId, body);
    }

    /**
     * One page (from 1) of the batches (type "1") or courses chat users can be filtered by.
     */
    public Observable<co.valmera.app.data.model.chatV2.filters.FiltersData> fetchChatFilters(String type, int page, int pageSize, String search) {
        return api.fetchChatFilters(bearer(getAccessToken()), type, page, pageSize, search);
    }

    /**
     * One page (from 1) of the users one can chat with whose names match the search text; members
     * of the conversation (when given) are left out.
     */
    public Observable<co.valmera.app.data.model.chatV2.ParticipantsResponseModel> fetchChatUsers(String conversationId, int page, int pageSize, String search) {
        return api.fetchChatUsers(bearer(getAccessToken()), conversationId, page, pageSize, search);
    }

    public Observable<BaseResponseModel> addChatParticipants(String conversationId, java.util.List<Integer> userIds) {
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (Integer id : userIds) {
            ids.add(id);
        }
        body.add("participantIds", ids);
        // Sends the ids under participantIds, the same key createChatGroup uses.
        return api.addChatParticipants(bearer(getAccessToken()), conversationId, body);
    }

    // ---- homework student selection and bulk approval ----

    /**
     * One page (skip/limit) of a batch's students, optionally searched by name.
     */
    public Observable<co.valmera.app.data.model.homework.HomeworkStudentsResponse> getHomeworkBatchStudents(String token, String batchCode, String search, int skip, int limit) {
        // Pages by skip and limit rather than a page number. Example: skip 20 with limit 20 asks
        // for rows 21 to 40.
        return api.getHomeworkBatchStudents(bearer(token), batchCode, search, skip, limit);
    }

    /**
     * One page of a homework's students with their submissions, and the total who submitted.
     */
    public Observable<co.valmera.app.data.model.homework.AssignmentStudentDetailsResponse> getHomeworkStudentDetails(String token, int homeworkId, String search, int skip, int limit) {
        return api.getHomeworkStudentDetails(bearer(token), homeworkId, search, skip, limit);
    }

    /**
     * Approves the homework of the chosen students: with allSelected, everyone but the unselected
     * ids; otherwise only the selected ids. sendSms is 1 to text the parents.
     */
    public Observable<BaseResponseModel> bulkApproveHomework(String token, int homeworkId, java.util.List<Integer> selected, java.util.List<Integer> unselected, boolean allSelected, int sendSms) {
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray selectedIds = new com.google.gson.JsonArray();
        // A null list makes its for-each throw before any request is built. Example: allSelected
        // with unselected [7] and sendSms 0 sends {"selectedStudentIds": [],
        // "unselectedStudentIds": [7], "isAllSelected": 1, "sendSms": 0}.
        for (Integer id : selected) selectedIds.add(id);
        com.google.gson.JsonArray unselectedIds = new com.google.gson.JsonArray();
        for (Integer id : unselected) unselectedIds.add(id);
        body.add("selectedStudentIds", selectedIds);
        body.add("unselectedStudentIds", unselectedIds);
        body.addProperty("isAllSelected", allSelected ? 1 : 0);
        body.addProperty("sendSms", sendSms);
        return api.bulkApproveHomework(bearer(token), homeworkId, body);
    }

    // ---- marketing posters ----

    public Observable<co.valmera.app.data.model.grow.posters.PostersResponse> fetchGrowPosters(String token) {
        return api.fetchGrowPosters(bearer(token));
    }

    public Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreSubCategories(int categoryId) {
        return api.getStoreSubCategories(bearer(getAccessToken()), categoryId);
    }

    /** Creates a sub-category under a store category; the response holds the new entry. */
    public Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> addStoreSubCategory(int categoryId, String name) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        // Only the name goes in the body; the parent category travels as categoryId.
        body.addProperty("name", name);
        return api.addStoreSubCategory(bearer(getAccessToken()), categoryId, body);
    }

    /** A page of users the course can be recommended to; filters are sent as extra query values. */
    public Observable<co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel> getRecommendUsers(int courseId, String search, int offset, int count, java.util.Map<String, String> filters) {
        // offset and count page by position, not by page number.
        return api.getRecommendUsers(bearer(getAccessToken()), courseId, search, offset, count, filters);
    }

    public Observable<co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel> getRecommendFilters() {
        return api.getRecommendFilters(bearer(getAccessToken()));
    }

    /** Recommends a course to users: title, message, whether to send it by SMS too, and the user ids. */
    public Observable<co.valmera.app.data.model.base.BaseResponseModel> recommendCourse(int courseId, String title, String message, boolean sendSms, java.util.List<Integer> userIds) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("title", title);
        body.addProperty("message", message);
        // sendSms goes as a JSON boolean here, while bulkApproveHomework sends it as an int.
        body.addProperty("sendSms", sendSms);
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (Integer id : userIds) {
            ids.add(id);
        }
        body.add("userIds", ids);
        return api.recommendCourse(bearer(getAccessToken()), courseId, body);
    }

    public Observable<co.valmera.app.data.model.videostore.overview.GetOverviewModel> getStoreCourseOverview(String token, int courseId) {
        return api.getStoreCourseOverview(bearer(token), courseId);
    }

    public Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreCourseCategories(String token) {
        return api.getStoreCourseCategories(bearer(token));
    }

    public Observable<BaseResponseModel> updateStoreCourse(String token, JsonObject body) {
        return api.updateStoreCourse(bearer(token), body);
    }

    // ---- create test: a batch's students to assign a test to ----
    /**
     * One page (from 1) of a batch's students whose name matches the search text, with the batch's student count.
     */
    public Observable<co.valmera.app.data.model.batch.students.BatchStudentsResponse> getBatchStudents(String token, String batchCode, int page, int pageSize, String search) {
        return api.getBatchStudents(bearer(token), batchCode, page, pageSize, search);
    }

    // ---- live classes' course picker ----

    public Observable<co.valmera.app.data.model.liveClasses.courseList.CourseListModel> getLiveCourses(String token, int skip, int limit, String search, int listType, String selectedCourseIds) {
        // selectedCourseIds is one string passed as given, not a list.
        return api.getLiveCourses(bearer(token), skip, limit, search, listType, selectedCourseIds);
    }

    // ---- student batch details ----

    public Observable<co.valmera.app.data.model.batch.list.BatchDetailResponse> getBatchDetails(String token, String batchCode) {
        return api.getBatchDetails(bearer(token), batchCode);
    }

    /**
     * Whether the org shows batches' resources (videos) tab; shown unless turned off.
     */
    public boolean isResourcesEnabled() {
        // clearAll removes this key, which brings the tab back to shown.
        return prefs().getBoolean("PREF_KEY_RESOURCES_ENABLED", true);
    }

    public void setResourcesEnabled(boolean enabled) {
        prefs().edit().putBoolean("PREF_KEY_RESOURCES_ENABLED", enabled).apply();
    }

    /**
     * One page (from 1) of a batch's homeworks matching the search text (none: all).
     */
    public Observable<co.valmera.app.data.model.homework.HomeworkListResponse> getBatchHomeworks(String token, String batchCode, int page, String search) {
        return api.getBatchHomeworks(bearer(token), batchCode, page, search);
    }

    /**
     * The recorded live classes of a batch or course (type: AppConstants.CourseType value).
     */
    public Observable<co.valmera.app.data.model.livevideos.LiveVideosResponse> getLiveVideos(String token, int entityId, int type) {
        return api.getLiveVideos(bearer(token), entityId, type);
    }

    /**
     * The student joins the batch with this code.
     */
    public Observable<co.valmera.app.data.model.student.JoinBatchResponse> joinBatch(String token, String batchCode) {
        JsonObject body = new JsonObject();
        // The batch code goes in the body as batchCode, not in the path.
        body.addProperty("batchCode", batchCode);
        return api.joinBatch(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.student.OrgSurveyResponse> fetchOrgSurvey(String token, String orgCode) {
        return api.fetchOrgSurvey(bearer(token), orgCode);
    }

    // ---- coin history, ways to earn, redeeming for SMS credits ----

    public Observable<co.valmera.app.data.model.credit.CreditsResponse.History> getCreditHistory(String token, int page, int pageSize) {
        return api.getCreditHistory(bearer(token), page, pageSize);
    }

    public Observable<co.valmera.app.data.model.credit.CreditsResponse.Info> getCreditInfo(String token) {
        return api.getCreditInfo(bearer(token));
    }

    public Observable<co.valmera.app.data.model.credit.CreditsResponse.Redeem> redeemCredits(String token, JsonObject body) {
        return api.redeemCredits(bearer(token), body);
    }

    // ---- a student's or parent's profile (EditStudentParentActivity) ----

    public Observable<BaseResponseModel> updateStudent(String token, int studentId, JsonObject body) {
        return api.updateStudent(bearer(token), studentId, body);
    }

    /** Unlinks the parent from the student; the parent's own record stays. */
    public Observable<BaseResponseModel> removeStudentParent(String token, int studentId, int parentId) {
        return api.removeStudentParent(bearer(token), studentId, parentId);
    }

    // ---- the live class screen ----

    public Observable<co.valmera.app.data.model.liveClasses.LiveDataResponseModel> getLiveClassData(String token, int entityId, int type) {
        return api.getLiveClassData(bearer(token), entityId, type);
    }

    public Observable<co.valmera.app.data.model.liveClasses.LiveSessionResponseModel> getLiveClass(String token, int sessionId) {
        return api.getLiveClass(bearer(token), sessionId);
    }

    public Observable<co.valmera.app.data.model.openvidu.getExistingSession.ExistingSessionResponse> getExistingLiveSession(String token, int sessionId) {
        return api.getExistingLiveSession(bearer(token), sessionId);
    }

    public Observable<co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel> createLiveClass(String token, JsonObject body) {
        return api.createLiveClass(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.openvidu.createSessionRM.CreateData> createLiveSession(String token, JsonObject body) {
        return api.createLiveSession(bearer(token), body);
    }

    public Observable<BaseResponseModel> deleteLiveClass(String token, int sessionId) {
        return api.deleteLiveClass(bearer(token), sessionId);
    }

    public Observable<BaseResponseModel> sendVideoStats(String token, JsonObject body) {
        return api.sendVideoStats(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.videostore.course.CourseDetailModel.CourseDetailResponse> getStoreCourseDetails(int courseId) {
        // The store course calls from here on read the stored token rather than taking one.
        return api.getStoreCourseDetails(bearer(getAccessToken()), courseId);
    }

    public Observable<BaseResponseModel> verifyStoreCoursePayment(int courseId, String razorpayId, long amount) {
        JsonObject body = new JsonObject();
        body.addProperty("razorpayId", razorpayId);
        // amount is a long here and is written as a JSON integer, whereas payFeeOnline takes a
        // double.
        body.addProperty("amount", amount);
        return api.verifyStoreCoursePayment(bearer(getAccessToken()), courseId, body);
    }

    public Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getStoreCourses(int page, int pageSize, String search, java.util.Map<String, String> params) {
        return api.getStoreCourses(bearer(getAccessToken()), page, pageSize, search, params);
    }

    public Observable<co.valmera.app.data.model.videostore.overview.CourseCouponsModel> getStoreCourseCoupons(int courseId) {
        return api.getStoreCourseCoupons(bearer(getAccessToken()), courseId);
    }

    public Observable<JsonObject> createStoreCourseOrder(int courseId, JsonObject body) {
        // The order comes back as raw JsonObject; no model class reads it here.
        return api.createStoreCourseOrder(bearer(getAccessToken()), courseId, body);
    }

    public Observable<BaseResponseModel> completeStoreCourseOrder(String orderId, JsonObject body) {
        return api.completeStoreCourseOrder(bearer(getAccessToken()), orderId, body);
    }

    public Observable<co.valmera.app.data.model.videostore.content.ContentBaseModel.ContentListResponse> getStoreFolderContents(int courseId, int folderId, int isFreeContent) {
        // isFreeContent is an int flag passed as given.
        return api.getStoreFolderContents(bearer(getAccessToken()), courseId, folderId, isFreeContent);
    }

    /** The state a store buyer chose as default for invoices; null until one is set. */
    public String getDefaultStoreStateName() {
        return prefs().getString("PREF_KEY_STORE_DEFAULT_STATE_NAME", null);
    }

    public String getDefaultStoreStateKey() {
        return prefs().getString("PREF_KEY_STORE_DEFAULT_STATE_KEY", null);
    }

    public void setDefaultStoreState(String name, String key) {
        // Name and key are stored in one edit, so they always change together. A null argument
        // removes its key.
        prefs().edit().putString("PREF_KEY_STORE_DEFAULT_STATE_NAME", name)
                .putString("PREF_KEY_STORE_DEFAULT_STATE_KEY", key).apply();
    }

    public Observable<co.valmera.app.data.model.tests.student.StudentTestStatsv2.Response> getStoreTestStats(int courseId, String batchTestId, int contentId) {
        // batchTestId is a String here, unlike the int batch test ids used elsewhere.
        return api.getStoreTestStats(bearer(getAccessToken()), courseId, batchTestId, contentId);
    }

    // ---- fee tabs (unpaid, upcoming, paid) ----

    /**
     * The batches the fee filters offer for this user.
     */
    public Observable<co.valmera.app.data.model.batch.list.BatchListResponse> getFeeBatches(int userId) {
        return api.getFeeBatches(bearer(getAccessToken()), userId);
    }

    /**
     * The summary of one fee tab ("unpaid", "upcoming" or "paid"); dates and batch ids (comma
     * separated) may be null for no filter. The JSON is read into the tab's own summary model.
     */
    public <T> Observable<T> getFeeSummary(String type, int userId, String startDate, String endDate, String batchIds, Class<T> modelClass) {
        // The service returns raw JSON, which map parses into modelClass with a new Gson. A parse
        // error thrown inside map reaches the subscriber as onError. Example: the paid tab passes
        // its own summary class and receives an instance of that class.
        return api.getFeeSummary(bearer(getAccessToken()), type, userId, startDate, endDate, batchIds)
                .map(json -> new com.google.gson.Gson().fromJson(json, modelClass));
    }

    /**
     * One page (from 1) of one fee tab's transactions with the same filters and a search text.
     */
    public Observable<co.valmera.app.data.model.payments.transactions.FeeTransactionsResponse> getFeeTransactions(String type, int userId, String startDate, String endDate, String batchIds, String search, int page, int pageSize) {
        return api.getFeeTransactions(bearer(getAccessToken()), type, userId, startDate, endDate, batchIds, search, page, pageSize);
    }

    /**
     * Reminds the student of one instalment of a fee record.
     */
    public Observable<BaseResponseModel> sendFeeReminder(int userFeeId, int instalmentId, int userId) {
        return api.sendFeeReminder(bearer(getAccessToken()), userFeeId, instalmentId, userId);
    }

    // ---- a lead's history ----

    /**
     * One page of a lead's history; page -1 asks for the first page.
     */
    public Observable<java.util.ArrayList<co.valmera.app.data.model.enquiry.EnquiryHistory>> getEnquiryHistory(int enquiryId, int page) {
        return api.getEnquiryHistory(bearer(getAccessToken()), enquiryId, page);
    }

    // ---- create test ----

    /**
     * Creates a test (offline, online or practice) from its fields as JSON; the reply holds the
     * stored test and what to share about it.
     */
    public Observable<co.valmera.app.data.model.tests.CreateTestResponse> createTest(String token, JsonObject body) {
        return api.createTest(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.batch.settings.BatchSettingsModel> fetchBatchSettings(String token, String batchCode) {
        return api.fetchBatchSettings(bearer(token), batchCode);
    }

    // ---- study material ----

    /**
     * One page (from 1) of the org's free study material, in a folder when folderId is not null; tags is a
     * comma-separated list of tag ids.
     */
    public Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getFreeResources(String token, Integer folderId, String tags, String search, String sort, int page) {
        return api.getFreeResources(bearer(token), folderId, tags, search, sort, page);
    }

    public Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getBatchResources(String token, String batchCode, Integer folderId, String tags, String search, String sort, int page) {
        // The batch version adds batchCode to the same filters; getStudentResources below drops
        // the sort argument.
        return api.getBatchResources(bearer(token), batchCode, folderId, tags, search, sort, page);
    }

    /** A batch's study material as its students see it: hidden videos left out. */
    public Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getStudentResources(String token, String batchCode, Integer folderId, String tags, String search, int page) {
        return api.getStudentResources(bearer(token), batchCode, folderId, tags, search, page);
    }

    public Observable<BaseResponseModel> deleteResourceVideo(String token, int videoId) {
        return api.deleteResourceVideo(bearer(token), videoId);
    }

    public Observable<BaseResponseModel> deleteFreeFolder(String token, int folderId) {
        return api.deleteFreeFolder(bearer(token), folderId);
    }

    public Observable<BaseResponseModel> deleteBatchFolder(String token, String batchCode, int folderId) {
        return api.deleteBatchFolder(bearer(token), batchCode, folderId);
    }

    /** Shows (visible true) or hides a video from students: body {"isHidden": 0|1}. */
    public Observable<BaseResponseModel> updateVideoVisibility(String token, int videoId, boolean visible) {
        JsonObject body = new JsonObject();
        // The flag is inverted: the argument says visible, the body says hidden, so true sends 0
        // and false sends 1.
        body.addProperty("isHidden", visible ? 0 : 1);
        return api.updateVideoVisibility(bearer(token), videoId, body);
    }

    public Observable<co.valmera.app.data.model.resources.TagsResponse> getResourceTags(String token) {
        // Overloaded: this form takes no batch code, while the form below takes one.
        return api.getResourceTags(bearer(token));
    }

    /** One page (from 1) of a study material folder (0 is the top); batchId null for the free material. */
    public Observable<co.valmera.app.data.model.freeresources.MultilevelFolderResponse> getFolderContent(String token, int folderId, Integer batchId, String tags, String search, String sort, int page) {
        return api.getFolderContent(bearer(token), folderId, batchId, tags, search, sort, page);
    }

    /** The tags of a batch's study material; of the free material when batchCode is empty. */
    public Observable<co.valmera.app.data.model.resources.TagsResponse> getResourceTags(String token, String batchCode) {
        return api.getResourceTags(bearer(token), batchCode);
    }

    /** Sets (or with an empty url removes) a batch's external study material link: body {"url", "isPublic"}. */
    public Observable<BaseResponseModel> updateStudyMaterialLink(String token, String batchCode, String url, boolean isPublic) {
        JsonObject body = new JsonObject();
        // A null url is stored as JSON null; isPublic goes as a JSON boolean.
        body.addProperty("url", url);
        body.addProperty("isPublic", isPublic);
        return api.updateStudyMaterialLink(bearer(token), batchCode, body);
    }

    /** Saves uploaded files to a folder: body {"attachments": [the files]}. */
    public Observable<BaseResponseModel> addFolderAttachments(String token, int folderId, Integer batchId, java.util.List<co.valmera.app.data.model.notices.history.Attachment> attachments) {
        JsonObject body = new JsonObject();
        // toJsonTree turns the list into a JSON array of the attachments' fields; a null list
        // becomes JSON null.
        body.add("attachments", gson.toJsonTree(attachments));
        return api.addFolderAttachments(bearer(token), folderId, batchId, body);
    }

    /** Removes a file from a folder: body {"url"}. */
    public Observable<BaseResponseModel> removeFolderAttachment(String token, int folderId, String url) {
        JsonObject body = new JsonObject();
        // The file is named by its url, not by an id.
        body.addProperty("url", url);
        return api.removeFolderAttachment(bearer(token), folderId, body);
    }

    // ---- batch overview ----

    public Observable<co.valmera.app.data.model.batch.list.BatchDetailsResponse> getTutorBatchDetails(String token, String batchCode) {
        return api.getTutorBatchDetails(bearer(token), batchCode);
    }

    public Observable<co.valmera.app.data.model.batch.list.BatchDetailsResponse> getStudentBatchDetails(String token, String batchCode) {
        return api.getStudentBatchDetails(bearer(token), batchCode);
    }

    public Observable<BaseResponseModel> updateBatchArchiveStatus(String token, String batchCode, JsonObject body) {
        return api.updateBatchArchiveStatus(bearer(token), batchCode, body);
    }

    public Observable<BaseResponseModel> cancelLiveSession(String token, int sessionId, int isAgora) {
        return api.cancelLiveSession(bearer(token), sessionId, isAgora);
    }

    // ---- tutor dashboard ----

    public Observable<co.valmera.app.data.model.tutordashboard.TutorDashboardModel> getTutorDashboard(String token) {
        return api.getTutorDashboard(bearer(token));
    }

    // ---- a native (CMS) test's instructions ----

    public Observable<co.valmera.app.data.model.tests.cms.CmsTestModel> getCmsTest(String token, int testId, String cmsAccessToken) {
        return api.getCmsTest(bearer(token), testId, cmsAccessToken);
    }

    // ---- a batch's students tab, join requests ----

    /**
     * One page (from 1) of a batch's students of the type ("current" or "requested"), active (1)
     * or inactive (0), optionally searched by name.
     */
    public Observable<co.valmera.app.data.model.studentlist.StudentListModel> getBatchStudentList(String batchCode, String type, int isActive, String search, int page, int pageSize) {
        return api.getBatchStudentList(bearer(getAccessToken()), batchCode, type, isActive, search, page, pageSize);
    }

    /**
     * One page (from 1) of an online course's students, active (1) or inactive (0).
     */
    public Observable<co.valmera.app.data.model.studentlist.StudentListModel> getCourseStudentList(int courseId, int isActive, String search, int page, int pageSize) {
        return api.getCourseStudentList(bearer(getAccessToken()), courseId, isActive, search, page, pageSize);
    }

    public Observable<BaseResponseModel> removeBatchStudent(String batchCode, int studentId) {
        return api.removeBatchStudent(bearer(getAccessToken()), batchCode, studentId);
    }

    /**
     * Makes a student active (1) or inactive (0) in the batch.
     */
    public Observable<BaseResponseModel> updateBatchStudentStatus(String batchCode, int studentId, int isActive) {
        JsonObject body = new JsonObject();
        body.addProperty("isActive", isActive);
        // isActive goes as an int, 1 or 0.
        return api.updateBatchStudentStatus(bearer(getAccessToken()), batchCode, studentId, body);
    }

    /**
     * Accepts or declines a student's join request; acceptAll accepts every pending request.
     */
    public Observable<BaseResponseModel> respondToJoinRequest(String batchCode, int studentId, boolean accept, boolean acceptAll) {
        JsonObject body = new JsonObject();
        // studentId is always sent, even when acceptAll is true. accept and acceptAll go as JSON
        // booleans.
        body.addProperty("studentId", studentId);
        body.addProperty("accept", accept);
        body.addProperty("acceptAll", acceptAll);
        return api.respondToJoinRequest(bearer(getAccessToken()), batchCode, body);
    }

    /**
     * One page (from 1) of the tutor's batches: type 1 the archived ones, otherwise the active
     * ones; searched by name and sorted by sortBy ("createdAt" newest first, "batchName", or "").
     */
    public Observable<co.valmera.app.data.model.batchV2.BatchesListingModel> getTutorBatches(int type, String search, String sortBy, int page, int pageSize) {
        return api.getTutorBatches(bearer(getAccessToken()), type, search, sortBy, page, pageSize);
    }

    /**
     * One page (from 1) of the org's registered users of a role (AppConstants.UserRole value;
     * null for students and parents alike), optionally searched by name.
     */
    public Observable<co.valmera.app.data.model.user.DeleteUserApiModel> getRegisteredUsers(Integer role, String search, int page, int pageSize) {
        return api.getRegisteredUsers(bearer(getAccessToken()), role, search, page, pageSize);
    }

    /**
     * Deletes the org's users with these ids.
     */
    public Observable<BaseResponseModel> deleteUsers(java.util.List<Integer> userIds) {
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        // An empty list sends {"userIds": []}; a null list throws in the for-each before any
        // request is made.
        for (Integer id : userIds) ids.add(id);
        body.add("userIds", ids);
        return api.deleteUsers(bearer(getAccessToken()), body);
    }

    // ---- user profile and its tabs ----

    public Observable<co.valmera.app.data.model.studentprofile.TabsResponseModel> getUserProfile(int userId) {
        return api.getUserProfile(bearer(getAccessToken()), userId);
    }

    public Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.info.InfoAdapterModel>> getProfileInfo(int userId) {
        // Each profile tab has its own call, and all of them are keyed by userId and the stored
        // token.
        return api.getProfileInfo(bearer(getAccessToken()), userId);
    }

    public Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfileBatch>> getProfileBatches(int userId) {
        return api.getProfileBatches(bearer(getAccessToken()), userId);
    }

    public Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfileCourse>> getProfileCourses(int userId) {
        return api.getProfileCourses(bearer(getAccessToken()), userId);
    }

    public Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfileAssignment>> getProfileAssignments(int userId) {
        return api.getProfileAssignments(bearer(getAccessToken()), userId);
    }

    public Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfilePayment>> getProfilePayments(int userId) {
        return api.getProfilePayments(bearer(getAccessToken()), userId);
    }

    public Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfilePerformance>> getProfilePerformance(int userId) {
        return api.getProfilePerformance(bearer(getAccessToken()), userId);
    }

    /** Saves the fields of a profile info section; body: {"fields": {key: value, ...}}. */
    public Observable<BaseResponseModel> updateUserProfile(int userId, JsonObject body) {
        return api.updateUserProfile(bearer(getAccessToken()), userId, body);
    }

    /** Sets a user's picture; an empty URL removes it. */
    public Observable<BaseResponseModel> updateProfilePicture(int userId, String imageUrl) {
        JsonObject body = new JsonObject();
        // The body holds only imageUrl; a null URL is stored as JSON null.
        body.addProperty("imageUrl", imageUrl);
        return api.updateProfilePicture(bearer(getAccessToken()), userId, body);
    }

    public Observable<BaseResponseModel> updateStudentStatus(int studentId, int isActive) {
        JsonObject body = new JsonObject();
        // isActive goes as an int here too, 1 or 0.
        body.addProperty("isActive", isActive);
        return api.updateStudentStatus(bearer(getAccessToken()), studentId, body);
    }

    public Observable<BaseResponseModel> removeStudent(int userId) {
        return api.removeStudent(bearer(getAccessToken()), userId);
    }

    // ---- a student's homework detail and answer submission ----

    /**
     * One homework as the signed-in student (or a parent, for the linked child) sees it.
     */
    public Observable<co.valmera.app.data.model.homework.AssignmentStudentDetailResponse> getAssignmentStudentDetail(String token, int homeworkId) {
        return api.getAssignmentStudentDetail(bearer(token), homeworkId);
    }

    /**
     * Submits the student's answers: the uploaded files to add and, on a resubmission, the
     * earlier answers to remove.
     */
    public Observable<BaseResponseModel> submitAssignment(String token, int homeworkId, java.util.List<co.valmera.app.data.model.notices.history.Attachment> added,
                                                          java.util.List<co.valmera.app.data.model.notices.history.Attachment> removed, boolean resubmit) {
        // Builds its own Gson rather than using the shared field; both are created with default
        // settings.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        JsonObject body = new JsonObject();
        body.add("attachments", gson.toJsonTree(added));
        // A null removed list is sent as [], while a null added list goes through toJsonTree as
        // JSON null.
        body.add("removedAttachments", gson.toJsonTree(removed == null ? new java.util.ArrayList<>() : removed));
        body.addProperty("resubmit", resubmit);
        return api.submitAssignment(bearer(token), homeworkId, body);
    }

    /**
     * One page of a student's attendance in a batch for a month (1-12) of a year; studentId -1
     * means the signed-in student.
     */
    public Observable<co.valmera.app.data.model.attendance.StudentAttendanceModel> getStudentAttendance(String token, int batchId, int studentId, int month, int year, int offset, int limit) {
        return api.getStudentAttendance(bearer(token), batchId, studentId, month, year, offset, limit);
    }

    /**
     * The signed-in student's rating (and optional written feedback) of a class they had.
     */
    public Observable<BaseResponseModel> postAttendanceFeedback(String token, int batchId, int classId, int rating, String feedback) {
        JsonObject body = new JsonObject();
        body.addProperty("rating", rating);
        // A null feedback leaves the key out entirely instead of sending JSON null.
        if (feedback != null) body.addProperty("feedback", feedback);
        return api.postAttendanceFeedback(bearer(token), batchId, classId, body);
    }

    /** The signed-in student's dashboard: number of tests taken and the batches. */
    public Observable<co.valmera.app.data.model.student.dashboard.StudentDashboardResponse> getStudentDashboard(String token) {
        return api.getStudentDashboard(bearer(token));
    }

    /** The signed-in student's tests (with marks) in one batch. */
    public Observable<co.valmera.app.data.model.student.dashboard.StudentBatchTestsResponse> getStudentBatchTests(String token, String batchCode) {
        return api.getStudentBatchTests(bearer(token), batchCode);
    }

    /** Students matching a parent's search (name, mobile or email), to link as a child. */
    public Observable<co.valmera.app.data.model.base.StudentSearchResponse> searchStudentsToLink(String token, String search) {
        return api.searchStudentsToLink(bearer(token), search);
    }

    /** Links a student to the signed-in parent; studentToken is the student's OTP verification token. */
    public Observable<BaseResponseModel> linkStudentToParent(String token, int studentId, String studentToken) {
        JsonObject body = new JsonObject();
        body.addProperty("studentId", studentId);
        body.addProperty("studentToken", studentToken);
        return api.linkStudentToParent(bearer(token), body);
    }

    /** Creates a homework in a batch from the tutor's form (files already uploaded). */
    public Observable<BaseResponseModel> createHomework(String token, String batchCode, co.valmera.app.data.model.homework.AssignmentDetail homework) {
        // Serializes the whole homework model. A null homework makes getAsJsonObject throw before
        // any request is made.
        JsonObject body = new com.google.gson.Gson().toJsonTree(homework).getAsJsonObject();
        return api.createHomework(bearer(token), batchCode, body);
    }

    // ---- tutor attendance ----

    public Observable<co.valmera.app.data.model.attendance.AttendanceResponse> getBatchAttendance(String token, int batchId, String date, int classId) {
        return api.getBatchAttendance(bearer(token), batchId, date, classId);
    }

    public Observable<BaseResponseModel> markBatchAttendance(String token, int batchId, JsonObject body) {
        // markBatchAttendance and updateBatchAttendance send the caller's body to separate
        // endpoints for the same batch.
        return api.markBatchAttendance(bearer(token), batchId, body);
    }

    public Observable<BaseResponseModel> updateBatchAttendance(String token, int batchId, JsonObject body) {
        return api.updateBatchAttendance(bearer(token), batchId, body);
    }

    public Observable<BaseResponseModel> updateAttendanceTopic(String token, int batchId, JsonObject body) {
        return api.updateAttendanceTopic(bearer(token), batchId, body);
    }

    // ---- chat window ----

    public Observable<co.valmera.app.data.model.chatV2.CreateGroupResponse> getChatConversation(String conversationId) {
        return api.getChatConversation(bearer(getAccessToken()), conversationId);
    }

    /**
     * The one-to-one conversation with this user; the server starts one when there is none yet.
     */
    public Observable<co.valmera.app.data.model.chatV2.CreateGroupResponse> getChatConversationWithUser(int userId) {
        return api.getChatConversationWithUser(bearer(getAccessToken()), userId);
    }

    /**
     * A page of the conversation's messages, newest first, older than the given message (null for
     * the newest page).
     */
    public Observable<co.valmera.app.data.model.chatV2.ChatMessagesResponse> getChatMessages(String conversationId, String beforeMessageId, int pageSize) {
        return api.getChatMessages(bearer(getAccessToken()), conversationId, beforeMessageId, pageSize);
    }

    public Observable<co.valmera.app.data.model.chatV2.ChatMessageResponse> sendChatMessage(String conversationId, JsonObject body) {
        return api.sendChatMessage(bearer(getAccessToken()), conversationId, body);
    }

    /**
     * Tells the server a message was received or seen ("receive" / "seen").
     */
    public Observable<BaseResponseModel> updateChatMessageStatus(String conversationId, String messageId, String status) {
        JsonObject body = new JsonObject();
        body.addProperty("messageId", messageId);
        body.addProperty("status", status);
        // status goes as given, next to the messageId, to the conversation's status endpoint.
        return api.updateChatMessageStatus(bearer(getAccessToken()), conversationId, body);
    }

    public Observable<BaseResponseModel> deleteChatMessages(String conversationId, java.util.List<String> messageIds) {
        JsonObject body = new JsonObject();
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        // Message ids are strings, unlike the integer ids in the other id arrays here; an empty
        // list sends [].
        for (String id : messageIds) {
            ids.add(id);
        }
        body.add("messageIds", ids);
        return api.deleteChatMessages(bearer(getAccessToken()), conversationId, body);
    }

    /**
     * Changes one setting of a conversation (e.g. "isMute", "turnOffReplyStatus", "isCleared").
     */
    public Observable<BaseResponseModel> updateChatConversationSetting(String conversationId, String setting, int value) {
        JsonObject body = new JsonObject();
        body.addProperty(setting, value);
        // setting becomes the JSON key verbatim. Example: ("isMute", 1) sends {"isMute": 1}, to
        // the same endpoint updateChatGroupName uses.
        return api.updateChatConversation(bearer(getAccessToken()), conversationId, body);
    }

    public Observable<BaseResponseModel> leaveChatConversation(String conversationId) {
        return api.leaveChatConversation(bearer(getAccessToken()), conversationId);
    }

    public Observable<co.valmera.app.data.model.chatV2.ReportReasonsResponse> getChatReportReasons() {
        return api.getChatReportReasons(bearer(getAccessToken()));
    }

    public Observable<BaseResponseModel> reportChat(co.valmera.app.data.model.chatV2.ReportAbusiveChat report) {
        return api.reportChat(bearer(getAccessToken()), report);
    }

    // ---- timetable ----

    /**
     * One page (from 1) of a date's timetable events matching the search and the comma-separated
     * event types (mode 1: only the user's own classes).
     */
    public Observable<co.valmera.app.data.model.timetable.TimetableResponse> getTimetableEvents(String date, String search, String types, int mode, int page, int pageSize) {
        // types is one comma-separated string, while mode and the paging values go as ints.
        return api.getTimetableEvents(bearer(getAccessToken()), date, search, types, mode, page, pageSize);
    }

    public Observable<BaseResponseModel> deleteTimetableEvent(int eventId) {
        return api.deleteTimetableEvent(bearer(getAccessToken()), eventId);
    }

    // ---- create and edit a batch ----

    public Observable<co.valmera.app.data.model.batch.list.BatchDetailsResponse> createBatch(String token, JsonObject body) {
        return api.createBatch(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.batch.list.BatchDetailsResponse> updateBatch(String token, String batchCode, JsonObject body) {
        return api.updateBatch(bearer(token), batchCode, body);
    }

    // ---- video player page, video watch time, device attestation retry ----

    /** The YouTube player page html the org settings gave (see setYoutubeHtml), or null. */
    public String getYouTubeHtml() {
        // Reads the same key that setYoutubeHtml writes; returns null when never set or after
        // clearAll.
        return prefs().getString("PREF_KEY_YOUTUBE_HTML", null);
    }

    public Observable<BaseResponseModel> postVideoWatchDuration(String token, JsonObject body) {
        return api.postVideoWatchDuration(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.safetynet.SafetyNetVerifyResponse> verifySafetyNet(String token, JsonObject body) {
        return api.verifySafetyNet(bearer(token), body);
    }

    /** A study-material folder with its files. */
    public Observable<co.valmera.app.data.model.freeresources.FolderDetailModel> getFolderDetail(String token, int folderId) {
        return api.getFolderDetail(bearer(token), folderId);
    }

    /** Creates a study-material folder: body {name, tags: [ids], parentFolderId?, batchId?, resourceType?}. */
    public Observable<BaseResponseModel> createResourceFolder(String token, JsonObject body) {
        return api.createResourceFolder(bearer(token), body);
    }

    /** Renames/retags a study-material folder: body as createResourceFolder's, without the parent. */
    public Observable<BaseResponseModel> updateResourceFolder(String token, int folderId, JsonObject body) {
        return api.updateResourceFolder(bearer(token), folderId, body);
    }

    /** Creates a study-material tag: body {name}. */
    public Observable<co.valmera.app.data.model.resources.AddTagResponse> addResourceTag(String token, JsonObject body) {
        return api.addResourceTag(bearer(token), body);
    }

    /** One page (from 1) of the counselling videos, with the screen's heading. */
    public Observable<co.valmera.app.data.model.counselling.CounsellingModel> getCounsellingData(String token, int page) {
        return api.getCounsellingData(bearer(token), page);
    }

    /** A YouTube video's details (title, thumbnails, live or not, duration). */
    public Observable<co.valmera.app.data.model.resources.YoutubeItemResponse> getYoutubeVideo(String token, String videoId) {
        return api.getYoutubeVideo(bearer(token), videoId);
    }

    /** Adds a YouTube video as a resource: body {link, videoId, title, thumbnail, duration, isLive, tags, folderId?, batchCode?, isFreeResource}. */
    public Observable<co.valmera.app.data.model.resources.AddResourceResponse> addVideoResource(String token, JsonObject body) {
        return api.addVideoResource(bearer(token), body);
    }

    // ---- paying fee instalments online, recording offline payments ----

    /**
     * Tells the server that Razorpay payment razorpayId paid these instalments (amount in rupees).
     */
    public Observable<BaseResponseModel> payFeeOnline(String razorpayId, java.util.List<Integer> transactionIds, double amount) {
        JsonObject body = new JsonObject();
        body.addProperty("razorpayId", razorpayId);
        // amount is a double, so a whole sum is written with a decimal point; for example, 1500
        // becomes 1500.0.
        body.addProperty("amount", amount);
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        // The transaction ids keep the list's order; a null list throws before any request is
        // made.
        for (Integer id : transactionIds) {
            ids.add(id);
        }
        body.add("transactionIds", ids);
        return api.payFeeOnline(bearer(getAccessToken()), body);
    }

    /**
     * Records an instalment of a fee record as paid outside the app.
     */
    public Observable<BaseResponseModel> recordFeePayment(int userFeeId, int instalmentId, String paymentMode, String receiptDate, String remarks) {
        JsonObject body = new JsonObject();
        body.addProperty("paymentMode", paymentMode);
        body.addProperty("receiptDate", receiptDate);
        body.addProperty("remarks", remarks);
        // A null remarks or receipt date is stored in the body as JSON null.
        return api.recordFeePayment(bearer(getAccessToken()), userFeeId, instalmentId, body);
    }

    /**
     * The fee structures (templates) of a tutor.
     */
    public Observable<co.valmera.app.data.model.payments.structure.FeeStructuresResponse> getFeeStructures(int userId) {
        return api.getFeeStructures(bearer(getAccessToken()), userId);
    }

    /**
     * Switches EzCredit EMI services of these fee settings on or off (AppConstants.EasyEmiStatus).
     */
    public Observable<BaseResponseModel> updateEzEmiStatus(int feeSettingsId, int status) {
        JsonObject body = new JsonObject();
        // Sends only the EMI flag to the general fee-settings update endpoint.
        body.addProperty("ezEMIAvailable", status);
        return api.updateFeeSettings(bearer(getAccessToken()), feeSettingsId, body);
    }

    /**
     * The students of the signed-in tutor's organisation, for a new fee record.
     */
    public Observable<co.valmera.app.data.model.payments.feerecord.FeeStudentsResponse> getFeeStudents() {
        return api.getFeeStudents(bearer(getAccessToken()));
    }

    /**
     * Saves a new fee structure for the tutor (-1: the signed-in one); answers the saved structure.
     */
    public Observable<co.valmera.app.data.model.payments.structure.FeeStructure> createFeeStructure(co.valmera.app.data.model.payments.structure.FeeStructure structure, int caretakerTutorId) {
        // -1 is turned into null before the call, so the service gets no tutor id instead of -1.
        // map then unwraps the structure; if getStructure returns null, RxJava's map ends the
        // stream with an error instead of emitting.
        return api.createFeeStructure(bearer(getAccessToken()), caretakerTutorId == -1 ? null : caretakerTutorId,
                        gson.toJsonTree(structure).getAsJsonObject())
                .map(co.valmera.app.data.model.payments.structure.FeeStructureResponse::getStructure);
    }

    /**
     * Updates a fee structure; autoChanged says its auto-apply switch was flipped.
     */
    public Observable<co.valmera.app.data.model.payments.structure.FeeStructure> updateFeeStructure(co.valmera.app.data.model.payments.structure.FeeStructure structure, int caretakerTutorId, boolean autoChanged) {
        // The structure's own id selects the record, so structure must not be null. autoChanged
        // goes as 1 or 0, and caretakerTutorId follows the same -1 rule as createFeeStructure.
        return api.updateFeeStructure(bearer(getAccessToken()), structure.getId(), caretakerTutorId == -1 ? null : caretakerTutorId,
                        autoChanged ? 1 : 0, gson.toJsonTree(structure).getAsJsonObject())
                .map(co.valmera.app.data.model.payments.structure.FeeStructureResponse::getStructure);
    }

    /**
     * Saves a new fee record with its instalments for its students.
     */
    public Observable<co.valmera.app.data.model.payments.feerecord.FeeRecordResponse> createFeeRecord(co.valmera.app.data.model.payments.feerecord.FeeRecord record, int userId) {
        // userId is passed as given here, with no -1 mapping.
        return api.createFeeRecord(bearer(getAccessToken()), userId, gson.toJsonTree(record).getAsJsonObject());
    }

    public Observable<co.valmera.app.data.model.payments.feerecord.FeeRecordResponse> updateFeeRecord(co.valmera.app.data.model.payments.feerecord.FeeRecord record, int userId) {
        // The record's own id selects which record is updated.
        return api.updateFeeRecord(bearer(getAccessToken()), record.getId(), userId, gson.toJsonTree(record).getAsJsonObject());
    }

    public Observable<BaseResponseModel> deleteFeeRecord(int recordId, int userId) {
        return api.deleteFeeRecord(bearer(getAccessToken()), recordId, userId);
    }

    public Observable<co.valmera.app.data.model.payments.feerecord.FeeRecordInstalmentsResponse> getFeeRecordInstalments(int recordId, int userId) {
        return api.getFeeRecordInstalments(bearer(getAccessToken()), recordId, userId);
    }

    // ---- adding, editing and assigning enquiries ----

    /**
     * Saves a new enquiry; assignedTo is the tutor it is assigned to, -1 for none.
     */
    public Observable<co.valmera.app.data.model.enquiry.EnquiryResponse> addEnquiry(co.valmera.app.data.model.enquiry.Enquiry enquiry, int assignedTo) {
        // The id that Gson serialized from the model is removed, so a new enquiry never carries
        // one. Example: assignedTo 12 adds "assignedTo": 12, while -1 leaves the key out and sends
        // only the model's fields.
        JsonObject body = gson.toJsonTree(enquiry).getAsJsonObject();
        body.remove("id");
        if (assignedTo != -1) {
            body.addProperty("assignedTo", assignedTo);
        }
        return api.addEnquiry(bearer(getAccessToken()), body);
    }

    /**
     * Updates an enquiry; assignedTo is the tutor it is assigned to, -1 to leave it.
     */
    public Observable<co.valmera.app.data.model.enquiry.EnquiryResponse> updateEnquiry(co.valmera.app.data.model.enquiry.Enquiry enquiry, int assignedTo) {
        // Unlike addEnquiry, the id stays in the body and also selects the record in the call; -1
        // leaves assignedTo out.
        JsonObject body = gson.toJsonTree(enquiry).getAsJsonObject();
        if (assignedTo != -1) {
            body.addProperty("assignedTo", assignedTo);
        }
        return api.updateEnquiry(bearer(getAccessToken()), enquiry.getId(), body);
    }

    /**
     * The tutors of the organisation that enquiries can be assigned to.
     */
    public Observable<co.valmera.app.data.model.enquiry.EnquiryTutorsResponse> getEnquiryTutors() {
        return api.getEnquiryTutors(bearer(getAccessToken()));
    }

    /**
     * Assigns enquiries: the body names them and carries the tutor id as assignedTo.
     */
    public Observable<BaseResponseModel> assignEnquiries(JsonObject body) {
        return api.assignEnquiries(bearer(getAccessToken()), body);
    }

    // ---- promotional videos ----
    public Observable<co.valmera.app.data.model.grow.videos.VideoCategory.Response> getVideoTemplateCategories() {
        // The promotional-video calls read the stored token; categoryId narrows the templates to
        // one category.
        return api.getVideoTemplateCategories(bearer(getAccessToken()));
    }

    public Observable<co.valmera.app.data.model.grow.videos.VideoTemplates.Response> getVideoTemplates(int categoryId) {
        return api.getVideoTemplates(bearer(getAccessToken()), categoryId);
    }

    public Observable<co.valmera.app.data.model.grow.videos.MyVideoTemplateModel.Response> getMyVideos() {
        return api.getMyVideos(bearer(getAccessToken()));
    }

    public Observable<BaseResponseModel> createGrowVideo(JsonObject body) {
        return api.createGrowVideo(bearer(getAccessToken()), body);
    }

    public Observable<BaseResponseModel> deleteGrowVideo(String videoId) {
        return api.deleteGrowVideo(bearer(getAccessToken()), videoId);
    }

    // ---- course bundles ----
    public Observable<co.valmera.app.data.model.bundlerecommendation.BaseBundleModel> getBundleCourses(String courseId) {
        // The bundle calls take the course id as a String, unlike the int ids of the store course
        // calls.
        return api.getBundleCourses(bearer(getAccessToken()), courseId);
    }

    public Observable<co.valmera.app.data.model.videostore.overview.CourseCouponsModel> getBundlePrice(String courseId, JsonObject body) {
        return api.getBundlePrice(bearer(getAccessToken()), courseId, body);
    }

    public Observable<JsonObject> createBundleOrder(JsonObject body) {
        // Like createStoreCourseOrder, the order comes back as raw JsonObject.
        return api.createBundleOrder(bearer(getAccessToken()), body);
    }

    public Observable<BaseResponseModel> verifyBundlePayment(String orderId, JsonObject body) {
        return api.verifyBundlePayment(bearer(getAccessToken()), orderId, body);
    }

    // ---- batch tests list ----

    /**
     * A page of a batch's tests, searched by name when search is non-null.
     */
    public Observable<co.valmera.app.data.model.tests.batch.BatchTestsResponse> getBatchTests(String token, String batchCode, int page, String search) {
        // search may be null for no filter; page is passed as given.
        return api.getBatchTests(bearer(token), batchCode, page, search);
    }

    /**
     * A batch test's stats with one page of its students' marks.
     */
    public Observable<co.valmera.app.data.model.tests.stats.BatchStatsResponse> getBatchTestStats(int batchTestId, int page) {
        return api.getBatchTestStats(bearer(getAccessToken()), batchTestId, page);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> uploadBatchTestMarks(int batchTestId, JsonObject body) {
        return api.uploadBatchTestMarks(bearer(getAccessToken()), batchTestId, body);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteBatchTest(int batchTestId, String batchCode) {
        return api.deleteBatchTest(bearer(getAccessToken()), batchTestId, batchCode);
    }

    // ---- a native (CMS) test: its paper and the submission of the answers ----

    public Observable<co.valmera.app.data.model.tests.cms.CmsQuestionsModel> getCmsTestQuestions(int testId, String cmsAccessToken) {
        // cmsAccessToken travels separately from the bearer token, and submitCmsTest repeats it in
        // the body.
        return api.getCmsTestQuestions(bearer(getAccessToken()), testId, cmsAccessToken);
    }

    /** answers: question id -> chosen option index (unanswered questions left out). */
    public Observable<co.valmera.app.data.model.tests.cms.CmsResultModel> submitCmsTest(int testId, String cmsAccessToken, java.util.Map<Integer, Integer> answers, long timeTakenSeconds) {
        // Example: {12: 2, 15: 0} with 90 seconds sends timeTaken 90 and answers [{"questionId":
        // 12, "selectedOption": 2}, {"questionId": 15, "selectedOption": 0}], in the map's
        // iteration order. An empty map sends answers [].
        JsonObject body = new JsonObject();
        body.addProperty("cmsAccessToken", cmsAccessToken);
        body.addProperty("timeTaken", timeTakenSeconds);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (java.util.Map.Entry<Integer, Integer> e : answers.entrySet()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("questionId", e.getKey());
            answer.addProperty("selectedOption", e.getValue());
            list.add(answer);
        }
        body.add("answers", list);
        return api.submitCmsTest(bearer(getAccessToken()), testId, body);
    }

    public Observable<co.valmera.app.data.model.tests.CreateTestResponse> updateBatchTest(String token, int batchTestId, JsonObject body) {
        return api.updateBatchTest(bearer(token), batchTestId, body);
    }

    // ---- batch settings ----
    public Observable<co.valmera.app.data.model.base.BaseResponseModel> updateBatchCoownerPermission(String token, String batchCode, JsonObject body) {
        return api.updateBatchCoownerPermission(bearer(token), batchCode, body);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> removeBatchCowner(String token, int batchId, int tutorId) {
        // removeBatchCowner names the batch by its numeric id, while the co-owner permission and
        // adding calls use the batch code.
        return api.removeBatchCowner(bearer(token), batchId, tutorId);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteBatch(String token, String batchCode) {
        return api.deleteBatch(bearer(token), batchCode);
    }

    public Observable<co.valmera.app.data.model.batchV2.ArchiveBatchesResponse> archiveBatch(String token, String batchCode, JsonObject body) {
        return api.archiveBatch(bearer(token), batchCode, body);
    }

    public Observable<co.valmera.app.data.model.base.NameIdResponse> addBatchCowner(String token, String batchCode, JsonObject body) {
        return api.addBatchCowner(bearer(token), batchCode, body);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> addCaretaker(String token, JsonObject body) {
        return api.addCaretaker(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> addEnquiryCaretaker(String token, JsonObject body) {
        return api.addEnquiryCaretaker(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> addEnquiryAssignee(String token, JsonObject body) {
        return api.addEnquiryAssignee(bearer(token), body);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> removeEnquiryCaretaker(String token, int tutorId) {
        return api.removeEnquiryCaretaker(bearer(token), tutorId);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> removePaymentCaretaker(String token, int tutorId) {
        return api.removePaymentCaretaker(bearer(token), tutorId);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> addBatchStudents(String token, String batchCode, JsonObject body) {
        return api.addBatchStudents(bearer(token), batchCode, body);
    }

    /**
     * One page (from 1) of the user's conversations of a type, matching the search text; filter narrows it to
     * "unreplied" conversations or "disappearing" groups (null: all).
     */
    public Observable<co.valmera.app.data.model.chatV2.ConversationModelV2> fetchChatConversations(int page, String search, int conversationType, String filter) {
        return api.fetchChatConversations(bearer(getAccessToken()), page, search, conversationType, filter);
    }

    /** Creates a timetable event (name, date, startTime, batchName). */
    public Observable<BaseResponseModel> createTimetableEvent(JsonObject body) {
        return api.createTimetableEvent(bearer(getAccessToken()), body);
    }

    /** Updates the timetable event with this id. */
    public Observable<BaseResponseModel> updateTimetableEvent(int eventId, JsonObject body) {
        return api.updateTimetableEvent(bearer(getAccessToken()), eventId, body);
    }

    // ---- announcement history ----

    /**
     * One page of a batch's (batchCode) or an online course's (courseId) announcements, filtered
     * by the search text when given.
     */
    public Observable<java.util.ArrayList<co.valmera.app.data.model.notices.history.NoticeHistory>> getNotices(String batchCode, Integer courseId, int page, int pageSize, String search) {
        // courseId is boxed, so it can be null alongside a batch code.
        return api.getNotices(bearer(getAccessToken()), batchCode, courseId, page, pageSize, search);
    }

    /**
     * Changes fields of an announcement (its text or its status).
     */
    public Observable<co.valmera.app.data.model.base.BaseResponseModel> updateNotice(int noticeId, JsonObject body) {
        return api.updateNotice(bearer(getAccessToken()), noticeId, body);
    }

    public Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteNotice(int noticeId) {
        return api.deleteNotice(bearer(getAccessToken()), noticeId);
    }

    /** Adds a faculty or a student (role) to a batch by name and mobile number. */
    public Observable<co.valmera.app.data.model.base.BaseResponseModel> addBatchMember(JsonObject body) {
        return api.addBatchMember(bearer(getAccessToken()), body);
    }

    /** Posts a new announcement of a batch (batchCode) or an online course (courseId). */
    public Observable<co.valmera.app.data.model.base.BaseResponseModel> sendNotice(JsonObject body) {
        return api.sendNotice(bearer(getAccessToken()), body);
    }

    /** Sends one SMS text to the enquiries the filter in the body selects. */
    public Observable<co.valmera.app.data.model.base.BaseResponseModel> sendEnquirySms(JsonObject body) {
        return api.sendEnquirySms(bearer(getAccessToken()), body);
    }

    // ---- the enquiries list ----

    /** A page of the enquiries of a tutor (null: the signed-in tutor's), filtered by the non-null filters. */
    public Observable<co.valmera.app.data.model.enquiry.EnquiryListModel> getEnquiries(Integer tutorId, java.util.Map<String, String> filters, int page, int limit) {
        // tutorId is boxed, so null can be passed; filters go on next to page and limit.
        return api.getEnquiries(bearer(getAccessToken()), tutorId, filters, page, limit);
    }

    /** The tutors the signed-in user may view enquiries as (itself first). */
    public Observable<co.valmera.app.data.model.caretaker.GetTutorsModel> getCaretakerTutors() {
        return api.getCaretakerTutors(bearer(getAccessToken()));
    }

    public int getEnquirySelectedTutorId() {
        // Returns -1 when no tutor was picked. The value lives in the main file, so clearAll
        // resets it.
        return prefs().getInt("PREF_KEY_ENQUIRY_SELECTED_TUTOR", -1);
    }

    public void setEnquirySelectedTutorId(int tutorId) {
        prefs().edit().putInt("PREF_KEY_ENQUIRY_SELECTED_TUTOR", tutorId).apply();
    }

    // ---- courses and subjects of the batch info screen, batch code check ----

    /** The courses a tutor's batches of the category (AppConstants.getBatchCategories id) can belong to. */
    public Observable<co.valmera.app.data.model.base.NameIdListResponse> getCoursesByCategory(int categoryId) {
        return api.getCoursesByCategory(bearer(getAccessToken()), categoryId);
    }

    /** The subjects of a course. */
    public Observable<co.valmera.app.data.model.base.NameIdListResponse> getSubjectsByCourse(int courseId) {
        return api.getSubjectsByCourse(bearer(getAccessToken()), courseId);
    }

    /** Whether a batch code is still free (no batch uses it, in any letter case). */
    public Observable<co.valmera.app.data.model.batch.create.BatchCodeAvailabilityResponse> checkBatchCode(String batchCode) {
        return api.checkBatchCode(bearer(getAccessToken()), batchCode);
    }

    /** Adds a course (name, categoryId); the reply holds the new course. */
    public Observable<co.valmera.app.data.model.base.NameIdResponse> createCourse(JsonObject body) {
        return api.createCourse(bearer(getAccessToken()), body);
    }

    /** Adds a subject (name, its course and, when given, its batch); the reply holds the new subject. */
    public Observable<co.valmera.app.data.model.base.NameIdResponse> createSubject(JsonObject body) {
        return api.createSubject(bearer(getAccessToken()), body);
    }

    // ---- a lead's follow-up activities on its details screen ----

    /** The follow-up activities planned on an enquiry. */
    public Observable<java.util.ArrayList<co.valmera.app.data.model.enquiry.EnquiryActivity>> getEnquiryActivities(int enquiryId) {
        // The activities come back as a plain ArrayList with no response wrapper, as
        // getEnquiryHistory's do.
        return api.getEnquiryActivities(bearer(getAccessToken()), enquiryId);
    }
}
