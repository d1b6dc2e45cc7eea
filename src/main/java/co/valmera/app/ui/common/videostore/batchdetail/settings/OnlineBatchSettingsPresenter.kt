/*
 * Sends a batch delete request with the access token and reports the outcome to the settings view,
 * with progress shown around the call.
 */
package co.valmera.app.ui.common.videostore.batchdetail.settings

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Deletes an online (store) batch and reports the outcome to the settings screen.
 */
class OnlineBatchSettingsPresenter<V : OnlineBatchSettingsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun deleteBatch(batchCode: String) {
        mvpView?.showProgress()
        compositeDisposable.add(
            dataManager.deleteOnlineBatch(dataManager.accessToken, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    mvpView?.hideProgress()
                    // A failed response passes its message on, and the view treats that message as
                    // the failure text.
                    mvpView?.onBatchDeleteResult(if (response.isSuccess) null else response.message)
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideProgress()
                    // Failures wrapped as RetrofitException go to the shared handleError, and the
                    // view gets no delete result. Other errors pass their message, or an empty
                    // string, so the view still receives a non-null failure.
                    if (e is RetrofitException) {
                        handleError(e, null, null)
                    } else {
                        view.onBatchDeleteResult(e.message ?: "")
                    }
                })
        )
    }
}
