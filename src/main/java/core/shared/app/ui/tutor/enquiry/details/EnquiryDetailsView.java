/*
 * Receives the follow-up list from fetchActivities and the saved lead from updateStatus, which
 * then triggers a new activities list.
 */
package core.shared.app.ui.tutor.enquiry.details;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen that shows a lead's details and follow-up activities.
 */
public interface EnquiryDetailsView extends CouponHelpView {
    void showActivities(java.util.ArrayList<co.valmera.app.data.model.enquiry.EnquiryActivity> activities);

    void showEnquiry(co.valmera.app.data.model.enquiry.Enquiry enquiry);
}
