/*
 * Makes part of the login subtitle a tappable link that switches the single input field between
 * mobile and email entry. On tap it edits LoginLandingActivity's views directly, flips the
 * activity's login type between 0 and 1, and asks the activity to rebuild the fields for the new
 * type, which also reopens the hint picker.
 */
package co.valmera.app.ui.common.loginV2

import android.text.InputFilter
import android.text.InputType
import android.text.TextPaint
import android.text.method.DigitsKeyListener
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import co.valmera.stdy.R

import co.valmera.app.ViewIds

class LoginModeToggleSpan(
    private val toMobile: Boolean,
    private val activity: LoginLandingActivity
) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (toMobile) {
            // Switch the input to mobile number entry
            activity.getBinding().countryCodeLayout.visibility = View.VISIBLE
            activity.findViewById<View>(ViewIds.divider).visibility = View.VISIBLE
            activity.getBinding().etMobileOrEmail.setText("")
            activity.getBinding().etMobileOrEmail.filters = arrayOf(InputFilter.LengthFilter(10))
            activity.getBinding().etMobileOrEmail.inputType = InputType.TYPE_CLASS_PHONE
            activity.getBinding().etMobileOrEmail.keyListener = DigitsKeyListener.getInstance("0123456789")
            activity.getBinding().etMobileOrEmail.hint = activity.getString(R.string.label_mobile_number_hint)
            // Sets the field before refreshLoginFields because updateLoginMode reads the field
            // when requesting a hint. The refresh then redoes the field setup for the new type, so
            // its settings win over the edits above.
            activity.setLoginType(1 - activity.getLoginType())
            activity.refreshLoginFields(activity.getLoginType())
        } else {
            // Switch the input to email entry
            activity.getBinding().countryCodeLayout.visibility = View.GONE
            activity.getBinding().countryCodeSeparator.visibility = View.GONE
            activity.getBinding().etMobileOrEmail.setText("")
            activity.getBinding().etMobileOrEmail.filters = arrayOf(InputFilter.LengthFilter(50))
            activity.getBinding().etMobileOrEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            activity.getBinding().etMobileOrEmail.hint = activity.getString(R.string.label_email_id_hint)
            // From type 0 this gives 1, and the refresh then applies the email settings.
            activity.setLoginType(1 - activity.getLoginType())
            activity.refreshLoginFields(activity.getLoginType())
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        // Draws the link underlined in the accent colour.
        textPaint.isUnderlineText = true
        textPaint.color = ContextCompat.getColor(activity, R.color.colorAccent)
    }
}
