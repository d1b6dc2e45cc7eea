/*
 * Each poster travels between screens as a parcel. writeToParcel writes the id and then the twelve
 * strings in the order of the constructor's parameters, and the Parcel constructor reads them back
 * by position into those same parameters. Every parameter has a default, so the class also has a
 * no-argument constructor on the JVM.
 */
package co.valmera.app.data.model.grow.posters

import android.os.Parcel
import android.os.Parcelable

/**
 * A marketing poster template from the server: its layout type (TEMP_WITH_LOGO, TEMP_WITHOUT_LOGO
 * or one with tips), background image, texts and tips; the poster editor changes the texts.
 */
class PosterItemModel(
    var id: Int = 0,
    var type: String? = null,
    var bgImage: String? = null,
    var thumbnail: String? = null,
    var app_icon: String? = null,
    var heading: String? = null,
    var title1: String? = null,
    var title2: String? = null,
    var title3: String? = null,
    var tip_1: String? = null,
    var tip_2: String? = null,
    var tip_3: String? = null,
    var tip_4: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // The order of this list must match the constructor's parameter order after id, or values
        // land in the wrong fields.
        for (value in listOf(type, bgImage, thumbnail, app_icon, heading, title1, title2, title3, tip_1, tip_2, tip_3, tip_4)) {
            parcel.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<PosterItemModel> {
        override fun createFromParcel(parcel: Parcel): PosterItemModel = PosterItemModel(parcel)
        override fun newArray(size: Int): Array<PosterItemModel?> = arrayOfNulls(size)
    }
}
