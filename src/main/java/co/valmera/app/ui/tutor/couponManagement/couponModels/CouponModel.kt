package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable

/**
 * One coupon of the coupon list.
 */
class CouponModel() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponModel> {
        override fun createFromParcel(parcel: Parcel) = CouponModel(parcel)
        override fun newArray(size: Int): Array<CouponModel?> = arrayOfNulls(size)
    }
}
