/*
 * Holds the paging state for one participant list and runs every chat request on the io scheduler,
 * reporting back on the ui scheduler. fetchParticipants reads and advances nextPage, and hands
 * each page to the view together with its refresh flag. Renaming, removing a participant and
 * changing reply rights all go through run, which shows loading, checks isSuccess and calls back
 * only on success. createGroup is handled separately because it also needs the returned
 * conversationId.
 */
package app.ui.common.chat.group

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Creates group conversations and manages a conversation's participants: pages through them (with
 * a search text), renames the group, removes a participant and turns their replies on or off.
 */
class RecipientPresenter<V : CreateGroupView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Mirrors the base class's loading flag so that callers can ask isLoading, for example before
     * fetching another page.
     */
    private var loading = false
    /**
     * Holds the page to fetch next. It starts at 1, is then set to the server's nextPage, and is
     * -1 once the server gives none.
     */
    private var nextPage = 1

    /**
     * Rebuilt by buildCurrentUserModel on every read, not cached.
     */
    val currentUser: UserBaseModel
        get() = buildCurrentUserModel()

    fun isLoading(): Boolean = loading

    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        this.loading = loading
    }

    /**
     * Any value of 0 or less means the last page has been loaded.
     */
    fun hasNextPage(): Boolean = nextPage > 0

    /**
     * Tutors may open their own profile from the list.
     */
    fun canOpenOwnProfile(): Boolean = currentUser.type == app.common.AppConstants.UserRole.TUTOR.value

    /**
     * Tutors may open a student's profile from the list.
     */
    fun canOpenStudentProfile(): Boolean = currentUser.type == app.common.AppConstants.UserRole.TUTOR.value

    /**
     * refresh starts again from the first page; otherwise the next page is fetched.
     */
    fun fetchParticipants(refresh: Boolean, conversationId: String, search: String) {
        // A refresh rewinds to page 1, even after the list was exhausted. Without a refresh, an
        // exhausted list makes the call do nothing and shows no loading.
        if (refresh) nextPage = 1
        if (nextPage <= 0) return
        setLoading(true)
        compositeDisposable.add(
            dataManager.fetchChatParticipants(conversationId, nextPage, search)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    setLoading(false)
                    if (!isViewAttached) return@subscribe
                    if (!response.isSuccess) {
                        mvpView?.showError(response.message)
                        return@subscribe
                    }
                    // A missing participantsResponse also ends the paging. A failed request leaves
                    // nextPage unchanged, so the same page is fetched on the next call.
                    nextPage = response.participantsResponse?.nextPage ?: -1
                    // A null list becomes an empty one, so the view always gets a list to append
                    // or to replace with.
                    val participants = response.participantsResponse?.participantList ?: ArrayList()
                    mvpView?.onParticipantsLoaded(response, refresh, participants)
                }, {
                    setLoading(false)
                    if (!isViewAttached) return@subscribe
                    mvpView?.showError(it.message)
                })
        )
    }

    /**
     * type is the conversation type to create (2: group).
     */
    fun createGroup(type: Int, name: String, participantIds: ArrayList<Int>) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.createChatGroup(type, name, participantIds)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // Success needs both isSuccess and a conversationId. A success without an id
                    // is shown as an error with the response's message.
                    val id = response.data?.conversationId
                    if (response.isSuccess && id != null) mvpView?.onGroupCreated(id)
                    else mvpView?.showError(response.message)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showError(it.message)
                })
        )
    }

    fun updateGroupName(conversationId: String, name: String) {
        run(dataManager.updateChatGroupName(conversationId, name)) { mvpView?.onGroupNameUpdated(name) }
    }

    fun removeParticipant(conversationId: String, userId: Int) {
        run(dataManager.removeChatParticipant(conversationId, userId)) { mvpView?.refreshParticipants() }
    }

    fun updateReplyPermission(conversationId: String, userId: Int, canReply: Int) {
        run(dataManager.updateChatParticipantReply(conversationId, userId, canReply)) { mvpView?.refreshParticipants() }
    }

    /**
     * The shared flow for requests that return only a base response. onSuccess runs only when
     * isSuccess is true; otherwise the server's message is shown.
     */
    private fun run(request: Observable<BaseResponseModel>, onSuccess: () -> Unit) {
        mvpView?.showLoading()
        compositeDisposable.add(
            request
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    if (response.isSuccess) onSuccess() else mvpView?.showError(response.message)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showError(it.message)
                })
        )
    }
}
