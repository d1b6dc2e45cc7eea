/*
 * Gson models for the community category calls: a response holding one level of Category values,
 * an in-app pairing of chosen parents with the categories under them, and the reply to joining.
 * Category fills both the response list and CategoryResponse, and the join reply has its own data
 * wrapper.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's list of community categories (one level of the tree).
 */
class CategoryResponseModel : BaseResponseModel() {
    /**
     * Stays null when the reply has no "data" key, so callers must check before listing.
     */
    @Expose
    @SerializedName("data")
    var data: ArrayList<Category>? = null

    /**
     * One level shown in the categories sheet: the categories under the chosen parents (none
     * chosen: the top level).
     */
    class CategoryResponse(val parents: HashSet<Category>, val categories: ArrayList<Category>) {
        /**
         * Worked out again on every read, so adding to parents later turns a top-level response
         * into a nested one.
         */
        val isTopLevel: Boolean
            get() = parents.isEmpty()
    }

    /**
     * The server's answer to joining: the welcome message and where to go next, both optional.
     */
    class JoinResponse : BaseResponseModel() {
        @Expose
        @SerializedName("data")
        var data: JoinData? = null
    }

    /**
     * Either field may be null on its own: a join can bring a welcome text without a deeplink, or
     * the other way round.
     */
    class JoinData {
        @Expose
        @SerializedName("initialMessage")
        var initialMessage: String? = null

        @Expose
        @SerializedName("deeplink")
        var deeplink: DeeplinkModel? = null
    }
}
