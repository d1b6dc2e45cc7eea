/*
 * Callbacks for the student selection step: progress around the load, a view-side fetch trigger,
 * and the loaded list once it arrives.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.view.View;

import co.valmera.app.data.model.studentlist.StudentListModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the select students step: fetches a batch's students and shows them for selection.
 */
public interface SelectStudentsView extends CouponHelpView {

    void showProgress();

    void hideProgress();

    void fetchStudents(View view);

    void onStudentsFetched(StudentListModel.StudentList data);
}
