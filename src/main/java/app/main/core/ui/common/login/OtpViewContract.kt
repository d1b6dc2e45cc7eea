/*
 * Two calls an OTP page answers; the View passed to setupViewState is nullable, so implementations
 * must cope with null.
 */
package app.main.core.ui.common.login

import android.view.View

/**
 * The OTP page of the bottom-sheet login: it (re)sets its state for the current contact, and a
 * resend goes back to where the contact was entered.
 */
interface OtpViewContract {
    fun setupViewState(view: View?)

    fun onResendRequested()
}
