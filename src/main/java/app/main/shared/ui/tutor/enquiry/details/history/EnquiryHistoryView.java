/*
 * View contract for a lead's history screen: CouponHelpView plus showHistory, which the presenter
 * calls with each loaded page.
 */
package app.main.shared.ui.tutor.enquiry.details.history;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen that lists a lead's history.
 */
public interface EnquiryHistoryView extends CouponHelpView {
    void showHistory(java.util.ArrayList<co.valmera.app.data.model.enquiry.EnquiryHistory> historyList);
}
