package common.app.core.ui.student.attendance;

import core.app.main.ui.base.CouponHelpView;

/**
 * The screen that lists a student's attendance in a batch.
 */
public interface AttendanceView extends CouponHelpView {

    // ---- the attendance screen's callbacks ----

    /** A page of attendance; initial replaces the list, otherwise the page is appended. */
    void showAttendance(co.valmera.app.data.model.attendance.StudentAttendanceModel.AttendanceData attendanceData, boolean initial);

    /** The student's feedback on a class was saved. */
    void onAttendanceUpdated(co.valmera.app.data.model.attendance.StudentAttendance studentAttendance);

    /** Reloads the attendance of the selected month. */
    void refreshAttendance();
}
