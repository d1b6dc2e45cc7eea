/*
 * Declares the app's HTTP calls for Retrofit, one request per method. Each relative path is joined
 * to the base URL, and @Path values are URL-encoded into the template. @Query values are appended:
 * a null boxed or String value drops its parameter, while a primitive is always sent. The caller's
 * token goes into the Authorization header, and a null token leaves the header out. Bodies are
 * mostly Gson JsonObjects the caller builds. Each method returns a cold Observable, so nothing is
 * sent until it is subscribed; it then emits one parsed body, or an error such as an HTTP failure.
 */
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

    /**
     * Sent with no token. orgId is a primitive and always present, as in orgId=12. A null orgCode,
     * countryCode or timeZone is left out of the query.
     */
    @GET("v1/org/settings")
    Observable<OrgSettingsResponse> getOrgSettings(@Query("orgId") int orgId, @Query("orgCode") String orgCode,
                                                   @Query("countryCode") String countryCode, @Query("timeZone") String timeZone);

    /**
     * Carries only the token and no other parameter, so which organisation is returned rests on
     * that token alone.
     */
    @GET("v1/org/details")
    Observable<OrgDetailsResponse> fetchOrganizationDetails(@Header("Authorization") String token);

    /**
     * Has no Authorization header, so the body JsonObject is the only input for the new token. The
     * reply parses into AuthTokenModel, not BaseResponseModel.
     */
    @POST("v1/auth/refresh-token")
    Observable<AuthTokenModel> refreshAccessToken(@Body JsonObject body);

    /**
     * The device token goes in the body and the session token in the header. The reply holds only
     * the base status.
     */
    @POST("v1/users/device-token")
    Observable<BaseResponseModel> postDeviceToken(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Posts an event with no Authorization header at all, so the request names no user beyond what
     * the body holds.
     */
    @POST("v1/tracking/events")
    Observable<BaseResponseModel> sendTrackingEvent(@Body JsonObject body);

    /**
     * The token identifies the user, and the body describes the opened link. The reply holds only
     * the base status.
     */
    @POST("v1/deeplinks/opened")
    Observable<BaseResponseModel> sendDeeplinkInfo(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * caretakerTutorId is a boxed Integer. Passing null sends no caretakerTutorId at all, which is
     * a different request from sending 0.
     */
    @GET("v1/fees/settings")
    Observable<FeeSettingsModel> getFeeSettings(@Header("Authorization") String token, @Query("caretakerTutorId") Integer caretakerTutorId);

    /**
     * The lead's details go in the body. The reply parses into CreateLeadResponse rather than the
     * base status model.
     */
    @POST("v1/fees/credit-leads")
    Observable<CreateLeadResponse> createEzCreditLead(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Registers a subscriber from the body and answers with the base status only.
     */
    @POST("v1/videos/subscribers")
    Observable<BaseResponseModel> addVideoSubscriber(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The usage records travel in one JsonObject body, so the caller batches them before the call.
     */
    @POST("v1/videos/offline-usage")
    Observable<BaseResponseModel> syncOfflineVideoUsage(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The UTM values travel in the body under the signed-in user's token.
     */
    @POST("v1/users/utm")
    Observable<BaseResponseModel> postUtmData(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Returns the user's details parsed into UserLoginDetails, which is the same shape the login
     * flow uses.
     */
    @GET("v1/users/me")
    Observable<co.valmera.app.data.model.login_signup_otp.UserLoginDetails> fetchUserDetails(@Header("Authorization") String token);

    /**
     * Sent without a token. Any of orgCode, versionName or platform that is null drops out of the
     * query.
     */
    @GET("v1/app/version-check")
    Observable<co.valmera.app.data.model.base.ForceUpdateModel> checkForceUpdate(@Query("orgCode") String orgCode, @Query("versionName") String versionName,
                                                  @Query("platform") String platform);

    /**
     * Only the token goes out, and the reply lists the bottom tabs.
     */
    @GET("v1/home/tabs")
    Observable<co.valmera.app.data.model.tabs.BottomTabsResponse> fetchBottomTabs(@Header("Authorization") String token);

    /**
     * query is a path segment, not a query string: passing "home" requests v1/pages/home, with
     * spaces and other reserved characters percent-encoded. A null value makes Retrofit throw
     * IllegalArgumentException before anything is sent.
     */
    @GET("v1/pages/{query}")
    Observable<co.valmera.app.data.model.dynamiccards.DynamicPageResponse> fetchDynamicPage(@Header("Authorization") String token, @retrofit2.http.Path("query") String query);

    @POST("v1/auth/logout")
    Observable<BaseResponseModel> logout(@Header("Authorization") String token);

    /**
     * Sent with no token. The body names the number to send the code to, and the reply is a
     * GenerateOtp.
     */
    @POST("v1/auth/otp")
    Observable<GenerateOtp> generateOtp(@Body JsonObject body);

    /**
     * The path has no v1 prefix, so it resolves to the base URL plus otp/verify, unlike its
     * neighbours.
     */
    @POST("otp/verify")
    Observable<BaseResponseModel> verifyOtp(@Body JsonObject body);

    /**
     * Parses into LoginResponse, the same model signUp uses, so both replies can be handled by one
     * piece of code.
     */
    @POST("v1/auth/login")
    Observable<LoginResponse> loginWithOtp(@Body JsonObject body);

    /**
     * Sent with no token. The reply parses into GuestLoginResponse, not LoginResponse.
     */
    @POST("v1/auth/guest")
    Observable<GuestLoginResponse> guestLogin(@Body JsonObject body);

    /**
     * Shares LoginResponse with loginWithOtp. The body carries the new user's fields.
     */
    @POST("v1/auth/signup")
    Observable<LoginResponse> signUp(@Body JsonObject body);

    /**
     * Sent with no Authorization header. The body alone describes the appointment.
     */
    @POST("v1/tutors/appointments")
    Observable<BaseResponseModel> scheduleAppointment(@Body JsonObject body);

    /**
     * subjectId and batchId are primitives and always sent, so a 0 goes out as subjectId=0 rather
     * than being dropped.
     */
    @GET("v1/tests/chapters")
    Observable<co.valmera.app.data.model.tests.ChaptersResponse> fetchTestChapters(@Header("Authorization") String token, @Query("subjectId") int subjectId,
                                                                             @Query("batchId") int batchId);

    /**
     * Same shape as fetchTestChapters, one level down: a chapter id and a batch id, both always
     * sent.
     */
    @GET("v1/tests/topics")
    Observable<co.valmera.app.data.model.tests.TopicsResponse> fetchTestTopics(@Header("Authorization") String token, @Query("chapterId") int chapterId,
                                                                         @Query("batchId") int batchId);

    /**
     * Only the token goes out, and the reply is the SMS details model.
     */
    @GET("v1/sms/details")
    Observable<co.valmera.app.data.model.sms.SmsDetailsModel> getSmsDetails(@Header("Authorization") String token);

    /**
     * The recharge details go in the body, and the reply holds only the base status.
     */
    @POST("v1/sms/recharge")
    Observable<BaseResponseModel> rechargeSms(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Only the token goes out, and the reply is parsed into LiveStreamResponseModel.
     */
    @GET("v1/live/details")
    Observable<co.valmera.app.data.model.liveClasses.LiveStreamResponseModel> getLiveStreamDetails(@Header("Authorization") String token);

    /**
     * The counterpart of rechargeSms for live classes, with the same body-and-status shape.
     */
    @POST("v1/live/recharge")
    Observable<BaseResponseModel> rechargeLive(@Header("Authorization") String token, @Body JsonObject body);

    // ---- coupons ----

    @GET("v1/store/coupons/{code}/history")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponHistoryBaseModel> getCouponHistory(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode);

    /**
     * couponCode fills the path, and page and pageSize are ints that always go into the query.
     */
    @GET("v1/store/coupons/{code}/students")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel> getCouponStudents(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode,
                                                                                                               @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Pages the same way as getCouponStudents but on the courses path of the coupon.
     */
    @GET("v1/store/coupons/{code}/courses")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel> getCouponCourses(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode,
                                                                                                              @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Lists the coupon's redemptions one page at a time, using the same page and pageSize
     * parameters.
     */
    @GET("v1/store/coupons/{code}/redemptions")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel> getCouponRedemptions(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode,
                                                                                                                     @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * A DELETE with the id in the path and no body. The same path takes a PUT in editNotification.
     */
    @retrofit2.http.DELETE("v1/notifications/{id}")
    Observable<BaseResponseModel> deleteNotification(@Header("Authorization") String token, @retrofit2.http.Path("id") int notificationId);

    /**
     * parentId is a primitive, so it is always sent, even as 0.
     */
    @GET("v1/chat/categories")
    Observable<co.valmera.app.data.model.chatV2.CategoryResponseModel> fetchChatCategories(@Header("Authorization") String token, @Query("parentId") int parentId);

    /**
     * The reply parses into the nested JoinResponse of the chat CategoryResponseModel, not the
     * outer class.
     */
    @POST("v1/chat/categories/join")
    Observable<co.valmera.app.data.model.chatV2.CategoryResponseModel.JoinResponse> joinChatCategories(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The file travels inside a JSON body, not as a multipart part, so its content must already be
     * held as JSON values.
     */
    @POST("v1/files")
    Observable<co.valmera.app.data.model.notices.UploadFileResponse> uploadAttachment(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The same POST v1/notices as sendNotice, and both answer with the base status.
     */
    @POST("v1/notices")
    Observable<BaseResponseModel> sendAnnouncement(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * batchCode fills the path, and the reply is the tab order settings.
     */
    @GET("v1/batches/{batchCode}/tabs")
    Observable<co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings> fetchBatchTabsSettings(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    /**
     * A PUT on the same path as fetchBatchTabsSettings. The new order goes in the body.
     */
    @retrofit2.http.PUT("v1/batches/{batchCode}/tabs")
    Observable<BaseResponseModel> updateBatchTabsOrder(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * The path has no v1 prefix, so it resolves to the base URL plus subjects. batchId is always
     * sent.
     */
    @GET("subjects")
    Observable<co.valmera.app.data.model.base.NameIdListResponse> getBatchSubjects(@Header("Authorization") String token, @Query("batchId") int batchId);

    /**
     * Also lacks the v1 prefix. The batch is given by code here, not by id.
     */
    @GET("faculties")
    Observable<co.valmera.app.data.model.base.NameIdListResponse> getBatchFaculties(@Header("Authorization") String token, @Query("batchCode") String batchCode);

    /**
     * Resolves to the base URL plus timings, the same path that getBatchDayTimings reads with GET.
     */
    @POST("timings")
    Observable<co.valmera.app.data.model.batch.overview.TimingResponse> createClassTiming(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * timingId fills the path, and the reply is the same TimingResponse that createClassTiming
     * returns.
     */
    @retrofit2.http.PUT("timings/{timingId}")
    Observable<co.valmera.app.data.model.batch.overview.TimingResponse> updateClassTiming(@Header("Authorization") String token, @retrofit2.http.Path("timingId") int timingId, @Body JsonObject body);

    /**
     * The reply stays a raw JsonObject, so callers read its fields by name without a model.
     */
    @GET("v1/live/sessions/{id}")
    Observable<JsonObject> fetchLiveSessionState(@Header("Authorization") String token, @retrofit2.http.Path("id") String sessionId);

    /**
     * PATCH on the same path as fetchLiveSessionState. Only the fields in the body are sent, and
     * the reply is raw JSON.
     */
    @retrofit2.http.PATCH("v1/live/sessions/{id}")
    Observable<JsonObject> updateLiveSessionState(@Header("Authorization") String token, @retrofit2.http.Path("id") String sessionId, @Body JsonObject body);

    /**
     * The reply is a ZoomLinkResponse with status and message, not a BaseResponseModel.
     */
    @POST("v1/live/zoom-link")
    Observable<co.valmera.app.data.model.zoom.ZoomLinkResponse> saveZoomLink(@Header("Authorization") String token, @Body JsonObject body);

    // ---- coupon list, create and edit, details, eligible students and courses ----

    @GET("v1/store/coupons")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListingBaseModel> getCoupons(@Header("Authorization") String token, @Query("page") int page, @Query("pageSize") int pageSize, @Query("search") String search);

    /**
     * Only couponCode goes out, in the path. The reply shares CouponBaseModel with getCoupon,
     * createCoupon and updateCoupon.
     */
    @GET("v1/store/coupons/{code}/availability")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> checkCouponCode(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode);

    /**
     * Same path as deleteCoupon and updateCoupon, but read with GET.
     */
    @GET("v1/store/coupons/{code}")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> getCoupon(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode);

    /**
     * The body is a CouponCreateModel that the converter serializes, not a hand-built JsonObject.
     */
    @POST("v1/store/coupons")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> createCoupon(@Header("Authorization") String token, @Body co.valmera.app.data.model.coupon.CouponCreateModel coupon);

    /**
     * Sends the same CouponCreateModel as createCoupon, with the coupon named by the code in the
     * path.
     */
    @retrofit2.http.PUT("v1/store/coupons/{code}")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> updateCoupon(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode, @Body co.valmera.app.data.model.coupon.CouponCreateModel coupon);

    /**
     * Reads the details path. The reply is parsed into CouponDetailsResponse.
     */
    @GET("v1/store/coupons/{code}/details")
    Observable<app.ui.tutor.coupon.model.CouponDetailsResponse> getCouponDetails(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode);

    /**
     * A DELETE on the coupon's path. The reply is a CouponActionResponse, the same model
     * setCouponActive returns.
     */
    @retrofit2.http.DELETE("v1/store/coupons/{code}")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponActions.CouponActionResponse> deleteCoupon(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode);

    /**
     * PATCH on the status sub-path. The body carries the new state, and the reply is a
     * CouponActionResponse.
     */
    @retrofit2.http.PATCH("v1/store/coupons/{code}/status")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponActions.CouponActionResponse> setCouponActive(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode, @Body JsonObject body);

    /**
     * PATCH on the coupon's own path, sending only the fields in the body. The reply parses into
     * ApiResponse.
     */
    @retrofit2.http.PATCH("v1/store/coupons/{code}")
    Observable<app.ui.tutor.coupon.model.ApiResponse> updateCouponFields(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode, @Body JsonObject body);

    /**
     * The coupon's course list goes in the body. The reply is a CouponBaseModel.
     */
    @retrofit2.http.PUT("v1/store/coupons/{code}/courses")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> updateCouponCourses(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode, @Body JsonObject body);

    /**
     * The student counterpart of updateCouponCourses, with the same body-and-reply shape.
     */
    @retrofit2.http.PUT("v1/store/coupons/{code}/students")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel> updateCouponStudents(@Header("Authorization") String token, @retrofit2.http.Path("code") String couponCode, @Body JsonObject body);

    /**
     * Each filters entry is appended as key=value, so {"batchId":"4"} adds batchId=4. A null map,
     * key or value makes Retrofit throw IllegalArgumentException.
     */
    @GET("v1/store/coupon-students")
    Observable<co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponSelectionModel> getCouponEligibleStudents(@Header("Authorization") String token, @Query("page") int page, @Query("pageSize") int pageSize, @Query("search") String search, @retrofit2.http.QueryMap java.util.Map<String, String> filters);

    /**
     * Only the token goes out. The reply is the GenericFiltersModel whose chosen values can be
     * passed back as getCouponEligibleStudents' filters.
     */
    @GET("v1/store/coupon-student-filters")
    Observable<co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel> getCouponStudentFilters(@Header("Authorization") String token);

    /**
     * Returns the same CourseListModel as getStoreCourses, so totalCount counts all eligible
     * courses. The params map follows the same null rules as other query maps.
     */
    @GET("v1/store/coupon-courses")
    Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getCouponEligibleCourses(@Header("Authorization") String token, @Query("page") int page, @Query("pageSize") int pageSize, @Query("search") String search, @retrofit2.http.QueryMap java.util.Map<String, String> params);

    /**
     * tabCategoryId is always sent. The reply is a GenericFiltersModel, like the coupon and
     * recommend filters.
     */
    @GET("v1/store/course-filters")
    Observable<co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel> getCourseFilters(@Header("Authorization") String token, @Query("tabCategoryId") int tabCategoryId);

    /**
     * Shares the unprefixed timings path with createClassTiming. batchId and day are always sent.
     */
    @GET("timings")
    Observable<co.valmera.app.data.model.batch.overview.TimingListResponse> getBatchDayTimings(@Header("Authorization") String token, @Query("batchId") int batchId, @Query("day") int day);

    /**
     * Has no v1 prefix. studentId fills the path, and the parent's details go in the body.
     */
    @POST("students/{studentId}/parents")
    Observable<BaseResponseModel> addStudentParent(@Header("Authorization") String token, @retrofit2.http.Path("studentId") int studentId, @Body JsonObject body);

    /**
     * Has no v1 prefix. parentId fills the path, and the changes go in the body.
     */
    @retrofit2.http.PUT("parents/{parentId}")
    Observable<BaseResponseModel> updateParent(@Header("Authorization") String token, @retrofit2.http.Path("parentId") int parentId, @Body JsonObject body);

    /**
     * Reads the grading scale from the path that saveCustomGrades writes with PUT.
     */
    @GET("v1/org/grading")
    Observable<co.valmera.app.data.model.gradingSetting.GradingSettingResponse> fetchCustomGrades(@Header("Authorization") String token);

    /**
     * PUT on the same v1/org/grading path. The whole scale goes in the body.
     */
    @retrofit2.http.PUT("v1/org/grading")
    Observable<BaseResponseModel> saveCustomGrades(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * type is always passed through as given. batchTestId and limit are boxed, so each is dropped
     * from the query when null.
     */
    @GET("v1/tests/{testId}/leaderboard")
    Observable<co.valmera.app.data.model.tests.leaderboard.LeaderBoardResponse> fetchTestLeaderBoard(@Header("Authorization") String token, @retrofit2.http.Path("testId") int testId, @Query("type") String type, @Query("batchTestId") Integer batchTestId, @Query("limit") Integer limit);

    @POST("v1/batch-tests/{batchTestId}/attempt")
    Observable<co.valmera.app.data.model.student.TestLinkModel> attemptBatchTest(@Header("Authorization") String token, @retrofit2.http.Path("batchTestId") int batchTestId);

    // ---- online (store) batches and courses ----

    @retrofit2.http.DELETE("v1/store/batches/{batchCode}")
    Observable<BaseResponseModel> deleteOnlineBatch(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    /**
     * tabCategoryId fills the path, and the reply is a GetCategoryResponseModel.
     */
    @GET("v1/store/tab-categories/{tabCategoryId}/categories")
    Observable<co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel> getStoreCategories(@Header("Authorization") String token, @retrofit2.http.Path("tabCategoryId") int tabCategoryId);

    /**
     * Pages by skip and limit rather than by page number. Both are ints and always sent, while a
     * null search is dropped.
     */
    @GET("v1/store/filters/{typeId}/values")
    Observable<co.valmera.app.data.model.base.NameIdListResponse> getStoreFilterValues(@Header("Authorization") String token, @retrofit2.http.Path("typeId") int typeId, @Query("search") String search, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * The reply parses into the nested Response class of LandingScreenResponseModel.
     */
    @GET("v1/notifications/landing-screens")
    Observable<co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel.Response> fetchLandingScreens(@Header("Authorization") String token);

    /**
     * Only the token goes out, and the reply lists who can receive notifications.
     */
    @GET("v1/notifications/recipients")
    Observable<co.valmera.app.data.model.notifications.NotificationRecipientsModel> fetchNotificationRecipients(@Header("Authorization") String token);

    /**
     * A POST that reads a count: the body describes the message and recipients, and the reply is
     * SmsCountDetailModel.Response.
     */
    @POST("v1/sms/count")
    Observable<co.valmera.app.data.model.sms.SmsCountDetailModel.Response> fetchSmsCount(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The reply is a NotificationResponseModel rather than the base status.
     */
    @POST("v1/notifications")
    Observable<co.valmera.app.data.model.notifications.NotificationResponseModel> createNotification(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * PUT on the path of deleteNotification. The changes go in the body.
     */
    @retrofit2.http.PUT("v1/notifications/{id}")
    Observable<BaseResponseModel> editNotification(@Header("Authorization") String token, @retrofit2.http.Path("id") int notificationId, @Body JsonObject body);

    /**
     * templateId is a String path value. batchId and courseId are Strings that drop out of the
     * query when null.
     */
    @GET("v1/grow/templates/{id}/form")
    Observable<co.valmera.app.data.model.grow.videos.TemplateForm.Response> fetchTemplateForm(@Header("Authorization") String token, @retrofit2.http.Path("id") String templateId,
                                                                                             @Query("batchId") String batchId, @Query("courseId") String courseId);

    /**
     * page is always sent, and a null search is dropped. conversationId fills the path.
     */
    @GET("v1/chat/conversations/{id}/participants")
    Observable<co.valmera.app.data.model.chatV2.ParticipantsResponseModel> fetchChatParticipants(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId,
                                                                                                  @Query("page") int page, @Query("search") String search);

    /**
     * The reply parses into CreateGroupResponse, the same model that getChatConversation returns.
     */
    @POST("v1/chat/conversations")
    Observable<co.valmera.app.data.model.chatV2.CreateGroupResponse> createChatGroup(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The changes go in the body, and the conversation is named in the path.
     */
    @retrofit2.http.PUT("v1/chat/conversations/{id}")
    Observable<BaseResponseModel> updateChatConversation(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId, @Body JsonObject body);

    /**
     * Two path values fill the template: the conversation id and the user id.
     */
    @retrofit2.http.DELETE("v1/chat/conversations/{id}/participants/{userId}")
    Observable<BaseResponseModel> removeChatParticipant(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId, @retrofit2.http.Path("userId") int userId);

    /**
     * Same path as removeChatParticipant, but a PUT that carries a body.
     */
    @retrofit2.http.PUT("v1/chat/conversations/{id}/participants/{userId}")
    Observable<BaseResponseModel> updateChatParticipant(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId, @retrofit2.http.Path("userId") int userId, @Body JsonObject body);

    /**
     * type and search drop out when null, while page and pageSize are always sent.
     */
    @GET("v1/chat/filters")
    Observable<co.valmera.app.data.model.chatV2.filters.FiltersData> fetchChatFilters(@Header("Authorization") String token, @Query("type") String type, @Query("page") int page,
                                                                                       @Query("pageSize") int pageSize, @Query("search") String search);

    /**
     * A null conversationId drops that parameter from the query.
     */
    @GET("v1/chat/users")
    Observable<co.valmera.app.data.model.chatV2.ParticipantsResponseModel> fetchChatUsers(@Header("Authorization") String token, @Query("conversationId") String conversationId,
                                                                                           @Query("page") int page, @Query("pageSize") int pageSize, @Query("search") String search);

    /**
     * The participants to add go in the body.
     */
    @POST("v1/chat/conversations/{id}/participants")
    Observable<BaseResponseModel> addChatParticipants(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId, @Body JsonObject body);

    // ---- homework student selection and bulk approval ----

    @GET("v1/batches/{batchCode}/students")
    Observable<co.valmera.app.data.model.homework.HomeworkStudentsResponse> getHomeworkBatchStudents(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Query("search") String search, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * A null search is dropped, while skip and limit are always sent.
     */
    @GET("v1/homeworks/{homeworkId}/student-details")
    Observable<co.valmera.app.data.model.homework.AssignmentStudentDetailsResponse> getHomeworkStudentDetails(@Header("Authorization") String token, @retrofit2.http.Path("homeworkId") int homeworkId, @Query("search") String search, @Query("skip") int skip, @Query("limit") int limit);

    /**
     * The homework id fills the path, and the list to approve goes in the body.
     */
    @POST("v1/homeworks/{homeworkId}/bulk-approve")
    Observable<BaseResponseModel> bulkApproveHomework(@Header("Authorization") String token, @retrofit2.http.Path("homeworkId") int homeworkId, @Body JsonObject body);

    // ---- marketing posters ----

    @GET("v1/grow/posters")
    Observable<co.valmera.app.data.model.grow.posters.PostersResponse> fetchGrowPosters(@Header("Authorization") String token);

    /**
     * categoryId fills the path. A POST on the same path adds a sub-category.
     */
    @GET("v1/store/categories/{categoryId}/sub-categories")
    Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreSubCategories(@Header("Authorization") String token, @retrofit2.http.Path("categoryId") int categoryId);

    /**
     * The body type is fully qualified, but it is the same Gson JsonObject imported above.
     */
    @POST("v1/store/categories/{categoryId}/sub-categories")
    Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> addStoreSubCategory(@Header("Authorization") String token, @retrofit2.http.Path("categoryId") int categoryId, @Body com.google.gson.JsonObject body);

    /**
     * Pages by offset and count and parses into RecommendUserResponseModel. filters follows the
     * usual query-map rules: no null map, key or value.
     */
    @GET("v1/store/courses/{courseId}/recommend/users")
    Observable<co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel> getRecommendUsers(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId, @Query("search") String search, @Query("offset") int offset, @Query("count") int count, @retrofit2.http.QueryMap java.util.Map<String, String> filters);

    /**
     * The reply is a GenericFiltersModel whose choices go back as getRecommendUsers' filters.
     */
    @GET("v1/store/recommend/filters")
    Observable<co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel> getRecommendFilters(@Header("Authorization") String token);

    /**
     * The recipients go in the body, and the course is named by the id in the path.
     */
    @POST("v1/store/courses/{courseId}/recommend")
    Observable<BaseResponseModel> recommendCourse(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId, @Body com.google.gson.JsonObject body);

    // ---- store course overview, categories and update ----

    @GET("v1/store/courses/{courseId}/overview")
    Observable<co.valmera.app.data.model.videostore.overview.GetOverviewModel> getStoreCourseOverview(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId);

    /**
     * Lists the store categories with only the token, and the reply is parsed into
     * CategoryResponseModel.
     */
    @GET("v1/store/categories")
    Observable<co.valmera.app.data.model.videostore.categories.CategoryResponseModel> getStoreCourseCategories(@Header("Authorization") String token);

    /**
     * The path names no course, so the body alone identifies which course is updated.
     */
    @retrofit2.http.PUT("v1/store/courses")
    Observable<BaseResponseModel> updateStoreCourse(@Header("Authorization") String token, @Body JsonObject body);

    // ---- create test: a batch's students to assign a test to ----
    @GET("v1/batches/{batchCode}/students")
    Observable<co.valmera.app.data.model.batch.students.BatchStudentsResponse> getBatchStudents(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Query("page") int page, @Query("pageSize") int pageSize, @Query("search") String search);

    /**
     * selectedCourseIds is one String, so several ids must already be joined into it by the
     * caller. skip, limit and listType are always sent.
     */
    @GET("v1/live/courses")
    Observable<co.valmera.app.data.model.liveClasses.courseList.CourseListModel> getLiveCourses(@Header("Authorization") String token, @Query("skip") int skip, @Query("limit") int limit, @Query("search") String search, @Query("listType") int listType, @Query("selectedCourseIds") String selectedCourseIds);

    // ---- student batch details ----

    @GET("v1/batches/{batchCode}")
    Observable<co.valmera.app.data.model.batch.list.BatchDetailResponse> getBatchDetails(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    /**
     * page is always sent, and a null search is dropped.
     */
    @GET("v1/batches/{batchCode}/homeworks")
    Observable<co.valmera.app.data.model.homework.HomeworkListResponse> getBatchHomeworks(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Query("page") int page, @Query("search") String search);

    /**
     * entityId and type are always sent. getLiveClassData takes the same pair.
     */
    @GET("v1/live/videos")
    Observable<co.valmera.app.data.model.livevideos.LiveVideosResponse> getLiveVideos(@Header("Authorization") String token, @Query("entityId") int entityId, @Query("type") int type);

    /**
     * The join details go in the body, and the reply is a JoinBatchResponse.
     */
    @POST("v1/batches/join")
    Observable<co.valmera.app.data.model.student.JoinBatchResponse> joinBatch(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * orgCode fills the path, and the reply is the organisation's survey.
     */
    @GET("v1/organizations/{orgCode}/survey")
    Observable<co.valmera.app.data.model.student.OrgSurveyResponse> fetchOrgSurvey(@Header("Authorization") String token, @retrofit2.http.Path("orgCode") String orgCode);

    // ---- coin history, ways to earn, redeeming for SMS credits ----

    @GET("v1/credits/history")
    Observable<co.valmera.app.data.model.credit.CreditsResponse.History> getCreditHistory(@Header("Authorization") String token, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Only the token goes out, and the reply is the nested CreditsResponse.Info.
     */
    @GET("v1/credits/info")
    Observable<co.valmera.app.data.model.credit.CreditsResponse.Info> getCreditInfo(@Header("Authorization") String token);

    /**
     * The amount to redeem goes in the body, and the reply is the nested CreditsResponse.Redeem.
     */
    @POST("v1/credits/redeem")
    Observable<co.valmera.app.data.model.credit.CreditsResponse.Redeem> redeemCredits(@Header("Authorization") String token, @Body JsonObject body);

    // ---- a student's or parent's profile (EditStudentParentActivity) ----

    @retrofit2.http.PUT("students/{studentId}")
    Observable<BaseResponseModel> updateStudent(@Header("Authorization") String token, @retrofit2.http.Path("studentId") int studentId, @Body JsonObject body);

    /**
     * Two path values fill the template: the student id and the parent id.
     */
    @retrofit2.http.DELETE("v1/students/{studentId}/parents/{parentId}")
    Observable<BaseResponseModel> removeStudentParent(@Header("Authorization") String token, @retrofit2.http.Path("studentId") int studentId, @retrofit2.http.Path("parentId") int parentId);

    // ---- the live class screen ----

    @GET("v1/live/data")
    Observable<co.valmera.app.data.model.liveClasses.LiveDataResponseModel> getLiveClassData(@Header("Authorization") String token, @Query("entityId") int entityId, @Query("type") int type);

    /**
     * The session id fills the path, and the reply is a LiveSessionResponseModel.
     */
    @GET("v1/live/classes/{id}")
    Observable<co.valmera.app.data.model.liveClasses.LiveSessionResponseModel> getLiveClass(@Header("Authorization") String token, @retrofit2.http.Path("id") int sessionId);

    /**
     * Reads an existing session through the openvidu path, using the same int id as getLiveClass.
     */
    @GET("v1/live/openvidu/sessions/{id}")
    Observable<co.valmera.app.data.model.openvidu.getExistingSession.ExistingSessionResponse> getExistingLiveSession(@Header("Authorization") String token, @retrofit2.http.Path("id") int sessionId);

    /**
     * The reply is a CreateLiveSessionResponseModel.
     */
    @POST("v1/live/classes")
    Observable<co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel> createLiveClass(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Creates the openvidu session, and the reply parses into CreateData.
     */
    @POST("v1/live/openvidu/sessions")
    Observable<co.valmera.app.data.model.openvidu.createSessionRM.CreateData> createLiveSession(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * A DELETE on the live class's path, with no body.
     */
    @retrofit2.http.DELETE("v1/live/classes/{id}")
    Observable<BaseResponseModel> deleteLiveClass(@Header("Authorization") String token, @retrofit2.http.Path("id") int sessionId);

    /**
     * The statistics travel in the body, and the reply holds only the base status.
     */
    @POST("v1/videos/stats")
    Observable<BaseResponseModel> sendVideoStats(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The reply parses into the nested CourseDetailResponse.
     */
    @GET("v1/store/courses/{courseId}")
    Observable<co.valmera.app.data.model.videostore.course.CourseDetailModel.CourseDetailResponse> getStoreCourseDetails(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId);

    /**
     * The payment proof goes in the body, and the course is named by the id in the path.
     */
    @retrofit2.http.POST("v1/store/courses/{courseId}/payment/verify")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> verifyStoreCoursePayment(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId, @retrofit2.http.Body JsonObject body);

    /**
     * Pages by page and pageSize, and params follows the query-map null rules. totalCount in the
     * reply counts all matches.
     */
    @GET("v1/store/courses")
    Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getStoreCourses(@Header("Authorization") String token, @Query("page") int page, @Query("pageSize") int pageSize, @Query("search") String search, @retrofit2.http.QueryMap java.util.Map<String, String> params);

    /**
     * The reply is a CourseCouponsModel, the same model getBundlePrice returns.
     */
    @GET("v1/store/courses/{courseId}/coupons")
    Observable<co.valmera.app.data.model.videostore.overview.CourseCouponsModel> getStoreCourseCoupons(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId);

    /**
     * The reply stays a raw JsonObject, so the caller reads the order's fields by name.
     */
    @retrofit2.http.POST("v1/store/courses/{courseId}/orders")
    Observable<JsonObject> createStoreCourseOrder(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId, @retrofit2.http.Body JsonObject body);

    /**
     * orderId is a String path value, and the completion details go in the body.
     */
    @retrofit2.http.POST("v1/store/orders/{orderId}/complete")
    Observable<BaseResponseModel> completeStoreCourseOrder(@Header("Authorization") String token, @retrofit2.http.Path("orderId") String orderId, @retrofit2.http.Body JsonObject body);

    /**
     * isFreeContent is an int that is always sent. Both ids fill path segments.
     */
    @GET("v1/store/courses/{courseId}/folders/{folderId}/contents")
    Observable<co.valmera.app.data.model.videostore.content.ContentBaseModel.ContentListResponse> getStoreFolderContents(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId, @retrofit2.http.Path("folderId") int folderId, @Query("isFreeContent") int isFreeContent);

    /**
     * batchTestId is a String path value here, though other test calls take it as an int.
     */
    @GET("v1/store/courses/{courseId}/tests/{batchTestId}/stats")
    Observable<co.valmera.app.data.model.tests.student.StudentTestStatsv2.Response> getStoreTestStats(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId, @retrofit2.http.Path("batchTestId") String batchTestId, @Query("contentId") int contentId);

    // ---- fee tabs (unpaid, upcoming, paid) ----

    @GET("v1/fees/batches")
    Observable<co.valmera.app.data.model.batch.list.BatchListResponse> getFeeBatches(@Header("Authorization") String token, @Query("userId") int userId);

    /**
     * type fills the path. Any null date or batchIds String is dropped, and the reply stays raw
     * JSON.
     */
    @GET("v1/fees/transactions/{type}/summary")
    Observable<com.google.gson.JsonObject> getFeeSummary(@Header("Authorization") String token, @retrofit2.http.Path("type") String type, @Query("userId") int userId, @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("batchIds") String batchIds);

    /**
     * Uses the same filters as getFeeSummary plus search and paging. Passing the same filter
     * values keeps the list consistent with the summary.
     */
    @GET("v1/fees/transactions/{type}")
    Observable<co.valmera.app.data.model.payments.transactions.FeeTransactionsResponse> getFeeTransactions(@Header("Authorization") String token, @retrofit2.http.Path("type") String type, @Query("userId") int userId, @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("batchIds") String batchIds, @Query("search") String search, @Query("page") int page, @Query("pageSize") int pageSize);

    @POST("v1/fees/records/{userFeeId}/instalments/{instalmentId}/reminder")
    Observable<BaseResponseModel> sendFeeReminder(@Header("Authorization") String token, @retrofit2.http.Path("userFeeId") int userFeeId, @retrofit2.http.Path("instalmentId") int instalmentId, @Query("userId") int userId);

    // ---- a lead's history ----

    @GET("v1/enquiries/{enquiryId}/history")
    Observable<java.util.ArrayList<co.valmera.app.data.model.enquiry.EnquiryHistory>> getEnquiryHistory(@Header("Authorization") String token, @retrofit2.http.Path("enquiryId") int enquiryId, @Query("page") int page);

    // ---- create test: the test itself and the batch settings that decide faculty access ----
    @POST("v1/tests")
    Observable<co.valmera.app.data.model.tests.CreateTestResponse> createTest(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The batch's settings come back as BatchSettingsModel.
     */
    @GET("v1/batches/{batchCode}/settings")
    Observable<co.valmera.app.data.model.batch.settings.BatchSettingsModel> fetchBatchSettings(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    // ---- study material (a batch's, its folders' and the org's free material) ----

    @GET("v1/resources/free")
    Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getFreeResources(@Header("Authorization") String token, @Query("folderId") Integer folderId, @Query("tags") String tags, @Query("search") String search, @Query("sort") String sort, @Query("page") int page);

    /**
     * Takes the same filters as getFreeResources. A null folderId, tags, search or sort is
     * dropped.
     */
    @GET("v1/batches/{batchCode}/resources")
    Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getBatchResources(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Query("folderId") Integer folderId, @Query("tags") String tags, @Query("search") String search, @Query("sort") String sort, @Query("page") int page);

    /**
     * Unlike getBatchResources, it sends no sort parameter.
     */
    @GET("v1/student/batches/{batchCode}/resources")
    Observable<co.valmera.app.data.model.resources.FreeResourceV2ApiModel> getStudentResources(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Query("folderId") Integer folderId, @Query("tags") String tags, @Query("search") String search, @Query("page") int page);

    /**
     * The video id fills the path, and no body is sent.
     */
    @retrofit2.http.DELETE("v1/resources/videos/{videoId}")
    Observable<BaseResponseModel> deleteResourceVideo(@Header("Authorization") String token, @retrofit2.http.Path("videoId") int videoId);

    /**
     * Deletes a folder of the free material by its id.
     */
    @retrofit2.http.DELETE("v1/resources/folders/{folderId}")
    Observable<BaseResponseModel> deleteFreeFolder(@Header("Authorization") String token, @retrofit2.http.Path("folderId") int folderId);

    /**
     * Names both the batch and the folder in the path.
     */
    @retrofit2.http.DELETE("v1/batches/{batchCode}/resources/folders/{folderId}")
    Observable<BaseResponseModel> deleteBatchFolder(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Path("folderId") int folderId);

    /**
     * The new visibility goes in the body.
     */
    @retrofit2.http.PUT("v1/resources/videos/{videoId}/visibility")
    Observable<BaseResponseModel> updateVideoVisibility(@Header("Authorization") String token, @retrofit2.http.Path("videoId") int videoId, @Body JsonObject body);

    /**
     * The one-argument form. It sends no batchCode.
     */
    @GET("v1/resources/tags")
    Observable<co.valmera.app.data.model.resources.TagsResponse> getResourceTags(@Header("Authorization") String token);

    /**
     * A null batchId is dropped, and page is always sent.
     */
    @GET("v1/resources/folders/{folderId}/content")
    Observable<co.valmera.app.data.model.freeresources.MultilevelFolderResponse> getFolderContent(@Header("Authorization") String token, @retrofit2.http.Path("folderId") int folderId, @Query("batchId") Integer batchId, @Query("tags") String tags, @Query("search") String search, @Query("sort") String sort, @Query("page") int page);

    /**
     * An overload on the same path. A null batchCode sends exactly the request of the one-argument
     * getResourceTags.
     */
    @GET("v1/resources/tags")
    Observable<co.valmera.app.data.model.resources.TagsResponse> getResourceTags(@Header("Authorization") String token, @Query("batchCode") String batchCode);

    /**
     * The new link goes in the body.
     */
    @retrofit2.http.PUT("v1/batches/{batchCode}/study-material-link")
    Observable<BaseResponseModel> updateStudyMaterialLink(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * A null batchId is dropped from the query. The attachments go in the body.
     */
    @POST("v1/resources/folders/{folderId}/attachments")
    Observable<BaseResponseModel> addFolderAttachments(@Header("Authorization") String token, @retrofit2.http.Path("folderId") int folderId, @Query("batchId") Integer batchId, @Body JsonObject body);

    /**
     * A POST to a remove sub-path rather than a DELETE, so the body can list what to remove.
     */
    @POST("v1/resources/folders/{folderId}/attachments/remove")
    Observable<BaseResponseModel> removeFolderAttachment(@Header("Authorization") String token, @retrofit2.http.Path("folderId") int folderId, @Body JsonObject body);

    /**
     * The same GET as getBatchDetails, parsed into BatchDetailsResponse instead of
     * BatchDetailResponse.
     */
    @GET("v1/batches/{batchCode}")
    Observable<co.valmera.app.data.model.batch.list.BatchDetailsResponse> getTutorBatchDetails(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    /**
     * Same batchCode path shape, under the student prefix.
     */
    @GET("v1/student/batches/{batchCode}")
    Observable<co.valmera.app.data.model.batch.list.BatchDetailsResponse> getStudentBatchDetails(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    /**
     * The same PUT as archiveBatch. This one keeps only the base status from the reply.
     */
    @retrofit2.http.PUT("v1/batches/{batchCode}/archive")
    Observable<BaseResponseModel> updateBatchArchiveStatus(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Body JsonObject body);

    /**
     * isAgora is an int and always sent. The session id fills the path.
     */
    @retrofit2.http.DELETE("v1/live-sessions/{sessionId}")
    Observable<BaseResponseModel> cancelLiveSession(@Header("Authorization") String token, @retrofit2.http.Path("sessionId") int sessionId, @Query("isAgora") int isAgora);

    // ---- tutor dashboard ----
    @GET("v1/tutor/dashboard")
    Observable<co.valmera.app.data.model.tutordashboard.TutorDashboardModel> getTutorDashboard(@Header("Authorization") String token);

    // ---- a native (CMS) test's instructions ----

    @GET("v1/cms/tests/{testId}")
    Observable<co.valmera.app.data.model.tests.cms.CmsTestModel> getCmsTest(@Header("Authorization") String token, @retrofit2.http.Path("testId") int testId, @Query("cmsAccessToken") String cmsAccessToken);

    // ---- a batch's students tab, join requests ----
    @GET("v1/tutor/batches/{batchCode}/students")
    Observable<co.valmera.app.data.model.studentlist.StudentListModel> getBatchStudentList(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Query("type") String type, @Query("isActive") int isActive, @Query("search") String search, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * isActive, page and pageSize are always sent, and a null search is dropped.
     */
    @GET("v1/tutor/courses/{courseId}/students")
    Observable<co.valmera.app.data.model.studentlist.StudentListModel> getCourseStudentList(@Header("Authorization") String token, @retrofit2.http.Path("courseId") int courseId, @Query("isActive") int isActive, @Query("search") String search, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Both the batch code and the student id fill the path.
     */
    @retrofit2.http.DELETE("v1/tutor/batches/{batchCode}/students/{studentId}")
    Observable<BaseResponseModel> removeBatchStudent(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Path("studentId") int studentId);

    /**
     * The new status goes in the body.
     */
    @retrofit2.http.PUT("v1/tutor/batches/{batchCode}/students/{studentId}/status")
    Observable<BaseResponseModel> updateBatchStudentStatus(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Path("studentId") int studentId, @Body JsonObject body);

    /**
     * The decision goes in the body.
     */
    @POST("v1/tutor/batches/{batchCode}/join-requests")
    Observable<BaseResponseModel> respondToJoinRequest(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Body JsonObject body);

    /**
     * type, page and pageSize are always sent. A null search or sortBy is dropped.
     */
    @GET("v1/tutor/batches")
    Observable<co.valmera.app.data.model.batchV2.BatchesListingModel> getTutorBatches(@Header("Authorization") String token, @Query("type") int type, @Query("search") String search, @Query("sortBy") String sortBy, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * role is boxed, so null drops it from the query.
     */
    @GET("v1/tutor/users")
    Observable<co.valmera.app.data.model.user.DeleteUserApiModel> getRegisteredUsers(@Header("Authorization") String token, @Query("role") Integer role, @Query("search") String search, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * A POST to a delete sub-path, with the users listed in the body.
     */
    @POST("v1/tutor/users/delete")
    Observable<BaseResponseModel> deleteUsers(@Header("Authorization") String token, @Body JsonObject body);

    // ---- user profile and its tabs ----
    @GET("v1/users/{userId}/profile")
    Observable<co.valmera.app.data.model.studentprofile.TabsResponseModel> getUserProfile(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    /**
     * Retrofit keeps the generic argument of the return type, so Gson parses each item of
     * ProfileListResponse as an InfoAdapterModel.
     */
    @GET("v1/users/{userId}/profile/info")
    Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.info.InfoAdapterModel>> getProfileInfo(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    /**
     * Same generic reply, with ProfileBatch items.
     */
    @GET("v1/users/{userId}/profile/batches")
    Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfileBatch>> getProfileBatches(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    /**
     * Same generic reply, with ProfileCourse items.
     */
    @GET("v1/users/{userId}/profile/courses")
    Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfileCourse>> getProfileCourses(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    /**
     * Same generic reply, with ProfileAssignment items.
     */
    @GET("v1/users/{userId}/profile/assignments")
    Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfileAssignment>> getProfileAssignments(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    /**
     * Same generic reply, with ProfilePayment items.
     */
    @GET("v1/users/{userId}/profile/payments")
    Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfilePayment>> getProfilePayments(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    /**
     * Same generic reply, with ProfilePerformance items.
     */
    @GET("v1/users/{userId}/profile/performance")
    Observable<co.valmera.app.data.model.studentprofile.ProfileListResponse<co.valmera.app.data.model.studentprofile.ProfilePerformance>> getProfilePerformance(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    /**
     * The profile fields go in the body.
     */
    @retrofit2.http.PUT("v1/users/{userId}/profile")
    Observable<BaseResponseModel> updateUserProfile(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId, @Body JsonObject body);

    /**
     * The picture goes in a JSON body.
     */
    @retrofit2.http.PUT("v1/users/{userId}/profile-picture")
    Observable<BaseResponseModel> updateProfilePicture(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId, @Body JsonObject body);

    /**
     * The new status goes in the body.
     */
    @retrofit2.http.PUT("v1/students/{studentId}/status")
    Observable<BaseResponseModel> updateStudentStatus(@Header("Authorization") String token, @retrofit2.http.Path("studentId") int studentId, @Body JsonObject body);

    /**
     * A DELETE on the user's student path, with no body.
     */
    @retrofit2.http.DELETE("v1/users/{userId}/student")
    Observable<BaseResponseModel> removeStudent(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    // ---- a student's homework detail and answer submission ----
    @GET("v1/homeworks/{homeworkId}/student-detail")
    Observable<co.valmera.app.data.model.homework.AssignmentStudentDetailResponse> getAssignmentStudentDetail(@Header("Authorization") String token, @retrofit2.http.Path("homeworkId") int homeworkId);

    /**
     * The answers go in the body.
     */
    @POST("v1/homeworks/{homeworkId}/submissions")
    Observable<BaseResponseModel> submitAssignment(@Header("Authorization") String token, @retrofit2.http.Path("homeworkId") int homeworkId, @Body JsonObject body);

    // ---- a student's attendance in a batch and feedback on a class ----
    @GET("v1/batches/{batchId}/attendance/student")
    Observable<co.valmera.app.data.model.attendance.StudentAttendanceModel> getStudentAttendance(@Header("Authorization") String token, @retrofit2.http.Path("batchId") int batchId, @Query("studentId") int studentId, @Query("month") int month, @Query("year") int year, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Two path values fill the template: the batch id and the class id.
     */
    @POST("v1/batches/{batchId}/attendance/{classId}/feedback")
    Observable<BaseResponseModel> postAttendanceFeedback(@Header("Authorization") String token, @retrofit2.http.Path("batchId") int batchId, @retrofit2.http.Path("classId") int classId, @Body JsonObject body);

    // ---- the student's dashboard and a batch's tests ----
    @GET("v1/students/dashboard")
    Observable<co.valmera.app.data.model.student.dashboard.StudentDashboardResponse> getStudentDashboard(@Header("Authorization") String token);

    /**
     * batchCode fills the path.
     */
    @GET("v1/students/batches/{batchCode}/tests")
    Observable<co.valmera.app.data.model.student.dashboard.StudentBatchTestsResponse> getStudentBatchTests(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    // ---- a parent finds a student and links them as a child ----
    @GET("v1/parents/students/search")
    Observable<co.valmera.app.data.model.base.StudentSearchResponse> searchStudentsToLink(@Header("Authorization") String token, @Query("search") String search);

    /**
     * The student to link goes in the body.
     */
    @POST("v1/parents/students/link")
    Observable<BaseResponseModel> linkStudentToParent(@Header("Authorization") String token, @Body JsonObject body);

    // ---- a tutor creates a homework in a batch ----
    @POST("v1/batches/{batchCode}/homeworks")
    Observable<BaseResponseModel> createHomework(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Body JsonObject body);

    // ---- tutor attendance ----
    @GET("v1/batches/{batchId}/attendance")
    Observable<co.valmera.app.data.model.attendance.AttendanceResponse> getBatchAttendance(@Header("Authorization") String token, @retrofit2.http.Path("batchId") int batchId, @Query("date") String date, @Query("classId") int classId);

    /**
     * A POST on the attendance path. updateBatchAttendance uses PUT on the same path.
     */
    @POST("v1/batches/{batchId}/attendance")
    Observable<BaseResponseModel> markBatchAttendance(@Header("Authorization") String token, @retrofit2.http.Path("batchId") int batchId, @Body JsonObject body);

    /**
     * A PUT on the same path as markBatchAttendance.
     */
    @retrofit2.http.PUT("v1/batches/{batchId}/attendance")
    Observable<BaseResponseModel> updateBatchAttendance(@Header("Authorization") String token, @retrofit2.http.Path("batchId") int batchId, @Body JsonObject body);

    /**
     * The topic goes in the body.
     */
    @retrofit2.http.PUT("v1/batches/{batchId}/attendance/topic")
    Observable<BaseResponseModel> updateAttendanceTopic(@Header("Authorization") String token, @retrofit2.http.Path("batchId") int batchId, @Body JsonObject body);

    // ---- chat window ----
    @GET("v1/chat/conversations/{id}")
    Observable<co.valmera.app.data.model.chatV2.CreateGroupResponse> getChatConversation(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId);

    /**
     * The other user's id fills the path, and the reply is a CreateGroupResponse.
     */
    @GET("v1/chat/conversations/with/{userId}")
    Observable<co.valmera.app.data.model.chatV2.CreateGroupResponse> getChatConversationWithUser(@Header("Authorization") String token, @retrofit2.http.Path("userId") int userId);

    /**
     * Pages by a message id cursor rather than a page number. A null beforeMessageId sends no
     * before parameter.
     */
    @GET("v1/chat/conversations/{id}/messages")
    Observable<co.valmera.app.data.model.chatV2.ChatMessagesResponse> getChatMessages(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId, @Query("before") String beforeMessageId, @Query("pageSize") int pageSize);

    /**
     * The message goes in the body, and the reply is a ChatMessageResponse.
     */
    @POST("v1/chat/conversations/{id}/messages")
    Observable<co.valmera.app.data.model.chatV2.ChatMessageResponse> sendChatMessage(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId, @Body JsonObject body);

    /**
     * The new status goes in the body.
     */
    @POST("v1/chat/conversations/{id}/messages/status")
    Observable<BaseResponseModel> updateChatMessageStatus(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId, @Body JsonObject body);

    /**
     * A POST to a delete sub-path, so the body can list the messages.
     */
    @POST("v1/chat/conversations/{id}/messages/delete")
    Observable<BaseResponseModel> deleteChatMessages(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId, @Body JsonObject body);

    @POST("v1/chat/conversations/{id}/leave")
    Observable<BaseResponseModel> leaveChatConversation(@Header("Authorization") String token, @retrofit2.http.Path("id") String conversationId);

    /**
     * Only the token goes out.
     */
    @GET("v1/chat/report-reasons")
    Observable<co.valmera.app.data.model.chatV2.ReportReasonsResponse> getChatReportReasons(@Header("Authorization") String token);

    /**
     * The body is a ReportAbusiveChat model, serialized by the converter.
     */
    @POST("v1/chat/reports")
    Observable<BaseResponseModel> reportChat(@Header("Authorization") String token, @Body co.valmera.app.data.model.chatV2.ReportAbusiveChat body);

    // ---- timetable ----
    @GET("v1/timetable/events")
    Observable<co.valmera.app.data.model.timetable.TimetableResponse> getTimetableEvents(@Header("Authorization") String token, @Query("date") String date, @Query("search") String search, @Query("types") String types, @Query("mode") int mode, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The event id fills the path, and no body is sent.
     */
    @retrofit2.http.DELETE("v1/timetable/events/{id}")
    Observable<BaseResponseModel> deleteTimetableEvent(@Header("Authorization") String token, @retrofit2.http.Path("id") int eventId);

    // ---- create and edit a batch ----
    @POST("v1/batches")
    Observable<co.valmera.app.data.model.batch.list.BatchDetailsResponse> createBatch(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The reply is a BatchDetailsResponse, the same model createBatch returns.
     */
    @retrofit2.http.PUT("v1/batches/{batchCode}")
    Observable<co.valmera.app.data.model.batch.list.BatchDetailsResponse> updateBatch(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Body JsonObject body);

    // ---- video watch time, device attestation retry ----
    @POST("v1/resources/videos/watch-duration")
    Observable<BaseResponseModel> postVideoWatchDuration(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The attestation goes in the body, and the reply is a SafetyNetVerifyResponse.
     */
    @POST("v1/safetynet/verify")
    Observable<co.valmera.app.data.model.safetynet.SafetyNetVerifyResponse> verifySafetyNet(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The folder id fills the path.
     */
    @GET("v1/resources/folders/{folderId}")
    Observable<co.valmera.app.data.model.freeresources.FolderDetailModel> getFolderDetail(@Header("Authorization") String token, @retrofit2.http.Path("folderId") int folderId);

    /**
     * The new folder goes in the body.
     */
    @POST("v1/resources/folders")
    Observable<BaseResponseModel> createResourceFolder(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The folder id fills the path, and the changes go in the body.
     */
    @retrofit2.http.PUT("v1/resources/folders/{folderId}")
    Observable<BaseResponseModel> updateResourceFolder(@Header("Authorization") String token, @retrofit2.http.Path("folderId") int folderId, @Body JsonObject body);

    /**
     * The reply is an AddTagResponse.
     */
    @POST("v1/resources/tags")
    Observable<co.valmera.app.data.model.resources.AddTagResponse> addResourceTag(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * page is always sent.
     */
    @GET("v1/counselling")
    Observable<co.valmera.app.data.model.counselling.CounsellingModel> getCounsellingData(@Header("Authorization") String token, @Query("page") int page);

    /**
     * videoId is a String path value.
     */
    @GET("v1/resources/youtube/{videoId}")
    Observable<co.valmera.app.data.model.resources.YoutubeItemResponse> getYoutubeVideo(@Header("Authorization") String token, @retrofit2.http.Path("videoId") String videoId);

    /**
     * The reply is an AddResourceResponse.
     */
    @POST("v1/resources/videos")
    Observable<co.valmera.app.data.model.resources.AddResourceResponse> addVideoResource(@Header("Authorization") String token, @Body JsonObject body);

    // ---- paying fee instalments online, recording offline payments ----

    @POST("v1/fees/payments")
    Observable<BaseResponseModel> payFeeOnline(@Header("Authorization") String token, @retrofit2.http.Body JsonObject body);

    /**
     * Both ids fill the path, and the payment goes in the body.
     */
    @POST("v1/fees/records/{userFeeId}/instalments/{instalmentId}/payments")
    Observable<BaseResponseModel> recordFeePayment(@Header("Authorization") String token, @retrofit2.http.Path("userFeeId") int userFeeId, @retrofit2.http.Path("instalmentId") int instalmentId, @retrofit2.http.Body JsonObject body);

    /**
     * userId is always sent.
     */
    @GET("v1/fees/structures")
    Observable<co.valmera.app.data.model.payments.structure.FeeStructuresResponse> getFeeStructures(@Header("Authorization") String token, @Query("userId") int userId);

    /**
     * The settings id fills the path.
     */
    @retrofit2.http.PUT("v1/fees/settings/{feeSettingsId}")
    Observable<BaseResponseModel> updateFeeSettings(@Header("Authorization") String token, @retrofit2.http.Path("feeSettingsId") int feeSettingsId, @retrofit2.http.Body JsonObject body);

    /**
     * Only the token goes out.
     */
    @GET("v1/fees/students")
    Observable<co.valmera.app.data.model.payments.feerecord.FeeStudentsResponse> getFeeStudents(@Header("Authorization") String token);

    /**
     * A null caretakerTutorId is dropped from the query.
     */
    @POST("v1/fees/structures")
    Observable<co.valmera.app.data.model.payments.structure.FeeStructureResponse> createFeeStructure(@Header("Authorization") String token, @Query("caretakerTutorId") Integer caretakerTutorId, @retrofit2.http.Body JsonObject body);

    /**
     * autoChanged is an int and always sent. A null caretakerTutorId is dropped.
     */
    @retrofit2.http.PUT("v1/fees/structures/{structureId}")
    Observable<co.valmera.app.data.model.payments.structure.FeeStructureResponse> updateFeeStructure(@Header("Authorization") String token, @retrofit2.http.Path("structureId") int structureId, @Query("caretakerTutorId") Integer caretakerTutorId, @Query("autoChanged") int autoChanged, @retrofit2.http.Body JsonObject body);

    /**
     * userId is always sent in the query.
     */
    @POST("v1/fees/records")
    Observable<co.valmera.app.data.model.payments.feerecord.FeeRecordResponse> createFeeRecord(@Header("Authorization") String token, @Query("userId") int userId, @retrofit2.http.Body JsonObject body);

    /**
     * The record id fills the path, and userId goes in the query.
     */
    @retrofit2.http.PUT("v1/fees/records/{recordId}")
    Observable<co.valmera.app.data.model.payments.feerecord.FeeRecordResponse> updateFeeRecord(@Header("Authorization") String token, @retrofit2.http.Path("recordId") int recordId, @Query("userId") int userId, @retrofit2.http.Body JsonObject body);

    /**
     * A DELETE that still sends userId in the query.
     */
    @retrofit2.http.DELETE("v1/fees/records/{recordId}")
    Observable<BaseResponseModel> deleteFeeRecord(@Header("Authorization") String token, @retrofit2.http.Path("recordId") int recordId, @Query("userId") int userId);

    /**
     * The reply is a FeeRecordInstalmentsResponse.
     */
    @GET("v1/fees/records/{recordId}/instalments")
    Observable<co.valmera.app.data.model.payments.feerecord.FeeRecordInstalmentsResponse> getFeeRecordInstalments(@Header("Authorization") String token, @retrofit2.http.Path("recordId") int recordId, @Query("userId") int userId);

    // ---- adding, editing and assigning enquiries ----

    @POST("v1/enquiries")
    Observable<co.valmera.app.data.model.enquiry.EnquiryResponse> addEnquiry(@Header("Authorization") String token, @retrofit2.http.Body JsonObject body);

    /**
     * The enquiry id fills the path, and the reply is an EnquiryResponse.
     */
    @retrofit2.http.PUT("v1/enquiries/{enquiryId}")
    Observable<co.valmera.app.data.model.enquiry.EnquiryResponse> updateEnquiry(@Header("Authorization") String token, @retrofit2.http.Path("enquiryId") int enquiryId, @retrofit2.http.Body JsonObject body);

    /**
     * Only the token goes out.
     */
    @GET("v1/enquiries/tutors")
    Observable<co.valmera.app.data.model.enquiry.EnquiryTutorsResponse> getEnquiryTutors(@Header("Authorization") String token);

    /**
     * The enquiries and the assignee go in the body.
     */
    @POST("v1/enquiries/assign")
    Observable<BaseResponseModel> assignEnquiries(@Header("Authorization") String token, @retrofit2.http.Body JsonObject body);

    // ---- promotional videos ----
    @GET("v1/grow/templates/categories")
    Observable<co.valmera.app.data.model.grow.videos.VideoCategory.Response> getVideoTemplateCategories(@Header("Authorization") String token);

    /**
     * categoryId is always sent.
     */
    @GET("v1/grow/templates")
    Observable<co.valmera.app.data.model.grow.videos.VideoTemplates.Response> getVideoTemplates(@Header("Authorization") String token, @Query("categoryId") int categoryId);

    /**
     * Only the token goes out.
     */
    @GET("v1/grow/videos")
    Observable<co.valmera.app.data.model.grow.videos.MyVideoTemplateModel.Response> getMyVideos(@Header("Authorization") String token);

    /**
     * The video's details go in the body.
     */
    @POST("v1/grow/videos")
    Observable<BaseResponseModel> createGrowVideo(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * videoId is a String path value.
     */
    @retrofit2.http.DELETE("v1/grow/videos/{id}")
    Observable<BaseResponseModel> deleteGrowVideo(@Header("Authorization") String token, @retrofit2.http.Path("id") String videoId);

    // ---- course bundles ----
    @GET("v1/store/courses/{courseId}/bundle")
    Observable<co.valmera.app.data.model.bundlerecommendation.BaseBundleModel> getBundleCourses(@Header("Authorization") String token, @retrofit2.http.Path("courseId") String courseId);

    /**
     * A POST that reads a price. courseId is a String here, and the reply is the same
     * CourseCouponsModel that getStoreCourseCoupons returns.
     */
    @POST("v1/store/courses/{courseId}/bundle/price")
    Observable<co.valmera.app.data.model.videostore.overview.CourseCouponsModel> getBundlePrice(@Header("Authorization") String token, @retrofit2.http.Path("courseId") String courseId, @Body JsonObject body);

    /**
     * The reply stays a raw JsonObject.
     */
    @POST("v1/store/bundle/orders")
    Observable<JsonObject> createBundleOrder(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * orderId is a String path value.
     */
    @POST("v1/store/bundle/orders/{orderId}/verify")
    Observable<BaseResponseModel> verifyBundlePayment(@Header("Authorization") String token, @retrofit2.http.Path("orderId") String orderId, @Body JsonObject body);

    // ---- batch tests list ----
    @GET("v1/batches/{batchCode}/tests")
    Observable<co.valmera.app.data.model.tests.batch.BatchTestsResponse> getBatchTests(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @Query("page") int page, @Query("search") String search);

    /**
     * page is always sent.
     */
    @GET("v1/batch-tests/{batchTestId}/stats")
    Observable<co.valmera.app.data.model.tests.stats.BatchStatsResponse> getBatchTestStats(@Header("Authorization") String token, @retrofit2.http.Path("batchTestId") int batchTestId, @Query("page") int page);

    /**
     * The marks go in the body.
     */
    @retrofit2.http.PUT("v1/batch-tests/{batchTestId}/marks")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> uploadBatchTestMarks(@Header("Authorization") String token, @retrofit2.http.Path("batchTestId") int batchTestId, @retrofit2.http.Body JsonObject body);

    /**
     * A DELETE that also sends batchCode in the query.
     */
    @retrofit2.http.DELETE("v1/batch-tests/{batchTestId}")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteBatchTest(@Header("Authorization") String token, @retrofit2.http.Path("batchTestId") int batchTestId, @Query("batchCode") String batchCode);

    // ---- a native (CMS) test: its paper and the submission of the answers ----

    @GET("v1/cms/tests/{testId}/questions")
    Observable<co.valmera.app.data.model.tests.cms.CmsQuestionsModel> getCmsTestQuestions(@Header("Authorization") String token, @retrofit2.http.Path("testId") int testId, @Query("cmsAccessToken") String cmsAccessToken);

    /**
     * The answers go in the body, and the reply is a CmsResultModel.
     */
    @retrofit2.http.POST("v1/cms/tests/{testId}/submit")
    Observable<co.valmera.app.data.model.tests.cms.CmsResultModel> submitCmsTest(@Header("Authorization") String token, @retrofit2.http.Path("testId") int testId, @retrofit2.http.Body JsonObject body);

    /**
     * The reply is a CreateTestResponse, the same model createTest returns.
     */
    @retrofit2.http.PUT("v1/batch-tests/{batchTestId}")
    Observable<co.valmera.app.data.model.tests.CreateTestResponse> updateBatchTest(@Header("Authorization") String token, @retrofit2.http.Path("batchTestId") int batchTestId, @retrofit2.http.Body JsonObject body);

    // ---- batch settings ----
    @retrofit2.http.PUT("v1/batches/{batchCode}/coowner-settings")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> updateBatchCoownerPermission(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Body JsonObject body);

    /**
     * The batch is named by its int id here, not by its code.
     */
    @retrofit2.http.DELETE("v1/batches/{batchId}/cowners/{tutorId}")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> removeBatchCowner(@Header("Authorization") String token, @retrofit2.http.Path("batchId") int batchId, @retrofit2.http.Path("tutorId") int tutorId);

    /**
     * Unlike deleteOnlineBatch, this uses the v1/batches path.
     */
    @retrofit2.http.DELETE("v1/batches/{batchCode}")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteBatch(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    /**
     * The same PUT as updateBatchArchiveStatus, parsed into ArchiveBatchesResponse.
     */
    @retrofit2.http.PUT("v1/batches/{batchCode}/archive")
    Observable<co.valmera.app.data.model.batchV2.ArchiveBatchesResponse> archiveBatch(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Body JsonObject body);

    /**
     * The reply is a NameIdResponse.
     */
    @retrofit2.http.POST("v1/batches/{batchCode}/cowners")
    Observable<co.valmera.app.data.model.base.NameIdResponse> addBatchCowner(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Body JsonObject body);

    /**
     * The caretaker goes in the body.
     */
    @retrofit2.http.POST("v1/caretakers")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> addCaretaker(@Header("Authorization") String token, @retrofit2.http.Body JsonObject body);

    /**
     * Uses the enquiry path, with the caretaker in the body.
     */
    @retrofit2.http.POST("v1/enquiries/caretakers")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> addEnquiryCaretaker(@Header("Authorization") String token, @retrofit2.http.Body JsonObject body);

    /**
     * The assignee goes in the body.
     */
    @retrofit2.http.POST("v1/enquiries/assignees")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> addEnquiryAssignee(@Header("Authorization") String token, @retrofit2.http.Body JsonObject body);

    /**
     * The tutor id fills the path.
     */
    @retrofit2.http.DELETE("v1/enquiries/caretakers/{tutorId}")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> removeEnquiryCaretaker(@Header("Authorization") String token, @retrofit2.http.Path("tutorId") int tutorId);

    /**
     * The payment counterpart of removeEnquiryCaretaker.
     */
    @retrofit2.http.DELETE("v1/payments/caretakers/{tutorId}")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> removePaymentCaretaker(@Header("Authorization") String token, @retrofit2.http.Path("tutorId") int tutorId);

    /**
     * The students go in the body.
     */
    @retrofit2.http.POST("v1/batches/{batchCode}/students")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> addBatchStudents(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode, @retrofit2.http.Body JsonObject body);

    /**
     * page and conversationType are always sent. A null search or filter is dropped.
     */
    @GET("v1/chat/conversations")
    Observable<co.valmera.app.data.model.chatV2.ConversationModelV2> fetchChatConversations(@Header("Authorization") String token, @Query("page") int page, @Query("search") String search,
                                                                                          @Query("conversationType") int conversationType, @Query("filter") String filter);

    /**
     * A POST on the path that getTimetableEvents reads.
     */
    @POST("v1/timetable/events")
    Observable<BaseResponseModel> createTimetableEvent(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The event id fills the path, and the changes go in the body.
     */
    @retrofit2.http.PUT("v1/timetable/events/{id}")
    Observable<BaseResponseModel> updateTimetableEvent(@Header("Authorization") String token, @retrofit2.http.Path("id") int eventId, @Body JsonObject body);

    // ---- announcement history (list, status, edit, delete) ----

    @GET("v1/notices")
    Observable<java.util.ArrayList<co.valmera.app.data.model.notices.history.NoticeHistory>> getNotices(@Header("Authorization") String token, @Query("batchCode") String batchCode, @Query("courseId") Integer courseId, @Query("page") int page, @Query("pageSize") int pageSize, @Query("search") String search);

    /**
     * The notice id fills the path.
     */
    @retrofit2.http.PUT("v1/notices/{noticeId}")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> updateNotice(@Header("Authorization") String token, @retrofit2.http.Path("noticeId") int noticeId, @retrofit2.http.Body JsonObject body);

    /**
     * A DELETE on the same path that updateNotice uses with PUT.
     */
    @retrofit2.http.DELETE("v1/notices/{noticeId}")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteNotice(@Header("Authorization") String token, @retrofit2.http.Path("noticeId") int noticeId);

    /**
     * The member goes in the body.
     */
    @POST("v1/batch-members")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> addBatchMember(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The same POST as sendAnnouncement.
     */
    @POST("v1/notices")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> sendNotice(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The SMS details go in the body.
     */
    @POST("v1/enquiry-sms")
    Observable<co.valmera.app.data.model.base.BaseResponseModel> sendEnquirySms(@Header("Authorization") String token, @Body JsonObject body);

    // ---- the enquiries list and the tutors it can be viewed as ----

    @GET("v1/enquiries")
    Observable<co.valmera.app.data.model.enquiry.EnquiryListModel> getEnquiries(@Header("Authorization") String token, @Query("tutorId") Integer tutorId, @retrofit2.http.QueryMap java.util.Map<String, String> filters, @Query("page") int page, @Query("limit") int limit);

    /**
     * Only the token goes out.
     */
    @GET("v1/caretakers/tutors")
    Observable<co.valmera.app.data.model.caretaker.GetTutorsModel> getCaretakerTutors(@Header("Authorization") String token);

    // ---- courses and subjects of the batch info screen, batch code check ----

    @GET("v1/batch-courses")
    Observable<co.valmera.app.data.model.base.NameIdListResponse> getCoursesByCategory(@Header("Authorization") String token, @Query("categoryId") int categoryId);

    /**
     * courseId is always sent.
     */
    @GET("v1/batch-subjects")
    Observable<co.valmera.app.data.model.base.NameIdListResponse> getSubjectsByCourse(@Header("Authorization") String token, @Query("courseId") int courseId);

    /**
     * batchCode fills the path, and the reply is a BatchCodeAvailabilityResponse.
     */
    @GET("v1/batch-codes/{batchCode}")
    Observable<co.valmera.app.data.model.batch.create.BatchCodeAvailabilityResponse> checkBatchCode(@Header("Authorization") String token, @retrofit2.http.Path("batchCode") String batchCode);

    /**
     * The reply is a NameIdResponse.
     */
    @POST("v1/batch-courses")
    Observable<co.valmera.app.data.model.base.NameIdResponse> createCourse(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The same body-and-reply shape as createCourse.
     */
    @POST("v1/batch-subjects")
    Observable<co.valmera.app.data.model.base.NameIdResponse> createSubject(@Header("Authorization") String token, @Body JsonObject body);

    // ---- a lead's follow-up activities ----

    @GET("v1/enquiries/{enquiryId}/activities")
    Observable<java.util.ArrayList<co.valmera.app.data.model.enquiry.EnquiryActivity>> getEnquiryActivities(@Header("Authorization") String token, @retrofit2.http.Path("enquiryId") int enquiryId);
}
