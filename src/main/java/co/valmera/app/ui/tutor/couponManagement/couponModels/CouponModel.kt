/*
 * Holds one page of coupon cards and their total count, parsed by Gson and passed as a Parcelable;
 * writeToParcel writes the count and then the list, and the Parcel constructor reads them in that
 * order.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * One page of the coupon list with the total count of the tutor's coupons matching the search.
 * The rows travel in a Parcel as their JSON.
 */
class CouponModel() : Parcelable {

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    @SerializedName("list")
    @Expose
    var list: ArrayList<CouponListingModel>? = null

    constructor(parcel: Parcel) : this() {
        totalCount = parcel.readValue(Int::class.java.classLoader) as Int?
        list = parcel.readString()?.let {
            // The TypeToken keeps the ArrayList<CouponListingModel> element type that erasure
            // would lose, so Gson builds CouponListingModel rows rather than maps.
            Gson().fromJson<ArrayList<CouponListingModel>>(it, object : TypeToken<ArrayList<CouponListingModel>>() {}.type)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(totalCount)
        // A null list writes a null string, which readString returns as null, so the list stays
        // null.
        parcel.writeString(list?.let { Gson().toJson(it) })
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponModel> {
        override fun createFromParcel(parcel: Parcel) = CouponModel(parcel)
        override fun newArray(size: Int): Array<CouponModel?> = arrayOfNulls(size)
    }
}
