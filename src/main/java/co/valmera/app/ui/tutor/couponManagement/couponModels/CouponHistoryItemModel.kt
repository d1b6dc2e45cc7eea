/*
 * Carries one history entry as three strings, parsed by Gson and passed as a Parcelable; the
 * Parcel constructor reads description, updatedBy and updatedAt in the order writeToParcel writes
 * them.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One change in a coupon's history: what changed, who changed it and when.
 */
class CouponHistoryItemModel() : Parcelable {

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("updatedBy")
    @Expose
    var updatedBy: String? = null

    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    constructor(parcel: Parcel) : this() {
        // readString returns null for a string written as null, so absent fields stay null.
        description = parcel.readString()
        updatedBy = parcel.readString()
        updatedAt = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(updatedBy)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponHistoryItemModel> {
        override fun createFromParcel(parcel: Parcel) = CouponHistoryItemModel(parcel)
        override fun newArray(size: Int): Array<CouponHistoryItemModel?> = arrayOfNulls(size)
    }
}
