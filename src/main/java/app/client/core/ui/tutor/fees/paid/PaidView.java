/*
 * Adds the paid tab's own callbacks to the shared fee-tab view: the summary that PaidPresenter
 * delivers and a reset of the date filter.
 */
package app.client.core.ui.tutor.fees.paid;

import app.main.core.ui.tutor.fees.FeeTabView;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;

/**
 * The paid fees tab: its summary (total, cash and card) and the reset of its date filter.
 */
public interface PaidView extends FeeTabView {
    void showPaidSummary(PaidSummaryModel paidSummary);

    void resetDateFilter();
}
