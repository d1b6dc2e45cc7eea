/*
 * Callbacks from UpdateTestPresenter to the edit-test screen. After every successful save, once
 * loading is hidden, it calls trackTestUpdate first and onTestUpdated second.
 */
package app.ui.tutor.testdetails.update;

import core.app.main.ui.base.CouponHelpView;

/**
 * The edit-test screen (UpdateTestActivity) as its presenter sees it: the saved test, its
 * analytics, and a CMS page to open.
 */
public interface UpdateTestView extends CouponHelpView {

    /**
     * The test was saved; testTime is the time sent (end time for online tests, start time for
     * offline ones).
     */
    void onTestUpdated(String testTime);

    void trackTestUpdate();

    void openCmsWebView(String url);
}
