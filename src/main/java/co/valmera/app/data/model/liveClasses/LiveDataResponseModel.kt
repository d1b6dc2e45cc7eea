/*
 * Gson fills LiveData under "data". The durations and the percentage arrive as strings to be shown
 * as sent, and maxStudents is a nullable Int.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * The live-class allowance of a batch or courses: hours allotted and left, the used percentage,
 * the most students a class may have, a recharge note and an optional promotion banner.
 */
class LiveDataResponseModel : BaseResponseModel() {
    @SerializedName("data")
    var data: LiveData? = null

    class LiveData {
        @SerializedName("durationAlloted")
        var durationAlloted: String? = null

        @SerializedName("durationLeft")
        var durationLeft: String? = null

        @SerializedName("percentage")
        var percentage: String? = null

        @SerializedName("maxStudents")
        var maxStudents: Int? = null

        /**
         * Unlike its neighbours, this field starts as an empty string, so a reply without
         * rechargeMessage leaves that default in place.
         */
        @SerializedName("rechargeMessage")
        var rechargeMessage: String = ""

        @SerializedName("liveCardPromo")
        var liveCardPromo: LiveCardPromo? = null
    }
}
