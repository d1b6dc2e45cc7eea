/*
 * Fetches a course overview on the io scheduler and delivers it on the ui scheduler, with the
 * view's loading indicator shown around the call. The subscription is added to the shared
 * CompositeDisposable.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a store course's overview for its screen.
 */
class OnlineBatchDetailPresenter<V : OnlineBatchDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchOverview(courseId: Int) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getStoreCourseOverview(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val view = mvpView ?: return@subscribe
                    // Reached only while a view is attached; an answer that arrives after detach
                    // is dropped without touching any view.
                    view.hideLoading()
                    val course = response.data?.overViewCourseModel
                    // A response with no overview counts as an error and is shown with the server
                    // message, or an empty string if there is none.
                    if (course != null) view.showOverview(course) else view.showError(response.message ?: "")
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    view.showError(e.message ?: "")
                })
        )
    }
}
