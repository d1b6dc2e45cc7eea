/*
 * Both fetches first store the search text on the shared FeeTabPresenter, then ask for data of
 * type "paid" for the given dates, user and batches. The summary is requested here and shown
 * through showPaidSummary. Transaction pages come through the base class's fetchTransactionsPage,
 * and summary errors go to the shared onError.
 */
package app.client.core.ui.tutor.fees.paid;

import java.util.Collection;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import app.main.core.ui.tutor.fees.FeeTabPresenter;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the paid fees tab: its summary and pages of paid transactions, for the date range,
 * search text and batches given.
 */
public class PaidPresenter<V extends PaidView> extends FeeTabPresenter<V> {
    /**
     * The type key that picks the paid tab's data from the shared fee endpoints.
     */
    private static final String TYPE = "paid";

    @Inject
    public PaidPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchPaidSummary(String fromDate, String toDate, String searchQuery, Collection<Integer> batchIds) {
        // getFeeSummary takes no search text, so the query is kept on the base presenter instead.
        setSearchQuery(searchQuery);
        getCompositeDisposable().add(getDataManager().getFeeSummary(TYPE, getUserId(), fromDate, toDate,
                toIdList(batchIds), PaidSummaryModel.class)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(summary -> {
                    // The response arrives asynchronously and the view may have detached
                    // meanwhile; in that case the summary is dropped.
                    if (isViewAttached()) {
                        getMvpView().showPaidSummary(summary);
                    }
                }, this::onError));
    }

    public void fetchTransactions(String fromDate, String toDate, String searchQuery, Collection<Integer> batchIds) {
        setSearchQuery(searchQuery);
        fetchTransactionsPage(TYPE, fromDate, toDate, getUserId(), batchIds);
    }
}
