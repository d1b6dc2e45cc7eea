/*
 * Runs the bottom-sheet login's network calls on schedulers.io() and delivers their results on
 * schedulers.ui() as Resource values in LiveData. fetchOrgSettings and login each return a new
 * LiveData per call. OTP requests share generateOtpLiveData, so its observers see only the latest
 * request. All subscriptions go into one CompositeDisposable, which onCleared disposes to cancel
 * calls still in flight. A successful OTP login for an existing account is stored through
 * saveLogin, and the contact is remembered as the last login credential.
 */
package co.valmera.app.ui.common.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.AppConstants
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.GenerateOtp
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.Resource
import com.google.gson.JsonObject
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable

/**
 * The bottom-sheet login's data: the org's login settings, the OTP requests and the OTP login,
 * whose session and user are saved as the base presenter saves a login.
 */
class LoginBottomSheetActivityViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    /**
     * Holds every request this ViewModel starts, so onCleared can cancel them together.
     */
    private val disposables = CompositeDisposable()

    /** The last OTP request's state; a success holds the OTP session. */
    val generateOtpLiveData = MutableLiveData<Resource<GenerateOtp.GenerateOtpResponse>>()

    fun getActivityComponent(): ActivityComponent = activityComponent

    fun getDataManager(): DataManager = dataManager

    /**
     * Reads back from the DataManager what fetchOrgSettings stored through saveOrgSettings.
     */
    fun getSavedOrgSettings(): OrgSettingsResponse? = dataManager.savedOrgSettings

    /**
     * Fetches the org's login settings and keeps them; a failure posts ERROR with no data.
     */
    fun fetchOrgSettings(countryCode: String, timeZone: String): LiveData<Resource<OrgSettingsResponse>> {
        // Starts as LOADING so an observer can show progress before the request returns.
        val result = MutableLiveData<Resource<OrgSettingsResponse>>(Resource.loading())
        // The org id comes from a string resource; a value that isn't a number is sent as 0.
        val orgId = activityComponent.context.getString(co.valmera.stdy.R.string.valmera_org_id).toIntOrNull() ?: 0
        val orgCode = activityComponent.context.getString(co.valmera.stdy.R.string.valmera_org_code)
        disposables.add(
            dataManager.getOrgSettings(orgId, orgCode, countryCode, timeZone)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response ->
                    dataManager.saveOrgSettings(response)
                    // The settings are stored before observers see SUCCESS, so observers can read
                    // getSavedOrgSettings straight away.
                    result.value = Resource.success(response)
                }, { error -> result.value = Resource.error(error) })
        )
        return result
    }

    /**
     * Asks the server to send an OTP to the mobile number or email; viaCall asks for a call.
     */
    fun generateOtp(contact: String, countryCode: String, orgId: Int?, retryCount: Int, viaCall: Boolean) {
        val body = JsonObject()
        body.addProperty("contact", contact)
        body.addProperty("countryCode", countryCode)
        // A missing orgId is sent as 0.
        body.addProperty("orgId", orgId ?: 0)
        body.addProperty("retryCount", retryCount)
        // viaCall is sent as the YesNo value, not as a JSON boolean.
        body.addProperty("viaCall", if (viaCall) AppConstants.YesNo.YES.value else AppConstants.YesNo.NO.value)
        // LOADING is set synchronously before the request, so observers react at once.
        generateOtpLiveData.value = Resource.loading()
        disposables.add(
            dataManager.generateOtp(body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response -> generateOtpLiveData.value = Resource.success(response.data) },
                    { error -> generateOtpLiveData.value = Resource.error(error) })
        )
    }

    fun resendOtp(contact: String, countryCode: String, orgId: Int?, retryCount: Int, viaCall: Boolean) {
        // Sends the next retry count: a first resend with retryCount 0 goes out as 1.
        generateOtp(contact, countryCode, orgId, retryCount + 1, viaCall)
    }

    /**
     * Sends the OTP of an OTP session. An existing account's session and user are saved (the user
     * is then logged in); for a contact without an account the result carries the verified OTP
     * token for the sign-up.
     */
    fun login(contact: String, otp: String, sessionId: Long, orgId: Int?): LiveData<Resource<LoginResponse.LoginData>> {
        // Each login gets its own LiveData, starting at LOADING.
        val result = MutableLiveData<Resource<LoginResponse.LoginData>>(Resource.loading())
        val body = JsonObject()
        body.addProperty("contact", contact)
        body.addProperty("otp", otp)
        body.addProperty("sessionId", sessionId)
        body.addProperty("orgId", orgId ?: 0)
        disposables.add(
            dataManager.loginWithOtp(body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response ->
                    val data = response.data
                    // Nothing is saved for a null result or for a new user (isNewUser equal to
                    // YES). The data still comes back as SUCCESS, so the caller can start sign-up.
                    if (data != null && data.isNewUser != AppConstants.YesNo.YES.value) {
                        saveLogin(data)
                        // Only existing accounts record the contact as the last login credential.
                        dataManager.setLastLoginCredential(contact)
                    }
                    result.value = Resource.success(data)
                }, { error -> result.value = Resource.error(error) })
        )
        return result
    }

    /**
     * Saves a login: tokens, user, and the details of the user's role.
     */
    fun saveLogin(data: LoginResponse.LoginData) {
        // A throwaway BasePresenter, with its own CompositeDisposable and no view, is made only to
        // reuse its save methods.
        val saver = BasePresenter<CouponHelpView>(dataManager, schedulers, CompositeDisposable())
        saver.saveUserLoginDetails(data)
        saver.saveUserDetails(data)
        // A null or unlisted user type saves only the tokens and the user. Tutor details are
        // passed as they are; student and parent details are passed only when present.
        when (data.user?.type) {
            AppConstants.UserRole.TUTOR.value -> saver.saveTutorDetails(data.tutorDetails)
            AppConstants.UserRole.STUDENT.value -> data.studentDetails?.let { saver.saveStudentDetails(it) }
            AppConstants.UserRole.PARENT.value -> data.parentDetails?.let { saver.saveParentDetails(it) }
        }
    }

    override fun onCleared() {
        // Cancels requests still running, so no LiveData is set after the ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }
}
