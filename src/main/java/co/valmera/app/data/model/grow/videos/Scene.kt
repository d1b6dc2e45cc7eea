/*
 * A scene is parcelled as its element list and then its title. CREATOR reads them back in that
 * same order and rebuilds each element through SceneElement.CREATOR.
 */
package co.valmera.app.data.model.grow.videos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One scene of a video template and its elements (images, clips) the tutor may replace.
 */
data class Scene(
    @SerializedName("sceneElements")
    val sceneElements: ArrayList<SceneElement>? = null,

    @SerializedName("sceneTitle")
    val sceneTitle: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeTypedList stores a null list as a marker, and createTypedArrayList turns that
        // marker back into null. A scene without elements therefore stays null after the round
        // trip instead of becoming an empty list.
        out.writeTypedList(sceneElements)
        out.writeString(sceneTitle)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Scene> {
            override fun createFromParcel(parcel: Parcel) =
                Scene(parcel.createTypedArrayList(SceneElement.CREATOR), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<Scene>(size)
        }
    }
}
