/*
 * Carries a page of redemptions and their total count, parsed by Gson and passed as a Parcelable;
 * the list is written first and the count second, and the Parcel constructor reads them in that
 * order.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The redemptions of a coupon: one page of them and how many there are in all.
 */
class CouponRedemptionResponseModel() : Parcelable {

    @SerializedName("redemptions")
    @Expose
    var redemptions: ArrayList<CouponRedemptionModel>? = null

    @SerializedName("totalCount")
    @Expose
    var totalCount: Int? = null

    constructor(parcel: Parcel) : this() {
        // Each row is rebuilt through CouponRedemptionModel.CREATOR.
        redemptions = parcel.createTypedArrayList(CouponRedemptionModel.CREATOR)
        // readValue rather than readInt, so a missing count comes back as null.
        totalCount = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(redemptions)
        parcel.writeValue(totalCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponRedemptionResponseModel> {
        override fun createFromParcel(parcel: Parcel) = CouponRedemptionResponseModel(parcel)
        override fun newArray(size: Int): Array<CouponRedemptionResponseModel?> = arrayOfNulls(size)
    }
}
