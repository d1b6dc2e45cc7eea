/*
 * The view contract a sign-up presenter drives: CouponHelpView plus an exit dialog and the app's
 * version code.
 */
package lib.app.core.ui.common.signup;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen after a tutor's sign-up as its presenter sees it: it tells the app version with a
 * booking and offers to exit once the call is booked.
 */
public interface SignUpView extends CouponHelpView {
    void showExitDialog();

    int getAppVersionCode();
}
