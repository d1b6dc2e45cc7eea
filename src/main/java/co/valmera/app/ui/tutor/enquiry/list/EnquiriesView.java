/*
 * Callbacks for the enquiries screen. Fetched tutors and pages of enquiries arrive through the two
 * fetched methods, and showProgress and hideProgress switch the loading state on and off.
 * CouponHelpView's members are inherited as well.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the enquiries list: the tutors it may be viewed as, pages of enquiries, a progress state.
 */
public interface EnquiriesView extends CouponHelpView {
    void onTutorsFetched(GetTutorsModel caretaker);

    void onEnquiriesFetched(EnquiryListModel enquiryListResponse);

    void showProgress();

    void hideProgress();
}
