/*
 * Drives the batch detail screen in two steps: loadBatch fetches the batch with the access token,
 * and loadTabsOrder fetches its tab settings. Each step shows loading, works on the io scheduler,
 * returns on the ui scheduler and drops its result if the view has detached. A successfully loaded
 * batch is remembered, which turns shouldReload off.
 */
package co.valmera.app.ui.batch.details

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.BasePresenter
import co.valmera.stdy.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a batch by its code and then the order of its tabs for the batch detail screen.
 */
class BatchDetailsPresenter<V : BatchDetailsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Set only by a successful loadBatch and never cleared here, so shouldReload stays false after
     * the first success.
     */
    private var batch: BatchList? = null

    /** A user is logged in, so the batch can be fetched with their token. */
    val isSessionActive: Boolean
        get() = dataManager.isLoggedIn

    /** Whether the org shows the batch's resources (videos) tab. */
    val isResourcesEnabled: Boolean
        get() = dataManager.isResourcesEnabled

    /** The role (AppConstants.UserRole value) of the logged-in user. */
    val currentUserRole: Int
        get() = dataManager.userRole

    /** No batch has been loaded by this presenter yet. */
    fun shouldReload(): Boolean = batch == null

    /**
     * On every path the spinner is hidden, unless the view has detached, in which case nothing is
     * touched.
     */
    fun loadBatch(batchCode: String) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getBatchDetails(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    val loaded = response.data
                    // Both checks must pass. For example, isSuccess true with null data still
                    // shows the generic batch error, and batch stays null.
                    if (response.isSuccess && loaded != null) {
                        batch = loaded
                        mvpView?.onBatchLoaded(loaded)
                    } else {
                        mvpView?.showErrorRes(R.string.error_in_displaying_batch)
                    }
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // The throwable's message can be null; showError receives whatever it holds.
                    mvpView?.showError(it.message)
                })
        )
    }

    /**
     * Never reports a failure to the view. Both outcomes end in onTabsOrderLoaded, so the screen
     * always gets a settings object.
     */
    fun loadTabsOrder(batchCode: String) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.fetchBatchTabsSettings(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ settings ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // The server's settings are passed unchanged; ordering them is left to the
                    // view.
                    mvpView?.onTabsOrderLoaded(settings)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // Without the server's order the screen falls back to its default tabs.
                    mvpView?.onTabsOrderLoaded(co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings())
                })
        )
    }
}
