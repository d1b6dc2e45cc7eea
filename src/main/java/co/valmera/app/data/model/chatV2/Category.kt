/*
 * Gson fills a Category, leaving id, parentId and hasChildren at 0, 0 and false when their keys
 * are absent.
 */
package co.valmera.app.data.model.chatV2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An interest category of the community groups. Categories form a tree through parentId (0 at
 * the top); a category with children is refined before joining. Two categories are the same when
 * their ids are.
 */
class Category {
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @Expose
    @SerializedName("parentId")
    var parentId: Int = 0

    @Expose
    @SerializedName("hasChildren")
    var hasChildren: Boolean = false

    /**
     * Equality looks only at id, so two categories with id 7 but different names are equal and a
     * HashSet keeps just one. hashCode returns id to stay consistent with that.
     */
    override fun equals(other: Any?): Boolean = other is Category && other.id == id

    override fun hashCode(): Int = id
}
