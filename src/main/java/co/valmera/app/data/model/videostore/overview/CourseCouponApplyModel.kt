/*
 * Gson response model that adds a nullable coupon-apply payload under the JSON key "data" to the
 * base response fields.
 */
package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName
import co.valmera.app.ui.models.network.response.BaseResponse

class CourseCouponApplyModel : BaseResponse() {
    @SerializedName("data")
    var data: CouponApplyModel? = null
}
