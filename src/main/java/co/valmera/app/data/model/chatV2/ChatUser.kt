/*
 * Serializable chat user that Gson fills from one JSON entry, with a nested ChatPermissions that
 * is Serializable too.
 */
package co.valmera.app.data.model.chatV2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A user as chat lists them: id, type (AppConstants.UserRole value), name, picture and, inside a
 * conversation, their permissions there.
 */
class ChatUser : Serializable {
    @SerializedName("userId")
    var userId: Int = 0

    @SerializedName("userType")
    var userType: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("profilePic")
    var profilePic: String? = null

    /**
     * Null whenever the entry has no "permissions" key.
     */
    @SerializedName("permissions")
    var permissions: ChatPermissions? = null
}
