/*
 * Gson fills a course from JSON. A parcel carries it through the Parcel-taking constructor and
 * writeToParcel, which use the same four-step order.
 */
package co.valmera.app.data.model.liveClasses.courseList

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A course a live class can be sent to: its id, name, subscriber count and whether it is picked
 * (isSelected 1). Passed between the live screen and the course picker as a parcel.
 */
class LiveCourseModel() : Parcelable {

    @SerializedName("id")
    var courseId: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("subscribers")
    var subscribers: Int? = null

    @SerializedName("isSelected")
    var isSelected: Int = 0

    constructor(parcel: Parcel) : this() {
        // readValue and writeValue keep a null id or count as null, which writeInt could not do.
        // isSelected is non-null and uses plain writeInt.
        courseId = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        subscribers = parcel.readValue(Int::class.java.classLoader) as? Int
        isSelected = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(courseId)
        parcel.writeString(name)
        parcel.writeValue(subscribers)
        parcel.writeInt(isSelected)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that the
     * platform looks up.
     */
    companion object CREATOR : Parcelable.Creator<LiveCourseModel> {
        override fun createFromParcel(parcel: Parcel): LiveCourseModel = LiveCourseModel(parcel)

        override fun newArray(size: Int): Array<LiveCourseModel?> = arrayOfNulls(size)
    }
}
