/*
 * Gson-mapped text field description with editable flag, length bounds and prefilled text, also
 * passed between Android components as a Parcelable. writeToParcel and CREATOR must write and read
 * the fields in the same order, because a Parcel holds only positional values.
 */
package co.valmera.app.data.model.grow.videos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; fields absent
 * from the JSON then keep these defaults, for example maxCharacters 30 and minCharacters 0.
 */
data class Variable(@SerializedName("editable")
                    val editable: Boolean? = null,

                    @SerializedName("fieldTitle")
                    val fieldTitle: String? = null,

                    @SerializedName("maxCharacters")
                    val maxCharacters: Int = 30,

                    @SerializedName("preFilledText")
                    var preFilledText: String? = "",

                    @SerializedName("type")
                    val type: String? = null,

                    @SerializedName("variableName")
                    val variableName: String? = null,

                    @SerializedName("minCharacters")
                    val minCharacters: Int = 0)
    : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Presence flag followed by the value for the nullable Boolean
            writeInt(editable.run { if (this == null) 0 else 1 })
            // The value int follows only when editable is non-null, so null takes one int (0) and
            // true takes two (1, then 1).
            editable?.let { writeInt(if (it) 1 else 0) }
            writeString(fieldTitle)
            writeInt(maxCharacters)
            writeString(preFilledText)
            writeString(type)
            writeString(variableName)
            writeInt(minCharacters)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Variable> {
            // The first int is the presence flag: 0 gives null without reading a second int,
            // otherwise the next int decides true or false; any reordering here shifts every later
            // read.
            override fun createFromParcel(parcel: Parcel) = Variable(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<Variable>(size)
        }
    }
}
