/*
 * The screen contract that AnnouncementPreviewPresenter drives: edit and delete results, their
 * analytics hooks and the host activity. Loading and error display come from the inherited
 * CouponHelpView.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import co.valmera.app.ui.base.BaseActivity;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of an announcement's details screen (AnnouncementPreviewActivity): told when the
 * announcement was edited or deleted, and asked to track those actions.
 */
public interface AnnouncementPreviewView extends CouponHelpView {

    /**
     * message is the text the presenter sent in the edit request.
     */
    void onAnnouncementEdited(String message);

    void onAnnouncementDeleted();

    void trackAnnouncementEdit();

    void trackAnnouncementDelete();

    /** The screen's title for analytics: the batch code or the online course. */
    String getScreenTitle();

    BaseActivity getBaseActivity();
}
