/*
 * Gson fills these classes for a course purchase. label is the coupon in use, carrying its
 * redemption id and a SubmitButton whose value is the amount to pay. couponsList holds the offers,
 * each as rows of title and amount. The properties carry @SerializedName but no @Expose, so a Gson
 * set to skip unannotated fields would leave every one of them null.
 */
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

        /**
         * The id of the redemption, kept as text, as distinct from the code shown in text.
         */
        @com.google.gson.annotations.SerializedName("redeemId")
        var redeemId: String? = null

        @com.google.gson.annotations.SerializedName("iconUrl")
        var iconUrl: String? = null

        @com.google.gson.annotations.SerializedName("submitButton")
        var submitButton: SubmitButton? = null
    }

    /** The pay button: its text and the amount it pays. */
    class SubmitButton {
        @com.google.gson.annotations.SerializedName("text")
        var text: String? = null

        /**
         * A whole amount as a Long, while PriceDetail.amount is display text. Nothing in this
         * class derives one from the other, so they can disagree.
         */
        @com.google.gson.annotations.SerializedName("value")
        var value: Long? = null
    }

    /** The coupons (or plain price) offered, each with its price breakdown. */
    @com.google.gson.annotations.SerializedName("couponsList")
    var couponsList: ArrayList<CouponPrice>? = null

    /**
     * A wrapper around one list of price rows, which lets couponsList hold one breakdown per
     * offer.
     */
    class CouponPrice {
        @com.google.gson.annotations.SerializedName("priceDetails")
        var priceDetails: ArrayList<PriceDetail>? = null
    }

    /** One row of a price breakdown, e.g. "Course price" and its amount. */
    class PriceDetail {
        @com.google.gson.annotations.SerializedName("title")
        var title: String? = null

        @com.google.gson.annotations.SerializedName("amount")
        var amount: String? = null
    }
}
