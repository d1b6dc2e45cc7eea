/*
 * Holds a saved coupon as Gson parses it from the server's JSON, each field mapped by its
 * SerializedName key; it is not Parcelable, which is why CouponResponseModel moves it through a
 * Parcel as a string.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A saved coupon as the server returns it for editing: its code, name, type, discount, validity
 * (epoch milliseconds as text, end "-1" for none) and limits (-1 for unlimited).
 */
class CouponListModel {

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    /** PUBLIC or PRIVATE. */
    @SerializedName("couponType")
    @Expose
    var couponType: String? = null

    /**
     * Nullable, so a key missing from the JSON leaves null rather than false.
     */
    @SerializedName("isApplicableToAllCourses")
    @Expose
    var isApplicableToAllCourses: Boolean? = null

    @SerializedName("isApplicableToAllStudents")
    @Expose
    var isApplicableToAllStudents: Boolean? = null

    @SerializedName("totalLimit")
    @Expose
    var totalLimit: Int? = null

    @SerializedName("userLimit")
    @Expose
    var userLimit: Int? = null

    @SerializedName("isVisible")
    @Expose
    var isVisible: Boolean? = null

    @SerializedName("isActive")
    @Expose
    var isActive: Boolean? = null

    /** FLAT or PERCENTAGE. */
    @SerializedName("discountType")
    @Expose
    var discountType: String? = null

    /**
     * amount and maxAmount are nullable Floats, so a missing key leaves null rather than 0 and
     * must be checked before any arithmetic.
     */
    @SerializedName("amount")
    @Expose
    var amount: Float? = null

    @SerializedName("maxAmount")
    @Expose
    var maxAmount: Float? = null

    @SerializedName("startDateTime")
    @Expose
    var startDateTime: String? = null

    /**
     * Text, not a number, so the no-end value has to be matched as the string "-1".
     */
    @SerializedName("endDateTime")
    @Expose
    var endDateTime: String? = null

    @SerializedName("minimumCartValueAllowed")
    @Expose
    var minimumCartValueAllowed: Float? = null
}
