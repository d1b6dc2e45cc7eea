package core.shared.app.ui.tutor.enquiry.details;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen that shows a lead's details and follow-up activities.
 */
public interface EnquiryDetailsView extends CouponHelpView {
}
