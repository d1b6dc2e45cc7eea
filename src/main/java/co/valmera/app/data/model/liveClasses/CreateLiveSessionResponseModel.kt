/*
 * Gson fills the reply's Data, and every field is a nullable var. Any key the server omits reads
 * as null, so callers must check each value before use. The yes/no settings arrive as Int values
 * rather than booleans, and the identifier strings are taken as sent.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * The answer to creating an Agora live class: whether the tutor may go live (else whether to offer
 * a recharge) and the channel, tokens and video settings the live screen joins with.
 */
class CreateLiveSessionResponseModel : BaseResponseModel() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("isLiveClassEliglible")
        var isLiveClassEliglible: Int? = null

        @SerializedName("showRechargeButton")
        var showRechargeButton: Int? = null

        @SerializedName("uid")
        var uid: Int? = null

        @SerializedName("channelName")
        var channelName: String? = null

        @SerializedName("appId")
        var appId: String? = null

        @SerializedName("agoraId")
        var agoraId: String? = null

        @SerializedName("chatId")
        var chatId: String? = null

        @SerializedName("liveSessionId")
        var liveSessionId: Int? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("tutorName")
        var tutorName: String? = null

        @SerializedName("expectedDuration")
        var expectedDuration: Long? = null

        @SerializedName("entityType")
        var entityType: Int? = null

        @SerializedName("entityId")
        var entityId: Int? = null

        @SerializedName("batchCode")
        var batchCode: String? = null

        /**
         * showVideo, showAspectRatio, showFaceDetection, orientationMode and lowQuality are Int
         * values that the caller interprets. Null means the server sent no value.
         */
        @SerializedName("showVideo")
        var showVideo: Int? = null

        @SerializedName("showAspectRatio")
        var showAspectRatio: Int? = null

        @SerializedName("showFaceDetection")
        var showFaceDetection: Int? = null

        @SerializedName("orientationMode")
        var orientationMode: Int? = null

        @SerializedName("lowQuality")
        var lowQuality: Int? = null

        @SerializedName("cameraProfileMobile")
        var cameraProfileMobile: String? = null
    }
}
