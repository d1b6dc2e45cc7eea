package co.valmera.app.data.model.videostore.categories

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
    class CategoryResponse : Selectable {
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

        override fun getItemId(): String = id.toString()

        override fun getItemName(): String? = name

        override fun isSelected(): Boolean = selected

        override fun setIsSelected(selected: Boolean) {
            this.selected = selected
        }
    }
}
