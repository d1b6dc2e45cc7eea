/*
 * Runs two independent loads for the recipient picker; each shows the loader, runs on io and
 * reports on ui. Replies that arrive after the view has detached are dropped before the loader is
 * hidden.
 */
package shared.app.core.ui.common.notifications.create.recipients.details

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the batches or courses of a recipient picker, and a video template's form for the one
 * picked.
 */
class RecipientPresenter<V : RecipientListView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * type is "batch" or "course"; the view picks that list from the reply.
     */
    fun fetchRecipients(type: String) {
        // The same request serves both types; type is only passed through to the view with the
        // reply.
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.fetchNotificationRecipients()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // An unsuccessful reply shows the server's message instead of the list; a
                    // failed call shows the throwable's message.
                    if (response.isSuccess) mvpView?.showRecipients(response, type)
                    else mvpView?.showError(response.message)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showError(it.message)
                })
        )
    }

    /**
     * Sends whichever of batchId and courseId the caller has; either may be null.
     */
    fun fetchTemplateForm(templateId: String, batchId: String?, courseId: String?) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.fetchTemplateForm(templateId, batchId, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // An unsuccessful reply and a failed call both end in showTemplateForm(null)
                    // with no error message, so null is the view's only sign of failure.
                    mvpView?.showTemplateForm(if (response.isSuccess) response.data else null)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showTemplateForm(null)
                })
        )
    }
}
