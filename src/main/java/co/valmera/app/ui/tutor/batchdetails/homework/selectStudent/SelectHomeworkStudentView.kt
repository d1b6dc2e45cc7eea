package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel
import core.app.main.ui.base.CouponHelpView

/**
 * The homework student picker as its presenter sees it: pages of batch students, pages of a
 * homework's students for approval, and the end of a bulk approval.
 */
interface SelectHomeworkStudentView : CouponHelpView {
    fun onStudentsLoaded(isFirstPage: Boolean, studentBaseModelList: ArrayList<StudentBaseModel>)

    fun onStudentDetailsLoaded(isFirstPage: Boolean, model: AssignmentStudentDetailsModel?)

    fun onBulkApproveSuccess()
}
