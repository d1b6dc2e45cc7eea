/*
 * Gson maps the create-session reply onto the shared base response plus one nested Session holding
 * the eligibility flag, the recharge flag and the new session id.
 */
package co.valmera.app.data.model.openvidu.createSessionRM

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * The answer to creating a live class in the app's own session service: whether the tutor may go
 * live (else whether to offer a recharge) and the new session's id.
 */
class CreateData : BaseResponseModel() {
    @SerializedName("session")
    var session: Session = Session()

    class Session {
        @SerializedName("isLiveClassEliglible")
        var isLiveClassEliglible: Int = 0

        // Nullable, unlike its siblings, so a reply that omits it is told apart from an explicit
        // 0.
        @SerializedName("showRechargeButton")
        var showRechargeButton: Int? = null

        @SerializedName("liveSessionId")
        var liveSessionId: Int = 0
    }
}
