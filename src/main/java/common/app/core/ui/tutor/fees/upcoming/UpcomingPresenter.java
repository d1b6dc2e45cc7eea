/*
 * Both fetches go through the fee-tab base with the same type key, so the summary and the
 * instalment pages cover the same upcoming set for one date range, user and batch selection. The
 * summary goes to the view's updateSummary, and failures of either fetch go to the base's error
 * handling.
 */
package common.app.core.ui.tutor.fees.upcoming;

import java.util.Collection;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import app.main.core.ui.tutor.fees.FeeTabPresenter;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of the upcoming fees tab: its summary and pages of instalments not yet due.
 */
public class UpcomingPresenter<V extends UpcomingView> extends FeeTabPresenter<V> {
    private static final String TYPE = "upcoming";

    @Inject
    public UpcomingPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                             CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public void fetchUpcomingSummary(String startDate, String endDate, int userId, Collection<Integer> batchIds) {
        // The batch ids are turned into a list, and the summary model class is passed so the reply
        // is read as an upcoming summary.
        getCompositeDisposable().add(getDataManager().getFeeSummary(TYPE, userId, startDate, endDate,
                toIdList(batchIds), UpcomingSummaryModel.class)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(summary -> {
                    if (isViewAttached()) {
                        getMvpView().updateSummary(summary);
                    }
                }, this::onError));
    }

    public void fetchUpcomingTransactions(String startDate, String endDate, int userId, Collection<Integer> batchIds) {
        fetchTransactionsPage(TYPE, startDate, endDate, userId, batchIds);
    }
}
