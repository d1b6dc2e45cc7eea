/*
 * Callbacks the presenter invokes on the ui thread: results, list resets, mode changes after a
 * save, and tracking events that carry whether notification was requested.
 */
package core.app.shared.ui.attendance.mark;

import co.valmera.app.data.model.attendance.AttendanceItemModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * The tutor's mark/update attendance screen as its presenter sees it.
 */
public interface MvpView extends CouponHelpView {
    void showAttendanceDetails(AttendanceItemModel attendanceDetails);

    void clearAttendanceList();

    void refreshTopic();

    void reloadAttendance();

    void reloadAfterUpdate();

    void switchToUpdateMode();

    void trackAttendanceMarked(boolean notified);

    void trackAttendanceUpdated(boolean notified);

    void trackTopicMarked();

    void trackTopicUpdated();
}
