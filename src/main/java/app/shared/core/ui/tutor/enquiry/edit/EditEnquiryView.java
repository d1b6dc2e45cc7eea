/*
 * Declares the one save callback. It gets the server's enquiry, or the one sent when the response
 * had none.
 */
package app.shared.core.ui.tutor.enquiry.edit;

import co.valmera.app.data.model.enquiry.Enquiry;
import core.app.main.ui.base.CouponHelpView;

/**
 * The edit-enquiry screen as its presenter sees it: the enquiry was saved.
 */
public interface EditEnquiryView extends CouponHelpView {
    void onEnquiryUpdated(Enquiry enquiry);
}
