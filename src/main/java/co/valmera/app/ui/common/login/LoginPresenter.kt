/*
 * Connects OtpFragment's verify request to LoginBottomSheetActivityViewModel.login and turns the
 * returned Resource states into the activity's loading, errors and navigation. Each verify
 * observes a fresh LiveData tied to the activity's lifecycle. On success with data, the activity
 * is always finished after it starts either the login landing or onboarding. Onboarding gets its
 * intent from createSignUpIntent, built from the login data and the saved org settings.
 */
package co.valmera.app.ui.common.login

import android.content.Intent
import app.common.AppConstants
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.loginV2.OtpFragment
import co.valmera.app.ui.common.signup.onboarding.RevampOnBoardingActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.stdy.R

/**
 * Verifies the OTP typed on the bottom-sheet login and logs in: an existing account goes to the
 * login landing, which opens its role's home; a contact without an account goes to onboarding
 * and sign-up with the verified OTP token. A refused code shows the wrong-OTP message.
 */
class LoginPresenter(
    private val activity: LoginBottomSheetActivity,
    private val viewModel: LoginBottomSheetActivityViewModel
) : OtpFragment.OtpVerifyListener {

    override fun sendOtp(phoneOrEmail: String, otp: String, retryCount: Int, sessionId: Long, useCallFallback: Boolean) {
        // orgId comes from the activity, and the observer lives as long as the activity's
        // lifecycle.
        viewModel.login(phoneOrEmail, otp, sessionId, activity.orgId).observe(activity) { result ->
            when (result.status) {
                ResourceStatus.LOADING -> activity.showLoading()
                ResourceStatus.ERROR -> {
                    activity.hideLoading()
                    val error = result.error
                    // A RetrofitException flagged isOtpInvalid gets the fixed wrong-OTP message.
                    if (error is RetrofitException && error.isOtpInvalid) {
                        activity.showErrorRes(R.string.wrong_otp)
                    } else {
                        // Otherwise the server's errorMessage is shown, falling back to the
                        // exception's localizedMessage when errorMessage is null or empty.
                        val message = (error as? RetrofitException)?.errorMessage
                        activity.showError(if (message.isNullOrEmpty()) error?.localizedMessage else message)
                    }
                }
                ResourceStatus.SUCCESS -> {
                    activity.hideLoading()
                    // A SUCCESS with no data only hides the loader and leaves the user on the
                    // sheet.
                    result.data?.let { onLoggedIn(phoneOrEmail, it) }
                }
            }
        }
    }

    private fun onLoggedIn(contact: String, data: LoginResponse.LoginData) {
        // The same isNewUser check that login used to skip saving decides the route here.
        if (data.isNewUser == AppConstants.YesNo.YES.value) {
            activity.startActivity(createSignUpIntent(contact, data))
        } else {
            activity.startActivity(LoginLandingActivity.createIntent(activity))
        }
        // The activity is finished on both routes, so back does not return to the OTP sheet.
        activity.finish()
    }

    /**
     * The onboarding intent, which onboarding hands on to the sign-up (or, for a tutor, to the
     * appointment screen) with the extras they need.
     */
    fun createSignUpIntent(contact: String, data: LoginResponse.LoginData): Intent {
        val settings = viewModel.getSavedOrgSettings()?.data
        val user = data.newUser ?: UserBaseModel()
        val isEmail = ViewUtils.isValidEmail(contact)
        val intent = Intent(activity, RevampOnBoardingActivity::class.java)
        // A missing user type, as ViewUtils.isTypeMissing judges it, is sent as student.
        intent.putExtra("param_type", if (ViewUtils.isTypeMissing(user.type)) AppConstants.UserRole.STUDENT.value else user.type)
        intent.putExtra("param_mobile_number_or_email", contact)
        intent.putExtra("param_details", user)
        intent.putExtra("param_otp_token", data.otpToken)
        intent.putExtra("param_session_id", data.sessionId)
        // Without saved settings, the country code defaults to "IN".
        intent.putExtra("param_country_code", settings?.deviceCountry ?: "IN")
        // The login type follows the contact's format: an email gives 1, and anything else, such
        // as "9876543210", gives 0.
        intent.putExtra("param_login_type", if (isEmail) 1 else 0)
        // These three flags are left out entirely when no org settings were saved.
        if (settings != null) {
            intent.putExtra("param_parent_login_available", settings.parentLoginAvailable)
            intent.putExtra("param_is_mobile_verification_required", settings.mobileVerificationRequired)
            intent.putExtra("param_is_retry_via_call_enabled", settings.retryViaCallEnabled)
        }
        return intent
    }
}
