package lib.app.core.ui.student.dashboard;

import core.app.main.ui.base.CouponHelpView;

/**
 * The student's dashboard: performance and tests of a batch.
 */
public interface StudentDashboardView extends CouponHelpView {

    // ---- the dashboard's callbacks ----

    /** The student's dashboard: test count and batches. */
    void showDashboard(co.valmera.app.data.model.student.dashboard.StudentDashboard dashboard);

    /** The tests of the selected batch. */
    void showTests(java.util.ArrayList<co.valmera.app.data.model.student.dashboard.StudentBatchTest> tests);

    /** The home screen switched to the reports (dashboard) tab. */
    void onReportsScreenOpened();
}
