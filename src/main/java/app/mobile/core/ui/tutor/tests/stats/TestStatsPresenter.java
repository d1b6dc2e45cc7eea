/*
 * Pages through a batch test's student marks and keeps the paging state in nextPage, loading and
 * hasMore. Each fetch requests nextPage on the io scheduler. On the ui thread it advances that
 * state and gives the view the page, or reports failure. The test model is held for the screens,
 * and two helpers format server times.
 */
package app.mobile.core.ui.tutor.tests.stats;

import javax.inject.Inject;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Pages through a batch test's students' marks (PAGE_SIZE a page; a shorter page is the last) and
 * formats the test's times for its stats and marks pages.
 */
public class TestStatsPresenter<V extends TestStatsView> extends BasePresenter<V> {

    public static final int PAGE_SIZE = 20;

    private TestBaseModel testModel;
    private int nextPage = 1;
    private boolean loading;
    private boolean hasMore = true;

    @Inject
    public TestStatsPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public TestBaseModel getTestModel() {
        return testModel;
    }

    public void setTestModel(TestBaseModel testModel) {
        this.testModel = testModel;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return hasMore;
    }

    /**
     * The first page (firstPage) or the next one of the test's students' marks.
     */
    public void fetchStudentMarks(boolean firstPage, int batchTestId) {
        // A first-page fetch resets paging, so a refresh starts over and reopens loading more.
        if (firstPage) {
            nextPage = 1;
            hasMore = true;
        }
        // The requested page is captured so the response advances from the page it served, even if
        // a reset changes nextPage meanwhile.
        final int page = nextPage;
        loading = true;
        getCompositeDisposable().add(getDataManager().getBatchTestStats(batchTestId, page)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Loading is cleared before the view check, so a detached view cannot leave it
                    // stuck.
                    loading = false;
                    if (!isViewAttached()) return;
                    if (response.isSuccess() && response.getData() != null) {
                        int size = response.getData().getStudents().size();
                        // A full page of 20 may have more after it; 13 students means this was the
                        // last page.
                        hasMore = size >= PAGE_SIZE;
                        nextPage = page + 1;
                        getMvpView().onStudentsLoaded(response.getData(), page == 1);
                    } else {
                        // A failure leaves nextPage as it was, so the next fetch retries the same
                        // page.
                        getMvpView().onStatsFetchFailed();
                    }
                }, error -> {
                    loading = false;
                    if (!isViewAttached()) return;
                    getMvpView().onStatsFetchFailed();
                }));
    }

    /**
     * A server time as date and time ("dd MMM, hh:mm a").
     */
    public String formatDateTime(String serverTime) {
        // hh gives a 12-hour clock and a the AM/PM marker, so no year is shown here.
        return DateUtils2.formatDate(serverTime, DateUtils2.SERVER_DATE_FORMAT, "dd MMM, hh:mm a");
    }

    /**
     * A server time as a time of day ("hh:mm a").
     */
    public String formatTime(String serverTime) {
        return DateUtils2.formatDate(serverTime, DateUtils2.SERVER_DATE_FORMAT, "hh:mm a");
    }
}
