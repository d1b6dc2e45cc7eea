/*
 * Each check reads the stored login state and user type through the data manager, and the tutor
 * check also requires a login.
 */
package core.app.main.ui.common.deeplink

import app.common.AppConstants
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The batch-link screen's presenter: the stored role of the user, which decides the batch
 * screen a link opens.
 */
class DeepLinkPresenter<V : CouponHelpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun isLoggedIn(): Boolean = dataManager.isLoggedIn()

    /**
     * Both must hold, so a stored tutor type without a login does not count as a tutor.
     */
    fun isTutor(): Boolean = dataManager.isLoggedIn() && dataManager.getUserType() == AppConstants.UserRole.TUTOR.value

    /**
     * Compares the stored type alone, without the login check used for tutors.
     */
    fun isStudent(): Boolean = dataManager.getUserType() == AppConstants.UserRole.STUDENT.value
}
