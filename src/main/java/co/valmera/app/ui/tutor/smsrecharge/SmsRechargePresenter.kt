/*
 * Presenter of the recharge screen for SMS credits and live-class hours. Each call shows loading,
 * runs on the io scheduler with the stored access token, and reports to the attached view on the
 * ui scheduler. Every failure goes through onError with an api tag and a bundle. handleRetry turns
 * the tag back into the same call, so a failed recharge is repeated with the same payment id,
 * amount and units.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.os.Bundle
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.stdy.R
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the tutor's SMS credits or live-class hours with their prices, and records a recharge
 * once the payment has gone through (the gateway's payment id, the amount paid and the units).
 */
class SmsRechargePresenter<V : SmsRechargeView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Credits are bought by a tutor; a faculty member needs the SMS_RECHARGE permission.
     */
    fun hasPermission(): Boolean {
        // A non-tutor is always refused and a tutor who is not faculty is always allowed; only a
        // faculty tutor is checked against PERMISSION_SMS_RECHARGE.
        return isTutorUser && (!isFacultyUser || hasPermission(PERMISSION_SMS_RECHARGE))
    }

    fun fetchSmsDetails() {
        mvpView.showLoading()
        compositeDisposable.add(getDataManager().getSmsDetails(getDataManager().accessToken)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // response.data may be null; the view accepts a nullable value.
                mvpView.showSmsDetails(response.data)
            }, { e -> onError(e, API_SMS_DETAILS, Bundle()) }))
    }

    fun fetchLiveStreamData() {
        mvpView.showLoading()
        compositeDisposable.add(getDataManager().getLiveStreamDetails(getDataManager().accessToken)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.showLiveStreamData(response)
            }, { e -> onError(e, API_LIVE_DETAILS, Bundle()) }))
    }

    /**
     * Called with the payment id after a payment; on failure the same three values go into the
     * retry bundle, so a retry records that very payment and not a new one.
     */
    fun rechargeSms(razorpayId: String, amount: Long, units: Long) {
        mvpView.showLoading()
        compositeDisposable.add(getDataManager().rechargeSms(getDataManager().accessToken, buildRechargeBody(razorpayId, amount, units))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onSmsRechargeSuccess()
            }, { e -> onError(e, API_SMS_RECHARGE, retryBundle(razorpayId, amount, units)) }))
    }

    fun rechargeLive(razorpayId: String, amount: Long, units: Long) {
        mvpView.showLoading()
        compositeDisposable.add(getDataManager().rechargeLive(getDataManager().accessToken, buildRechargeBody(razorpayId, amount, units))
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onLiveRechargeSuccess()
            }, { e -> onError(e, API_LIVE_RECHARGE, retryBundle(razorpayId, amount, units)) }))
    }

    /**
     * Tags not known here go to the base presenter. The recharge branches read values that
     * retryBundle always stores for their tags.
     */
    override fun handleRetry(bundle: Bundle, apiTag: String) {
        when (apiTag) {
            API_SMS_DETAILS -> fetchSmsDetails()
            API_LIVE_DETAILS -> fetchLiveStreamData()
            API_SMS_RECHARGE -> rechargeSms(bundle.getString(KEY_PAYMENT_ID)!!, bundle.getLong(KEY_AMOUNT), bundle.getLong(KEY_UNITS))
            API_LIVE_RECHARGE -> rechargeLive(bundle.getString(KEY_PAYMENT_ID)!!, bundle.getLong(KEY_AMOUNT), bundle.getLong(KEY_UNITS))
            else -> super.handleRetry(bundle, apiTag)
        }
    }

    /**
     * JSON sent to both recharge endpoints: the payment id under transactionId, with amount and
     * units as numbers; id p1, amount 500 and units 1000 give {transactionId: p1, amount: 500,
     * units: 1000}.
     */
    private fun buildRechargeBody(razorpayId: String, amount: Long, units: Long): JsonObject {
        val body = JsonObject()
        body.addProperty("transactionId", razorpayId)
        body.addProperty("amount", amount)
        body.addProperty("units", units)
        return body
    }

    /**
     * The keys match what handleRetry reads back for the two recharge tags.
     */
    private fun retryBundle(razorpayId: String, amount: Long, units: Long): Bundle {
        val bundle = Bundle()
        bundle.putString(KEY_PAYMENT_ID, razorpayId)
        bundle.putLong(KEY_AMOUNT, amount)
        bundle.putLong(KEY_UNITS, units)
        return bundle
    }

    /**
     * Stops the loading indicator first. A RetrofitException goes to handleError with the tag and
     * bundle; anything else gets only the generic error message.
     */
    private fun onError(e: Throwable, apiTag: String, bundle: Bundle) {
        // A detached view gets nothing, not even the message.
        if (!isViewAttached) return
        mvpView.hideLoading()
        if (e is RetrofitException) {
            handleError(e, bundle, apiTag)
        } else {
            mvpView.showMessage(R.string.error_occured)
        }
    }

    companion object {
        /**
         * Public, so other screens can check the same permission; the api tags and bundle keys are
         * used only here.
         */
        const val PERMISSION_SMS_RECHARGE = "SMS_RECHARGE"
        private const val API_SMS_DETAILS = "API_SMS_DETAILS"
        private const val API_LIVE_DETAILS = "API_LIVE_DETAILS"
        private const val API_SMS_RECHARGE = "API_SMS_RECHARGE"
        private const val API_LIVE_RECHARGE = "API_LIVE_RECHARGE"
        private const val KEY_PAYMENT_ID = "PAYMENT_ID"
        private const val KEY_AMOUNT = "AMOUNT"
        private const val KEY_UNITS = "UNITS"
    }
}
