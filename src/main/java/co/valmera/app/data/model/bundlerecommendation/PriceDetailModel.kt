/*
 * Wraps an optional PriceItemModel so it can travel as a Parcel. The nested item is written with
 * writeParcelable and read back with its own class loader through CREATOR.
 */
package co.valmera.app.data.model.bundlerecommendation

import android.os.Parcel
import android.os.Parcelable

class PriceDetailModel() : Parcelable {

    var priceItem: PriceItemModel? = null

    constructor(parcel: Parcel) : this() {
        // A null priceItem written by writeToParcel reads back as null.
        priceItem = parcel.readParcelable(PriceItemModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(priceItem, flags)
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceDetailModel> {
        override fun createFromParcel(parcel: Parcel): PriceDetailModel {
            return PriceDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<PriceDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
