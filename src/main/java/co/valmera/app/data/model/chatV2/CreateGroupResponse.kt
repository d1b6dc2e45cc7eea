/*
 * Gson wrapper for the group-creation reply; data is null when the reply lacks it.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * The reply to creating a group conversation: the new conversation.
 */
class CreateGroupResponse : BaseResponseModel() {
    @SerializedName("data")
    var data: Conversation? = null
}
