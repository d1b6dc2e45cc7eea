package core.app.main.ui.common.dynamicscreen

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The presenter of DynamicScreenActivity, a home tab's page on a screen of its own: the base
 * presenter's user role tells which batches page and floating button it gets.
 */
class DynamicScreenPresenter<V : CouponHelpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable)
