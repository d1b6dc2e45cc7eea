/*
 * Drives the paged announcements list of a batch or an online course, and changes to a notice's
 * status. Both fetch entry points share fetchNotices, which requests nextPage with the current
 * search text. On an answer, it advances nextPage and sets hasMore from the page size.
 * resetPagination bumps requestGeneration so that answers to earlier requests are ignored, and
 * together with setSearchQuery it prepares a fresh first page. mergeNotices trims a page against
 * the list's last item, while isLoading and hasMorePages tell the screen when it may ask for more.
 */
package app.lib.core.ui.tutor.batchdetails.announcements.history;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages through a batch's or an online course's announcements (optionally filtered by a search
 * text) for the announcements history tab, and changes an announcement's status.
 */
public class MvpPresenter<V extends AnnouncementHistoryView> extends BasePresenter<V> {

    static final int PAGE_SIZE = 20;

    /**
     * The page the next fetch asks for. It is set to one past the answered page, so a failed fetch
     * repeats the same page.
     */
    private int nextPage = 1;
    /**
     * Derived from the size of the last page. A full page of PAGE_SIZE means more may follow: 20
     * notices give true, 13 give false. An exactly full last page therefore leads to one more
     * request, which returns fewer notices or none.
     */
    private boolean hasMore = true;
    private boolean loading;
    private String searchQuery;
    /**
     * Captured by each fetch; resetPagination bumps it so that answers to earlier fetches are
     * dropped.
     */
    private int requestGeneration;

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchBatchNotices(String batchCode) {
        fetchNotices(batchCode, null);
    }

    public void fetchOnlineCourseNotices(int courseId) {
        fetchNotices(null, courseId);
    }

    private void fetchNotices(String batchCode, Integer courseId) {
        // Set even when no view is attached. Only an answer of the same generation,
        // resetPagination or setLoading clears it.
        loading = true;
        // The page and generation are copied so that the answer works from the values of its own
        // request, not ones changed meanwhile.
        int page = nextPage;
        int generation = requestGeneration;
        if (isViewAttached()) getMvpView().showProgress();
        // Exactly one of batchCode and courseId is non-null, chosen by the public entry point that
        // was called.
        getCompositeDisposable().add(getDataManager().getNotices(batchCode, courseId, page, PAGE_SIZE, searchQuery)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Answers to a request started before the last resetPagination are ignored
                    // entirely.
                    if (generation != requestGeneration) return;
                    loading = false;
                    // Paging state is updated before the attachment check, so it stays right even
                    // if the view has gone.
                    nextPage = page + 1;
                    // A null response counts as the end of the list.
                    hasMore = response != null && response.size() >= PAGE_SIZE;
                    if (!isViewAttached()) return;
                    getMvpView().hideProgress();
                    ArrayList<NoticeHistoryItem> items = new ArrayList<>();
                    if (response != null) {
                        // Each server notice is wrapped in a NoticeHistoryItem for the list.
                        for (NoticeHistory notice : response) items.add(new NoticeHistoryItem(notice));
                    }
                    getMvpView().onNoticesLoaded(items);
                }, error -> {
                    // A stale error is ignored as well, so it neither clears loading nor shows a
                    // message.
                    if (generation != requestGeneration) return;
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideProgress();
                    getMvpView().showError(error.getMessage());
                }));
    }

    /**
     * The notices of a loaded page to show after {@code last} (the list's current last item, null
     * for a first page): notices up to and including {@code last} are dropped, so a page that
     * overlaps the previous one adds no duplicates.
     */
    public ArrayList<NoticeHistoryItem> mergeNotices(boolean isOnlineCourse, NoticeHistoryItem last,
                                                     ArrayList<NoticeHistoryItem> page) {
        ArrayList<NoticeHistoryItem> merged = new ArrayList<>();
        // A null page yields an empty list rather than null.
        if (page == null) return merged;
        int from = 0;
        if (last != null) {
            for (int i = 0; i < page.size(); i++) {
                // Matching is by id, and nulls in the page are skipped. The first match wins, and
                // if last is not in the page, from stays 0 and the whole page is kept. For
                // example, last id 42 and page ids 40, 41, 42, 43 give only 43.
                if (page.get(i) != null && page.get(i).getId() == last.getId()) {
                    from = i + 1;
                    break;
                }
            }
        }
        for (int i = from; i < page.size(); i++) {
            if (page.get(i) != null) merged.add(page.get(i));
        }
        return merged;
    }

    /**
     * Sets an online course announcement's status; the list is reloaded to show it.
     */
    public void updateNoticeStatus(int courseId, int noticeId, int status) {
        JsonObject body = new JsonObject();
        // The body is a JSON object holding courseId and status as numbers; the notice id goes to
        // updateNotice separately.
        body.addProperty("courseId", courseId);
        body.addProperty("status", status);
        getCompositeDisposable().add(getDataManager().updateNotice(noticeId, body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    // An answer that arrives but reports failure shows its message and skips the
                    // reload; transport errors go to the second handler.
                    if (!response.isSuccess()) {
                        getMvpView().showError(response.getMessage());
                        return;
                    }
                    getMvpView().handleReloadAction();
                }, error -> {
                    if (isViewAttached()) getMvpView().showError(error.getMessage());
                }));
    }

    /** Only tutors post announcements; others only read them. */
    public boolean isAnnouncementAllowed() {
        return isTutorUser();
    }

    public boolean shouldTrackStoreAnnouncement() {
        return isTutorUser();
    }

    public boolean shouldTrackAnalytics() {
        return isTutorUser();
    }

    /** The batch is the signed-in tutor's own. */
    public boolean isBatchAccessible(int batchOwnerId) {
        // An exact comparison of ids with the signed-in user.
        return batchOwnerId == getCurrentUserId();
    }

    public List<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    /** Search text (null for none); takes effect from the next first-page fetch. */
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void resetPagination() {
        // Bumping the generation makes any fetch still in flight ignore its answer. loading is
        // cleared here because that answer will no longer clear it.
        requestGeneration++;
        nextPage = 1;
        hasMore = true;
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        // Lets the screen set or clear the flag itself, outside the fetch cycle.
        this.loading = loading;
    }

    public boolean hasMorePages() {
        return hasMore;
    }
}
