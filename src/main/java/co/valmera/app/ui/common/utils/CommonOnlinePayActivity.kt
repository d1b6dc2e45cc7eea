/*
 * Runs a Razorpay checkout for an amount passed in the launching intent and returns the outcome to
 * the caller as an activity result. onCreate injects and attaches the presenter, copies the
 * payment, coupon, course and state extras into fields, then calls startCheckout, which builds the
 * options and opens the checkout. Razorpay then calls back onPaymentSuccess or onPaymentError on
 * this activity. Both callbacks log analytics from the same fields, set a result and finish. The
 * fields are written only in onCreate, so they must be filled before startCheckout runs.
 */
package co.valmera.app.ui.common.utils

import android.content.Intent
import android.os.Build
import android.os.Bundle
import lib.app.core.data.analytics.CourseAnalytics
import app.analytics.EventTracker
import app.main.core.data.analytics.uxcam.UxCamHelper
import app.core.main.util.AppLogger
import app.common.CrashLogger
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BasePresenter
import core.app.main.ui.base.CouponHelpView
import org.json.JSONObject
import javax.inject.Inject

class CommonOnlinePayActivity : BaseActivity(), PaymentResultListener {

    /**
     * Supplies the user id, email, mobile and organization details used in the notes and
     * analytics; usable only after attachPresenter has run.
     */
    @Inject
    lateinit var presenter: BasePresenter<CouponHelpView>

    @Inject
    lateinit var uxCamSingleton: UxCamHelper

    /**
     * The label becomes a key in the checkout notes and the id becomes its value; a label of
     * "orderId", in any case, marks a cart payment that also carries the coupon fields.
     */
    private var paymentId: String? = null
    private var paymentIdLabel: String? = null

    /**
     * Read from the intent only when the label is "orderId"; otherwise they stay null.
     */
    private var couponApplied: Int? = null
    private var couponCode: String? = null
    private var redemptionId: String? = null

    /**
     * Held in currency subunits, the same unit startCheckout passes to the checkout; it stays 0
     * until onCreate reads it.
     */
    private var amount: Long = 0L

    private var courseId: String? = null
    private var courseName: String? = null
    private var state: String? = null

    /**
     * Sends a UXCam event only when a course id was supplied; missing name, coupon and state
     * values are sent as "" or 0 rather than left out.
     */
    private fun trackCoursePurchased(isSuccess: Boolean) {
        courseId?.let {
            val propertiesMap = java.util.HashMap<String, Any>()

            propertiesMap["courseId"] = it
            propertiesMap["courseName"] = courseName ?: ""
            // Integer division turns subunits into whole units: 49999 gives 499, dropping the
            // remainder. Zero or negative amounts are logged as 0.
            propertiesMap["amount"] = if (amount > 0) amount/100 else 0L
            propertiesMap["isCouponApplied"] = couponApplied ?: 0
            propertiesMap["couponCode"] = couponCode ?: ""
            propertiesMap["state"] = state ?: ""
            propertiesMap["isSuccess"] = if (isSuccess) 1 else 0

            uxCamSingleton.logEvent("Course Purchased Event", propertiesMap)
        }
    }

    /**
     * Sends the action with the user and course to CourseAnalytics; nothing is sent when no course
     * id was supplied.
     */
    private fun trackPurchaseAction(action: String) {
        (courseId)?.let {
            val map = HashMap<String, Any>()
            map["ACTION"] = action
            map["userId"] = presenter.buildCurrentUserModel().id
            // The org code is added only when organization details and their code are loaded.
            presenter.getOrganizationDetails2()?.orgCode?.let { code -> map["orgCode"] = code }
            map["courseId"] = it
            courseName?.let { name -> map["courseName"] = name }
            map.let {
                CourseAnalytics.logCourseEvent(this, it)
            }
        }
    }

    /**
     * Injection has to come before onAttach, and both have to come before startCheckout, which
     * reads the presenter.
     */
    private fun attachPresenter() {
        activityComponent.inject(this@CommonOnlinePayActivity)
        presenter.onAttach(this)
    }

    private fun startCheckout(amountInPaise: Long) {
        val co = Checkout()

        try {
            val options = JSONObject()
            options.put("name", getString(R.string.app_name))
            options.put("currency", "INR")
            options.put("amount", amountInPaise) // pass amount in currency subunits

            val readOnly = JSONObject()
            readOnly.put("email", true)
            readOnly.put("contact", true)
            // Marks the email and contact fields as read-only in the checkout form; their values
            // are prefilled from the presenter below.
            options.put("readonly", readOnly)

            val theme = JSONObject()
            theme.put("color", String.format("#%06X", 0x060061))
            options.put("theme", theme)

            val preFill = JSONObject()
            preFill.put("email", presenter.getEmail2())
            preFill.put("contact", presenter.getMobile2())
            options.put("prefill", preFill)

            // For example, label "orderId" and id "A1" give notes starting
            // {"orderId":"A1","type":"cart",...}. org.json's put removes the key when the value is
            // null, so missing org details or coupon values leave those keys out.
            val notes = JSONObject()
            paymentIdLabel?.let { notes.put(it, paymentId) }
            if (paymentIdLabel.equals("orderId", ignoreCase = true)) {
                notes.put("type", "cart")
                notes.put("isCouponApplied", couponApplied)
                notes.put("redemptionId", redemptionId)
                notes.put("couponCode", couponCode)
            }
            notes.put("orgId", presenter.getOrganizationDetails2()?.orgId)
            notes.put("userId", presenter.buildCurrentUserModel().id)
            notes.put("orgCode", presenter.getOrganizationDetails2()?.orgCode)
            notes.put("deviceType", "Android - ${Build.VERSION.SDK_INT}")
            state?.let { notes.put("state", it) }
            // The payment data extra is forwarded unchanged as a string under "metadata".
            intent.getStringExtra("PARAM_UTIL_PAYMENT_DATA")?.let {metadata -> notes.put("metadata", metadata) }

            options.put("notes", notes)

            co.setImage(R.mipmap.ic_launcher)
            co.setFullScreenDisable(true)
            // Opens the checkout UI; the outcome arrives later through the PaymentResultListener
            // methods below.
            co.open(this, options)

        } catch (e: Exception) {
            // Any exception while building the options or opening the checkout only shows a toast;
            // the activity is not finished.
            showToast(getString(R.string.error_in_payment) + e.message)
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_online_pay)
        attachPresenter()
        // Main path: all three extras must be present, and the amount is read as a Long extra.
        if (intent.hasExtra("PARAM_AMOUNT") && intent.hasExtra("PARAM_ID") && intent.hasExtra("PARAM_ID_LABEL")) {

            amount = intent.getLongExtra("PARAM_AMOUNT", 0)

            paymentId = intent.getStringExtra("PARAM_ID")

            paymentIdLabel = intent.getStringExtra("PARAM_ID_LABEL")
            if (paymentIdLabel.equals("orderId", ignoreCase = true)) {
                couponApplied = intent.getIntExtra("PARAM_IS_COUPON_APPLIED", 0)
                couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
                redemptionId = intent.getStringExtra("PARAM_REDEMPTION_ID")
            }
            if (intent.hasExtra("PARAM_COURSE_ID")) {
                courseId = intent.getStringExtra("PARAM_COURSE_ID")
            }
            if (intent.hasExtra("PARAM_COURSE_NAME")) {
                courseName = intent.getStringExtra("PARAM_COURSE_NAME")
            }
            if (intent.hasExtra("PARAM_STATE")) {
                state = intent.getStringExtra("PARAM_STATE")
            }
            startCheckout(amount)
        } else if (intent.hasExtra("PARAM_AMOUNT") && intent.hasExtra("PARAM_UTIL_PAYMENT_DATA") && intent.hasExtra("PARAM_UTIL_PAYMENT_DATA")) {
            amount = intent.getStringExtra("PARAM_AMOUNT")?.toLong() ?: 0
            paymentIdLabel = intent.getStringExtra("PARAM_ID_LABEL")
            startCheckout(amount)
        } else {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            showToast(getString(R.string.error_loading_try_again))
            finish()
        }
    }

    override fun onDestroy() {
        // Detaches before super.onDestroy so the presenter drops this view while the activity is
        // still valid.
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * Logs the failed payment, then cancels the result and shows the checkout's error code and
     * description.
     */
    override fun onPaymentError(code: Int, description: String?) {
        try {
            val props = HashMap<String, Any>()
            props["paymentStatus"] = "ERROR"
            props["paymentType"] = paymentIdLabel ?: ""
            props["id"] = paymentId ?: ""
            EventTracker.logPaymentEvent(this, props)
        } catch (ex: java.lang.Exception) {
            CrashLogger.logException(ex)
        }
        // Kept in its own try so that a failure in the payment logging above cannot skip setting
        // the result and finishing.
        try {
            trackPurchaseAction("Purchase failed")
            trackCoursePurchased(false)
            setResult(RESULT_CANCELED, Intent())
            showToast(String.format(getString(R.string.payment_failed), code, description))
            finish()
        } catch (ex: java.lang.Exception) {
            AppLogger.log("Exception in Razorpay onPaymentError", ex)
        }
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        try {
            val props = HashMap<String, Any>()
            props["paymentStatus"] = "SUCCESS"
            props["paymentType"] = paymentIdLabel ?: ""
            props["id"] = paymentId ?: ""
            EventTracker.logPaymentEvent(this, props)
        } catch (ex: java.lang.Exception) {
            CrashLogger.logException(ex)
        }
        try {
            trackPurchaseAction("Purchase successful")
            trackCoursePurchased(true)
            // Returns the amount in subunits, Razorpay's payment id and the id from the intent,
            // which is null on the utility path.
            setResult(RESULT_OK, Intent()
                    .putExtra("PARAM_AMOUNT", amount)
                    .putExtra("PARAM_RAZORPAY_ID", razorpayPaymentId)
                    .putExtra("PARAM_ID", paymentId))
            finish()
        } catch (ex: Exception) {
            AppLogger.log("Exception in Razorpay onPaymentSuccess", ex)
        }
    }

    override fun getViewModel(): ActivityComponent? = null

    companion object
}
