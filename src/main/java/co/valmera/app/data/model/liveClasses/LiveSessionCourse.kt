/*
 * Gson fills the three nullable fields of each course in a session's courses list. Each is null
 * when its key is missing.
 */
package co.valmera.app.data.model.liveClasses

import com.google.gson.annotations.SerializedName

/**
 * A course a scheduled live class is sent to, as a fetched session lists it: id, name and
 * subscriber count.
 */
class LiveSessionCourse {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("subscribers")
    var subscribers: Int? = null
}
