/*
 * Carries one student or course a coupon applies to, parsed by Gson and passed as a Parcelable;
 * the Parcel constructor must read id, name, subText and imageUrl in the order writeToParcel
 * writes them.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A student or a course that a coupon applies to: its id, name, a second line (mobile number or
 * price) and its image.
 */
class CouponEntityModel() : Parcelable {

    /**
     * A non-null Int, so it stays 0 when the JSON has no id.
     */
    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("subText")
    @Expose
    var subText: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    constructor(parcel: Parcel) : this() {
        // Pairs with writeInt below; id is never null, so no null marker is needed.
        id = parcel.readInt()
        name = parcel.readString()
        subText = parcel.readString()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(subText)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CouponEntityModel> {
        override fun createFromParcel(parcel: Parcel) = CouponEntityModel(parcel)
        override fun newArray(size: Int): Array<CouponEntityModel?> = arrayOfNulls(size)
    }
}
