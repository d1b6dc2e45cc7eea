/*
 * An element is built from its two JSON fields. The picked image and the two list positions are
 * set afterwards and travel only through the parcel, so writeToParcel and CREATOR must keep the
 * same five-step order.
 */
package co.valmera.app.data.model.grow.videos

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One element of a scene: the URL it shows and the variable it is bound to; on the scenes screen
 * it also carries the image the tutor picked for it (uri) and its place in the scene lists.
 */
data class SceneElement(
    @SerializedName("url")
    val url: String? = null,

    @SerializedName("variableName")
    val variableName: String? = null
) : Parcelable {
    /**
     * These three properties are outside the data-class constructor, so equals, hashCode and copy
     * ignore them. Two elements with the same url and variableName compare equal whatever image
     * they hold, and copy() resets these to null and -1.
     */
    var uri: Uri? = null
    var parentAdapterPosition: Int = -1
    var childAdapterPosition: Int = -1

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(variableName)
        out.writeParcelable(uri, flags)
        out.writeInt(parentAdapterPosition)
        out.writeInt(childAdapterPosition)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SceneElement> {
            override fun createFromParcel(parcel: Parcel) =
                SceneElement(parcel.readString(), parcel.readString()).apply {
                    uri = parcel.readParcelable(Uri::class.java.classLoader)
                    parentAdapterPosition = parcel.readInt()
                    childAdapterPosition = parcel.readInt()
                }

            override fun newArray(size: Int) = arrayOfNulls<SceneElement>(size)
        }
    }
}
