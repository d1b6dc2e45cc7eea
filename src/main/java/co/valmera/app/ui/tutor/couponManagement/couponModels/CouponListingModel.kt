/*
 * Holds one card of the coupon list as Gson parses it; code, status and type each arrive as a
 * nested Field object with its own colour, while name and description stay plain strings.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One card of the coupon list: the code, status (ACTIVE, INACTIVE, EXPIRED, EXHAUSTED, COMING
 * SOON) and type (Public, Private) as title and value pairs, the discount text and whether this
 * tutor may edit it (1).
 */
class CouponListingModel {

    @SerializedName("code")
    @Expose
    var code: Field? = null

    @SerializedName("status")
    @Expose
    var status: Field? = null

    @SerializedName("type")
    @Expose
    var type: Field? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * An Int, not a Boolean, and nullable; a missing key leaves null, which is not equal to 1.
     */
    @SerializedName("isEditable")
    @Expose
    var isEditable: Int? = null

    /**
     * A label and its value, with the colour the card shows it in.
     */
    class Field {
        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("value")
        @Expose
        var value: String? = null

        /**
         * Kept as the server's text; nothing here parses it.
         */
        @SerializedName("color")
        @Expose
        var color: String? = null
    }
}
