/*
 * Loads a store course's details and verifies its payment for CourseDetailView. Both calls show
 * loading, run on the io scheduler and report on the UI scheduler. If the view has gone by the
 * time a result arrives, they do nothing. The role helpers compare the stored user role with the
 * AppConstants role values.
 */
package app.core.shared.ui.common.videostore.coursedetail

import app.common.AppConstants
import app.common.rx.SchedulerProvider
import app.core.utils.PermissionUtils
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * Loads a store course's details and verifies its payment once the payment screen returns.
 */
class CourseDetailPresenter<V : CourseDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * True only when the stored role equals the TUTOR value; isStudent works the same way.
     */
    fun isTutor(): Boolean = dataManager.userRole == AppConstants.UserRole.TUTOR.value

    fun isStudent(): Boolean = dataManager.userRole == AppConstants.UserRole.STUDENT.value

    fun getUserRole(): Int = dataManager.userRole

    fun getPermissionsFor(vararg permissions: String): Array<PermissionEnum> =
        PermissionUtils.toPermissions(*permissions)

    /**
     * A failed load shows the no-connection state with the error's message.
     */
    fun fetchCourseDetails(courseId: Int) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getStoreCourseDetails(courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    view.showCourseDetails(response.data)
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    // A thrown error with no message shows the no-connection state with an empty
                    // string.
                    view.showNoConnection(e.message ?: "")
                })
        )
    }

    /**
     * The server checks the payment id against the amount; only a successful check counts as a
     * purchase.
     */
    fun verifyPayment(courseId: Int, razorpayId: String, amount: Long) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.verifyStoreCoursePayment(courseId, razorpayId, amount)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    // A response that is not a success shows its message, or an empty string if
                    // the message is null; onCoursePurchased is called only on success.
                    if (response.isSuccess) view.onCoursePurchased() else view.showError(response.message ?: "")
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    // A thrown error shows its message, or an empty string when it has none.
                    view.showError(e.message ?: "")
                })
        )
    }
}
