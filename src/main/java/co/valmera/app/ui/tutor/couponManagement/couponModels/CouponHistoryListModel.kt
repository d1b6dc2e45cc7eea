/*
 * Carries a coupon's history, the discount text plus a list of entries, parsed by Gson and passed
 * as a Parcelable.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The history of a coupon: its discount text and the changes made to it, newest first.
 */
class CouponHistoryListModel() : Parcelable {

    @SerializedName("amount")
    @Expose
    var amount: String? = null

    @SerializedName("historyList")
    @Expose
    var historyList: ArrayList<CouponHistoryItemModel>? = null

    constructor(parcel: Parcel) : this() {
        amount = parcel.readString()
        // Each entry is rebuilt through CouponHistoryItemModel.CREATOR; a list written as null
        // comes back as null.
        historyList = parcel.createTypedArrayList(CouponHistoryItemModel.CREATOR)
    }

    /**
     * amount goes first and the list second; the Parcel constructor depends on this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeTypedList(historyList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponHistoryListModel> {
        override fun createFromParcel(parcel: Parcel) = CouponHistoryListModel(parcel)
        override fun newArray(size: Int): Array<CouponHistoryListModel?> = arrayOfNulls(size)
    }
}
