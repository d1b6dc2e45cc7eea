package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable

/**
 * The students a coupon is given to.
 */
class CouponObjectModel() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponObjectModel> {
        override fun createFromParcel(parcel: Parcel) = CouponObjectModel(parcel)
        override fun newArray(size: Int): Array<CouponObjectModel?> = arrayOfNulls(size)
    }
}
