/*
 * Callbacks each fee tab implements for FeeTabPresenter: the filter sheet's batch list once
 * fetched, and one call for each page of transactions as it arrives.
 */
package app.main.core.ui.tutor.fees;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import core.app.main.ui.base.CouponHelpView;

/**
 * What the fee tabs (unpaid, upcoming, paid) show from their presenter: the batches of the filter
 * sheet and pages of transactions.
 */
public interface FeeTabView extends CouponHelpView {
    void setBatches(List<BatchList> batchList);

    void showTransactions(ArrayList<FeeTransaction> transactions);
}
