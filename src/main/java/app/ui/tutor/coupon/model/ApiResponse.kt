/*
 * Carries the outcome of a coupon field update or status action to the coupon details view. Gson
 * maps the "data" object onto Data, and MvpPresenter also builds one by hand from a
 * CouponActionResponse.
 */
package app.ui.tutor.coupon.model

import co.valmera.app.ui.models.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to a change made on the coupon details screen: data.baseHttpStatus is set when a
 * field or the status was updated, data.success tells whether a delete went through.
 */
class ApiResponse : BaseResponse() {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("baseHttpStatus")
        @Expose
        var baseHttpStatus: Int? = null

        @SerializedName("success")
        @Expose
        var success: Boolean? = null
    }
}
