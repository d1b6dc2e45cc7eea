package lib.app.core.ui.student.dashboard;

import core.app.main.ui.base.CouponHelpView;

/**
 * The student's dashboard: performance and tests of a batch.
 */
public interface StudentDashboardView extends CouponHelpView {
}
