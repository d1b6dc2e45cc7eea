/*
 * Holds a landing choice as four Gson fields. It writes them to a Parcel in a fixed order, and the
 * Parcel constructor reads them back in the same order. screenName and landingItem are read-only
 * aliases of name and paramOne.
 */
package co.valmera.app.ui.common.notifications.landing

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.NameId
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The landing screen picked for a notification: the screen's name and deep-link value and the
 * chosen parameter values. It travels between the screens as a parcelable and to the server as
 * JSON ("deeplinkForEdit"). The label shown for it is the chosen item (the first parameter) when
 * there is one, else the screen's name.
 */
class LandingModel() : Parcelable {
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("value")
    var value: String? = null

    @Expose
    @SerializedName("paramOne")
    var paramOne: NameId? = null

    @Expose
    @SerializedName("paramTwo")
    var paramTwo: NameId? = null

    /**
     * Has no backing field, so neither Gson nor the parcel sees it.
     */
    val screenName: String?
        get() = name

    val landingItem: NameId?
        get() = paramOne

    /**
     * Reads in the order writeToParcel writes: name, value, paramOne, paramTwo. Changing one side
     * needs the other changed too.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        value = parcel.readString()
        // NameId's class loader lets the nested parcelables be rebuilt.
        paramOne = parcel.readParcelable(NameId::class.java.classLoader)
        paramTwo = parcel.readParcelable(NameId::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeParcelable(paramOne, flags)
        parcel.writeParcelable(paramTwo, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion, named CREATOR, is the Parcelable creator that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<LandingModel> {
        override fun createFromParcel(parcel: Parcel): LandingModel = LandingModel(parcel)

        override fun newArray(size: Int): Array<LandingModel?> = arrayOfNulls(size)
    }
}
