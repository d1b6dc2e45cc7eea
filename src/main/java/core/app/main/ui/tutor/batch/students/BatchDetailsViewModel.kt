/*
 * Callbacks the student-list presenter makes for each page answer: first the batch total, then
 * that page's students with the request's refresh flag.
 */
package core.app.main.ui.tutor.batch.students

import co.valmera.app.data.model.base.StudentBaseModel
import core.app.main.ui.base.CouponHelpView

/**
 * A batch's student list as its presenter sees it: pages of students and the batch's total count.
 */
interface BatchDetailsViewModel : CouponHelpView {
    fun setTotalCount(count: Int)

    /** A refresh (new search or first load) replaces the list; otherwise the page is appended. */
    fun showStudents(isRefresh: Boolean, studentList: List<StudentBaseModel>)
}
