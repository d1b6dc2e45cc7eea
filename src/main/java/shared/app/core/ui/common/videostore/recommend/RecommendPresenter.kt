/*
 * Sends one recommendation request for a course, with the title, message, SMS flag and recipients'
 * ids, and reports success or failure to the view.
 */
package shared.app.core.ui.common.videostore.recommend

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Sends a course recommendation (title and message, optionally also by SMS) to the chosen users.
 */
class RecommendPresenter<V : RecommendView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun recommendCourse(courseId: Int, title: String, message: String, sendSms: Boolean,
                        recipients: ArrayList<RecommendUser>) {
        mvpView?.showLoading()
        // Only ids go to the server; names and other recipient fields are dropped, and an empty
        // recipient list is still sent.
        val userIds = recipients.map { it.id }
        compositeDisposable.add(
            dataManager.recommendCourse(courseId, title, message, sendSms, userIds)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    // A null server message becomes an empty string, so onRecommendFailed always
                    // gets non-null text.
                    if (response.isSuccess) view.onRecommendSuccess() else view.onRecommendFailed(response.message ?: "")
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    view.onRecommendFailed(e.message ?: "")
                })
        )
    }
}
