package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable

/**
 * The history of a coupon.
 */
class CouponHistoryListModel() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponHistoryListModel> {
        override fun createFromParcel(parcel: Parcel) = CouponHistoryListModel(parcel)
        override fun newArray(size: Int): Array<CouponHistoryListModel?> = arrayOfNulls(size)
    }
}
