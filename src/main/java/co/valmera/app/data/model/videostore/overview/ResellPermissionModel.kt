/*
 * Gson fills a permission from createdBy.sharedPermissions, and Parcelable carries it between
 * components. status is a second name backed by the isSelected field, so setting either one
 * changes both.
 */
package co.valmera.app.data.model.videostore.overview

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A permission a reseller of a course may be given: its id, label and whether it is given
 * (1) or not (0).
 */
class ResellPermissionModel() : Parcelable {
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("label")
    var label: String? = null

    @Expose
    @SerializedName("isSelected")
    var isSelected: Int = 0

    /**
     * The permission's key in an edit-course request's sharedPermissions.
     */
    @Expose
    @SerializedName("key")
    var key: String? = null

    /**
     * The edit-course screen's name for isSelected.
     */
    var status: Int
        get() = isSelected
        set(value) {
            isSelected = value
        }

    /**
     * Reads in exactly the order writeToParcel writes: id, label, isSelected, key. A new field
     * must go at the same place on both sides, or every later field is read shifted.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        label = parcel.readString()
        isSelected = parcel.readInt()
        key = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(label)
        parcel.writeInt(isSelected)
        parcel.writeString(key)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR, so the compiled class exposes the static CREATOR field that
     * Android's Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<ResellPermissionModel> {
        override fun createFromParcel(parcel: Parcel) = ResellPermissionModel(parcel)
        override fun newArray(size: Int): Array<ResellPermissionModel?> = arrayOfNulls(size)
    }
}
