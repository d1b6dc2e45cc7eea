/*
 * Builds the sign-up request from the form fields and the org id resource, and sends it on the io
 * scheduler. On the ui scheduler, a response with a user is saved through a BasePresenter, along
 * with the details of that user's role, and the view model then reports OPEN_HOME. Errors are
 * shown through the ActivityComponent and posted as ERROR. A RetrofitException flagged
 * isOtpInvalid is the exception: it is reported as a successful OPEN_OTP so that the screen sends
 * the user back to verify.
 */
package app.shared.core.ui.common.signup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.AppConstants
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.common.utils.ViewUtils
import com.google.gson.JsonObject
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable

/**
 * The sign-up's data: creates the account of a verified contact on the server and saves its
 * login. A refused OTP token sends the user to verify again.
 */
class SignUpViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    val viewModel: ActivityComponent
) : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Written with setValue, so signUp must run on the main thread.
     */
    private val result = MutableLiveData<Resource<SignUpNavigation>>()

    val signUpResult: LiveData<Resource<SignUpNavigation>> get() = result

    fun isValidEmail(email: String): Boolean = ViewUtils.isValidEmail(email)

    fun isStudent(): Boolean = dataManager.userType == AppConstants.UserRole.STUDENT.value

    fun isTutor(): Boolean = dataManager.userType == AppConstants.UserRole.TUTOR.value

    /**
     * Parents (and any role other than student and tutor) continue through the login landing,
     * which opens their home.
     */
    fun shouldOpenLoginLanding(): Boolean = !isStudent() && !isTutor()

    fun signUp(userType: Int, name: String, countryCode: String, mobile: String, email: String?, otpToken: String, sessionId: Long) {
        val body = JsonObject()
        body.addProperty("userType", userType)
        body.addProperty("name", name)
        body.addProperty("countryCode", countryCode)
        body.addProperty("mobile", mobile)
        // A null email is added to the JSON as null.
        body.addProperty("email", email)
        body.addProperty("otpToken", otpToken)
        body.addProperty("sessionId", sessionId)
        // The org id comes from a string resource. A value that does not parse as an integer is
        // sent as 0.
        body.addProperty("orgId", viewModel.context.getString(co.valmera.stdy.R.string.valmera_org_id).toIntOrNull() ?: 0)
        result.value = Resource.loading()
        disposables.add(
            dataManager.signUp(body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response ->
                    val data = response.data
                    // Failure without a user shows the server's message, posts ERROR and returns
                    // before anything is saved.
                    if (data?.user == null) {
                        viewModel.postAction(ActivityComponent.Events.Action.ShowError(response.message))
                        result.value = Resource.error(IllegalStateException(response.message))
                        return@subscribe
                    }
                    val saver = BasePresenter<CouponHelpView>(dataManager, schedulers, CompositeDisposable())
                    saver.saveUserLoginDetails(data)
                    saver.saveUserDetails(data)
                    // Role-specific details are saved for the type the server returned. Student
                    // and parent details are skipped when they are absent, and a type matching no
                    // role saves none.
                    when (data.user.type) {
                        AppConstants.UserRole.TUTOR.value -> saver.saveTutorDetails(data.tutorDetails)
                        AppConstants.UserRole.STUDENT.value -> data.studentDetails?.let { saver.saveStudentDetails(it) }
                        AppConstants.UserRole.PARENT.value -> data.parentDetails?.let { saver.saveParentDetails(it) }
                    }
                    // Remembers the credential last used: the email when it is non-empty,
                    // otherwise the mobile number (an email of "" keeps the mobile).
                    dataManager.setLastLoginCredential(if (email.isNullOrEmpty()) mobile else email)
                    result.value = Resource.success(SignUpNavigation.OPEN_HOME)
                }, { error ->
                    if (error is RetrofitException && error.isOtpInvalid) {
                        result.value = Resource.success(SignUpNavigation.OPEN_OTP)
                    } else {
                        // The server's error message wins. The exception's localized message is
                        // used when the error is not a RetrofitException or its message is empty.
                        val message = (error as? RetrofitException)?.errorMessage
                        viewModel.postAction(ActivityComponent.Events.Action.ShowError(if (message.isNullOrEmpty()) error.localizedMessage else message))
                        result.value = Resource.error(error)
                    }
                })
        )
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
