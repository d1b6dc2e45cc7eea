/*
 * Shared presenter base that holds the attached view, the data store, the schedulers and one
 * disposable bag, and gives every subclass common session, error and push handling. Network calls
 * run on the io scheduler, deliver on the ui scheduler and are added to compositeDisposable, so
 * onDetach can dispose them along with the coroutine scope. An HTTP 401 flagged as an expired
 * token makes refreshAuthToken fetch a new token, which handleRetry uses to replay the failed call
 * by its apiTag; if the refresh fails, the user is logged out. Login, logout and push-token flows
 * write user, organization and token state into DataManager and keep Firebase topic subscriptions
 * in step with the user's role and org code.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;
import android.text.TextUtils;

import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import shared.app.core.ui.base.BasePresenter2;
import core.app.main.ui.base.CouponHelpView;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.stdy.R;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import com.survicate.surveys.Survicate;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.push.IntercomPushClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import rebus.permissionutils.PermissionEnum;

/**
 * Base class that implements the Presenter interface and provides a base implementation for
 * onAttach() and onDetach(). It also handles keeping a reference to the mvpView that
 * can be accessed from the children classes by calling getMvpView().
 */
public class BasePresenter<V extends CouponHelpView> implements BasePresenter2<V> {

    /**
     * Backing store for tokens, session flags, user fields and organization data, read and written
     * by the save, fetch and role-check methods below.
     */
    public final DataManager dataManager;
    /**
     * Null before onAttach and after onDetach. Response callbacks test isViewAttached before using
     * it, because a request can finish after the view has gone.
     */
    public V mvpView;
    public final SchedulerProvider schedulerProvider;
    /**
     * Holds each Rx subscription started here. onDetach disposes it, and RxJava disposes any
     * disposable added to a disposed CompositeDisposable at once, so requests started after
     * onDetach are cancelled immediately.
     */
    public final CompositeDisposable compositeDisposable;

    /**
     * Main-dispatcher scope backed by a SupervisorJob, so a failing child coroutine does not
     * cancel its siblings. onDetach cancels it and onAttach replaces it.
     */
    public CoroutineScope coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));

    /**
     * All three dependencies come from injection. The CompositeDisposable passed here is the same
     * one that onDetach disposes.
     */
    @Inject
    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * Stores the view. If an earlier onDetach cancelled the coroutine scope, onAttach builds a new
     * one so that an attach, detach, attach cycle has a live scope again.
     */
    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
        // isActive is false only once the scope's job has been cancelled or has completed, and
        // only then is a new scope made.
        if (!CoroutineScopeKt.isActive(coroutineScope)) {
            coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
        }
    }

    /**
     * Disposes pending Rx requests first, so their ui-thread callbacks do not run against a view
     * that is about to be cleared.
     */
    @Override
    public void onDetach() {
        compositeDisposable.dispose();

        // Cancels the coroutine scope held in the field above, so coroutine work started
        // through it stops together with the Rx subscriptions.
        CoroutineScopeKt.cancel(coroutineScope, null);
        // Cleared last. From here isViewAttached returns false and getMvpView returns null.
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * Acts only on the expired-token case: an HTTP 401 whose isTokenExpired is true starts a
     * refresh that later replays apiTag. Every other error, including null, is ignored, so the
     * caller decides what to show.
     */
    public void handleAuthError(RetrofitException error, Bundle bundle, String apiTag) {
        if (error == null) {
            return;
        }

        if (error.getKind() == RetrofitException.ErrorKind.HTTP &&
                error.getErrorCode() == 401) {
            if (error.isTokenExpired()) {
                refreshAuthToken(bundle, apiTag);
            }
        }
    }

    /**
     * Works like handleAuthError, but turns every other failure, HTTP or not, into a retry prompt
     * that carries the same bundle and apiTag so the view can hand them back. A null error does
     * nothing.
     */
    public void handleApiError(RetrofitException error, Bundle bundle, String apiTag) {
        if (error == null) {
            return;
        }

        if (error.getKind() == RetrofitException.ErrorKind.HTTP) {
            if (error.getErrorCode() == 401 && error.isTokenExpired()) {
                refreshAuthToken(bundle, apiTag);
            } else {
                getMvpView().showRetry(bundle, apiTag);
            }
        } else {
            getMvpView().showRetry(bundle, apiTag);
        }
    }

    /**
     * Exchanges the stored refresh token for a new access token. On success onAuthTokenReceived
     * saves it and replays the failed call; on any failure the user is logged out and sent to
     * login. Each callback hides the progress indicator shown here.
     */
    public void refreshAuthToken(Bundle bundle, String apiTag) {
        getMvpView().showProgress();
        // buildRefreshTokenRequest reads the org id from the view, so a view must be attached when
        // this runs.
        getCompositeDisposable().add(getDataManager().refreshAccessToken(buildRefreshTokenRequest())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(authTokenModel -> onAuthTokenReceived(bundle, apiTag, authTokenModel),
                        e -> onLoginTokenError(e)));
    }


    /**
     * The token and its expiry are saved before handleRetry so the replayed request reads the new
     * access token. Example: a 401 on fee settings with tag API_FEE_SETTINGS arrives here and then
     * calls fetchFeeSettings with the caretaker id taken from the bundle.
     */
    private void onAuthTokenReceived(Bundle bundle, String apiTag, AuthTokenModel authTokenModel) throws Exception {
        getDataManager().setAccessToken(authTokenModel.getAuthToken().getToken());
        getDataManager().setTokenExpiryTime(authTokenModel.getAuthToken().getTokenExpiryTime());
        handleRetry(bundle, apiTag);
        getMvpView().hideProgress();
    }

    /**
     * A failed refresh cannot be recovered here, so the session ends with the logged-out message
     * and navigation to login.
     */
    private void onLoginTokenError(Throwable error) throws Exception {
        getMvpView().hideProgress();
        logout2(true);
    }

    /**
     * Replays a request by its tag. Only API_FEE_SETTINGS and API_ORG_DETAILS are recognised; any
     * other tag repeats nothing after a refresh. apiTag must be non-null, and for API_FEE_SETTINGS
     * the bundle must be non-null and hold CARETAKER_TUTOR_ID.
     */
    public void handleRetry(Bundle bundle, String apiTag) {
        if (apiTag.equals("API_FEE_SETTINGS")) {
            // Bundle.getInt returns 0 when the key is absent, not -1.
            fetchFeeSettings(bundle.getInt("CARETAKER_TUTOR_ID"));
        } else if (apiTag.equals("API_ORG_DETAILS")) {
            fetchOrgDetails();
        }
    }

    /**
     * Maps a failure to a user message. Null shows the default API error; an expired-token 401
     * refreshes and replays; other HTTP errors show the server's message, or a generic one when it
     * has none; network errors show the connection message; any other kind shows the generic one.
     */
    @Override
    public void handleError(RetrofitException error, Bundle bundle, String apiTag) {
        if (error == null) {
            getMvpView().showErrorMessageRes(R.string.api_default_error);
            return;
        }
        if (error.getKind() == RetrofitException.ErrorKind.HTTP) {

            // Only a 401 flagged as expired triggers a refresh. A 401 without that flag falls
            // through to the message branches below.
            if (error.getErrorCode() == 401 && error.isTokenExpired()) { // Unauthorized
                refreshAuthToken(bundle, apiTag);
            } else if (error.getErrorMessage() != null) {
                getMvpView().showApiError(error.getErrorMessage());
            } else {
                getMvpView().showErrorMessageRes(R.string.some_error);
            }

        } else if (error.getKind() == RetrofitException.ErrorKind.NETWORK) {
            // Timeouts and every other network failure both map to connection_error.
            if (error.getCause() instanceof SocketTimeoutException) {
                getMvpView().showErrorMessageRes(R.string.connection_error);
            } else {
                getMvpView().showErrorMessageRes(R.string.connection_error);
            }
        } else {
            getMvpView().showErrorMessageRes(R.string.some_error);
        }
    }

    /**
     * Ends the session in a fixed order: chat and messaging state first, then FCM topics for the
     * app's org code, then local data, then the view, then the survey SDK, and finally the
     * Firebase instance id on a background thread. navigateToLogin decides only whether the view
     * is sent to the login screen.
     */
    public void performLogout(boolean showMessage, boolean navigateToLogin) {
        if (showMessage)
            getMvpView().showMessage(R.string.you_have_been_logged_out);
        // Freshchat.resetUser needs a Context, so it runs only while a view is attached.
        if (getMvpView() != null) {
            Freshchat.resetUser(getMvpView().getContext());
        }
        Intercom.client().logout();
        unregisterFcmTopics(ValmeraApplication.orgCode);
        getDataManager().setLoginMode(AppConstants.LoginMode.MODE_LOGGED_OUT);
        // These four values are read before clearSession and clearAll run and are then passed to
        // clearUserData, so it receives the values held when logout began.
        String userName = getDataManager().getUserName();
        String mobile = getDataManager().getMobile();
        String email = getDataManager().getEmail();
        String imageUrl = getDataManager().getImageUrl();
        getDataManager().clearSession();
        getDataManager().clearUserData(userName, mobile, email, imageUrl);
        getDataManager().clearAll();
        if (navigateToLogin) {
            getMvpView().navigateToLogin();
        }
        getMvpView().clearStack();
        getDataManager().clearOrgData();
        getMvpView().showLogoutDone();

        Survicate.reset();

        // deleteInstanceId is a blocking Firebase call that can throw IOException, so it runs on
        // its own thread instead of the ui thread. A failure is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Unsubscribes from every topic registerDeviceToken can join, for all roles and both pro
     * states, whatever the current user is. The wl_ topics are dropped only when orgCode is not
     * clp, matching the subscribe side. Example: orgCode abc leaves abc, abc_tutors,
     * abc_pro_tutors, abc_non_pro_tutors, abc_students and abc_parents as well as the shared
     * topics. orgCode must be non-null.
     */
    public final void unregisterFcmTopics(String orgCode) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode);
        FirebaseMessaging.getInstance().unsubscribeFromTopic("valmera_all");
        if (!orgCode.equals("clp")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_all");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_tutors");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_pro_tutors");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_non_pro_tutors");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_students");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_parents");
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic("tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("pro_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("non_pro_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_pro_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_non_pro_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("students");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("parents");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_students");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_parents");
    }

    /**
     * Logout that always navigates to login. showMessage only controls whether the logged-out
     * message appears.
     */
    @Override
    public void logout2(boolean showMessage) {
        performLogout(showMessage, true);
    }

    /**
     * Runs in two stages. An invalid stored token is first marked unregistered, which makes the
     * second check pass for a logged-in user, so one call can both invalidate and re-register. The
     * current Firebase token is then fetched asynchronously and passed to registerDeviceToken.
     * Nothing is requested unless the login mode is logged in.
     */
    @Override
    public void refreshPushToken(String orgCode) {
        if (!getDataManager().isPushTokenValid()) {
            getDataManager().setPushToken(null);
            getDataManager().setPushTokenRegistered(false);
            getDataManager().setRefreshPushToken(true);
        }

        if (!getDataManager().isPushTokenRegistered() && getDataManager().getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.getType()) {

            // Cleared before the async fetch, so a stale token is never counted as registered
            // while the new one is pending.
            getDataManager().setPushToken(null);
            getDataManager().setPushTokenRegistered(false);

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // Nothing is registered unless the task passes the isSuccessful() check and carries a
                    // result.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    if (task.getResult() != null) {
                        String refreshedToken = task.getResult().getToken();
                        registerDeviceToken(orgCode, refreshedToken);
                    }
                }
            });
        }
    }

    /**
     * Subscribes the device to topics for its org and role, hands the token to Freshchat, the
     * analytics tracker and Intercom, then posts it to the server. The token is stored and marked
     * registered only when that post succeeds, so a failed post leaves isPushTokenRegistered false
     * and the next refreshPushToken tries again. A null or empty token does nothing.
     */
    public final void registerDeviceToken(final String orgCode, final String token) {

        if (!TextUtils.isEmpty(token)) {

            //Clearing the unregistered user topics
            FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_unregistered_user");
            // Leaves the topics for users who are not signed in before joining the signed-in ones.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("unregistered_user");

            // Example for a non-pro tutor in org abc: abc, valmera_all, wl_all, tutors,
            // abc_tutors, non_pro_tutors, abc_non_pro_tutors, wl_tutors and wl_non_pro_tutors. A
            // role other than tutor, student or parent gets only the first three.
            FirebaseMessaging.getInstance().subscribeToTopic(orgCode);
            FirebaseMessaging.getInstance().subscribeToTopic("valmera_all");
            if (!orgCode.equals("clp"))
                FirebaseMessaging.getInstance().subscribeToTopic("wl_all");
            if (getDataManager().getUserRole() == AppConstants.UserRole.TUTOR.getValue()) {
                FirebaseMessaging.getInstance().subscribeToTopic("tutors");
                FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_tutors");

                if (isProUser()) {
                    FirebaseMessaging.getInstance().subscribeToTopic("pro_tutors");
                    FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_pro_tutors");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("non_pro_tutors");
                    FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_non_pro_tutors");
                }

                if (!orgCode.equals("clp")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_tutors");

                    if (isProUser())
                        FirebaseMessaging.getInstance().subscribeToTopic("wl_pro_tutors");
                    else
                        FirebaseMessaging.getInstance().subscribeToTopic("wl_non_pro_tutors");


                }

            } else if (getDataManager().getUserRole() == AppConstants.UserRole.STUDENT.getValue()) {
                FirebaseMessaging.getInstance().subscribeToTopic("students");
                FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_students");
                if (!orgCode.equals("clp"))
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_students");

            } else if (getDataManager().getUserRole() == AppConstants.UserRole.PARENT.getValue()) {
                FirebaseMessaging.getInstance().subscribeToTopic("parents");
                FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_parents");
                if (!orgCode.equals("clp"))
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_parents");

            }

            //Register for chat notifications
            if (getMvpView() != null && getMvpView().getContext() != null) {
                Freshchat.getInstance(getMvpView().getContext()).setPushRegistrationToken(token);

                if (AnalyticsManager.getInstance().getTracker(getMvpView().getContext()) != null)
                    AnalyticsManager.getInstance().getTracker(getMvpView().getContext()).pushFcmRegistrationId(token, true);

                IntercomPushClient intercomPushClient = new IntercomPushClient();
                intercomPushClient.sendTokenToIntercom(getMvpView().getBaseApplication(), token);
            }

            // Errors are swallowed, which leaves the token unregistered for the next refresh
            // attempt.
            getCompositeDisposable().add(getDataManager().postDeviceToken(getDataManager().getAccessToken(), buildDeviceTokenRequest(token, true))
                    .subscribeOn(getSchedulerProvider().io())
                    .observeOn(getSchedulerProvider().ui())
                    .subscribe(baseResponseModel -> onDeviceTokenRegistered(token, baseResponseModel), throwable -> {
                    }));
        }
    }

    /**
     * Only this success path records the token as registered.
     */
    private void onDeviceTokenRegistered(String token, BaseResponseModel baseResponseModel) throws Exception {
        getDataManager().setPushToken(token);
        getDataManager().setPushTokenRegistered(true);
    }

    /**
     * Builds {"deviceType":"android","deviceToken":token}. When isAndroid is false, only
     * deviceToken is sent.
     */
    public JsonObject buildDeviceTokenRequest(String pushToken, boolean isAndroid) {
        JsonObject builder = new JsonObject();
        if (isAndroid) {
            builder.addProperty("deviceType", "android");
        }
        builder.addProperty("deviceToken", pushToken);
        return builder;
    }

    /**
     * Sends an empty JSON object when instalmentId is null, and {"instalmentId": id} otherwise.
     * The created lead, or the server's error message, goes to the view.
     */
    @Override
    public void createEzCreditLead(Integer instalmentId) {
        JsonObject requestBuilder = new JsonObject();

        if (instalmentId != null) {
            requestBuilder.addProperty("instalmentId", instalmentId);
        }

        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().createEzCreditLead(this.getDataManager().getAccessToken(), requestBuilder)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onEzCreditLeadSuccess(response), throwable -> onEzCreditLeadError(throwable)));
    }

    private void onEzCreditLeadSuccess(CreateLeadResponse response) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideProgress();

        getMvpView().showEzCreditLead(response);
    }

    /**
     * A failure that is not a RetrofitException only hides progress and shows nothing.
     */
    private void onEzCreditLeadError(Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideProgress();

        if (throwable instanceof RetrofitException) {
            getMvpView().showError(((RetrofitException) throwable).getErrorMessage());
        }
    }

    /**
     * Loads organization settings and stores them through saveOrganizationDetails. On error,
     * handleError runs with API_ORG_DETAILS, so an expired token leads back here through
     * handleRetry.
     */
    @Override
    public void fetchOrgDetails() {
        getMvpView().showProgress();

        getCompositeDisposable().add(getDataManager().fetchOrganizationDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(orgDetailsResponse -> onOrgDetailsLoaded(orgDetailsResponse), e -> onOrgDetailsError(e)));
    }

    private void onOrgDetailsError(Throwable e) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideProgress();

        if (e instanceof RetrofitException) {
            // A null bundle is enough, because handleRetry reads nothing from it for
            // API_ORG_DETAILS.
            handleError((RetrofitException) e, null, "API_ORG_DETAILS");
        }
    }

    private void onOrgDetailsLoaded(OrgDetailsResponse orgDetailsResponse) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideProgress();
        // The response's getOrgDetailsData() must be non-null. A null OrganizationDetails inside
        // it stores nothing and the view is still refreshed.
        saveOrganizationDetails(orgDetailsResponse.getOrgDetailsData().getOrganizationDetails());
        getMvpView().refreshOrgDetails();
    }

    /**
     * Copies feature flags, counters and keys into DataManager and also keeps the whole object as
     * Gson JSON, which getStoredOrganizationDetails parses back later. A null argument leaves
     * every stored value untouched.
     */
    public void saveOrganizationDetails(OrganizationDetails organizationDetails) {
        if (organizationDetails != null) {
            getDataManager().setContentStoreFeature(organizationDetails.getIsContentStoreFeature());
            getDataManager().setStoreEnabled(organizationDetails.getIsStoreEnabled());
            getDataManager().setGroupStudyEnabled(organizationDetails.getIsGroupStudyEnabled());
            getDataManager().setOrganizationDetails((new Gson()).toJson(organizationDetails));
            getDataManager().setHelpVideos(organizationDetails.getHelpVideos());
            getDataManager().setYoutubeKey(organizationDetails.getYoutubeKey());
            getDataManager().setWatermarkActive(organizationDetails.getIsWatermarkActive());
            getDataManager().setTotalStudents(organizationDetails.getTotalStudents());
            getDataManager().setOrgCreatedDate(organizationDetails.getOrgCreatedDate());
            getDataManager().setTotalSignedUp(organizationDetails.getTotalSignedUp());
            getDataManager().setTotalStudyMaterial(organizationDetails.getTotalStudyMaterial());
            getDataManager().setAppUsageStartDate(organizationDetails.getAppUsageStartDate());
            getDataManager().setYoutubeHtml(organizationDetails.getYoutubeHtml());
            getDataManager().setUxCamEnabled(organizationDetails.getUxCamEnabled());
            getDataManager().setWebSocketEnabled(organizationDetails.getIsWebSocketEnabled());
            getDataManager().setFacebookAppId(organizationDetails.getFacebookAppId());
        }
    }

    public V getMvpView() {
        return mvpView;
    }

    @Override
    public void setLoading(boolean loading) {
        getDataManager().setLoadingState(loading);
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    @Override
    public void saveCredentials(String userName, String password) {
        getDataManager().saveCredentials(userName, password);
    }

    /**
     * Stores the guest id, and the help videos and YouTube key when organization details are
     * present. A null argument changes nothing.
     */
    public void saveGuestLoginDetails(GuestLoginDetails guestLoginDetails) {
        if (guestLoginDetails == null)
            return;

        getDataManager().setGuestId(guestLoginDetails.getGuestId());
        if (guestLoginDetails.getOrganizationDetails() != null) {
            getDataManager().setHelpVideos(guestLoginDetails.getOrganizationDetails().getHelpVideos());
            getDataManager().setYoutubeKey(guestLoginDetails.getOrganizationDetails().getYoutubeKey());
        }
    }

    /**
     * Stores the access token, refresh token and expiry. buildRefreshTokenRequest later reads the
     * refresh token saved here, and requests read the access token.
     */
    public void saveUserLoginDetails(UserLoginDetails userLoginDetails) {
        getDataManager().setAccessToken(userLoginDetails.getToken());
        getDataManager().setRefreshToken(userLoginDetails.getRefreshToken());
        getDataManager().setTokenExpiryTime(userLoginDetails.getTokenExpiryTime());
    }

    /**
     * Marks the session logged in before copying user fields. userLoginDetails.getUser() must be
     * non-null. The mobile is stored with a leading plus, so 12345 becomes +12345, and is skipped
     * when null. Organization fields are copied only when user settings are present, and then
     * getOrganizationDetails() must be non-null.
     */
    public void saveUserDetails(UserLoginDetails userLoginDetails) {
        getDataManager().setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN);

        getDataManager().setUserId(userLoginDetails.getUser().getId());
        getDataManager().setUserName(userLoginDetails.getUser().getName());
        getDataManager().setUserEmail(userLoginDetails.getUser().getEmail());
        if (userLoginDetails.getUser() != null && userLoginDetails.getUser().getMobile() != null)
            getDataManager().setUserMobile("+" + userLoginDetails.getUser().getMobile());
        getDataManager().setUserImageUrl(userLoginDetails.getUser().getImageUrl());
        getDataManager().setUserDob(userLoginDetails.getUser().getDob());
        getDataManager().setUserBio(userLoginDetails.getUser().getBio());
        getDataManager().setUserType(userLoginDetails.getUser().getType());
        getDataManager().setUserCreatedDate(userLoginDetails.getUserCreatedDate());

        if (userLoginDetails.getUserSettings() != null) {
            getDataManager().setSmsEnabled(userLoginDetails.getUserSettings().getSms());
            getDataManager().setEmailEnabled(userLoginDetails.getUserSettings().getEmails());
            getDataManager().setNotificationsEnabled(userLoginDetails.getUserSettings().getNotifications());
            getDataManager().setContentStoreFeature(userLoginDetails.getOrganizationDetails().getIsContentStoreFeature());
            getDataManager().setStoreEnabled(userLoginDetails.getOrganizationDetails().getIsStoreEnabled());
            getDataManager().setGroupStudyEnabled(userLoginDetails.getOrganizationDetails().getIsGroupStudyEnabled());
            getDataManager().setOrganizationDetails((new Gson()).toJson(userLoginDetails.getOrganizationDetails()));
            getDataManager().setYoutubeKey(userLoginDetails.getOrganizationDetails().getYoutubeKey());
            getDataManager().setWatermarkActive(userLoginDetails.getOrganizationDetails().getIsWatermarkActive());
            getDataManager().setFacebookAppId(userLoginDetails.getOrganizationDetails().getFacebookAppId());
        }
    }

    /**
     * Keeps the previously selected child when it is not -1 and isStudentLinked finds it;
     * otherwise the first child is selected. With no children the selection is -1. Example: stored
     * 7 and linked stays 7; stored -1 with children 12 and 15 becomes 12.
     */
    public void saveParentDetails(ParentLoginDetails parentDetails) {
        getDataManager().setParentId(parentDetails.getParentId());
        String json = (new Gson()).toJson(parentDetails.getChildren());
        getDataManager().setChildrenJson(json);
        if (parentDetails.getChildren() != null && parentDetails.getChildren().size() > 0) {
            if (getDataManager().getSelectedStudentId() != -1 && isStudentLinked(getDataManager().getSelectedStudentId()))
                getDataManager().setSelectedStudentId(getDataManager().getSelectedStudentId());
            else
                getDataManager().setSelectedStudentId(parentDetails.getChildren().get(0).getStudentId());
        } else {
            getDataManager().setSelectedStudentId(-1);
        }
    }

    public void saveStudentDetails(StudentLoginDetails studentDetails) {
        getDataManager().setStudentId(studentDetails.getStudentId());
        // Gson writes a null parents list as the JSON text null.
        String json = (new Gson()).toJson(studentDetails.getParents());
        getDataManager().setParentsJson(json);
    }

    /**
     * A null argument stores nothing. The upgrade-to-pro model is kept as JSON text, and help
     * videos and the YouTube key are copied only when organization details are present.
     */
    public void saveTutorDetails(TutorLoginDetails tutorDetails) {
        if (tutorDetails != null) {
            getDataManager().setTutorId(tutorDetails.getTutorId());
            getDataManager().setPremiumExpiry(tutorDetails.getPremiumExpiry());
            getDataManager().setPremiumStatus(tutorDetails.getPremiumStatus());
            getDataManager().setPremiumType(tutorDetails.getPremiumType());
            String jsonString = (new Gson()).toJson(tutorDetails.getUpgradeToProModel());
            getDataManager().setUpgradeToProModel(jsonString);
            if (tutorDetails.getOrganizationDetails() != null) {
                getDataManager().setHelpVideos(tutorDetails.getOrganizationDetails().getHelpVideos());
                getDataManager().setYoutubeKey(tutorDetails.getOrganizationDetails().getYoutubeKey());
            }
        }
    }

    /**
     * Only a profile status of exactly 1 counts as complete.
     */
    @Override
    public boolean isProfileComplete() {
        return getDataManager().getProfileStatus() == 1;
    }

    @Override
    public PermissionEnum[] getPermissionArray(String... permissions) {
        return CrashLogger.toPermissionArray(permissions);
    }

    @Override
    public List<PermissionEnum> getPermissionList(String... permissions) {
        return CrashLogger.toPermissionList(permissions);
    }

    /**
     * Body {"refreshToken": stored token, "orgId": view's org id}, so it needs an attached view.
     */
    public JsonObject buildRefreshTokenRequest() {
        String refreshToken = getDataManager().getRefreshToken();
        JsonObject builder = new JsonObject();
        builder.addProperty("refreshToken", refreshToken);
        builder.addProperty("orgId", getMvpView().getOrgId());
        return builder;
    }

    /**
     * -1 means no caretaker and is sent as null; any other id is passed unchanged. On success the
     * tax and caretaker id are stored. On failure the view hides the settings, and handleError
     * gets a bundle so handleRetry can repeat the call with the same id.
     */
    @Override
    public void fetchFeeSettings(int caretakerTutorId) {
        getMvpView().showProgress();
        getCompositeDisposable().add(this.getDataManager().getFeeSettings(this.getDataManager().getAccessToken(),
                (caretakerTutorId == -1 ? null : caretakerTutorId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> onFeeSettingsLoaded(caretakerTutorId, response),
                        e -> onFeeSettingsError(caretakerTutorId, e)));
    }

    /**
     * Handle fee settings response and show settings
     */
    private void onFeeSettingsLoaded(int caretakerTutorId, FeeSettingsModel feeSettings) throws Exception {

        if (!isViewAttached())
            return;

        // Stores the tax so getTaxPercent can answer without a request, and the caretaker id so it
        // can refetch for the same caretaker.
        getDataManager().setTaxPercent(feeSettings.getFeeSettings().getTax());
        getDataManager().setCaretakerId(caretakerTutorId);
        getMvpView().hideProgress();
        getMvpView().onFeeSettingsLoaded();
        getMvpView().showFeeSettings(feeSettings);
    }

    private void onFeeSettingsError(int caretakerTutorId, Throwable e) throws Exception {

        if (!isViewAttached())
            return;

        getMvpView().hideProgress();
        getMvpView().showMessage(R.string.error_fetching_tax_settings);
        getMvpView().hideFeeSettings();

        // Carries the id so handleRetry can rebuild this call after a token refresh.
        Bundle bundle = new Bundle();
        bundle.putInt("CARETAKER_TUTOR_ID", caretakerTutorId);

        if (e instanceof RetrofitException) {
            handleError((RetrofitException) e, bundle, "API_FEE_SETTINGS");
        }

    }

    /**
     * Snapshot of the stored user. The type field is filled from getUserRole, not from
     * getUserType.
     */
    @Override
    public UserBaseModel buildCurrentUserModel() {
        UserBaseModel userBaseModel = new UserBaseModel();
        userBaseModel.setId(getDataManager().getUserId());
        userBaseModel.setName(getDataManager().getUserName());
        userBaseModel.setEmail(getDataManager().getEmail());
        userBaseModel.setMobile(getDataManager().getMobile());
        userBaseModel.setType(getDataManager().getUserRole());
        return userBaseModel;
    }

    /**
     * Check and select student in case of parent user
     *
     * @return true if student is selected and updated in datamanager, false if student list is empty
     */
    @Override
    public boolean ensureStudentSelected() {
        if (!isParentUser())
            return false;

        ArrayList<StudentBaseModel> studentList = (new Gson()).fromJson(getDataManager().getStudentsJson(),
                new TypeToken<ArrayList<StudentBaseModel>>() {
                }.getType());

        if (studentList != null && studentList.size() > 0) {
            // An existing selection is kept even when it is not in the list; only -1 is replaced
            // by the first student.
            if (getDataManager().getSelectedStudentId() == -1) {
                getDataManager().setSelectedStudentId(studentList.get(0).getStudentId());
            }
            return true;
        }

        return false;
    }

    /**
     * Parses the stored students JSON on each call and scans it for the id, stopping at the first
     * match.
     */
    public final boolean isStudentLinked(int studentId) {
        boolean isStudentLinked = false;
        ArrayList<StudentBaseModel> studentList = (new Gson())
                .fromJson(getDataManager().getStudentsJson(), new TypeToken<ArrayList<StudentBaseModel>>() {
                }
                        .getType());

        for (StudentBaseModel studentBaseModel : studentList) {
            if (studentBaseModel.getStudentId() == studentId) {
                isStudentLinked = true;
                break;
            }
        }

        return isStudentLinked;
    }


    @Override
    public int getCurrentUserId() {
        return getDataManager().getCurrentUserId();
    }

    @Override
    public String getMobile2() {
        return getDataManager().getMobile();
    }

    @Override
    public String getEmail2() {
        return getDataManager().getEmail();
    }

    @Override
    public int getUserType() {
        return getDataManager().getUserType();
    }

    @Override
    public boolean isStudentUser() {
        return getDataManager().getUserRole() == AppConstants.UserRole.STUDENT.getValue();
    }

    @Override
    public boolean isParentUser() {
        return getDataManager().getUserRole() == AppConstants.UserRole.PARENT.getValue();
    }

    @Override
    public boolean isTutorUser() {
        return getDataManager().getUserRole() == AppConstants.UserRole.TUTOR.getValue();
    }

    @Override
    public boolean isGuestUser() {
        return getDataManager().getUserRole() == AppConstants.UserRole.GUEST.getValue();
    }

    /**
     * Exact, case-sensitive match on the stored role string. getRole() must not return null.
     */
    @Override
    public boolean isProUser() {
        return getDataManager().getRole().contentEquals("premium");
    }

    @Override
    public boolean isFacultyUser() {
        // Same exact match as isProUser, against "faculty".
        return getDataManager().getRole().contentEquals("faculty");
    }

    @Override
    public int getUnreadCount() {
        return getDataManager().getUnreadCount();
    }

    /**
     * Parses the JSON written by saveOrganizationDetails or saveUserDetails. A null or empty
     * string yields null, so callers must allow for organization data that has not been stored
     * yet.
     */
    @Override
    public OrganizationDetails getStoredOrganizationDetails() {
        OrganizationDetails organizationDetails;
        String json = getDataManager().getOrganizationDetailsJson();

        if (json != null && !json.equals("")) {
            Type type = new TypeToken<OrganizationDetails>() {
            }.getType();
            organizationDetails = new Gson().fromJson(json, type);
        } else {
            organizationDetails = null;
        }

        return organizationDetails;
    }

    @Override
    public boolean isOnboardingDone() {
        return getDataManager().isOnboardingDone();
    }

    @Override
    public boolean hasPermission(String permissionName) {
        return getDataManager().hasPermission(permissionName);
    }

    /**
     * -1 means the tax has not been loaded: the call returns -1 and starts fetchFeeSettings for
     * the stored caretaker, whose success stores the value. Example: the first call returns -1 and
     * fetches; after onFeeSettingsLoaded stores 18, the next call returns 18.
     */
    @Override
    public float getTaxPercent() {
        if (getDataManager().getTaxPercent() != -1) {
            return getDataManager().getTaxPercent();
        } else {
            fetchFeeSettings(getDataManager().getCaretakerId());
            return -1;
        }
    }

    @Override
    public int getCaretakerId() {
        return getDataManager().getCaretakerId();
    }

    @Override
    public OrganizationDetails getOrganizationDetails2() {
        return getStoredOrganizationDetails();
    }

    @Override
    public ArrayList<HelpVideoData> getHelpVideos2() {
        return getDataManager().getHelpVideos();
    }

    @Override
    public int getStudentCount() {
        return getDataManager().getStudentCount();
    }

    @Override
    public int getSessionCount() {
        return getDataManager().getSessionCount();
    }

    /**
     * Runtime error whose message tells callers to call onAttach before asking the presenter for
     * data.
     */
    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.onAttach(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }
}
