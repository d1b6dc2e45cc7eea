/*
 * Gson fills data from the reply's data object. The action that was not performed leaves its flag
 * null, and so does any reply without a data object.
 */
package co.valmera.app.ui.tutor.couponManagement.couponActions

import co.valmera.app.ui.models.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to deleting a coupon (data.deleted) or changing its active status (data.updated).
 */
class CouponActionResponse : BaseResponse() {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("deleted")
        @Expose
        var deleted: Boolean? = null

        @SerializedName("updated")
        @Expose
        var updated: Boolean? = null
    }
}
