/*
 * Every field is nullable with a null default, so Gson leaves data, courses, id, name and price
 * null whenever a key is missing. price is read from the JSON number as a Float.
 */
package co.valmera.app.data.model.bundlerecommendation

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * The courses recommended to buy together with a course, as the server sends them.
 */
class BaseBundleModel : BaseResponseModel() {
    @SerializedName("data")
    var data: BundleData? = null

    class BundleData {
        @SerializedName("courses")
        var courses: ArrayList<BundleCourse>? = null
    }

    class BundleCourse {
        @SerializedName("id")
        var id: Int? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("price")
        var price: Float? = null
    }
}
