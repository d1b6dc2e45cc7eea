package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create;

import core.app.main.ui.base.CouponHelpView;

/**
 * The add-homework screen as its presenter drives it.
 */
public interface AddHomeworkView extends CouponHelpView {

    /** The homework was created on the server. */
    void onHomeworkCreated();
}
