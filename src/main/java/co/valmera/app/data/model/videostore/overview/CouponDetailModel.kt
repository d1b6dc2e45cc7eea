package co.valmera.app.data.model.videostore.overview

/**
 * The coupons of a course.
 */
class CouponDetailModel {
    /** The coupon applied to the course for this buyer, if any. */
    @com.google.gson.annotations.SerializedName("label")
    var label: CouponLabel? = null

    /**
     * The applied coupon as shown: its code (text), the redemption id sent with the order, an icon
     * and the text of the submit button.
     */
    class CouponLabel {
        @com.google.gson.annotations.SerializedName("text")
        var text: String? = null

        @com.google.gson.annotations.SerializedName("redeemId")
        var redeemId: String? = null

        @com.google.gson.annotations.SerializedName("iconUrl")
        var iconUrl: String? = null

        @com.google.gson.annotations.SerializedName("submitButton")
        var submitButton: String? = null
    }
}
