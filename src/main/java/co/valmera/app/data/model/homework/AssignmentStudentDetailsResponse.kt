/*
 * Gson parses the base response fields and the approval page under "data", which stays null when
 * the key is missing.
 */
package co.valmera.app.data.model.homework

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Response wrapper of a page of a homework's students for approval.
 */
class AssignmentStudentDetailsResponse : BaseResponseModel() {
    @Expose
    @SerializedName("data")
    var data: AssignmentStudentDetailsModel? = null
}
