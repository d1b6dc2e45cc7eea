/*
 * Contract the batch students screen offers its presenter: it receives a loaded page of students,
 * join-request outcomes and batch updates, and exposes a reload trigger and the active/inactive
 * filter value.
 */
package project.app.common.ui.tutor.batch.students;

import co.valmera.app.data.model.studentlist.StudentListModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of a batch's students list (StudentsFragment): the loaded page of students, join-request results and the
 * active/inactive filter the presenter reads.
 */
public interface StudentsView extends CouponHelpView {

    void onStudentsLoaded(StudentListModel.StudentList studentList);

    void onJoinRequestResult(boolean type, boolean acceptAll);

    void onBatchUpdated();

    void fetchStudents();

    Integer getIsActive();
}
