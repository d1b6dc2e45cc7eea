/*
 * Pages through two lists for the recipient picker: the filters, which are batches or courses, and
 * the chat users. Each list has its own loading flag and next page number, so both can load at
 * once. A fetch restarts at page 1 when clearList is set, does nothing once the page number is -1,
 * and sets -1 when a page returns fewer than PAGE_SIZE items. addParticipants sends the chosen
 * users and calls back on success.
 */
package shared.app.main.ui.common.chatv2.recipients

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages through the users one can chat with and the batches or courses they can be filtered by,
 * with a search text, and adds users to a conversation.
 */
class SelectRecipientPresenter<V : SelectRecipientView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    /**
     * The next filter page, or -1 once a short page has shown the end.
     */
    private var nextPage = 1

    fun isLoading(): Boolean = loading

    fun hasMorePages(): Boolean = nextPage > 0

    /**
     * clearList starts again from the first page; type "1" lists batches, others courses.
     */
    fun fetchFilters(clearList: Boolean, type: String, query: String?) {
        // A new search or type needs clearList; otherwise paging continues from where the previous
        // query stopped.
        if (clearList) nextPage = 1
        if (nextPage <= 0) return
        // Captured so the reply advances from the page that was actually asked for.
        val page = nextPage
        loading = true
        compositeDisposable.add(
            dataManager.fetchChatFilters(type, page, PAGE_SIZE, query)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    if (!response.isSuccess) {
                        mvpView?.showError(response.message)
                        return@subscribe
                    }
                    // Counts only the list that matches type, so a course response is judged by
                    // its courses.
                    val count = if (type == "1") response.data.batchData.batchesList.size
                    else response.data.courseData.coursesList.size
                    // For example, 20 items on page 3 make page 4 next, and 12 items give -1 and
                    // stop. A failure leaves nextPage unchanged, so the same page can be asked for
                    // again.
                    nextPage = if (count < PAGE_SIZE) -1 else page + 1
                    mvpView?.onFiltersLoaded(clearList, response)
                }, {
                    loading = false
                    if (!isViewAttached) return@subscribe
                    mvpView?.showError(it.message)
                })
        )
    }

    private var usersLoading = false
    /**
     * Paged separately from the filters, so searching users does not disturb filter paging.
     */
    private var nextUsersPage = 1

    fun isUsersLoading(): Boolean = usersLoading

    fun hasMoreUsers(): Boolean = nextUsersPage > 0

    /**
     * One page of the users the current user can chat with whose names match the query;
     * clearList starts again from the first page. Members of the conversation are left out.
     */
    fun fetchUsers(clearList: Boolean, conversationId: String?, query: String?) {
        // A new query or conversation needs clearList, or paging continues from the old position.
        if (clearList) nextUsersPage = 1
        if (nextUsersPage <= 0) return
        val page = nextUsersPage
        usersLoading = true
        compositeDisposable.add(
            dataManager.fetchChatUsers(conversationId, page, PAGE_SIZE, query)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    usersLoading = false
                    if (!isViewAttached) return@subscribe
                    if (!response.isSuccess) {
                        mvpView?.showError(response.message)
                        return@subscribe
                    }
                    // A missing participants list counts as an empty, final page.
                    val users = response.participantsResponse?.participantList ?: ArrayList()
                    // For example, a page of 20 lets paging continue, and 19 marks the end.
                    val isFinalPage = users.size < PAGE_SIZE
                    nextUsersPage = if (isFinalPage) -1 else page + 1
                    // onDataCleared comes before the first page is delivered, so the old rows go
                    // first.
                    if (clearList) mvpView?.onDataCleared()
                    mvpView?.onUsersLoaded(clearList, users, nextUsersPage, 0, isFinalPage)
                }, {
                    usersLoading = false
                    if (!isViewAttached) return@subscribe
                    mvpView?.showError(it.message)
                })
        )
    }

    /**
     * Adds the users to the conversation; onDone runs when the server took them.
     */
    fun addParticipants(conversationId: String, userIds: List<Int>, onDone: () -> Unit) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.addChatParticipants(conversationId, userIds)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // onDone runs only when the response reports success; otherwise its message is
                    // shown.
                    if (response.isSuccess) onDone() else mvpView?.showError(response.message)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showError(it.message)
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
