/*
 * Reads the signed-in user, their role and the org from DataManager, and runs server calls whose
 * results reach the screens as Resource values in LiveData. Calls run on the io scheduler and are
 * delivered on schedulers.ui(), where they use setValue; every subscription goes into disposables,
 * which onCleared disposes. Role details are never kept as objects: each call rebuilds them as a
 * JSON tree from stored fields and has Gson parse that into the role class. Saved org details are
 * stored as JSON and announced through drawerRefreshEvent.
 */
package app.core.common.ui.home.drawer;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.utm.UtmModel;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.Resource;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The view model of the screens with the navigation drawer (the three homes): the signed-in user
 * and their role details, the org and its drawer options, and the start-up checks the homes run
 * (org and user refresh, app-version check, declaration acceptance, install referrer).
 */
public class DrawerViewModel extends ViewModel {

    protected final DataManager dataManager;
    protected final SchedulerProvider schedulers;
    private final ActivityComponent activityComponent;
    /**
     * Holds every subscription started here; disposing it in onCleared stops late results from
     * reaching LiveData of a cleared view model.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One Gson instance serves every conversion between stored JSON, JsonObject trees and model
     * classes.
     */
    protected final Gson gson = new Gson();

    /**
     * Only ever posted true, each time org details are saved, telling observers to rebuild the
     * drawer.
     */
    private final MutableLiveData<Boolean> drawerRefreshEvent = new MutableLiveData<>();
    /**
     * Goes to loading before each org fetch and then to success or error; the user and
     * force-update values get no loading state.
     */
    private final MutableLiveData<Resource<OrgDetailsResponse>> orgDetailsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Resource<ForceUpdateModel.ForceUpdate>> forceUpdateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Resource<UserLoginDetails>> userDetailsLiveData = new MutableLiveData<>();

    public DrawerViewModel(Application application, DataManager dataManager, SchedulerProvider schedulers,
                           ActivityComponent activityComponent) {
        this.dataManager = dataManager;
        this.schedulers = schedulers;
        this.activityComponent = activityComponent;
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    // ---- user and role ----

    public UserBaseModel getCurrentUser() {
        // The image url always comes from dataManager.getImageUrl(), set on the user object before
        // it is returned, rather than from the stored user record.
        UserBaseModel user = dataManager.getLoggedInUser();
        user.setImageUrl(dataManager.getImageUrl());
        return user;
    }

    public int getUserType() {
        return dataManager.getUserType();
    }

    /**
     * The role checks compare the stored user type with the AppConstants.UserRole values; a type
     * matching none of them makes all three false.
     */
    public boolean isTutor() {
        return getUserType() == AppConstants.UserRole.TUTOR.getValue();
    }

    public boolean isParent() {
        return getUserType() == AppConstants.UserRole.PARENT.getValue();
    }

    public boolean isGuestUser() {
        return getUserType() == AppConstants.UserRole.GUEST.getValue();
    }

    public boolean isUserLoggedIn() {
        return dataManager.isLoggedIn();
    }

    public TutorLoginDetails getCurrentTutorDetails() {
        // Adds the premium fields from storage to the shared role fields; Gson then fills
        // TutorLoginDetails from the keys that match its fields and ignores the rest.
        JsonObject details = roleDetails("tutorId", dataManager.getTutorId());
        details.addProperty("premiumExpiry", dataManager.getPremiumExpiry());
        details.addProperty("premiumStatus", dataManager.getPremiumStatus());
        details.addProperty("premiumType", dataManager.getRole());
        return gson.fromJson(details, TutorLoginDetails.class);
    }

    public StudentLoginDetails getCurrentStudentDetails() {
        return gson.fromJson(roleDetails("studentId", dataManager.getStudentId()), StudentLoginDetails.class);
    }

    public ParentLoginDetails getCurrentParentDetails() {
        JsonObject details = roleDetails("parentId", dataManager.getParentId());
        // The stored children go in as a JSON array under children, an empty array when nothing is
        // stored.
        details.add("children", gson.toJsonTree(getChildren()));
        return gson.fromJson(details, ParentLoginDetails.class);
    }

    public GuestLoginDetails getCurrentGuestDetails() {
        return gson.fromJson(roleDetails("guestId", dataManager.getGuestId()), GuestLoginDetails.class);
    }

    /**
     * Builds the part every role shares. Example: roleDetails("studentId", 42) gives
     * {"studentId":42,"user":{...}}, with the current user as a tree under user.
     */
    private JsonObject roleDetails(String idName, int id) {
        JsonObject details = new JsonObject();
        details.addProperty(idName, id);
        details.add("user", gson.toJsonTree(getCurrentUser()));
        return details;
    }

    private ArrayList<StudentBaseModel> getChildren() {
        // Gson gives null for a null stored string, and that becomes an empty list, so callers
        // iterate without a check.
        ArrayList<StudentBaseModel> children = gson.fromJson(dataManager.getStudentsJson(),
                new TypeToken<ArrayList<StudentBaseModel>>() {
                }.getType());
        return children == null ? new ArrayList<>() : children;
    }

    public int getSelectedStudentId() {
        return dataManager.getSelectedStudentId();
    }

    public void setSelectedStudentId(int studentId) {
        dataManager.setSelectedStudentId(studentId);
    }

    /**
     * A parent has a linked student once the children list holds one.
     */
    public boolean isStudentLinked() {
        // An absent stored list also counts as not linked, since getChildren returns an empty list
        // then.
        return !getChildren().isEmpty();
    }

    public String getProfileImageUrl() {
        return dataManager.getImageUrl();
    }

    public String getFcmToken() {
        return dataManager.getPushToken();
    }

    // ---- org and drawer ----

    public OrganizationDetails getOrganizationDetails() {
        return dataManager.getOrganizationDetails();
    }

    public void saveOrganizationDetails(OrganizationDetails details) {
        // Stores the details first, then posts the event, so observers reading getDrawerOptions
        // see the new options; postValue allows calls from any thread.
        dataManager.setOrganizationDetails(gson.toJson(details));
        drawerRefreshEvent.postValue(true);
    }

    public void setWebSocketEnabled(int enabled) {
        dataManager.setWebSocketEnabled(enabled);
    }

    /**
     * The drawer's options are the org's, as its details list them; none before they are loaded.
     */
    public ArrayList<DrawerOptionsModel> getDrawerOptions() {
        OrganizationDetails details = getOrganizationDetails();
        // Returns an empty list, never null, so an adapter can be built from it without a check.
        if (details == null || details.getDrawerOptions() == null) return new ArrayList<>();
        return details.getDrawerOptions();
    }

    /**
     * 1 when the org shows the moving user watermark (the revolving text), else 0.
     */
    public int getRevolveTextStatus() {
        OrganizationDetails details = getOrganizationDetails();
        return details != null && details.getIsWatermarkActive() == AppConstants.YesNo.YES.getValue() ? 1 : 0;
    }

    public LiveData<Boolean> getDrawerRefreshEvent() {
        return drawerRefreshEvent;
    }

    public LiveData<Resource<OrgDetailsResponse>> getOrgDetailsLiveData() {
        return orgDetailsLiveData;
    }

    public void fetchOrgDetails() {
        // Returns without even the loading state when no one is signed in, so observers then see
        // no change; the access token is read at call time.
        if (!dataManager.isLoggedIn()) return;
        // setValue needs the main thread, so fetchOrgDetails has to be called from it.
        orgDetailsLiveData.setValue(Resource.loading(null));
        disposables.add(dataManager.fetchOrganizationDetails(dataManager.getAccessToken())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> orgDetailsLiveData.setValue(Resource.success(response)),
                        error -> orgDetailsLiveData.setValue(Resource.error(error, null))));
    }

    /**
     * Checks with the server the code the OTP screen took for the contact (its session id with it).
     */
    public LiveData<Resource<BaseResponseModel>> verifyOtp(String contact, String otp, long sessionId) {
        // Each call gets its own LiveData, already holding loading, so the caller observes just
        // this verification until the result arrives.
        MutableLiveData<Resource<BaseResponseModel>> result = new MutableLiveData<>(Resource.loading(null));
        JsonObject body = new JsonObject();
        body.addProperty("contact", contact);
        body.addProperty("otp", otp);
        body.addProperty("sessionId", sessionId);
        disposables.add(dataManager.verifyOtp(body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(response -> result.setValue(Resource.success(response)),
                        error -> result.setValue(Resource.error(error, null))));
        return result;
    }

    // ---- home start-up ----

    public void initOrgData(String orgCode) {
        // Only stores the org code; refreshOrgData also reloads the org details with it.
        dataManager.setOrgCode(orgCode);
    }

    public void refreshOrgData(String orgCode) {
        dataManager.setOrgCode(orgCode);
        fetchOrgDetails();
    }

    /**
     * The signed-in user's details as the server holds them now; the homes show the declaration
     * to accept from them. When they can't be had, the home offers the retry (retryApiCall).
     */
    public void refreshUserData() {
        // Sets no loading state; success only updates userDetailsLiveData, while failure also
        // posts a BundleEvent with an empty bundle and this method's name.
        if (!dataManager.isLoggedIn()) return;
        disposables.add(dataManager.fetchUserDetails(dataManager.getAccessToken())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(details -> userDetailsLiveData.setValue(Resource.success(details)),
                        error -> {
                            userDetailsLiveData.setValue(Resource.error(error, null));
                            activityComponent.postAction(new ActivityComponent.Events.Action.BundleEvent(new Bundle(), "refreshUserData"));
                        }));
    }

    /**
     * Re-sends what the last session could not: the push token, when not yet registered.
     */
    public void refreshPendingData() {
        // Needs both checks: a signed-out user has nothing to register, and a token already
        // registered is not sent again.
        if (dataManager.isLoggedIn() && !dataManager.isPushTokenRegistered()) {
            dataManager.refreshFcmToken();
        }
    }

    /**
     * The home's data load is the user refresh alone; retryApiCall goes through it.
     */
    public void loadHomeData() {
        refreshUserData();
    }

    public void retryApiCall(Bundle bundle, String name) {
        loadHomeData();
        // Reload is posted right after the refresh starts, not after it ends, so the activity
        // redraws while the call may still be running.
        activityComponent.postAction(ActivityComponent.Events.Action.Reload.INSTANCE);
    }

    public LiveData<Resource<UserLoginDetails>> getUserDetailsLiveData() {
        return userDetailsLiveData;
    }

    public LiveData<Resource<ForceUpdateModel.ForceUpdate>> getForceUpdateLiveData() {
        return forceUpdateLiveData;
    }

    public void checkForceUpdate(String orgCode, String versionName) {
        // Publishes only the model's data part; unlike the org fetch it runs whether or not anyone
        // is signed in.
        disposables.add(dataManager.checkForceUpdate(orgCode, versionName)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(model -> forceUpdateLiveData.setValue(Resource.success(model.getData())),
                        error -> forceUpdateLiveData.setValue(Resource.error(error, null))));
    }

    public boolean isDeclarationAccepted() {
        return dataManager.isDeclarationAccepted();
    }

    public void setDeclarationAccepted(boolean accepted) {
        dataManager.setDeclarationAccepted(accepted);
    }

    // ---- notifications ----

    public int getUnreadNotificationCount() {
        return dataManager.getUnreadNotificationCount();
    }

    public void markNotificationsSeen() {
        // After this, getUnreadNotificationCount reports 0 until the stored count is set again.
        dataManager.setUnreadNotificationCount(0);
    }

    public boolean isNotificationEnabledForGuest() {
        OrganizationDetails details = getOrganizationDetails();
        // False without loaded org details; otherwise true only when the notification panel flag
        // equals YesNo.YES.
        return details != null && details.getIsNotificationPanel() == AppConstants.YesNo.YES.getValue();
    }

    public boolean shouldTrackEvents() {
        // Events are tracked for every role except guest.
        return !isGuestUser();
    }

    // ---- install referrer ----

    public boolean isUtmSaved() {
        // True as soon as any UTM JSON is stored, whatever its content.
        return dataManager.getUtmJson() != null;
    }

    public void saveUtmData(UtmModel utmModel, String referrerUrl) {
        // The UTM model's tree gets the raw referrer url added under referrerUrl, so both are
        // stored together as one JSON string.
        JsonObject utm = gson.toJsonTree(utmModel).getAsJsonObject();
        utm.addProperty("referrerUrl", referrerUrl);
        dataManager.setUtmJson(utm.toString());
    }

    @Override
    protected void onCleared() {
        // Disposes before the base class clears, so no pending callback sets LiveData afterwards.
        disposables.dispose();
        super.onCleared();
    }
}
