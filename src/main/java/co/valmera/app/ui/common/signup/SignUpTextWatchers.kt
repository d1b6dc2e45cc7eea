/*
 * A base watcher plus one subclass per sign-up field. After every edit, the base hides that
 * field's error line and asks the activity to re-evaluate the submit button. Each watcher should
 * therefore be attached only to the field whose error it hides.
 */
package co.valmera.app.ui.common.signup

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.shared.core.databinding.SignUpV2Binding

/**
 * The sign-up's field watchers: typing in a field hides that field's error and refreshes the
 * submit button.
 */
abstract class SignUpFieldWatcher(
    protected val binding: SignUpV2Binding,
    protected val activity: SignUpActivityV2
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The error is hidden first, so a fresh edit clears the old message before the button
        // state is recomputed.
        hideError()
        activity.refreshSubmitButton()
    }

    abstract fun hideError()
}

/**
 * Watches the name field and hides only the name error.
 */
class NameTextWatcher(binding: SignUpV2Binding, activity: SignUpActivityV2) : SignUpFieldWatcher(binding, activity) {
    override fun hideError() {
        binding.tvNameError.visibility = View.GONE
    }
}

/**
 * Does the same for the email field and its error line.
 */
class EmailTextWatcher(binding: SignUpV2Binding, activity: SignUpActivityV2) : SignUpFieldWatcher(binding, activity) {
    override fun hideError() {
        binding.tvEmailError.visibility = View.GONE
    }
}

/**
 * Does the same for the mobile field and its error line.
 */
class MobileTextWatcher(binding: SignUpV2Binding, activity: SignUpActivityV2) : SignUpFieldWatcher(binding, activity) {
    override fun hideError() {
        binding.tvMobileError.visibility = View.GONE
    }
}
