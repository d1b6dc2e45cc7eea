/*
 * Loads students page by page for the picker and sends the bulk approval. The two fetch methods
 * share one offset (skip), one loading flag and one more-pages flag. A fetch with reset first
 * returns the offset to zero. Each answer moves the offset by the rows received and tells the view
 * whether it was the first page. Results and errors arrive on the UI thread and go to the attached
 * view or to handleError.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages (PAGE_SIZE a page) through a batch's students, or a homework's students for approval,
 * optionally searched; a reset starts again from the first page. Also sends the bulk approval.
 */
class SelectHomeworkStudentPresenter<V : SelectHomeworkStudentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * True from the start of a fetch until its answer or error arrives; callers can read it but
     * only this class sets it.
     */
    var isLoading = false
        private set
    var hasMorePages = true
        private set
    /**
     * Counts the rows received so far. Both fetch methods share it, so switching between them
     * without reset continues from the other's offset.
     */
    private var skip = 0

    fun fetchBatchStudents(batchCode: String, reset: Boolean, query: String?) {
        if (reset) {
            skip = 0
            hasMorePages = true
        }
        // Read before the request is made: after a reset skip is 0, so the view is told to replace
        // its list rather than append to it.
        val firstPage = skip == 0
        isLoading = true
        // An empty query is sent as null, the same as no query.
        compositeDisposable.add(
            dataManager.getHomeworkBatchStudents(dataManager.accessToken, batchCode, query?.takeIf { it.isNotEmpty() }, skip, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    isLoading = false
                    val students = response.data ?: ArrayList()
                    skip += students.size
                    // A full page means more may follow: 20 rows keeps paging, while 7 rows stops
                    // it. A total that is an exact multiple of 20 costs one extra request that
                    // returns no rows.
                    hasMorePages = students.size >= PAGE_SIZE
                    mvpView?.onStudentsLoaded(firstPage, students)
                }, { e ->
                    isLoading = false
                    // skip and hasMorePages stay unchanged, so the next fetch asks for the same
                    // page again.
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }

    fun fetchHomeworkStudents(homeworkId: Int, reset: Boolean, query: String?) {
        if (reset) {
            skip = 0
            hasMorePages = true
        }
        val firstPage = skip == 0
        isLoading = true
        compositeDisposable.add(
            dataManager.getHomeworkStudentDetails(dataManager.accessToken, homeworkId, query?.takeIf { it.isNotEmpty() }, skip, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    isLoading = false
                    val model = response.data
                    // Null data or a null student list counts as 0 rows, which ends paging.
                    val count = model?.students?.size ?: 0
                    skip += count
                    hasMorePages = count >= PAGE_SIZE
                    // The model is passed on even when it is null.
                    mvpView?.onStudentDetailsLoaded(firstPage, model)
                }, { e ->
                    isLoading = false
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }

    /**
     * Shows the loading dialog instead of setting isLoading, so the paging state is left
     * untouched.
     */
    fun bulkApprove(homeworkId: Int, selected: List<Int>, unselected: List<Int>, isAllSelected: Boolean, sendSms: Int) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.bulkApproveHomework(dataManager.accessToken, homeworkId, selected, unselected, isAllSelected, sendSms)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    mvpView?.hideLoading()
                    mvpView?.onBulkApproveSuccess()
                }, { e ->
                    mvpView?.hideLoading()
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }

    companion object {
        /**
         * Sets both the rows asked for per request and the size that counts as a full page.
         */
        const val PAGE_SIZE = 20
    }
}
