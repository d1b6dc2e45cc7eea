/*
 * These are the callbacks MvpPresenter in this package calls after each add or remove succeeds.
 * There is one per kind of person, plus the co-owner add and delete events it fires alongside
 * them.
 */
package app.core.main.ui.tutor.batch.settings.coowner;

import co.valmera.app.data.model.base.NameId;
import core.app.main.ui.base.CouponHelpView;

/**
 * The co-owner / caretaker / assignee details screen as its presenter sees it.
 */
public interface CownerDetailsMvpView extends CouponHelpView {

    void onFacultyAdded(NameId facultyDetails);

    void onCaretakerAdded();

    void onEnquiryCaretakerAdded();

    void onAssigneeAdded();

    void onCaretakerFacultyDeleted();

    void onEnquiryCaretakerDeleted();

    void onPaymentCaretakerDeleted();

    void onCoOwnerDeleteEvent();

    void onCoOwnerAddEvent();

    String getScreenName();
}
