/*
 * Wraps a list of categories in the server's envelope. Each CategoryResponse is Selectable for
 * list screens and Parcelable, so it can move between screens with its tick. The parcel
 * constructor and writeToParcel must read and write in the same order: id, name, subCat, then
 * selected.
 */
package co.valmera.app.data.model.videostore.categories

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.Selectable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The store's course categories (or the sub-categories of one), each selectable in a list.
 */
class CategoryResponseModel : BaseResponseModel() {
    @Expose
    @SerializedName("data")
    var data: ArrayList<CategoryResponse>? = null

    /**
     * A category with the sub-categories chosen under it (subCat) for a course.
     */
    class CategoryResponse() : Selectable {
        @Expose
        @SerializedName("id")
        var id: Int = 0

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("subCat")
        var subCat: ArrayList<NameId>? = null

        private var selected = false

        /**
         * The id as text, for example 12 gives "12", as Selectable's string id needs.
         */
        override fun getItemId(): String = id.toString()

        override fun getItemName(): String? = name

        override fun isSelected(): Boolean = selected

        override fun setIsSelected(selected: Boolean) {
            this.selected = selected
        }

        /**
         * Reads fields in writeToParcel's order; subCat is rebuilt through NameId.CREATOR, and a
         * list written as null comes back null.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            name = parcel.readString()
            subCat = parcel.createTypedArrayList(NameId.CREATOR)
            // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
            selected = parcel.readByte() != 0.toByte()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(name)
            parcel.writeTypedList(subCat)
            parcel.writeByte(if (selected) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so Kotlin emits a static CREATOR field, which the Parcelable contract
         * needs to rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<CategoryResponse> {
            override fun createFromParcel(parcel: Parcel) = CategoryResponse(parcel)
            override fun newArray(size: Int): Array<CategoryResponse?> = arrayOfNulls(size)
        }
    }
}
