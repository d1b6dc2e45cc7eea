/*
 * Holds the first login page's entry field in one of two modes, 0 for a mobile number and 1 for an
 * email, starting from the org settings passed as JSON in the arguments. setLoginType changes the
 * field, hint, title and toggle text for a mode. Until onCreateView has found the views it only
 * records the mode, and onCreateView then applies it. A value handed in through setNavigationFlow
 * before the view exists waits in pendingCredential and is filled in after the org's default mode
 * is applied. onContinue checks the text against the current mode and passes it to the hosting
 * activity's Listener.
 */
package co.valmera.app.ui.common.login

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.stdy.R
import com.google.gson.Gson

/**
 * Page 1 of the bottom-sheet login: the user types a mobile number or an email (as the org's
 * login type says, with a switch to the other when the org shows alternate options) and
 * continues to the OTP page.
 */
class Level1Fragment : Fragment(), LoginLevelFragment {

    /**
     * Implemented by the hosting activity; it receives the trimmed contact after it passes the
     * check for the current mode.
     */
    interface Listener {
        fun onCredentialsReceived(credentials: String)
    }

    /**
     * Set in onAttach only when the context implements Listener; otherwise it stays null and a
     * valid contact goes nowhere.
     */
    private var listener: Listener? = null
    /**
     * The defaults stand when no settings JSON was passed in the arguments.
     */
    private var settings: OrgSettingsResponse.OrgSettings = OrgSettingsResponse.OrgSettings()
    /**
     * The current mode, always 0 (mobile) or 1 (email); the toggle's 1 - loginType relies on that.
     */
    private var loginType = 0
    /**
     * Stays 100 unless setNavigationFlow supplies another flow.
     */
    private var navigationFlow = 100
    /**
     * A value from setNavigationFlow that arrived before the views existed; prefill clears it when
     * it applies it.
     */
    private var pendingCredential: String? = null

    private var etContact: EditText? = null
    private var tvError: TextView? = null
    private var tvTitle: TextView? = null
    private var tvCountryCode: TextView? = null
    private var tvToggle: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(ARG_SETTINGS)?.let {
            settings = Gson().fromJson(it, OrgSettingsResponse.OrgSettings::class.java)
        }
        // Any login type other than 1, including a missing one, starts the page in mobile mode.
        loginType = if (settings.loginType == 1) 1 else 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login_level1, container, false)
        etContact = view.findViewById(R.id.et_contact)
        tvError = view.findViewById(R.id.tv_error)
        tvTitle = view.findViewById(R.id.tv_title)
        tvCountryCode = view.findViewById(R.id.tv_country_code)
        tvToggle = view.findViewById(R.id.tv_toggle_mode)
        // The switch link shows only when ViewUtils.isYes accepts the org's toShowAlternateOption.
        tvToggle?.visibility = ViewUtils.visibleOrGone(ViewUtils.isYes(settings.toShowAlternateOption))
        // Flips the mode: 0 becomes 1 and 1 becomes 0.
        tvToggle?.setOnClickListener { setLoginType(1 - loginType) }
        // Applies whatever mode was recorded so far, now that etContact is set.
        setLoginType(loginType)
        // Runs after the default mode is applied, so a queued login type or contact overrides it.
        pendingCredential?.let { prefill(it) }
        return view
    }

    fun getLoginType(): Int = loginType

    fun getNavigationFlow(): Int = navigationFlow

    private fun setLoginType(type: Int) {
        loginType = type
        // Before onCreateView only the mode is stored; the views are updated when onCreateView
        // calls this again.
        val input = etContact ?: return
        // Switching mode hides any earlier check message.
        tvError?.visibility = View.GONE
        tvCountryCode?.visibility = ViewUtils.visibleOrGone(type == 0)
        if (type == 0) {
            // A new filter array replaces the other mode's limit: 10 characters for a number, 50
            // for an email.
            input.filters = arrayOf(InputFilter.LengthFilter(10))
            input.inputType = InputType.TYPE_CLASS_PHONE
            input.hint = getString(R.string.label_mobile_number_hint)
            tvTitle?.text = getString(R.string.enter_your_mobile_number)
            tvToggle?.text = getString(R.string.use_email_instead)
        } else {
            input.filters = arrayOf(InputFilter.LengthFilter(50))
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            input.hint = getString(R.string.email_id_hint)
            tvTitle?.text = getString(R.string.enter_your_email_address)
            tvToggle?.text = getString(R.string.use_mobile_instead)
        }
    }

    /**
     * The flow (100: entered here, 101: coming back with a number or email) and what the caller
     * passed: a login type ("0" mobile, "1" email) or a number or email to fill in.
     */
    fun setNavigationFlow(flow: Pair<Int, String?>) {
        navigationFlow = flow.first
        // A null second value keeps the current field and mode.
        val value = flow.second ?: return
        // Before the views exist, the value waits in pendingCredential for onCreateView.
        if (etContact == null) {
            pendingCredential = value
        } else {
            prefill(value)
        }
    }

    private fun prefill(value: String) {
        pendingCredential = null
        when {
            // A bare "0" or "1" selects the mode and leaves the field untouched.
            value == "0" || value == "1" -> setLoginType(value.toInt())
            ViewUtils.isValidEmail(value) -> {
                setLoginType(1)
                etContact?.setText(value)
            }
            else -> {
                setLoginType(0)
                // Keeps the last ten characters, so "919876543210" fills as "9876543210"; the
                // 10-character filter alone would keep the first ten, "9198765432".
                etContact?.setText(value.takeLast(10))
            }
        }
    }

    /**
     * Checks the typed number or email and passes it on; a wrong one shows the check message.
     */
    override fun onContinue() {
        // A missing field or missing text reads as an empty string, which then fails the check.
        val contact = etContact?.text?.toString()?.trim() ?: ""
        val valid = if (loginType == 0) ViewUtils.isValidMobile(contact) else ViewUtils.isValidEmail(contact)
        // A failed check keeps the page and shows the message for the current mode instead of
        // passing anything on.
        if (!valid) {
            tvError?.text = getString(if (loginType == 0) R.string.check_entered_number else R.string.check_entered_email)
            tvError?.visibility = View.VISIBLE
            return
        }
        tvError?.visibility = View.GONE
        listener?.onCredentialsReceived(contact)
    }

    override fun onBackPress() {
        // On this first page, back closes the whole host activity rather than stepping to an
        // earlier page.
        activity?.finish()
    }

    companion object {
        private const val ARG_SETTINGS = "param_org_settings"

        fun newInstance(settings: OrgSettingsResponse.OrgSettings): Level1Fragment {
            val fragment = Level1Fragment()
            // The settings travel as Gson JSON under ARG_SETTINGS, and onCreate parses them back.
            fragment.arguments = Bundle().apply { putString(ARG_SETTINGS, Gson().toJson(settings)) }
            return fragment
        }
    }
}
