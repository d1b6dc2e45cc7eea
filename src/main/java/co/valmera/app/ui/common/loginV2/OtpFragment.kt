/*
 * Runs a four-digit one-time-code screen inside the bottom-sheet login. When the view is created
 * it reads the target phone or email from the arguments, decides whether it is a mobile number or
 * an email, fills the header and asks the shared view model to generate a code. The
 * generateOtpLiveData observer stores the returned session id and starts a one-second countdown
 * that reposts itself until it reveals the resend controls. A typed code goes through verifyOtp; a
 * code from the local PARAM_SMS broadcast goes through fillOtpAndSubmit. Both end in submitOtp,
 * which either returns the result to the hosting activity or hands it to OtpVerifyListener.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.SmsMessage
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.login_signup_otp.GenerateOtp
import co.valmera.stdy.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import app.common.AppConstants
import app.main.core.databinding.OtpBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.login.LoginBottomSheetActivityViewModel
import app.main.core.ui.common.login.OtpViewContract
import co.valmera.app.ui.common.utils.highlightView
import co.valmera.app.ui.common.utils.isValidEmail
import co.valmera.app.ui.common.utils.isValidMobile
import co.valmera.app.ui.common.utils.setEnabledState
import co.valmera.app.ui.common.utils.toVisibility
import kotlin.properties.Delegates

class OtpFragment : BaseFragment(), OtpViewContract {

    /**
     * Seconds left before resend is offered. startCountdown decrements before each tick, so
     * starting from 16 the timer shows 15 down to 1, and the resend link appears on the sixteenth
     * tick.
     */
    private var countdownSeconds = 16
    lateinit var otpBinding: OtpBinding
    private lateinit var viewModel: LoginBottomSheetActivityViewModel
    private var pendingRunnable: Runnable? = null
    private var handler: Handler? = null
    /**
     * Chooses between handleBackPress and onLevel1Requested in onResendRequested, and is forwarded
     * to sendOtp.
     */
    private var useCallFallback = false
    private var resendListener: OtpResendListener? = null
    private var verifyListener: OtpVerifyListener? = null
    private var isEmailMode = false
    private var isMobileMode = false
    private var wasStopped = false
    /**
     * Starts at 0 and becomes 1 only when receivedCredentials assigns a non-mobile value. It is
     * forwarded to every generate, resend and verify call, and the SMS receiver is created only
     * while it is 0.
     */
    private var retryCount = 0
    /**
     * The call-resend views and resendViaCall act only when this equals YES.
     */
    private val resendCallFlag = AppConstants.YesNo.NO.value
    /**
     * Replaced by the param_manual_otp argument. When it is 0 and retryCount is also 0, verifyOtp
     * refuses typed codes.
     */
    private var manualOtpFlag = AppConstants.YesNo.YES.value
    private var loginToken: String? = null
    private var smsReceiver: SMSBroadcastReceiver? = null
    private var sessionId: Long = 0

    /**
     * Re-evaluates the verify button after every edit. setupViewState removes this watcher before
     * adding it, so repeated setups never attach it twice.
     */
    private val otpTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateVerifyButton()
        }
    }
    /**
     * A new value is applied only while the fragment is added and visible; otherwise the
     * assignment changes nothing else. When applied, it reclassifies the target and reruns
     * setupViewState, which clears the field and requests a fresh code.
     */
    var receivedCredentials by Delegates.observable(null as String?) { _, _, newValue ->
        if (isAdded && isVisible) {
            phoneOrEmail = newValue
            isMobileMode = isValidMobile(phoneOrEmail)
            if (!isMobileMode) {
                isEmailMode = isValidEmail(phoneOrEmail!!)
                retryCount = 1
            }
            setupViewState(null)
        }
    }

    private var phoneOrEmail: String? = null

    fun setUseCallFallback(value: Boolean) {
        useCallFallback = value
    }

    fun isCallFallback(): Boolean = useCallFallback

    fun getTimerHandler(): Handler? = handler

    /** ------------------------ OTP Flow ------------------------ */
    private fun startSmsRetriever() {
        // Starts the Play services SMS Retriever and only logs the outcome. The fragment itself
        // receives codes solely through the local broadcast registered in onResume.
        val client = SmsRetriever.getClient(requireActivity())
        val task: Task<Void> = client.startSmsRetriever()
        task.addOnSuccessListener { Log.e("SMS", "success") }
        task.addOnFailureListener { Log.d("SMS", "failure") }
    }

    /**
     * Runs on every setupViewState call. Each setOnClickListener replaces the previous listener,
     * so repeated calls do not stack handlers.
     */
    private fun bindClickListeners() {
        otpBinding.tvResend.setOnClickListener { resendSms() }
        otpBinding.etOtp.setOnClickListener { it.requestFocus() }
        otpBinding.llVerifyOtp.setOnClickListener { verifyOtp() }
        otpBinding.tvCall.setOnClickListener { resendViaCall() }
    }

    private fun verifyOtp() {
        // Typed codes pass when manual entry is enabled or on a retry. For example, manualOtpFlag
        // 0 with retryCount 1 still proceeds.
        if ((manualOtpFlag != 0) || (retryCount != 0)) {
            val otpText = otpBinding.etOtp.text.toString()
            // Only exactly four characters are submitted. An empty field shows
            // please_enter_valid_otp, and "12" shows wrong_otp.
            if (otpText.isNotEmpty() && otpText.length == 4) {
                // With the counter at 0, the pending countdown tick treats time as expired and
                // shows the resend controls instead of continuing.
                countdownSeconds = 0
                submitOtp(otpText)
            } else {
                otpBinding.tvErrorInfo.visibility = View.VISIBLE
                if (otpText.isEmpty())
                    otpBinding.tvErrorInfo.text = getString(R.string.please_enter_valid_otp)
                else
                    otpBinding.tvErrorInfo.text = getString(R.string.wrong_otp)
                otpBinding.tvErrorInfo.highlightView()
                // The resend and call controls hide while the error is shown. Two seconds later
                // they return only if the countdown has already finished.
                otpBinding.tvResend.visibility = View.GONE
                otpBinding.tvCall.visibility = View.GONE
                otpBinding.viewCallSeparator.visibility = View.GONE
                Handler().postDelayed({
                    otpBinding.tvErrorInfo.visibility = View.GONE
                    if (countdownSeconds <= 0) {
                        if (resendCallFlag == AppConstants.YesNo.YES.value) {
                            otpBinding.tvCall.visibility = View.VISIBLE
                            otpBinding.viewCallSeparator.visibility = View.VISIBLE
                        }
                        otpBinding.tvResend.visibility = View.VISIBLE
                    }
                }, 2000)
            }
        } else {
            showToastRes(R.string.manual_entry_otp_has_been_disabled_by_app_owner)
        }
    }

    /**
     * With call fallback active the host is asked to go back; otherwise it is asked for the
     * level-1 resend.
     */
    override fun onResendRequested() {
        if (useCallFallback) {
            resendListener?.handleBackPress()
        } else {
            resendListener?.onLevel1Requested()
        }
    }

    /**
     * Showing the controls also hides the timer, while hiding them leaves the timer untouched. The
     * call views follow only when resendCallFlag is YES.
     */
    fun setResendVisibility(visible: Boolean) {
        if (visible) {
            otpBinding.tvTimer.visibility = View.GONE
        }
        otpBinding.tvResend.visibility = visible.toVisibility()

        if (resendCallFlag == AppConstants.YesNo.YES.value) {
            otpBinding.tvCall.visibility = visible.toVisibility()
            otpBinding.viewCallSeparator.visibility = visible.toVisibility()
        }
    }

    private fun observeGenerateOtp() {
        // The observer is tied to viewLifecycleOwner. LOADING without a network only shows a toast
        // and leaves the controls as they were. SUCCESS with null data keeps the previous
        // sessionId but still restarts the countdown.
        viewModel.generateOtpLiveData.observe(viewLifecycleOwner) { state ->
            when (state.status) {
                ResourceStatus.LOADING -> {
                    if (!isNetworkConnected()) {
                        showToastRes(R.string.no_internet_error)
                    } else {
                        setResendVisibility(false)
                        showToastRes(R.string.lbl_otp_generate_msg)
                    }
                }
                ResourceStatus.ERROR -> {
                    showError(state.error?.localizedMessage)
                    showToastRes(R.string.otp_generate_error)
                }
                ResourceStatus.SUCCESS -> {
                    val response = state.data
                    if (response != null) {
                        storeSessionId(response)
                    }
                    resetCountdown(false)
                    startCountdown(false)
                }

                else -> {}
            }
        }
    }

    /**
     * Any non-empty text enables the button, so a one- to three-character code can be tapped and
     * verifyOtp then reports wrong_otp.
     */
    private fun updateVerifyButton() {
        if (otpBinding.etOtp.text.toString().isNotEmpty()) otpBinding.llVerifyOtp.setEnabledState(true)
        else otpBinding.llVerifyOtp.setEnabledState(false)
    }

    private fun submitOtp(otp: String) {
        handler?.removeCallbacksAndMessages(null)
        hideKeyboard()
        val bottomSheetActivity = activity as? LoginBottomSheetActivity
        // The host's credentials decide the route. When they are non-null, the code and session id
        // are returned as RESULT_OK extras and the activity finishes; otherwise the code is
        // verified through the listener.
        loginToken = bottomSheetActivity?.credentials
        if (loginToken != null) {
            val bundle = Bundle()
            bundle.putString("param_otp_token", otp)
            bundle.putLong("param_session_id", sessionId)
            val intent = Intent()
            intent.putExtras(bundle)
            bottomSheetActivity?.setResult(Activity.RESULT_OK, intent)
            bottomSheetActivity?.finish()
        } else {
            if (isEmailMode) {
                otpBinding.llVerifyOtp.setLoading(true, getString(R.string.verifying_email))
            } else {
                otpBinding.llVerifyOtp.setLoading(true, getString(R.string.verifying_mobile_no))
            }
            // A mobile target is saved through the data manager before verification. The button's
            // loading state reverts after 800 ms, whatever the verification outcome.
            phoneOrEmail?.let {
                if (isMobileMode) {
                    viewModel.getDataManager().saveMobileNumber(it)
                }
                verifyListener?.sendOtp(it, otp, retryCount, sessionId, isCallFallback())
                Handler().postDelayed({
                    if (isAdded || isVisible) {
                        otpBinding.llVerifyOtp.setLoading(false, getString(R.string.verify_otp), R.drawable.ic_lock_new)
                    }
                }, 800)
            }
        }
    }

    /**
     * Called by the broadcast receiver. Setting the text lets the watcher enable the button, and
     * the code is submitted without verifyOtp's gate or length check.
     */
    private fun fillOtpAndSubmit(otp: String) {
        otpBinding.etOtp.setText(otp) // ✅ Sets token in the edit text
        submitOtp(otp)
    }

    /**
     * Resets the input and button, rebuilds the header, and requests a new code through
     * generateOtp on every call.
     */
    override fun setupViewState(view: View?) {
        bindClickListeners()
        otpBinding.etOtp.requestFocus()
        otpBinding.etOtp.setText("")
        otpBinding.llVerifyOtp.setEnabledState(false)
        otpBinding.llVerifyOtp.setLoading(false, getString(R.string.verify_otp), R.drawable.ic_lock_new)
        if (isMobileMode || isEmailMode) {
            // A mobile target is prefixed with "+91-" before it goes into the HTML header; an
            // email is inserted as it is.
            val code = if (isMobileMode) "<font color='#000000'>+91-$phoneOrEmail</font>" else "<font color='#000000'>$phoneOrEmail</font>"
            // Uses the flagged Html.fromHtml overload on API 24 and above, and the single-argument
            // form below that.
            otpBinding.tvOtpInfo.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)  Html.fromHtml(getString(R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, code), Html.FROM_HTML_MODE_LEGACY)
            else Html.fromHtml(getString(R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, code))
            if (isMobileMode) otpBinding.tvTitle.text = getString(R.string.verify_your_mobile_number)
            else otpBinding.tvTitle.text = getString(R.string.verify_your_email_address)
        }
        phoneOrEmail?.let { viewModel.generateOtp(it, "91", orgId, retryCount, false) }
        otpBinding.etOtp.removeTextChangedListener(otpTextWatcher)
        otpBinding.etOtp.addTextChangedListener(otpTextWatcher)
    }

    /**
     * Asks the view model for a resend by call. With any flag value other than YES it only shows a
     * message.
     */
    fun resendViaCall() {
        if (resendCallFlag == AppConstants.YesNo.YES.value) {
            phoneOrEmail?.let {
                viewModel.resendOtp(it, "91", orgId, retryCount, true)
            }
        } else {
            showMessage(R.string.this_feature_not_available)
        }
    }

    private fun resendSms() {
        // Hides the link at once so a second tap cannot fire before the request's state arrives.
        otpBinding.tvResend.visibility = View.GONE
        phoneOrEmail?.let {
            viewModel.resendOtp(it, "91", orgId, retryCount, false)
        }
    }

    private fun storeSessionId(response: GenerateOtp.GenerateOtpResponse) {
        // Holds the session id from the latest successful generation and stays 0 until one
        // succeeds. submitOtp sends it with the code.
        sessionId = response.sessionId
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host may implement either listener. If it does not, the field stays null and that
        // callback is skipped through the safe calls.
        resendListener = context as? OtpResendListener
        verifyListener = context as? OtpVerifyListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        otpBinding = OtpBinding.inflate(inflater, container, false)
        val view = otpBinding.root
        activityComponent.inject(this)
        // Initialize ViewModel
        viewModel =
            ViewModelProvider(this, baseActivity.vmFactory).get(LoginBottomSheetActivityViewModel::class.java)
        // Registered before setupViewState issues the first generateOtp request.
        observeGenerateOtp()
        // Read arguments
        arguments?.let {
            phoneOrEmail = it.getString("NUMBER_OR_EMAIL")
            // Bundle.getInt returns 0 when the key is absent, which disables manual entry on the
            // first attempt.
            manualOtpFlag = it.getInt("param_manual_otp")
            isMobileMode = isValidMobile(phoneOrEmail)
            if (!isMobileMode) isEmailMode = isValidEmail(phoneOrEmail!!)
        }

        setupViewState(view)

        // The broadcast receiver exists only for the first attempt; later attempts rely on typed
        // codes.
        if (retryCount == 0) {
            smsReceiver = SMSBroadcastReceiver()
            startSmsRetriever()
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        smsReceiver = null
    }

    /**
     * Paired with onResume, so codes are delivered only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        smsReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
    }

    override fun onResume() {
        super.onResume()
        smsReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, IntentFilter("INTENT_FILTER_SMS"))
        }
    }

    /**
     * After onStop, startCountdown is called again. It decrements once more before its next tick.
     */
    override fun onStart() {
        super.onStart()
        if (wasStopped) {
            wasStopped = false
            // Restart countdown
            startCountdown(false)
        }
    }

    override fun onStop() {
        super.onStop()
        pendingRunnable?.let { getTimerHandler()?.removeCallbacks(it) }
        wasStopped = true
    }

    /** ------------------------ Countdown ------------------------ */
    private fun resetCountdown(isCall: Boolean) {
        countdownSeconds = 16
    }

    /**
     * Each call decrements once and posts one tick a second later. The tick ends the chain if the
     * fragment is no longer added and visible or the count has reached 0. Otherwise it shows the
     * remaining seconds, using call or SMS wording according to isCall, and recurses.
     */
    private fun startCountdown(isCall: Boolean) {
        countdownSeconds--
        Handler().postDelayed({
            if (isAdded && isVisible) {
                if (countdownSeconds <= 0) {
                    setResendVisibility(true)
                } else {
                    otpBinding.tvTimer.visibility = View.VISIBLE
                    otpBinding.tvTimer.setTextColor(resources.getColor(R.color.gray100))
                    if (isCall) {
                        otpBinding.tvTimer.text = getString(R.string.retry_via_call_in_seconds, countdownSeconds.toString())
                    } else {
                        otpBinding.tvTimer.text = getString(R.string.resend_code_in, countdownSeconds.toString())
                    }
                    startCountdown(isCall)
                }
            }
        }, 1000)
    }

    /** ------------------------ SMS Receiver ------------------------ */
    inner class SMSReceiver : BroadcastReceiver() {
        lateinit var fragment: OtpFragment
        /**
         * Reads raw PDUs from the "pdus" extra. For each message whose sender contains OTPAPP, it
         * takes the first four characters of the first message body and submits them through
         * fragment, which must be assigned before any delivery.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras
            val pdus = bundle?.get("pdus") as Array<Any?>?
            if (pdus != null) {
                val messages = arrayOfNulls<SmsMessage>(pdus.size)
                for (i in messages.indices) {
                    messages[i] = SmsMessage.createFromPdu(pdus[i] as ByteArray)
                    if (messages[i]?.getOriginatingAddress()!!.contains("OTPAPP")) {
                        val otp = messages[0]?.getMessageBody()?.substring(0, 4)
                        otp?.let { fragment.fillOtpAndSubmit(it) } // fill the token in the edit text and submit automatically

                    }
                }
            }
        }
    }

    inner class SMSBroadcastReceiver : BroadcastReceiver() {
        /**
         * Accepts only a PARAM_SMS string extra. Any other broadcast on the filter prompts the
         * user to enter the code by hand.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("PARAM_SMS")) {
                val otp = intent.getStringExtra("PARAM_SMS")
                if (otp != null) {
                    fillOtpAndSubmit(otp)
                    return
                }
            }
            showMessage(R.string.please_enter_otp)
        }
    }

    /**
     * Implemented by the host context and picked up in onAttach.
     */
    interface OtpResendListener {
        fun onLevel1Requested()
        fun handleBackPress()
    }

    /**
     * Receives the target, the typed or received code, the retry count, the session id and the
     * fallback flag whenever the hosting activity has no credentials.
     */
    interface OtpVerifyListener {
        fun sendOtp(phoneOrEmail: String, otp: String, retryCount: Int, sessionId: Long, useCallFallback: Boolean)
    }

    companion object
}
