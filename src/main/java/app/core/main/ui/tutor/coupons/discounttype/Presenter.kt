/*
 * Backs the coupon discount step. It loads an existing coupon through the DataManager, checks a
 * percentage, and compares picked times with now and with the start time. Each time check builds a
 * copy of the given day at the picked hour and minute, with seconds and milliseconds zeroed, so
 * comparisons work to the minute. A failed load caused by a RetrofitException goes to
 * handleApiError with the coupon code saved in a Bundle. handleRetry later reads that code to
 * fetch the coupon again.
 */
package app.core.main.ui.tutor.coupons.discounttype

import android.os.Bundle
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import javax.inject.Inject

/**
 * The discount step of coupon creation: loads a coupon for editing, checks a percentage and the
 * picked start and end times.
 */
class Presenter<V : CouponCreateView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchCouponDetails(couponCode: String) {
        mvpView.showLoading()
        compositeDisposable.add(getDataManager().getCoupon(getDataManager().accessToken, couponCode)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onCouponLoaded(response)
            }, { e ->
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                val bundle = Bundle()
                bundle.putString(PARAM_COUPON_CODE, couponCode)
                // Only Retrofit errors go through the shared error handling and retry; any other
                // error is reported as a null coupon.
                if (e is RetrofitException) handleApiError(e, bundle, API_COUPON)
                else mvpView.onCouponLoaded(null)
            }))
    }

    /**
     * A percentage discount must lie between 1 and 100.
     */
    fun validatePercentDiscount(percent: Int) {
        // Both ends count: 1 and 100 pass, while 0 and 101 fail.
        mvpView.onDiscountValidated(percent in 1..100)
    }

    /**
     * Whether the picked hour and minute on the calendar's day lie before now.
     */
    fun isBeforeCurrentTime(day: Calendar, hourOfDay: Int, minute: Int): Boolean {
        return at(day, hourOfDay, minute).before(Calendar.getInstance())
    }

    /**
     * Whether the picked end (hour and minute on the calendar's day) is not after the start.
     */
    fun isEndBeforeStart(day: Calendar, start: Calendar, hourOfDay: Int, minute: Int): Boolean {
        // An end equal to the start counts as not after it. With a start of 10:00, an end of 10:00
        // gives true and an end of 10:01 gives false.
        return !at(day, hourOfDay, minute).after(start)
    }

    private fun at(day: Calendar, hourOfDay: Int, minute: Int): Calendar {
        // The day is cloned so the caller's calendar keeps its own time fields.
        val picked = day.clone() as Calendar
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay)
        picked.set(Calendar.MINUTE, minute)
        // Zeroing seconds and milliseconds puts the picked minute before now at any point within
        // that minute. Picking 09:30 at 09:30:20 yields 09:30:00.000, which is before now, so
        // isBeforeCurrentTime returns true.
        picked.set(Calendar.SECOND, 0)
        picked.set(Calendar.MILLISECOND, 0)
        return picked
    }

    override fun handleRetry(bundle: Bundle?, apiTag: String?) {
        // Retries for any other API tag are ignored here.
        if (apiTag == API_COUPON) fetchCouponDetails(bundle?.getString(PARAM_COUPON_CODE) ?: "")
    }

    companion object {
        const val API_COUPON = "API_COUPON"
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
