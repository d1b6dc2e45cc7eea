/*
 * Holds one page of eligible students as Gson parses it, with the base response fields from
 * BaseResponse; the students and their total count sit in a nested data object.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import co.valmera.app.ui.models.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of the students a private coupon can be given to, with the count of all matching
 * students.
 */
class CouponSelectionModel : BaseResponse() {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("totalCount")
        @Expose
        var totalCount: Int? = null

        @SerializedName("students")
        @Expose
        var students: ArrayList<Student>? = null
    }

    /**
     * A student with the store courses and the batches they are in.
     */
    class Student {
        /**
         * StudentListAdapter keys its selection on this id.
         */
        @SerializedName("id")
        @Expose
        var id: Int = 0

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("courses")
        @Expose
        var courses: ArrayList<String>? = null

        @SerializedName("batches")
        @Expose
        var batches: ArrayList<String>? = null
    }
}
