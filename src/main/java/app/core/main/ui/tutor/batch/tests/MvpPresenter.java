/*
 * Loads a batch's tests page by page and hands whole lists to a BatchTestsView. Two lists are
 * kept: tests for the unfiltered pages and searchResults for the current query. Both share one
 * nextPage cursor and a loading flag. fetchTests and searchTests restart at page 1, and
 * loadMoreTests then asks for the page the server last named. Every arriving page goes through
 * onPage, which adds it to its list and sends the view a copy of that whole list. requestAttempt
 * works separately: it asks for a test's attempt link and passes it to the view.
 */
package app.core.main.ui.tutor.batch.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.tests.batch.BatchTestsResponse;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * Pages through a batch's tests for its tests tab: the full list (first page with the scoreboard),
 * a name search, further pages of either, and a student's request to attempt a test.
 */
public class MvpPresenter<V extends BatchTestsView> extends BasePresenter<V> {

    /**
     * The signed-in user as the tests tab needs it: the hash put into peer-challenge links.
     */
    public static class UserInfo {
        public String getMagicHash() {
            return ValmeraApplication.getMagicHash();
        }
    }

    /**
     * Unfiltered rows of all pages so far; page 1 replaces them and later pages are appended.
     */
    private final ArrayList<TestListItem> tests = new ArrayList<>();
    private final ArrayList<TestListItem> searchResults = new ArrayList<>();
    private String query;
    /**
     * The page to ask for next: 1 before the first page, then the next page the server names, and
     * 0 once the server names none.
     */
    private int nextPage = 1;
    /**
     * True while a page request is in flight, so that loadMoreTests does not start a second one.
     */
    private boolean loading;

    @Inject
    public MvpPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * The unfiltered list loaded so far.
     */
    public List<TestListItem> getTests() {
        // Returns the live list, not a copy, so callers see later pages as they arrive.
        return tests;
    }

    public boolean isFaculty() {
        return isTutorUser() || isFacultyUser();
    }

    public boolean isStudent() {
        return isStudentUser();
    }

    public boolean isOwner(int ownerId) {
        // True only when ownerId equals the signed-in user's id held by the DataManager.
        return ownerId == getDataManager().getUserId();
    }

    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    public PermissionEnum[] getPermissions(String... perms) {
        return getPermissionArray(perms);
    }

    public OrganizationDetails getOrganizationDetails() {
        return getDataManager().getOrganizationDetails();
    }

    public UserInfo getUserInfo() {
        return new UserInfo();
    }

    /**
     * Drops the search: later pages continue the unfiltered list.
     */
    public void clearSearch() {
        query = null;
        // nextPage is left unchanged here; fetchTests and searchTests reset it themselves.
        searchResults.clear();
    }

    /**
     * First page of the unfiltered list, with the scoreboard.
     */
    public void fetchTests(String batchCode) {
        clearSearch();
        nextPage = 1;
        // The supplier always answers false, so a first page is never treated as stale.
        loadPage(batchCode, null, () -> false);
    }

    /**
     * First page of the tests whose name matches the query.
     */
    public void searchTests(String batchCode, String query) {
        this.query = query;
        searchResults.clear();
        nextPage = 1;
        loadPage(batchCode, query, () -> false);
    }

    /**
     * The next page of what is shown (search results when query is non-null); nothing while a page
     * is loading or after the last page. isStale tells, when the page arrives, whether the search
     * changed since it was asked for.
     */
    public void loadMoreTests(String batchCode, String query, BooleanSupplier isStale) {
        // A nextPage of 1 means no page has arrived yet, and 0 means the last one has; in both
        // cases nothing is requested. Example: after a page whose next page is 3, nextPage is 3
        // and this call loads page 3.
        if (loading || nextPage <= 1) return;
        loadPage(batchCode, query, isStale);
    }

    private void loadPage(String batchCode, String search, BooleanSupplier isStale) {
        // The page number is captured now, so onPage knows which page this was even if nextPage
        // moves before the answer arrives.
        final int page = nextPage;
        loading = true;
        if (isViewAttached()) getMvpView().showRefreshing();
        getCompositeDisposable().add(getDataManager().getBatchTests(getDataManager().getAccessToken(), batchCode, page, search)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideRefreshing();
                    if (!response.isSuccess() || response.getData() == null) {
                        getMvpView().showError(response.getMessage());
                        return;
                    }
                    // isStale is asked only when the page arrives, so a search that changed while
                    // the request was waiting is detected.
                    onPage(search, page, isStale.getAsBoolean(), response.getData());
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().hideRefreshing();
                    getMvpView().showError(error.getMessage());
                }));
    }

    /**
     * Adds a page to the unfiltered list or to the search results. A stale search page is not
     * added, and is reported with hasMore false so the view leaves its list as it is.
     */
    void onPage(String search, int page, boolean stale, BatchTestsResponse.Data data) {
        boolean isSearch = search != null;
        // A next page of 0 or less from the server becomes 0, which stops loadMoreTests; a next
        // page of 4 stays 4. A stale page leaves nextPage alone, so it cannot disturb the newer
        // search's paging.
        if (!stale) nextPage = data.getNextPage() > 0 ? data.getNextPage() : 0;
        ArrayList<TestListItem> rows = new ArrayList<>();
        for (TestBaseModel test : data.getTests()) rows.add(new BatchTestsAdapter.TestRow(test));
        if (isSearch) {
            if (stale) {
                getMvpView().onTestsLoaded(search, false, rows);
                return;
            }
            // searchTests has already cleared the results, but page 1 clears them again so that
            // they hold only this query's pages.
            if (page == 1) searchResults.clear();
            searchResults.addAll(rows);
            // A copy is sent so the view never shares the presenter's list.
            getMvpView().onTestsLoaded(search, true, new ArrayList<>(searchResults));
        } else if (page == 1) {
            tests.clear();
            tests.addAll(rows);
            // Only the first unfiltered page passes the total count, scoreboard summary and footer
            // card to the view.
            getMvpView().onTestsLoadedWithScoreboard(new ArrayList<>(tests), data.getCount(), data.getScoreboardSummary(), data.getFooterCard());
        } else {
            tests.addAll(rows);
            getMvpView().onTestsLoaded(null, true, new ArrayList<>(tests));
        }
    }

    /**
     * A student starts an online or practice test: its link arrives in onTestLinkReceived.
     */
    public void requestAttempt(TestBaseModel test) {
        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().attemptBatchTest(test.getBatchTestId())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // A missing link counts as a failure, and the server's message is shown
                    // instead.
                    if (response.getTestLink() != null) {
                        getMvpView().onTestLinkReceived(response.getTestLink(), test);
                    } else {
                        getMvpView().showError(response.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showError(error.getMessage());
                }));
    }
}
