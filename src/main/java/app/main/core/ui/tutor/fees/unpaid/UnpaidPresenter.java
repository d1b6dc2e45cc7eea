/*
 * Loads the unpaid tab's summary and its transaction pages, both requested with the type "unpaid"
 * and the same date range, user and batch filter. The summary is a single request outside the
 * paging state, while transactions go through the shared paging of FeeTabPresenter.
 */
package app.main.core.ui.tutor.fees.unpaid;

import java.util.Collection;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import app.main.core.ui.tutor.fees.FeeTabPresenter;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the unpaid fees tab: its summary and pages of instalments past their due date.
 */
public class UnpaidPresenter<V extends UnpaidView> extends FeeTabPresenter<V> {
    private static final String TYPE = "unpaid";

    @Inject
    public UnpaidPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                           CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchUnpaidSummary(String startDate, String endDate, int userId, Collection<Integer> batchIds) {
        // Batch ids go through toIdList, so an empty or null filter sends null; errors reach the
        // shared onError.
        getCompositeDisposable().add(getDataManager().getFeeSummary(TYPE, userId, startDate, endDate,
                toIdList(batchIds), UnpaidSummaryModel.class)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(summary -> {
                    if (isViewAttached()) {
                        getMvpView().onUnpaidSummaryLoaded(summary);
                    }
                }, this::onError));
    }

    /**
     * Each call asks only for the next page; to load from page one after changing the filter,
     * resetPagination has to run first.
     */
    public void fetchUnpaidTransactions(String startDate, String endDate, int userId, Collection<Integer> batchIds) {
        fetchTransactionsPage(TYPE, startDate, endDate, userId, batchIds);
    }
}
