package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable

/**
 * A created or updated coupon.
 */
class CouponResponseModel() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponResponseModel> {
        override fun createFromParcel(parcel: Parcel) = CouponResponseModel(parcel)
        override fun newArray(size: Int): Array<CouponResponseModel?> = arrayOfNulls(size)
    }
}
