/*
 * Serializable filter option that Gson fills; its id is 0 when absent.
 */
package co.valmera.app.data.model.chatV2.filters

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One batch or course users can be filtered by in chat: its id and name.
 */
class UserType : Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null
}
