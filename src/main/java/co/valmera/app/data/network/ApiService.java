package co.valmera.app.data.network;

import co.valmera.app.data.model.base.AuthTokenModel;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.splash.OrgSettingsResponse;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.login_signup_otp.GuestLoginResponse;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;

/**
 * The server's endpoints, relative to the selected environment's base URL.
 */
public interface ApiService {

    @GET("v1/org/settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Query("orgId") int orgId, @Query("orgCode") String orgCode,
                                                   @Query("countryCode") String countryCode, @Query("timeZone") String timeZone);

    @GET("v1/org/details")
    Observable<OrgDetailsResponse> fetchOrganizationDetails(@Header("Authorization") String token);

    @POST("v1/auth/refresh-token")
    Observable<AuthTokenModel> refreshAccessToken(@Body JsonObject body);

    @POST("v1/users/device-token")
    Observable<BaseResponseModel> postDeviceToken(@Header("Authorization") String token, @Body JsonObject body);

    @POST("v1/tracking/events")
    Observable<BaseResponseModel> sendTrackingEvent(@Body JsonObject body);

    @POST("v1/deeplinks/opened")
    Observable<BaseResponseModel> sendDeeplinkInfo(@Header("Authorization") String token, @Body JsonObject body);

    @GET("v1/fees/settings")
    Observable<FeeSettingsModel> getFeeSettings(@Header("Authorization") String token, @Query("caretakerTutorId") Integer caretakerTutorId);

    @POST("v1/fees/credit-leads")
    Observable<CreateLeadResponse> createEzCreditLead(@Header("Authorization") String token, @Body JsonObject body);

    @POST("v1/videos/subscribers")
    Observable<BaseResponseModel> addVideoSubscriber(@Header("Authorization") String token, @Body JsonObject body);

    @POST("v1/videos/offline-usage")
    Observable<BaseResponseModel> syncOfflineVideoUsage(@Header("Authorization") String token, @Body JsonObject body);

    @POST("v1/users/utm")
    Observable<BaseResponseModel> postUtmData(@Header("Authorization") String token, @Body JsonObject body);

    @GET("v1/users/me")
    Observable<co.valmera.app.data.model.login_signup_otp.UserLoginDetails> fetchUserDetails(@Header("Authorization") String token);

    @GET("v1/app/version-check")
    Observable<co.valmera.app.data.model.base.ForceUpdateModel> checkForceUpdate(@Query("orgCode") String orgCode, @Query("versionName") String versionName,
                                                  @Query("platform") String platform);

    @GET("v1/home/tabs")
    Observable<co.valmera.app.data.model.tabs.BottomTabsResponse> fetchBottomTabs(@Header("Authorization") String token);

    @POST("v1/auth/logout")
    Observable<BaseResponseModel> logout(@Header("Authorization") String token);

    @POST("v1/auth/otp")
    Observable<GenerateOtp> generateOtp(@Body JsonObject body);

    @POST("v1/auth/login")
    Observable<LoginResponse> loginWithOtp(@Body JsonObject body);

    @POST("v1/auth/guest")
    Observable<GuestLoginResponse> guestLogin(@Body JsonObject body);

    @POST("v1/auth/signup")
    Observable<LoginResponse> signUp(@Body JsonObject body);

    @POST("v1/tutors/appointments")
    Observable<BaseResponseModel> scheduleAppointment(@Body JsonObject body);

    @GET("v1/live/sessions/{id}")
    Observable<JsonObject> fetchLiveSessionState(@Header("Authorization") String token, @retrofit2.http.Path("id") String sessionId);

    @retrofit2.http.PATCH("v1/live/sessions/{id}")
    Observable<JsonObject> updateLiveSessionState(@Header("Authorization") String token, @retrofit2.http.Path("id") String sessionId, @Body JsonObject body);

    @POST("v1/live/zoom-link")
    Observable<co.valmera.app.data.model.zoom.ZoomLinkResponse> saveZoomLink(@Header("Authorization") String token, @Body JsonObject body);
}
