/*
 * Holds one named, priced entry with two flags and a float, and lets Android pass it between
 * components as a Parcel. The parcel constructor reads values in the exact order writeToParcel
 * writes them, and CREATOR rebuilds instances on the receiving side.
 */
package co.valmera.app.data.model.bundlerecommendation

import android.os.Parcel
import android.os.Parcelable

data class PriceBundleItem(
        var itemName: String?=null,
        var itemPrice: String?=null,
        var isCourseItem: Boolean,
        var typeOfDivision: Boolean,
        var internetHandling: Float
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order. Each boolean comes back from a byte, where 0 means
     * false and any other value means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readFloat()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemName)
        parcel.writeString(itemPrice)
        parcel.writeByte(if (isCourseItem) 1 else 0)
        parcel.writeByte(if (typeOfDivision) 1 else 0)
        parcel.writeFloat(internetHandling)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceBundleItem> {
        override fun createFromParcel(parcel: Parcel): PriceBundleItem {
            return PriceBundleItem(parcel)
        }

        override fun newArray(size: Int): Array<PriceBundleItem?> {
            return arrayOfNulls(size)
        }
    }

}
