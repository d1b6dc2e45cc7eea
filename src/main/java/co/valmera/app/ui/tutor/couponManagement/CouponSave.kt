/*
 * Creates or updates a coupon through DataManager and reports back through a single callback.
 * saveCoupon picks between the two DataManager calls and hands the choice to runCouponCall.
 * runCouponCall shows the loading, subscribes on the io scheduler and delivers on the ui
 * scheduler, and keeps the subscription in the presenter's CompositeDisposable. A null result
 * covers every failure: a null coupon, an unsuccessful response or an error, so the caller cannot
 * tell these apart.
 */
package co.valmera.app.ui.tutor.couponManagement

import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import io.reactivex.Observable

/**
 * Creates the coupon, or when editing updates the coupon of the same code; a null coupon is
 * passed on as a null result at once.
 */
fun BasePresenter<*>.saveCoupon(coupon: CouponCreateModel?, isEditing: Boolean, onResult: (CouponBaseModel?) -> Unit) {
    if (coupon == null) {
        onResult(null)
        return
    }
    // The call is passed as a lambda, so the request is only built inside runCouponCall, after the
    // loading is shown.
    runCouponCall({
        if (isEditing) getDataManager().updateCoupon(getDataManager().accessToken, coupon.code, coupon)
        else getDataManager().createCoupon(getDataManager().accessToken, coupon)
    }, onResult)
}

/**
 * Shows the loading, runs the call and, while the view is attached, hides the loading and passes
 * on the response when it succeeded, else null.
 */
fun BasePresenter<*>.runCouponCall(call: () -> Observable<CouponBaseModel>, onResult: (CouponBaseModel?) -> Unit) {
    // The loading is shown before the view check, which is made only when the response arrives.
    mvpView.showLoading()
    compositeDisposable.add(call()
        .subscribeOn(getSchedulerProvider().io())
        .observeOn(getSchedulerProvider().ui())
        .subscribe({ response ->
            if (!isViewAttached) return@subscribe
            mvpView.hideLoading()
            // Once the view has detached, neither branch reaches here, so onResult is never called
            // and the loading is not hidden.
            onResult(if (response.success) response else null)
        }, { e ->
            if (!isViewAttached) return@subscribe
            mvpView.hideLoading()
            onResult(null)
        }))
}
