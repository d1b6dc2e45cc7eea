/*
 * Holds the paging state of a fee tab's transaction list and runs the requests the tabs share,
 * with results observed on the UI scheduler. A subclass calls fetchTransactionsPage with its tab
 * type. Each answered page moves the page number on and decides from its size whether another
 * exists, while a running request blocks a second one. resetPagination cancels an unfinished page
 * and starts again from page one; changing the search text alone does not.
 */
package app.main.core.ui.tutor.fees;

import android.text.TextUtils;

import java.util.Collection;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.FeeTransactionsResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.stdy.R;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * What the fee tabs' presenters share: the user whose fees are shown, the search text, paging of
 * the transaction list (pages from 1, PAGE_SIZE rows; a short page ends the list), the filter
 * batches and instalment reminders.
 */
public abstract class FeeTabPresenter<V extends FeeTabView> extends BasePresenter<V> {
    public static final int PAGE_SIZE = 20;

    private String searchQuery;
    private int page = 1;
    /**
     * True from a page request until its answer or error; while true, further page requests are
     * ignored.
     */
    private boolean loading;
    private boolean hasMoreItems = true;
    /**
     * Kept apart from the composite's other requests so resetPagination can cancel just the
     * running page.
     */
    private Disposable pageDisposable;

    public FeeTabPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * A parent sees the selected child's fees; everyone else their own (a tutor: the org's).
     */
    public int getUserId() {
        if (isParentUser()) {
            return getDataManager().getSelectedStudentId();
        }
        return getCurrentUserId();
    }

    /**
     * Tutors search by student name as well as course; students and parents only by course.
     */
    public boolean canSearchByName() {
        return isTutorUser();
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        // Sent with the next page request on; paging keeps its current page unless resetPagination
        // runs.
        this.searchQuery = searchQuery;
    }

    public void resetPagination() {
        if (loading && pageDisposable != null) {
            // Removing from a CompositeDisposable also disposes it, so the pending page never
            // reaches onTransactionsPage; its progress is hidden here because nothing else would
            // hide it.
            getCompositeDisposable().remove(pageDisposable);
            if (isViewAttached()) {
                getMvpView().hideProgress();
            }
        }
        pageDisposable = null;
        loading = false;
        page = 1;
        hasMoreItems = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public void fetchBatches(int userId) {
        getCompositeDisposable().add(getDataManager().getFeeBatches(userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().setBatches(response.getBatches());
                    }
                }, this::onError));
    }

    /**
     * Reminds the student of one active instalment.
     */
    public void sendReminder(int userFeeId, int instalmentId, int userId) {
        getMvpView().showProgress();
        getCompositeDisposable().add(getDataManager().sendFeeReminder(userFeeId, instalmentId, userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().hideProgress();
                        getMvpView().showToastRes(R.string.reminder_sent);
                    }
                }, this::onError));
    }

    /**
     * Loads the next page of the tab ("unpaid", "upcoming", "paid") and hands it to the view.
     * Ignored while a page is loading or after the last page.
     */
    protected void fetchTransactionsPage(String type, String startDate, String endDate, int userId, Collection<Integer> batchIds) {
        if (loading || !hasMoreItems) {
            return;
        }
        loading = true;
        getMvpView().showProgress();
        pageDisposable = getDataManager().getFeeTransactions(type, userId, startDate, endDate,
                toIdList(batchIds), searchQuery, page, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onTransactionsPage, this::onError);
        getCompositeDisposable().add(pageDisposable);
    }

    private void onTransactionsPage(FeeTransactionsResponse response) {
        loading = false;
        // Example: a full page of 20 rows allows another request and 13 rows ends the list; if the
        // last page holds exactly 20, the next request returns an empty page and ends it then.
        hasMoreItems = response.getTransactions().size() >= PAGE_SIZE;
        page++;
        if (isViewAttached()) {
            getMvpView().hideProgress();
            getMvpView().showTransactions(response.getTransactions());
        }
    }

    /**
     * Batch ids as the server takes them: comma separated, null for no batch filter.
     */
    protected String toIdList(Collection<Integer> batchIds) {
        if (batchIds == null || batchIds.isEmpty()) {
            return null;
        }
        // Example: ids 3 and 7 give "3,7", in the collection's iteration order.
        return TextUtils.join(",", batchIds);
    }

    protected void onError(Throwable throwable) {
        // The page number and hasMoreItems stay as they were, so the next request retries the same
        // page; only a RetrofitException is passed on to handleError, other errors as null.
        loading = false;
        if (isViewAttached()) {
            getMvpView().hideProgress();
            handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
        }
    }
}
