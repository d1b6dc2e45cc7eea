package co.valmera.app.data.model.videostore.overview

import android.os.Parcel
import android.os.Parcelable

/**
 * A permission a reseller of a course may be given.
 */
class ResellPermissionModel() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResellPermissionModel> {
        override fun createFromParcel(parcel: Parcel) = ResellPermissionModel(parcel)
        override fun newArray(size: Int): Array<ResellPermissionModel?> = arrayOfNulls(size)
    }
}
