/*
 * Runs the profile tabs' network calls on the io scheduler and answers on the ui scheduler.
 * loadTab takes the tab's request as a function of the DataManager and user id, so one presenter
 * serves every tab. joinBatch sends a batch code and leaves the reload to the caller's callback.
 * Subscriptions go into the shared CompositeDisposable, and callbacks are dropped once the view
 * has detached.
 */
package app.ui.screens.profile

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.ProfileListResponse
import co.valmera.app.ui.base.BasePresenter
import co.valmera.stdy.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The presenter of a user profile's list tabs: loads the tab's rows for the profile's user, and
 * lets a student join a batch by its code.
 */
class ProfileTabPresenter<V : ProfileTabView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Loads a tab: request is the DataManager call of the tab for this user. */
    fun loadTab(userId: Int, request: (DataManager, Int) -> Observable<out ProfileListResponse<*>>) {
        compositeDisposable.add(
            request(dataManager, userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // Null entries are dropped before the view gets the list; for example, [a,
                    // null, b] arrives as [a, b].
                    mvpView?.onTabItemsLoaded(response.data.filterNotNull())
                }, {
                    if (!isViewAttached) return@subscribe
                    // No message is shown here; the view decides how to report the failure.
                    mvpView?.onTabLoadFailed()
                })
        )
    }

    /** Joins the batch with this code; then the tab reloads through onJoined. */
    fun joinBatch(batchCode: String, onJoined: () -> Unit) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.joinBatch(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // onJoined runs only after a successful join, after the loading indicator is
                    // hidden.
                    onJoined()
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // On failure a generic message is shown and onJoined is not called.
                    mvpView?.showErrorRes(R.string.something_went_wrong)
                })
        )
    }
}
