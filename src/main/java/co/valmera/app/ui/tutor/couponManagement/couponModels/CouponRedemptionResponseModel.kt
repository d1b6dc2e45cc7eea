package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable

/**
 * The redemptions of a coupon.
 */
class CouponRedemptionResponseModel() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponRedemptionResponseModel> {
        override fun createFromParcel(parcel: Parcel) = CouponRedemptionResponseModel(parcel)
        override fun newArray(size: Int): Array<CouponRedemptionResponseModel?> = arrayOfNulls(size)
    }
}
