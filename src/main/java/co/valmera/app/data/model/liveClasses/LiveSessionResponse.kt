/*
 * Gson fills LiveSessionResponse under the "data" key of LiveSessionResponseModel. Every field is
 * a nullable var, so a missing key reads as null.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * A live class as saved (Agora classes): title, students expected, duration (seconds), schedule,
 * web options, what it belongs to and, for several courses, those courses.
 */
class LiveSessionResponse {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("expectedStudents")
    var expectedStudents: Int? = null

    @SerializedName("expectedDuration")
    var expectedDuration: Long? = null

    /**
     * scheduleTime is a Long, and isSchedule, isWeb and showVideoOnWeb are Int values; none of
     * them is converted here.
     */
    @SerializedName("scheduleTime")
    var scheduleTime: Long? = null

    @SerializedName("isSchedule")
    var isSchedule: Int? = null

    @SerializedName("isWeb")
    var isWeb: Int? = null

    @SerializedName("showVideoOnWeb")
    var showVideoOnWeb: Int? = null

    @SerializedName("entityId")
    var entityId: Int? = null

    @SerializedName("type")
    var type: Int? = null

    /**
     * This list is null, not empty, when the key is absent.
     */
    @SerializedName("courses")
    var courses: List<LiveSessionCourse>? = null
}

/** The server's answer to a live class fetch. */
class LiveSessionResponseModel : BaseResponseModel() {
    @SerializedName("data")
    var data: LiveSessionResponse? = null
}
