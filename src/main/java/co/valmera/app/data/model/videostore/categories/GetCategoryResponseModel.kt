/*
 * Wraps a category list in the server's envelope, nested as data, then categoryList, then
 * Category. Every level is nullable, so a reader walks data?.categoryList before using any
 * Category, and a category sent without a deeplink has a null deeplink.
 */
package co.valmera.app.data.model.videostore.categories

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The store's categories and sub-categories under one tab category, each opening its deeplink.
 */
class GetCategoryResponseModel : BaseResponseModel() {
    @Expose
    @SerializedName("data")
    var data: CategoryList? = null

    /**
     * The list itself is null when the key is absent.
     */
    class CategoryList {
        @Expose
        @SerializedName("categoryList")
        var categoryList: ArrayList<Category>? = null
    }

    class Category {
        @Expose
        @SerializedName("id")
        var id: Int = 0

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("deeplink")
        var deeplink: DeeplinkModel? = null
    }
}
