/*
 * Gson maps a session-fetch reply into ExistingSessionResponse, whose data field holds one
 * ExistingData. Every field has a default, so keys the reply omits keep those values.
 */
package co.valmera.app.data.model.openvidu.getExistingSession

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.liveClasses.LiveSessionCourse
import com.google.gson.annotations.SerializedName

/**
 * A live class as the app's own session service saved it: title, students expected, duration
 * (seconds), schedule, web options, what it belongs to and, for several courses, those courses.
 */
class ExistingData {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("expectedStudents")
    var expectedStudents: Int = 0

    @SerializedName("expectedDuration")
    var expectedDuration: Long = 0

    /**
     * Nullable, so a missing time stays null instead of 0; read it together with isSchedule.
     */
    @SerializedName("scheduleTime")
    var scheduleTime: Long? = null

    @SerializedName("isSchedule")
    var isSchedule: Int = 0

    @SerializedName("isWeb")
    var isWeb: Int = 0

    @SerializedName("showVideoOnWeb")
    var showVideoOnWeb: Int = 0

    /**
     * Defaults to -1, as type does, so a reply lacking these keys shows -1 rather than a
     * real-looking 0.
     */
    @SerializedName("entityId")
    var entityId: Int = -1

    @SerializedName("type")
    var type: Int = -1

    @SerializedName("courses")
    var courses: List<LiveSessionCourse>? = null
}

/** The server's answer to a session fetch. */
class ExistingSessionResponse : BaseResponseModel() {
    @SerializedName("data")
    var data: ExistingData? = null
}
