/*
 * Holds an item name and a price as strings, and round-trips them through a Parcel by reading them
 * in the same order they are written.
 */
package co.valmera.app.data.model.bundlerecommendation

import android.os.Parcel
import android.os.Parcelable

data class PriceItemModel(
        var itemName: String?=null,
        var itemPrice: String?=null
        ) : Parcelable {
    /**
     * Starts from the no-argument primary constructor, where both values are null, then fills the
     * name before the price to match writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        itemName = parcel.readString()
        itemPrice = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemName)
        parcel.writeString(itemPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceItemModel> {
        override fun createFromParcel(parcel: Parcel): PriceItemModel {
            return PriceItemModel(parcel)
        }

        override fun newArray(size: Int): Array<PriceItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
