/*
 * Carries one redemption as six strings, parsed by Gson and passed as a Parcelable. The Parcel
 * constructor reads studentName, courseName, redeemedOn, coursePrice, discount and amountPaid in
 * exactly the order writeToParcel writes them; changing one side alone shifts every later field.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One use of a coupon: who used it on which course and when, the course price, the discount the
 * coupon gave and the amount paid.
 */
class CouponRedemptionModel() : Parcelable {

    @SerializedName("studentName")
    @Expose
    var studentName: String? = null

    @SerializedName("courseName")
    @Expose
    var courseName: String? = null

    @SerializedName("redeemedOn")
    @Expose
    var redeemedOn: String? = null

    /**
     * Prices and the discount arrive as display text, not numbers, so nothing here adds or
     * compares them.
     */
    @SerializedName("coursePrice")
    @Expose
    var coursePrice: String? = null

    @SerializedName("discount")
    @Expose
    var discount: String? = null

    @SerializedName("amountPaid")
    @Expose
    var amountPaid: String? = null

    constructor(parcel: Parcel) : this() {
        // readString restores a null string as null, so a field missing from the JSON stays null
        // after the trip.
        studentName = parcel.readString()
        courseName = parcel.readString()
        redeemedOn = parcel.readString()
        coursePrice = parcel.readString()
        discount = parcel.readString()
        amountPaid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(studentName)
        parcel.writeString(courseName)
        parcel.writeString(redeemedOn)
        parcel.writeString(coursePrice)
        parcel.writeString(discount)
        parcel.writeString(amountPaid)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponRedemptionModel> {
        override fun createFromParcel(parcel: Parcel) = CouponRedemptionModel(parcel)
        override fun newArray(size: Int): Array<CouponRedemptionModel?> = arrayOfNulls(size)
    }
}
