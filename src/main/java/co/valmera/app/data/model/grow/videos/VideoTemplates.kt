/*
 * Gson fills the template list, and Response carries it under "data". The list stays null, not
 * empty, when the key is missing.
 */
package co.valmera.app.data.model.grow.videos

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * The templates of one category, and the server's reply around them.
 */
data class VideoTemplates(
    @SerializedName("videoTemplates") val videoTemplates: ArrayList<VideoTemplate>? = null
) {
    class Response : BaseResponseModel() {
        @SerializedName("data")
        val data: VideoTemplates? = null
    }
}
