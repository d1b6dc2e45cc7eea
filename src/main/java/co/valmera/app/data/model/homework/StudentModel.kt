/*
 * Holds a student list and a separate count; missing keys leave students null and count at -1.
 */
package co.valmera.app.data.model.homework

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StudentModel {
    @Expose
    @SerializedName("students")
    var students: ArrayList<BatchStudentList>? = null

    @Expose
    @SerializedName("count")
    var count: Int? = -1
}
