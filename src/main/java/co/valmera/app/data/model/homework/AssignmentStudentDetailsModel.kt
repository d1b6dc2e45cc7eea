/*
 * Gson fills both fields from the approval list reply, and students is null when its key is
 * absent.
 */
package co.valmera.app.data.model.homework

import co.valmera.app.data.model.base.StudentBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A page of a homework's students for approval, with the total number of students who submitted.
 */
class AssignmentStudentDetailsModel {

    /**
     * This total counts beyond the current page, so it can exceed students.size. It is 0 when the
     * key is absent.
     */
    @Expose
    @SerializedName("totalStudents")
    var totalStudents: Int = 0

    @Expose
    @SerializedName("students")
    var students: ArrayList<StudentBaseModel>? = null
}
