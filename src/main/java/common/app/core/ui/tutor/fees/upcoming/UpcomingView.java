/*
 * The upcoming fees tab's screen: it receives the summary the presenter loads and can clear its
 * own filters.
 */
package common.app.core.ui.tutor.fees.upcoming;

import app.main.core.ui.tutor.fees.FeeTabView;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;

/**
 * The upcoming fees tab: its summary total and the reset of its filters.
 */
public interface UpcomingView extends FeeTabView {
    void updateSummary(UpcomingSummaryModel summaryModels);

    void resetFilters();
}
