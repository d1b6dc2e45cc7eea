/*
 * Adds the unpaid summary to the fee tab callbacks; it is delivered when its request succeeds
 * while the view is attached.
 */
package app.main.core.ui.tutor.fees.unpaid;

import app.main.core.ui.tutor.fees.FeeTabView;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;

/**
 * The unpaid fees tab: its summary total.
 */
public interface UnpaidView extends FeeTabView {
    void onUnpaidSummaryLoaded(UnpaidSummaryModel unpaidSummary);
}
