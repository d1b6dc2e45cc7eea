/*
 * Gson reply for a page of participants, with "data" mapped onto participantsResponse.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * One page of a conversation's participants and their total count (-1 when not told).
 */
class ParticipantsResponseModel : BaseResponseModel() {
    @SerializedName("data")
    var participantsResponse: ParticipantsResponse? = null

    class ParticipantsResponse {
        @SerializedName("participantList")
        var participantList: ArrayList<ChatUser>? = null

        @SerializedName("totalCount")
        var totalCount: Int = -1

        /**
         * Stays -1 when the key is absent, which is never a real page number.
         */
        @SerializedName("nextPage")
        var nextPage: Int = -1
    }
}
