/*
 * Checks one coupon code against the server and passes the answer to the view; the result is
 * dropped when the view has detached.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Asks the server whether a typed coupon code is still free.
 */
class CouponPresenter<V : CouponView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * A code is free when the server answers success; a failed check shows the error and leaves
     * the form as it is.
     */
    fun checkCouponCodeAvailability(couponCode: String) {
        // The call runs on the io scheduler and its result on the ui scheduler, and the
        // subscription joins compositeDisposable with the presenter's other calls.
        compositeDisposable.add(getDataManager().checkCouponCode(getDataManager().accessToken, couponCode)
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({ response ->
                if (!isViewAttached) return@subscribe
                // On an unsuccessful answer the whole response, not only the code, goes to
                // onCouponCodeUnavailable.
                if (response.success) mvpView.onCouponCodeAvailable(couponCode)
                else mvpView.onCouponCodeUnavailable(response)
            }, { e ->
                if (!isViewAttached) return@subscribe
                mvpView.showError(e.message)
            }))
    }
}
