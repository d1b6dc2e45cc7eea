package co.valmera.app.data.model.homework

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.StudentBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A page of a batch's students for the homework student picker.
 */
class HomeworkStudentsResponse : BaseResponseModel() {
    @Expose
    @SerializedName("data")
    var data: ArrayList<StudentBaseModel>? = null
}
