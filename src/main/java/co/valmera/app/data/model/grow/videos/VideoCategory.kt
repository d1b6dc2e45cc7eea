/*
 * Gson fills a category's id and name, and Response carries the list of categories under "data".
 * Every field stays null when its key is missing.
 */
package co.valmera.app.data.model.grow.videos

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * A category of video templates (batch, store, sales, ...); its id is the template type.
 */
data class VideoCategory(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null
) {
    class Response : BaseResponseModel() {
        @SerializedName("data")
        val data: ArrayList<VideoCategory>? = null
    }
}
