/*
 * Loads and saves an institute's custom grades. Both calls show loading, run the request on the io
 * scheduler and handle the result on the ui thread. There, a detached view makes them return
 * without touching it; otherwise loading is hidden before the outcome is shown.
 */
package app.mobile.core.ui.common.grading

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.stdy.R
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The custom-grading presenter: reads the institute's stored grades and saves the edited ones.
 */
class GradingPresenter<V : CustomGradingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Shows the stored grades; with none stored the screen keeps its empty rows. */
    fun fetchCustomGrades() {
        // The safe call makes this a no-op when no view is attached at the start.
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.fetchCustomGrades()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    val grades = response.grades
                    // Null grades leave the screen unchanged rather than clearing it.
                    if (grades != null) {
                        mvpView?.showGrades(grades)
                    }
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // Any thrown error shows the same generic message, not its own text.
                    mvpView?.showErrorRes(R.string.something_went_wrong)
                })
        )
    }

    /** Saves {"grades": {"A": {"min", "max"}, ...}} and leaves the screen once it is stored. */
    fun saveCustomGrades(data: JsonObject) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.saveCustomGrades(data)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    if (response.isSuccess) {
                        // Leaving happens only after the server reports success, so a failed save
                        // keeps the edits on screen.
                        mvpView?.onNavigateBack()
                    } else {
                        // A failed response without a message shows an empty error.
                        mvpView?.showError(response.message ?: "")
                    }
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showErrorRes(R.string.something_went_wrong)
                })
        )
    }
}
