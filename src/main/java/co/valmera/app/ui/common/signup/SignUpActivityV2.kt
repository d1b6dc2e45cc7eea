/*
 * Collects the details a new account still needs: a name, plus an email or mobile number depending
 * on the login type, and optionally a parent or student role. It then submits them through
 * SignUpViewModel together with the OTP token and session id passed in. onCreate reads the intent
 * extras and leaves at once if a required one is missing; after that it wires the view model and
 * builds the form. The submit handler either calls submitSignUp directly or first runs OTP
 * verification in LoginBottomSheetActivity, whose result refreshes otpToken and sessionId before
 * submitting. A successful response either opens verification or moves to the matching home screen
 * on a cleared task.
 */
package co.valmera.app.ui.common.signup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.common.AppConstants
import app.analytics.AnalyticsHelper
import app.shared.core.data.analytics.events.EventLogger
import app.shared.core.databinding.SignUpV2Binding
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.ResourceStatus
import app.shared.core.ui.common.signup.SignUpNavigation
import app.shared.core.ui.common.signup.SignUpViewModel
import app.shared.core.ui.common.signup.country.CountryPickerDialog
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.stdy.R
import java.util.ArrayList
import java.util.Locale

/**
 * Implements OnCountrySelectedListener so that it can pass itself to CountryPickerDialog and
 * receive the chosen country in onCountrySelected.
 */
class SignUpActivityV2 : BaseActivity(), CountryPickerDialog.OnCountrySelectedListener {

    private lateinit var binding: SignUpV2Binding
    private lateinit var viewModel: SignUpViewModel

    /**
     * Holds the incoming countries with header rows inserted by addCountryHeaders; it stays null
     * when the intent carries no country list.
     */
    var countryList: ArrayList<CountryResponse>? = null

    /**
     * 0 means the login identifier in mobileOrEmail is a mobile number and the form asks for name
     * and maybe email; 1 means the identifier is an email and the form asks for a mobile number. A
     * missing extra also gives 0.
     */
    var loginType:Int = 0
    var mobileOrEmail:String? = null
    var user: UserBaseModel? = null
    var otpToken :String = ""
    var sessionId = 0L
    /**
     * True only for loginType 0, and cleared by onCountrySelected; while it is true, a valid
     * Indian number is submitted without the verification check.
     */
    var isMobileLogin: Boolean = false

    var isEmailRequired: Boolean = false
    var isParentLoginAvailable: Boolean = false
    /**
     * Int flags compared against YesNo values. onCreate reads them with YES as the default, so
     * these NO initial values only hold when there is no intent.
     */
    var isMobileVerificationRequired = AppConstants.YesNo.NO.value
    var isRetryViaCallEnabled = AppConstants.YesNo.NO.value
    var selectedCountry: CountryResponse? = null
    /**
     * Chooses what onBackPressed does: restart from the splash screen, or return a result to the
     * caller.
     */
    var startedByGuest = AppConstants.YesNo.NO.value
    /**
     * Matched case-insensitively against each country's courtryCode by findDefaultCountry to pick
     * the initial selection.
     */
    var countryCode: String = "IN"
    /**
     * Makes sure the snackbar about the locked name is shown at most once for each activity
     * instance.
     */
    var nameLocked = false

    /**
     * The extras must be read before setupViews, because the form layout, the prefill and the
     * validation all branch on loginType, isEmailRequired and the other flags set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signup_v2)

        intent?.let {
            // Any missing identifier, user, OTP token or country code, or a session id of 0, ends
            // the screen before any view setup runs.
            if (
                it.getStringExtra("param_mobile_number_or_email") == null ||
                it.getParcelableExtra<UserBaseModel>("param_details") == null ||
                it.getStringExtra("param_otp_token") == null ||
                it.getStringExtra("param_country_code") == null ||
                it.getLongExtra("param_session_id", 0) == 0L
            ) {
                finish()
                return
            }

            mobileOrEmail = it.getStringExtra("param_mobile_number_or_email")
            loginType = it.getIntExtra("param_login_type", 0)
            if (loginType == 0) {
                isMobileLogin = true
            }
            user = it.getParcelableExtra("param_details")
            sessionId = it.getLongExtra("param_session_id", 0L)
            otpToken = it.getStringExtra("param_otp_token") ?: ""
            countryCode = it.getStringExtra("param_country_code") ?: "IN"
            // These default to YES when the extra is absent, unlike the NO defaults used for the
            // flags below.
            isMobileVerificationRequired = it.getIntExtra("param_is_mobile_verification_required", AppConstants.YesNo.YES.value)
            isRetryViaCallEnabled = it.getIntExtra("param_is_retry_via_call_enabled", AppConstants.YesNo.YES.value)

            // The picker gets the list with letter header rows already inserted.
            it.getParcelableArrayListExtra<CountryResponse>("param_country")?.let { list ->
                countryList = addCountryHeaders(list)
            }
            startedByGuest = it.getIntExtra("param_startedby_guest", AppConstants.YesNo.NO.value)
            isEmailRequired = it.getIntExtra("param_is_email_required", AppConstants.YesNo.NO.value)== AppConstants.YesNo.YES.value
            isParentLoginAvailable = it.getIntExtra("param_parent_login_available", AppConstants.YesNo.NO.value)== AppConstants.YesNo.YES.value
        }
        setupViewModel()
        setupViews()
    }

    /**
     * Maps each sign-up response to the progress bar and submit button state, and sends SUCCESS
     * responses on to the next step.
     */
    private fun setupViewModel() {
        activityComponent?.inject(this)
        viewModel = ViewModelProvider(this, vmFactory).get(SignUpViewModel::class.java)
        viewModel.signUpResult.observe(this) { response ->
            binding.pb.visibility = ViewUtils.toVisibility(response.status == ResourceStatus.LOADING)
            when (response.status) {
                ResourceStatus.LOADING -> {
                    // Disabling the button while a request is in flight stops repeated taps from
                    // sending duplicate sign-ups.
                    binding.btnSubmit.isEnabled = false
                }

                ResourceStatus.SUCCESS -> {
                    // On SUCCESS the data is a SignUpNavigation value: OPEN_OTP starts
                    // verification and OPEN_HOME leaves the screen. Any other value only
                    // re-enables the button.
                    when (response.data) {
                        SignUpNavigation.OPEN_OTP -> {
                            openOtpVerification()
                        }

                        SignUpNavigation.OPEN_HOME -> {
                            navigateToNextScreen()
                        }
                    }
                    binding.btnSubmit.isEnabled = true
                }

                ResourceStatus.ERROR -> {
                    binding.btnSubmit.isEnabled = true
                }
            }
        }

    }

    /**
     * Reads the lateinit viewModel, so it throws if it is called before setupViewModel has run.
     */
    override fun getViewModel(): ActivityComponent {
        return viewModel.viewModel
    }

    private fun setupViews() {
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // The role chooser appears only when parent login is offered and the user has no type yet;
        // submitSignUp reads it under the same missing-type condition.
        binding.llRole.visibility =
            if (isParentLoginAvailable && ViewUtils.isTypeMissing(user?.type)) View.VISIBLE else View.GONE

        // Any loginType other than 0 or 1 keeps the layout's default titles and visibility.
        when (loginType) {
            0 -> {
                binding.llMobile.visibility = View.GONE
                if (isEmailRequired) {
                    binding.tvTitle.text = getString(R.string.almost_done)
                    binding.tvLabel.text = getString(R.string.enter_name_and_email_address)
                    binding.llEmail.visibility = View.VISIBLE
                }
                else {
                    binding.tvTitle.text = getString(R.string.may_we_know_your_name)
                    binding.tvLabel.text = getString(R.string.please_enter_your_name)
                    binding.llEmail.visibility = View.GONE
                }
            }
            1 -> {
                binding.tvTitle.text = getString(R.string.almost_done)
                binding.tvLabel.text = getString(R.string.enter_name_and_mobile_number)
                binding.llEmail.visibility = View.GONE
            }
        }

        // For loginType 0 with mobileOrEmail "9876543210", the text shows "+91-9876543210" in
        // black; for loginType 1, the email is shown as it is.
        val highlighted = "<font color='#000000'>${if(loginType == 0) "+91-$mobileOrEmail" else "${mobileOrEmail}"}</font>"
        // From API 24 the overload with an explicit mode flag is used; older devices take the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvSubLabel.text = Html.fromHtml(getString(R.string.you_are_logging_in_using, highlighted), Html.FROM_HTML_MODE_LEGACY)
        } else {
            binding.tvSubLabel.text = Html.fromHtml(getString(R.string.you_are_logging_in_using, highlighted))
        }

        binding.rbImParent.setOnCheckedChangeListener { _ , isChecked ->
            binding.llParentInfo.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        binding.parentsInfo.setOnClickListener {
            showParentLoginInfo()
        }

        // Checks run in order: name, then email (loginType 0 with email required) or mobile
        // (loginType 1), then a length check for Indian numbers. Each failure shows its error,
        // shakes it, and stops.
        binding.btnSubmit.setOnClickListener {
            if (binding.etName.text.toString().isEmpty()) {
                binding.tvNameError.text = getString(R.string.fill_this_too)
                binding.tvNameError.visibility = View.VISIBLE
                ViewUtils.shake(binding.tvNameError)
                return@setOnClickListener
            }

            if (loginType == 0 && isEmailRequired) {
                if (binding.etEmail.text.toString().isEmpty()) {
                    binding.tvEmailError.text = getString(R.string.enter_valid_email)
                    binding.tvEmailError.visibility = View.VISIBLE
                    ViewUtils.shake(binding.tvEmailError)
                    return@setOnClickListener
                }
                if (!viewModel.isValidEmail(binding.etEmail.text.toString().trim())) {
                    binding.tvEmailError.text = getString(R.string.enter_valid_email)
                    binding.tvEmailError.visibility = View.VISIBLE
                    ViewUtils.shake(binding.tvEmailError)
                    return@setOnClickListener
                }
            } else {
                if (loginType == 1 && binding.etMobile.text.toString().isEmpty()) {
                    binding.tvMobileError.text = getString(R.string.enter_valid_mobile)
                    binding.tvMobileError.visibility = View.VISIBLE
                    ViewUtils.shake(binding.tvMobileError)
                    return@setOnClickListener
                }
            }

            // The check reads courtryCode, whereas submitSignUp sends countryISO; a null or blank
            // code is treated as "IN".
            val code = selectedCountry?.courtryCode
            val formattedCountryCode = if (code.isNullOrBlank()) "IN" else code

            // Only Indian numbers are checked for a 10 digit length
            if (formattedCountryCode.equals("IN", ignoreCase = true)) {
                // For loginType 0 the number checked is the login identifier; for loginType 1 it
                // is the typed mobile. "  9876543210 " trims to 10 characters and passes, while
                // "98765 43210" is 11 long and fails.
                val number =
                    if (loginType == 0)
                        mobileOrEmail
                    else
                        binding.etMobile.text?.toString()

                val isValid = number?.trim()?.length == 10

                if (isValid) {
                    // Only a number that was not used as the mobile login, or that came after a
                    // country change, can require OTP verification before sign-up.
                    if (isMobileLogin) {
                        submitSignUp()
                    } else {
                        if (isMobileVerificationRequired == AppConstants.YesNo.YES.value) {
                            openOtpVerification()
                        } else {
                            submitSignUp()
                        }
                    }
                } else {
                    binding.tvMobileError.text = getString(R.string.enter_valid_mobile)
                    binding.tvMobileError.visibility = View.VISIBLE
                    ViewUtils.shake(binding.tvMobileError)
                }
            } else {
                // Non-Indian countries skip both the length check and the verification step.
                submitSignUp()
            }
        }
        // The button starts disabled; refreshSubmitButton is the method here that enables it from
        // the form contents.
        binding.btnSubmit.isEnabled = false

        binding.etCountry.setOnClickListener {
            // Relies on selectedCountry being set by findDefaultCountry at the end of setupViews;
            // it is null there when a non-empty list has no entry for countryCode, and then this
            // click does nothing.
            val current = this.selectedCountry ?: return@setOnClickListener
            // A null countryList opens the picker with an empty list.
            CountryPickerDialog(this, current, this.countryList ?: arrayListOf(), this).also {
                it.setupList()
                it.show()
            }
        }

        binding.etName.addTextChangedListener(
            NameTextWatcher(binding, this)
        )

        binding.etEmail.addTextChangedListener(
            EmailTextWatcher(binding, this)
        )

        binding.etMobile.addTextChangedListener(
            MobileTextWatcher(binding, this)
        )

        // Set after the listeners are attached and before prefilling, so the country click handler
        // has a value to use.
        selectedCountry = findDefaultCountry()

        prefillUserDetails()
    }

    /**
     * Each field filled from the user record is made read-only: not focusable, TYPE_NULL input,
     * and a gray background.
     */
    private fun prefillUserDetails() {
        user?.let { userData ->

            if (!userData.name.isNullOrEmpty()) {
                binding.etName.setText(userData.name)
                binding.llName.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                binding.etName.isFocusable = false
                binding.etName.inputType = InputType.TYPE_NULL
                binding.etName.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
                // The name stays locked, and a tap only explains why, once.
                binding.etName.setOnClickListener {
                    if (!nameLocked) {
                        showSnackbar(getString(R.string.name_has_been_set_by_your_tutor),true)
                        nameLocked = true
                    }
                }
            }
            else {
                // With no stored name, the field stays editable and its text colour is set to
                // black.
                binding.etName.isEnabled = true
                binding.etName.setTextColor(ContextCompat.getColor(this, R.color.black))
            }

            if (loginType == 1) {
                if (!userData.mobile.isNullOrEmpty()) {
                    // Only one prefix is removed. "+919876543210" becomes "9876543210" through the
                    // "+91" branch, and "919876543210" through the "91" branch. Numbers of 10
                    // characters or fewer are kept unchanged.
                    var mobile = userData.mobile!!
                    // Strip a leading country prefix from numbers longer than 10 digits
                    if (mobile.length > 10) {
                        when {
                            mobile.startsWith("0") -> mobile = mobile.substring(1)
                            mobile.startsWith("91") -> mobile = mobile.substring(2)
                            mobile.startsWith("+91") -> mobile = mobile.substring(3)
                        }
                    }
                    // This lock is undone by onCountrySelected, which clears the field and makes
                    // it editable again.
                    binding.etMobile.setText(mobile)
                    binding.etMobile.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                    binding.etMobile.isFocusable = false
                    binding.etMobile.inputType = InputType.TYPE_NULL
                }
            }

            if (loginType == 0) {
                if (!userData.email.isNullOrEmpty()) {
                    binding.etEmail.setText(userData.email)
                    binding.etEmail.isFocusable = false
                    binding.etEmail.inputType = InputType.TYPE_NULL
                    binding.etEmail.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                }
            }
        }
    }

    /**
     * The dialog can be cancelled, and its window background is made transparent so that only the
     * inflated layout is drawn. The button inside the layout dismisses it.
     */
    private fun showParentLoginInfo() {
        val builder = AlertDialog.Builder(this)

        // Inflate the custom layout
        val view = layoutInflater.inflate(R.layout.dialog_parent_login_info, null)

        // Set the view to the dialog
        builder.setView(view)
        builder.setCancelable(true)

        // Create the dialog
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Handle button click
        val btnUnderStood = view.findViewById<AppCompatButton>(R.id.btnUnderStood)
        btnUnderStood.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * For loginType 0 the identifier is sent as mobile, and email is the typed value or null when
     * not required. Otherwise the typed mobile is sent and the identifier goes as email. The !!
     * relies on onCreate having finished whenever the identifier was missing.
     */
    private fun submitSignUp() {
        val name = binding.etName.text.toString().trim()
        var email: String? = null

        val mobile: String = if (loginType != 0) {
            val t = binding.etMobile.text.toString().trim()
            email = mobileOrEmail!!
            t
        } else {
            if (isEmailRequired) {
                email = binding.etEmail.text.toString().trim()
            }
            mobileOrEmail!!
        }
        // A country ISO of "+91" becomes "91" once plus signs, spaces and commas are removed; a
        // missing or empty value also gives "91".
        var formattedCountryCode = selectedCountry?.countryISO
        formattedCountryCode = if (formattedCountryCode.isNullOrEmpty())
            "91"
        else {
            formattedCountryCode.trim().replace("+", "").replace(" ", "").replace(",", "")
        }
        // The radio choice is used only when the user has no type; otherwise the stored type is
        // kept, and 1 is used if it is still null.
        val userType = if (ViewUtils.isTypeMissing(user?.type)) {
            if (binding.rbImParent.isChecked) AppConstants.UserRole.PARENT.value else AppConstants.UserRole.STUDENT.value
        } else {
            user?.type
        }

        viewModel.signUp(userType ?: 1, name, formattedCountryCode, mobile, email, otpToken, sessionId)
    }

    /**
     * Students go to StudentHomeActivity. Others go to LoginLandingActivity when the view model
     * asks for it, and otherwise to HomeActivity. Both clear flags leave nothing to return to.
     */
    fun navigateToNextScreen() {
        val intent = if (viewModel.isStudent()) {
            Intent(this, StudentHomeActivity::class.java)
        } else if (viewModel.shouldOpenLoginLanding()) {
            Intent(this, LoginLandingActivity::class.java)
        } else {
            Intent(this, HomeActivity::class.java)
        }
        // The registration event is logged only for students, while AnalyticsHelper is told about
        // every completed sign-up.
        if (viewModel.isStudent()) {
            EventLogger.logEvent(this, "new_user_registered", null)
        }
        AnalyticsHelper.onSignUpCompleted(this)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * A guest-started flow restarts from the splash screen on a fresh task. Otherwise the caller
     * gets RESULT_OK with the identifier under "param_email_num". Both branches finish before the
     * super call runs.
     */
    override fun onBackPressed() {
        if (ViewUtils.isYes(startedByGuest)) {
            Intent(this, KSplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(this)
            }
            finish()
        } else {
            val resultIntent = Intent().apply {
                putExtra("param_email_num", mobileOrEmail)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        super.onBackPressed()
    }

    /**
     * Opens LoginBottomSheetActivity in verification-only mode for the contact just typed: the
     * email when loginType is 0 and email is required, the mobile when loginType is 1, and an
     * empty string otherwise.
     */
    private fun openOtpVerification() {
        val deepLinkModel = DeeplinkModel().apply {
            setScreen("UTIL_LOGIN_REGISTRATION")
            setParamOne("verification_only")
            val con = if(loginType == 0 && isEmailRequired) {
                binding.etEmail.text?.toString()
            } else if (loginType == 1) {
                binding.etMobile.text?.toString()
            } else {
                ""
            }
            setParamTwo(con)
        }

        val intent = Intent(this, LoginBottomSheetActivity::class.java)
        intent.putExtra("DEEPLINK_MODEL", deepLinkModel)
        // Request code 1354 is the one onActivityResult waits for.
        startActivityForResult(intent, 1354)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1354 -> {
                if (resultCode == RESULT_OK) {
                    // A fresh token and session replace the ones from the intent; missing extras
                    // become "" and 0 before the sign-up is sent again.
                    otpToken = data?.getStringExtra("param_otp_token")?:""
                    sessionId = data?.getLongExtra("param_session_id", 0L)?:0L
                    submitSignUp()
                }
            }
        }
    }

    /**
     * Changing the country throws away any prefilled or typed mobile and makes the field editable
     * again. Clearing isMobileLogin routes later valid Indian numbers through the verification
     * check.
     */
    override fun onCountrySelected(selectedCountry: CountryResponse) {
        isMobileLogin = false
        binding.etMobile.setText("")
        if (!binding.etMobile.isFocusable) {
            binding.etMobile.isFocusableInTouchMode = true
            binding.etMobile.inputType = InputType.TYPE_CLASS_PHONE
        }
        this@SignUpActivityV2.selectedCountry = selectedCountry
        // The field shows the countryISO, such as "+91", not the country name.
        binding.etCountry.setText(selectedCountry.countryISO)
    }

    /**
     * Inserts a header row holding the upper-case first letter wherever an item's first letter
     * differs, ignoring case, from the previous item. [Albania, Algeria, Brazil] becomes [A,
     * Albania, Algeria, B, Brazil]. If the same letter is not adjacent, [Austria, Brazil,
     * Argentina] becomes A, Austria, B, Brazil, A, Argentina. Null gives an empty list, and a null
     * or empty country name throws.
     */
    fun addCountryHeaders(countryList: ArrayList<CountryResponse>?): ArrayList<CountryResponse> {
        val finalList = ArrayList<CountryResponse>()
        if (countryList != null) {
            for ((i, item) in countryList.withIndex()) {
                if (i == 0) {
                    val header = CountryResponse()
                    header.setCountryname(item.countryname!![0].toString().uppercase(Locale.getDefault()))
                    header.setHeader(true)
                    finalList.add(header)
                    finalList.add(item)
                } else {
                    if (item.countryname!![0].toString().lowercase(Locale.getDefault()) == countryList[i - 1].countryname!![0].toString().lowercase(Locale.getDefault())) {
                        finalList.add(item)
                    } else {
                        val header = CountryResponse()
                        header.setCountryname(item.countryname!![0].toString().uppercase(Locale.getDefault()))
                        header.setHeader(true)
                        finalList.add(header)
                        finalList.add(item)
                    }
                }
            }
        }
        return finalList
    }

    /**
     * A null or empty list yields a built-in India entry; otherwise it returns the first item
     * whose courtryCode matches countryCode, ignoring case, or null when none matches. Every item
     * checked before a match must have a non-null courtryCode.
     */
    private fun findDefaultCountry(): CountryResponse? {
        if ((countryList.isNullOrEmpty())) {
            val country = CountryResponse()
            country.setCountryname("India")
            country.setCountryFlag("\uD83C\uDDEE\uD83C\uDDF3")
            country.setCountryISO("+91")
            country.setCourtryCode("IN")
            return country
        }

        countryList?.let { list ->
            for (item in list) {
                if (item.courtryCode!!.lowercase(Locale.getDefault()) == countryCode.lowercase(Locale.getDefault())) {
                    return item
                }
            }
        }

        return null
    }

    /**
     * The button is enabled when the name is not blank and the field required by the login type is
     * not blank: the email for loginType 0 with email required, or the mobile for loginType 1.
     * Format checks are left to the submit handler.
     */
    fun refreshSubmitButton() {
        val name = binding.etName.text
        val email = binding.etEmail.text
        val mobile = binding.etMobile.text

        val nameError = name.isNullOrBlank()

        val emailError =
            loginType == 0 &&
                    isEmailRequired &&
                    email.isNullOrBlank()

        val mobileError =
            loginType == 1 &&
                    mobile.isNullOrBlank()

        val hasError = nameError || emailError || mobileError

        binding.btnSubmit.isEnabled = !hasError
    }

    companion object
}
