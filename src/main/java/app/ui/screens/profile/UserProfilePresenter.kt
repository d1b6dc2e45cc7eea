/*
 * Serves the user profile screen. It answers questions about the signed-in user from the
 * DataManager, and it runs the profile's network calls on the io scheduler with results on the ui
 * scheduler. Each call shows loading, hides it once the call finishes, and reports through a
 * matching view callback. Every callback is skipped once the view has detached. Failures show a
 * message.
 */
package app.ui.screens.profile

import app.common.AppConstants
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.stdy.R
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * The user profile presenter: loads a user's profile and its tabs, changes or removes the picture,
 * makes a student active or inactive, removes a student, and says what the signed-in user may do.
 */
class UserProfilePresenter<V : UserProfileView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun isUserLoggedIn(): Boolean = dataManager.isLoggedIn

    fun getLoggedInUser(): UserBaseModel = dataManager.loggedInUser

    fun getAccessToken(): String? = dataManager.accessToken

    /** Tutors and their faculty (staff) as against students and parents. */
    fun isStaffUser(): Boolean = dataManager.userType == AppConstants.UserRole.TUTOR.value

    /** Owners may edit any profile; faculty only with the server's EDIT_STUDENT permission. */
    fun hasEditPermission(): Boolean = "faculty" != dataManager.role || dataManager.hasPermission("EDIT_STUDENT")

    /** A student may join a batch from the batches tab. */
    fun isFabAllowed(): Boolean = dataManager.userType == AppConstants.UserRole.STUDENT.value

    fun getRequiredPermissions(vararg permissions: String): Array<PermissionEnum> = getPermissionArray(*permissions)

    fun loadProfile(userId: Int) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getUserProfile(userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // The view receives the response's data as it is.
                    mvpView?.onProfileLoaded(response.data)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showErrorRes(R.string.error_loading)
                    // On failure the view still gets onProfileLoaded, with null, so it can finish
                    // its setup without a profile.
                    mvpView?.onProfileLoaded(null)
                })
        )
    }

    /** Sets the user's picture to this URL; an empty URL removes it. */
    fun updateProfilePicture(imageUrl: String, userId: Int) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.updateProfilePicture(userId, imageUrl)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // The cached picture is updated only when the edited user is the signed-in
                    // one, so another user's change leaves it alone.
                    if (userId == dataManager.userId) dataManager.setUserImageUrl(imageUrl)
                    // The same call serves removal: an empty URL reports onProfileImageRemoved.
                    if (imageUrl.isEmpty()) mvpView?.onProfileImageRemoved() else mvpView?.onProfileImageUpdated(imageUrl)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showErrorRes(R.string.something_went_wrong)
                })
        )
    }

    /** Flips the student's status: given the current isActive (1 active), sends the other one. */
    fun updateStudentStatus(studentId: Int, isActive: Int) {
        // If isActive equals YES's value, NO's value is sent; any other number, 0 included, sends
        // YES's value.
        val newStatus = if (isActive == AppConstants.YesNo.YES.value) AppConstants.YesNo.NO.value else AppConstants.YesNo.YES.value
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.updateStudentStatus(studentId, newStatus)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // The view gets the status that was sent, not one read back from the server.
                    mvpView?.onActiveStatusChanged(newStatus)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showErrorRes(R.string.something_went_wrong)
                })
        )
    }

    fun removeStudent(userId: Int) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.removeStudent(userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // The screen closes only after the server confirms the removal.
                    mvpView?.closeScreen()
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showErrorRes(R.string.something_went_wrong)
                })
        )
    }
}
