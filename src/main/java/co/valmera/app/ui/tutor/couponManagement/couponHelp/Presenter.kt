package co.valmera.app.ui.tutor.couponManagement.couponHelp

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Presenter of the static "how coupons work" screen; it loads nothing, so it adds nothing to the
 * base presenter.
 */
class Presenter<V : CouponHelpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable)
