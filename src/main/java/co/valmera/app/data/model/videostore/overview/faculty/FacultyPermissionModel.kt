/*
 * Gson fills the heading and the do and don't lists, and Parcelable passes the object between
 * components. Reading and writing follow the same order: line1, doList, dontList.
 */
package co.valmera.app.data.model.videostore.overview.faculty

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What a faculty of a store course may and may not do: a heading line and the two lists.
 */
class FacultyPermissionModel() : Parcelable {
    @Expose
    @SerializedName("line1")
    var line1: String? = null

    @Expose
    @SerializedName("doList")
    var doList: ArrayList<String>? = null

    @Expose
    @SerializedName("dontList")
    var dontList: ArrayList<String>? = null

    constructor(parcel: Parcel) : this() {
        line1 = parcel.readString()
        // createStringArrayList pairs with writeStringList. A null list is written as length -1
        // and read back as null; an empty list comes back empty.
        doList = parcel.createStringArrayList()
        dontList = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(line1)
        parcel.writeStringList(doList)
        parcel.writeStringList(dontList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FacultyPermissionModel> {
        override fun createFromParcel(parcel: Parcel) = FacultyPermissionModel(parcel)
        override fun newArray(size: Int): Array<FacultyPermissionModel?> = arrayOfNulls(size)
    }
}
