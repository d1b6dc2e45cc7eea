package co.valmera.app.data.model.videostore.content

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One item of a store course's content: a folder (opened to list its own items) or a file/video
 * with its url. isFree is 1 for items open without buying; price is the item's own price (folders
 * may be sold alone).
 */
class ContentBaseModel : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("url")
    var url: String? = null

    @Expose
    @SerializedName("thumbnail")
    var thumbnail: String? = null

    @Expose
    @SerializedName("isFree")
    var isFree: Int = 0

    @Expose
    @SerializedName("price")
    var price: Long = 0

    fun isFolder(): Boolean = TYPE_FOLDER.equals(type, ignoreCase = true)

    /**
     * A folder's items and whether the buyer already owns the course.
     */
    class ContentListResponse : BaseResponseModel() {
        @Expose
        @SerializedName("data")
        var data: ArrayList<ContentBaseModel>? = null

        @Expose
        @SerializedName("isPurchased")
        var isPurchased: Int = 0
    }

    companion object {
        const val TYPE_FOLDER = "FOLDER"
        private const val serialVersionUID = 1L
    }
}
