/*
 * Declares what a homework-detail presenter can do on its screen: show one assignment's details to
 * the student, and report that answers were sent. It also gets everything CouponHelpView declares.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import core.app.main.ui.base.CouponHelpView;

/**
 * The student's homework detail screen as its presenter drives it.
 */
public interface StudentHomeworkDetailView extends CouponHelpView {

    void showAssignmentDetails(AssignmentStudentDetail detail);

    /** The answers were sent; resubmit tells a resubmission from a first submission. */
    void onAssignmentSubmitted(boolean resubmit);
}
