/*
 * Gson target for the coupon details answer, which MvpPresenter passes whole to
 * CouponDetailsView.onCouponDetailsLoaded. Every field is nullable and stays null when its key is
 * absent. The code, the usage expiry, the visibility type, the status and each overall details row
 * share the Label shape of title, value, colour, icon and coupon code.
 */
package app.ui.tutor.coupon.model

import co.valmera.app.ui.models.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One coupon as its details screen shows it: name, code, discount text, status and visibility
 * badges, creator, validity (epoch milliseconds as text, end "-1" for none) and the overall
 * details rows (usage till date, students, courses, minimum order, usage limit, usage per
 * student).
 */
class CouponDetailsResponse : BaseResponse() {

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * The JSON key "code" fills this field despite its name, and it arrives as a Label object
         * rather than a string.
         */
        @SerializedName("code")
        @Expose
        var code2: Label? = null

        @SerializedName("planName")
        @Expose
        var planName: String? = null

        @SerializedName("usageExpired")
        @Expose
        var usageExpired: Label? = null

        /**
         * cartValue is read as a number, unlike the two dates, which are read as text.
         */
        @SerializedName("cartValue")
        @Expose
        var cartValue: Float? = null

        @SerializedName("creator")
        @Expose
        var creator: String? = null

        @SerializedName("createdBy")
        @Expose
        var createdBy: String? = null

        @SerializedName("visibilityType")
        @Expose
        var visibilityType: Label? = null

        @SerializedName("status")
        @Expose
        var status: Label? = null

        /**
         * Both dates stay strings here, so any parsing and the "-1" check for a missing end fall
         * to whoever reads them.
         */
        @SerializedName("startDate")
        @Expose
        var startDate: String? = null

        @SerializedName("endDate")
        @Expose
        var endDate: String? = null

        @SerializedName("overallDetails")
        @Expose
        var overallDetails: ArrayList<Label>? = null
    }

    /**
     * A titled value; badges add a colour and an icon (textImage), the code row the code itself.
     */
    class Label {
        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("value")
        @Expose
        var value: String? = null

        @SerializedName("color")
        @Expose
        var color: String? = null

        @SerializedName("textImage")
        @Expose
        var textImage: String? = null

        @SerializedName("couponCode")
        @Expose
        var couponCode: String? = null
    }
}
