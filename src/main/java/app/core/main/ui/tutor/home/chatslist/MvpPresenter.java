/*
 * Keeps three independent paged feeds that all use the same fetchChatConversations call: the main
 * list (with search text and no filter), and the unreplied and disappearing lists (with empty
 * search and a filter string). Each feed has its own page number, loading flag and more-pages
 * flag. The view reads these flags through the getters to decide when to ask for the next page. A
 * fetch with clearList resets its feed to page 1. Each non-empty page advances the page number,
 * and an empty page stops further paging. setConversationType must be called before fetching,
 * because every request sends conversationType.
 */
package app.core.main.ui.tutor.home.chatslist;

import java.util.ArrayList;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the tutor's chats list: pages through the conversations (with the search text), the unreplied
 * conversations and the disappearing groups, each with its own page and loading state.
 */
public class MvpPresenter<V extends ChatsListView> extends BasePresenter<V> {

    private static final String FILTER_UNREPLIED = "unreplied";
    private static final String FILTER_DISAPPEARING = "disappearing";

    /**
     * Sent with every list request; it stays 0 until setConversationType is called.
     */
    private int conversationType;

    /**
     * The next page to request for the main list. It starts at 1 and only moves forward after a
     * non-empty page arrives.
     */
    private int conversationsPage = 1;
    private boolean loading;
    private boolean moreConversations = true;

    private int unrepliedPage = 1;
    private boolean unrepliedLoading;
    private boolean moreUnreplied = true;

    private int disappearingPage = 1;
    private boolean disappearingGroupsLoading;
    private boolean moreDisappearingGroups = true;

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    /** Loads the next page of conversations, or the first one again when clearList is set. */
    public void fetchConversations(boolean clearList, String search) {
        if (clearList) {
            conversationsPage = 1;
            moreConversations = true;
        }
        loading = true;
        // The refresh indicator is shown only for a reload from page 1, not when a later page is
        // appended.
        if (isViewAttached() && clearList) {
            getMvpView().showRefreshing();
        }
        getCompositeDisposable().add(getDataManager().fetchChatConversations(conversationsPage, search, conversationType, null)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    // loading is cleared before this return, so the flag does not stay set when
                    // the view has gone. The page and more-pages state are left unchanged in that
                    // case.
                    if (!isViewAttached()) return;
                    getMvpView().hideRefreshing();
                    ConversationModelV2.ConversationResponse data = response.getData();
                    ArrayList<Conversation> list = data == null ? null : data.getConversationList();
                    // A null data object, a null list or an empty list all mean there are no more
                    // pages. For example, a reload returning 20 items sets the page to 2; if page
                    // 2 then comes back empty, paging stops and the page stays at 2.
                    moreConversations = list != null && !list.isEmpty();
                    if (moreConversations) conversationsPage++;
                    getMvpView().onConversationsLoaded(clearList, data, null);
                    // Only a first-page response carries the bottom-sheet options to the view.
                    if (data != null && clearList) getMvpView().onBottomSheetOptions(data.getBottomSheetOptions());
                }, throwable -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideRefreshing();
                    getMvpView().showError(throwable.getMessage());
                }));
    }

    /** Loads the next page of conversations the tutor has not replied to. */
    public void fetchUnrepliedConversations(boolean clearList) {
        if (clearList) {
            unrepliedPage = 1;
            moreUnreplied = true;
        }
        unrepliedLoading = true;
        // The filter feeds send an empty search, so the screen's search text does not affect them.
        getCompositeDisposable().add(getDataManager().fetchChatConversations(unrepliedPage, "", conversationType, FILTER_UNREPLIED)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    unrepliedLoading = false;
                    // Unlike the main list, this feed updates its page state even when the view is
                    // detached. The view is given an empty list instead of null.
                    ArrayList<Conversation> list = response.getData() == null ? null : response.getData().getConversationList();
                    moreUnreplied = list != null && !list.isEmpty();
                    if (moreUnreplied) unrepliedPage++;
                    if (isViewAttached()) {
                        getMvpView().onUnrepliedConversationsLoaded(clearList, list == null ? new ArrayList<>() : list, null);
                    }
                }, throwable -> unrepliedLoading = false));
    }

    /** Loads the next page of disappearing groups. */
    public void fetchDisappearingGroups(boolean clearList) {
        if (clearList) {
            disappearingPage = 1;
            moreDisappearingGroups = true;
        }
        disappearingGroupsLoading = true;
        getCompositeDisposable().add(getDataManager().fetchChatConversations(disappearingPage, "", conversationType, FILTER_DISAPPEARING)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    disappearingGroupsLoading = false;
                    ArrayList<Conversation> list = response.getData() == null ? null : response.getData().getConversationList();
                    // The same rule as the other feeds: only a non-empty page advances
                    // disappearingPage.
                    moreDisappearingGroups = list != null && !list.isEmpty();
                    if (moreDisappearingGroups) disappearingPage++;
                    if (isViewAttached()) {
                        getMvpView().onDisappearingGroupsLoaded(clearList, list == null ? new ArrayList<>() : list, null);
                    }
                }, throwable -> disappearingGroupsLoading = false));
    }

    /** Reloads one conversation (after the chat window closes) and hands it to the view. */
    public void refreshConversation(String conversationId) {
        // A null id makes no request.
        if (conversationId == null) return;
        getCompositeDisposable().add(getDataManager().getChatConversation(conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A response with null data is not passed to the view.
                    if (isViewAttached() && response.getData() != null) {
                        getMvpView().onConversationItemUpdated(response.getData());
                    }
                }, throwable -> { }));
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Writes the same flag that fetchConversations sets and that isLoading reports.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean hasMoreConversations() {
        return moreConversations;
    }

    public boolean isUnrepliedLoading() {
        return unrepliedLoading;
    }

    public void setUnrepliedLoading(boolean unrepliedLoading) {
        this.unrepliedLoading = unrepliedLoading;
    }

    public boolean hasMoreUnreplied() {
        return moreUnreplied;
    }

    public boolean isDisappearingGroupsLoading() {
        return disappearingGroupsLoading;
    }

    public void setDisappearingGroupsLoading(boolean disappearingGroupsLoading) {
        this.disappearingGroupsLoading = disappearingGroupsLoading;
    }

    public boolean hasMoreDisappearingGroups() {
        return moreDisappearingGroups;
    }

    public boolean isGuest() {
        return isGuestUser();
    }

    public boolean isTutor() {
        return isTutorUser();
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    public UserBaseModel getLoggedInUser() {
        return getDataManager().getLoggedInUser();
    }

    public String getAuthToken() {
        return getDataManager().getAuthToken();
    }

    public int getUserId() {
        return getDataManager().getUserId();
    }
}
