/*
 * A template is parcelled as five strings, and CREATOR reads them back by position into the
 * constructor. The write order must therefore equal the constructor's parameter order.
 */
package co.valmera.app.data.model.grow.videos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A promotional-video template: its preview video and the screen its form is filled on
 * ("courseScreen", "batchScreen" or the plain form).
 */
data class VideoTemplate(
    @SerializedName("id") val templateId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("previewURL") val previewURL: String? = null,
    @SerializedName("templateFormScreen") val templateFormScreen: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(templateId)
        out.writeString(title)
        out.writeString(thumbnail)
        out.writeString(previewURL)
        out.writeString(templateFormScreen)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoTemplate> {
            // All five values are strings, so swapping two writes or two parameters would not
            // fail. It would silently put, say, the title into templateId. Null values survive the
            // trip, since writeString and readString both carry null.
            override fun createFromParcel(p: Parcel) =
                VideoTemplate(p.readString(), p.readString(), p.readString(), p.readString(), p.readString())

            override fun newArray(size: Int) = arrayOfNulls<VideoTemplate>(size)
        }
    }
}
