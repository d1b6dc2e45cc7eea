/*
 * Loads and saves a batch's tab settings on the io scheduler and reports back on the ui scheduler.
 * Each call shows progress and adds its subscription to the presenter's composite disposable.
 * While a view is attached, progress is hidden on every outcome. mvpView may be null, and then
 * results are dropped.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Fetches a batch's tabs and saves their new order and visibility.
 */
class BatchTabsPresenter<V : BatchTabsSettingsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchBatchTabsSettings(batchCode: String) {
        mvpView?.showProgress()
        compositeDisposable.add(
            dataManager.fetchBatchTabsSettings(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ settings ->
                    mvpView?.hideProgress()
                    mvpView?.onBatchTabsSettingsFetched(settings)
                }, { e -> onError(e) })
        )
    }

    /**
     * Sends the changed tabs ("tabsColl": id, order, isActive).
     */
    fun updateTabsOrder(request: JsonObject, batchCode: String) {
        mvpView?.showProgress()
        compositeDisposable.add(
            dataManager.updateBatchTabsOrder(dataManager.accessToken, batchCode, request)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    mvpView?.hideProgress()
                    // A delivered response with isSuccess false is not an error: it shows the
                    // server's message and the screen stays open.
                    if (response.isSuccess) mvpView?.onTabsSaved() else mvpView?.showApiError(response.message)
                }, { e -> onError(e) })
        )
    }

    private fun onError(e: Throwable) {
        val view = mvpView ?: return
        view.hideProgress()
        // A failure that is not a RetrofitException reaches handleError as null. When no view is
        // attached, the error is not handled at all.
        handleError(e as? RetrofitException, null, null)
    }
}
