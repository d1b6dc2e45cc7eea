/*
 * Implements the sign-up sheet's Contract for the given activity. It checks the contact's format,
 * then rebuilds the request as a deep link into the login registration screen and closes the
 * sheet.
 */
package co.valmera.app.ui.common.login.signup

import android.app.Activity
import android.util.Patterns
import app.common.DeepLinkNavigator
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.shared.BottomSheetBaseActivityViewModel

/**
 * The sign-up sheet's actions: closing ends the host; a valid mobile number or email is handed
 * to the login flow prefilled, which sends and verifies the OTP.
 */
class SignUpPresenter(
    private val activity: Activity,
    private val viewModel: BottomSheetBaseActivityViewModel
) : SignUpFragment.Contract {

    override fun onCloseClicked() {
        activity.finish()
    }

    override fun sendOtp(contactNo: String, countryCode: String?, timeout: Long) {
        // The email check uses the platform's Patterns.EMAIL_ADDRESS.
        val isEmail = Patterns.EMAIL_ADDRESS.matcher(contactNo).matches()
        // A number must be 6 to 15 characters, all digits: "98765" is too short, and
        // "+919876543210" fails on the plus sign.
        val isMobile = contactNo.length in 6..15 && contactNo.all { it.isDigit() }
        if (!isEmail && !isMobile) {
            viewModel.showError("Enter a valid mobile number or email")
            return
        }
        // The login screen receives the contact in paramTwo and the country code in paramThree,
        // and paramOne asks it to continue prefilled.
        val model = DeeplinkModel()
        model.screen = "UTIL_LOGIN_REGISTRATION"
        model.paramOne = "continue_with_prefilled"
        model.paramTwo = contactNo
        model.paramThree = countryCode
        DeepLinkNavigator.openDeeplink(activity, model)
        // The sheet closes once the deep link is opened.
        activity.finish()
    }
}
