/*
 * Pairs a parcelable video record with its reply wrapper, Response, which holds the list of videos
 * under "data". The Kotlin names differ from the JSON keys: @SerializedName maps id to videoId and
 * title to videoTitle, and the other properties keep their key names.
 */
package co.valmera.app.data.model.grow.videos

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * A video the tutor made from a template: where it plays from, the text shared with it and the
 * category of its template.
 */
data class MyVideoTemplateModel(
    @SerializedName("id") val videoId: String? = null,
    @SerializedName("title") val videoTitle: String? = null,
    @SerializedName("videoUrl") val videoUrl: String? = null,
    @SerializedName("shareText") val shareText: String? = null,
    @SerializedName("categoryType") val categoryType: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(videoId)
        out.writeString(videoTitle)
        out.writeString(videoUrl)
        out.writeString(shareText)
        out.writeString(categoryType)
    }

    class Response : BaseResponseModel() {
        @SerializedName("data")
        val data: ArrayList<MyVideoTemplateModel>? = null
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MyVideoTemplateModel> {
            // Reads the five strings in the order writeToParcel writes them, which is also the
            // constructor's parameter order.
            override fun createFromParcel(p: Parcel) =
                MyVideoTemplateModel(p.readString(), p.readString(), p.readString(), p.readString(), p.readString())

            override fun newArray(size: Int) = arrayOfNulls<MyVideoTemplateModel>(size)
        }
    }
}
