/*
 * Lets the user buy either SMS units or live-stream duration, chosen by the boolean "live" intent
 * extra, and pays through CommonOnlinePayActivity. The presenter loads details for the chosen mode
 * and calls back into showSmsDetails or showLiveStreamData, which store the data and reset the
 * form. The amount buttons then add multiples of the minimum pack to the units field, and each
 * change recomputes subtotal, tax and total. Pay validates the units, computes an amount in
 * hundredths and launches the payment screen with request code 6009. onActivityResult hands the
 * returned payment id to the presenter, whose success callbacks finish with RESULT_OK.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_sms_recharge.*
import java.util.Locale
import javax.inject.Inject

@Suppress("DEPRECATION")
class SmsRechargeActivity : BaseActivity(), SmsRechargeView {

    @Inject
    lateinit var presenter: SmsRechargePresenter<SmsRechargeView>

    /**
     * Set by showSmsDetails and read by every SMS-mode calculation; it stays null until details
     * arrive, which detailsLoaded checks.
     */
    private var smsDetails: SmsDetailsModel.SmsDetailsData? = null
    /**
     * Live-mode counterpart of smsDetails, set by showLiveStreamData.
     */
    private var liveStreamData: LiveStreamResponseModel? = null
    /**
     * Read once from the intent in onCreate and fixes the mode for the whole life of the activity.
     */
    private var live: Boolean = false

    override fun getViewModel(): ActivityComponent? = null

    /**
     * live must be read before setupClickListeners, which builds the toolbar title from it, and
     * injection must run before the presenter is used. Without permission the activity shows a
     * toast and finishes without fetching anything.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        live = intent.getBooleanExtra("live", false)
        setupInjection()
        setupClickListeners()
        if (presenter.hasPermission()) {
            if (live) {
                presenter.fetchLiveStreamData()
            } else {
                presenter.fetchSmsDetails()
            }
        } else {
            showToast(getString(R.string.no_permission))
            finish()
        }
    }

    /**
     * Pairs with the onAttach call in setupInjection before the base teardown runs.
     */
    override fun onDestroy() {
        presenter.onDetach()

        super.onDestroy()
    }

    /**
     * presenter is lateinit until inject fills it, so onAttach has to come after.
     */
    fun setupInjection() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    fun setupToolbar(isLiveRecharge: Boolean) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if (isLiveRecharge)
            supportActionBar!!.title = getString(R.string.recharge_live)
        else
            supportActionBar!!.title = getString(R.string.sms_recharge_header)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Also builds the toolbar, so it relies on live being read already. The buttons are wired
     * before any details arrive, so each handler checks detailsLoaded itself.
     */
    fun setupClickListeners() {
        setupToolbar(live)
        tv_min_sms.setOnClickListener { this.addMinSms(it) }
        tv_min_sms_2x.setOnClickListener { this.addMinSms2x(it) }
        tv_min_sms_5x.setOnClickListener { this.addMinSms5x(it) }
        tv_clear.setOnClickListener { this.clearUnits(it) }
        btn_pay.setOnClickListener { this.onPayClick(it) }
    }

    /**
     * Clears the units field and shows 0 in every total. The tax row appears only when tax is
     * above zero. The closing updateSmsTotals runs with units at 0, replacing those zeros with
     * formatted zero amounts and dimming the clear button.
     */
    override fun showSmsDetails(smsDetails: SmsDetailsModel.SmsDetailsData?) {
        this.smsDetails = smsDetails
        tv_sms_left_text.text = getString(R.string.sms_left)
        tv_sms_left.text = smsDetails!!.smsLeft.toString()
        tv_min_sms.text = String.format("+ %d", smsDetails.minimumSMS)
        tv_min_sms_2x.text = String.format("+ %d", smsDetails.minimumSMS * 2)
        tv_min_sms_5x.text = String.format("+ %d", smsDetails.minimumSMS * 5)

        tv_note.text = smsDetails.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = getString(R.string.recharge)

        totalText.text = getString(R.string.total_sms)

        if (smsDetails.tax!! > 0) {
            llGst.visibility = View.VISIBLE
            gstText.text = getString(R.string.gst_percent, smsDetails.tax)
        } else {
            llGst.visibility = View.GONE
        }
        updateSmsTotals()
    }

    override fun onLiveRechargeSuccess() {
        showToast(getString(R.string.live_stream_recharge_success))
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Does the same reset for live data. Here the third button's label shows four times
     * minimumLive, which matches what addMinSms5x adds in live mode. When tax is null the tax row
     * is left as it was.
     */
    override fun showLiveStreamData(liveStreamData: LiveStreamResponseModel) {
        this.liveStreamData = liveStreamData
        tv_sms_left_text.text = getString(R.string.duration_left)
        tv_sms_left.text = liveStreamData.data?.durationLeft
        tv_min_sms.text = String.format("+ %d", liveStreamData.data?.minimumLive)
        tv_min_sms_2x.text = String.format("+ %d", liveStreamData.data?.minimumLive!! * 2)
        tv_min_sms_5x.text = String.format("+ %d", liveStreamData.data?.minimumLive!! * 4)

        tv_note.text = liveStreamData.data?.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = getString(R.string.recharge)

        totalText.text = getString(R.string.total_duration_in_hrs)

        liveStreamData.data?.tax?.toFloat()?.let { tax ->
            llGst.visibility = ViewUtils.visibleOrGone(tax > 0)
            if (tax > 0) {
                gstText.text = getString(R.string.gst_percent, tax)
            }
        }
        updateLiveTotals()
    }

    override fun onSmsRechargeSuccess() {
        showToast(getString(R.string.sms_recharge_success))
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Parses the units field, and an empty field counts as 0. toLong expects digits only, and this
     * class only ever writes digits or null to the field.
     */
    val units: Long
        get() = if (TextUtils.isEmpty(tv_sms_units.text))
            0
        else
            tv_sms_units.text.toString().toLong()

    /**
     * Adds one minimum pack to the current units: 150 units with a minimum of 100 gives 250. The
     * totals for the current mode are then recomputed. Nothing happens until details have loaded.
     */
    fun addMinSms(view: View) {
        if (!detailsLoaded()) return
        if (isLive()) {
            tv_sms_units.text = (units + liveStreamData?.data?.minimumLive!!).toString()
            updateLiveTotals()
        } else {
            tv_sms_units.text = (units + smsDetails!!.minimumSMS).toString()
            updateSmsTotals()
        }
    }

    fun addMinSms2x(view: View) {
        if (!detailsLoaded()) return
        if (isLive()) {
            tv_sms_units.text = (units + (liveStreamData?.data?.minimumLive!! * 2)).toString()
            updateLiveTotals()
        } else {
            tv_sms_units.text = (units + (smsDetails!!.minimumSMS * 2)).toString()
            updateSmsTotals()
        }
    }

    /**
     * Adds five minimum packs in SMS mode but four in live mode.
     */
    fun addMinSms5x(view: View) {
        if (!detailsLoaded()) return
        if (isLive()) {
            tv_sms_units.text = (units + (liveStreamData?.data?.minimumLive!! * 4)).toString()
            updateLiveTotals()
        } else {
            tv_sms_units.text = (units + (smsDetails!!.minimumSMS * 5)).toString()
            updateSmsTotals()
        }
    }

    /**
     * The field is cleared even before details load; totals are recomputed only once they have
     * loaded.
     */
    fun clearUnits(view: View) {
        tv_sms_units.text = null
        if (!detailsLoaded()) return
        if (isLive()) {
            updateLiveTotals()
        } else {
            updateSmsTotals()
        }
    }

    /**
     * A unit count of zero is rejected before any mode check.
     */
    fun onPayClick(view: View) {
        if (units == 0L) {
            showMessage(R.string.select_non_zero_value)
        } else {
            if (isLive()) {
                // the minimum covers outstanding negative credits plus the minimum pack
                val minLiveValue = (liveStreamData?.data?.negativeCredits?.toLong() ?: 0L) +
                        liveStreamData?.data?.minimumLive!!
                Log.d("mincredits", minLiveValue.toString())
                // For example, 3 negative credits and a minimum of 5 give 8, so 6 units is refused
                // with 8 in the message.
                if (units < minLiveValue) {
                    showError(getString(R.string.minimun_recharge_should_be_of, minLiveValue))
                    return
                }
                // For example, 10 units at perLiveCost 50 with tax 18 give a subtotal of 500.0 and
                // tax of 90.0, so the amount passed is 590 × 100 = 59000.
                val subTotal = roundTwoDecimals(units * (liveStreamData?.data?.perLiveCost!!))
                val gstCost = roundTwoDecimals(subTotal * (liveStreamData?.data?.tax!!) / 100)

                startPayment(((subTotal + gstCost) * 100).toLong(), units, "Live Recharge")
            } else {
                // perSmsCost is used unscaled here, so the sum is already in hundredths. 500 units
                // at 20 with tax 18 give 10000 + 1800 = 11800, matching the 118.0 total that
                // updateSmsTotals shows. toLong truncates any fraction.
                startPayment(((units * (smsDetails?.perSmsCost!!)) +
                        roundTwoDecimals(((units * (smsDetails?.perSmsCost!!)) * (smsDetails?.tax!!)) / 100)).toLong(), units, "SMS Recharge")
            }
        }
    }

    /**
     * Passes the amount, the units as a string id and a label to the payment screen;
     * onActivityResult matches on request code 6009.
     */
    fun startPayment(amount: Long, units: Long, msg: String) {
        Log.d("amount", amount.toString())
        startActivityForResult(Intent(this, CommonOnlinePayActivity::class.java)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_ID", units.toString())
                .putExtra("PARAM_ID_LABEL", msg), 6009)
    }

    fun isLive(): Boolean {
        return live
    }

    /**
     * True once data for the current mode has arrived; in live mode the nested data object must
     * also be present.
     */
    private fun detailsLoaded(): Boolean {
        return if (isLive()) liveStreamData?.data != null else smsDetails != null
    }

    /**
     * Subtotal is units × perSmsCost / 100. Tax is that subtotal's tax rounded to two places, and
     * their sum goes to both the total and the pay button. The clear button is dimmed while units
     * is 0.
     */
    fun updateSmsTotals() {
        tv_total_sms.text = units.toString()
        val subTotal = units * smsDetails?.perSmsCost!! / 100
        val gstCost = roundTwoDecimals(subTotal * smsDetails?.tax!! / 100)
        tv_subtotal_sms.text = "${getString(R.string.rupee_symbol)} $subTotal"
        tv_gst_sms.text = "${getString(R.string.rupee_symbol)} $gstCost"
        tv_price.text = "${getString(R.string.rupee_symbol)} ${subTotal + gstCost}"
        btn_pay.text = getString(R.string.recharge_for, subTotal + gstCost)
        if (units == 0L) {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        } else {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    /**
     * Live version of updateSmsTotals: perLiveCost is not divided by 100, and the subtotal is
     * rounded as well as the tax.
     */
    fun updateLiveTotals() {
        tv_total_sms.text = units.toString()
        val subTotal = roundTwoDecimals(units * liveStreamData?.data?.perLiveCost!!)
        val gstCost = roundTwoDecimals(subTotal * liveStreamData?.data?.tax!! / 100)
        tv_subtotal_sms.text = "${getString(R.string.rupee_symbol)} $subTotal"
        tv_gst_sms.text = "${getString(R.string.rupee_symbol)} $gstCost"
        tv_price.text = "${getString(R.string.rupee_symbol)} ${subTotal + gstCost}"
        btn_pay.text = getString(R.string.recharge_for, roundTwoDecimals(subTotal + gstCost))
        if (units == 0L) {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        } else {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }


    /**
     * Rounds by formatting to two places and parsing the text back. Locale.US keeps the decimal
     * separator a period so toFloat can read it; for example, 3.14159 becomes 3.14.
     */
    fun roundTwoDecimals(value: Float): Float {
        return String.format(Locale.US, "%.2f", value).toFloat()
    }

    /**
     * Acts only on a successful result for request 6009; if the payment id is missing, it shows an
     * error and stops.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 6009 && resultCode == Activity.RESULT_OK) {
            val razorPayId = data?.getStringExtra("PARAM_RAZORPAY_ID")

            if (razorPayId == null) {
                showMessage(R.string.error_occured)
                return
            }
            if (live)
                // The amount is read back from the result intent, defaulting to 0. units is read
                // from the field as it stands when the result returns.
                presenter.rechargeLive(razorPayId, data!!.getLongExtra("PARAM_AMOUNT", 0), units)
            else
                presenter.rechargeSms(razorPayId, data!!.getLongExtra("PARAM_AMOUNT", 0), units)
        }
    }


}
