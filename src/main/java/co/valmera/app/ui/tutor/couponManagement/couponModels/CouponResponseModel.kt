/*
 * Wraps one saved coupon under the "coupon" key for Gson, and passes it as a Parcelable whose only
 * content is one string.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A created, updated or looked-up coupon. The coupon travels in a Parcel as its JSON.
 */
class CouponResponseModel() : Parcelable {

    /**
     * CouponListModel is not Parcelable, hence the string form below.
     */
    @SerializedName("coupon")
    @Expose
    var coupon: CouponListModel? = null

    constructor(parcel: Parcel) : this() {
        // A null string, written when coupon was null, skips parsing and leaves coupon null.
        coupon = parcel.readString()?.let { Gson().fromJson(it, CouponListModel::class.java) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coupon?.let { Gson().toJson(it) })
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponResponseModel> {
        override fun createFromParcel(parcel: Parcel) = CouponResponseModel(parcel)
        override fun newArray(size: Int): Array<CouponResponseModel?> = arrayOfNulls(size)
    }
}
