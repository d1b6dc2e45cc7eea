/*
 * Wraps a CouponDataModel and a total count, parsed by Gson and passed as a Parcelable; the Parcel
 * constructor reads couponData and then totalCount, the order writeToParcel writes them.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The students a coupon is given to, or the courses it applies to (one page of either), with
 * their counts and the coupon's minimum cart value.
 */
class CouponObjectModel() : Parcelable {

    @SerializedName("couponData")
    @Expose
    var couponData: CouponDataModel? = null

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    constructor(parcel: Parcel) : this() {
        // readParcelable needs CouponDataModel's class loader to find its CREATOR; a couponData
        // written as null reads back as null.
        couponData = parcel.readParcelable(CouponDataModel::class.java.classLoader)
        totalCount = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(couponData, flags)
        parcel.writeValue(totalCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponObjectModel> {
        override fun createFromParcel(parcel: Parcel) = CouponObjectModel(parcel)
        override fun newArray(size: Int): Array<CouponObjectModel?> = arrayOfNulls(size)
    }
}
