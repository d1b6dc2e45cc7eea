package common.app.core.ui.student.attendance;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen that lists a student's attendance in a batch.
 */
public interface AttendanceView extends CouponHelpView {
}
