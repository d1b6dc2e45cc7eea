/*
 * A form is parcelled as variables, scenes and templateId, in that order, each list through its
 * element type's CREATOR. The parcel therefore nests down to every SceneElement with its picked
 * image and positions. Response only wraps the form for Gson and is not Parcelable itself.
 */
package co.valmera.app.data.model.grow.videos

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * The form of a promotional-video template: the text variables the tutor fills in and the scenes
 * whose elements (images, clips) are filled from URLs, each element bound to a variable name
 * (Scene, SceneElement).
 */
data class TemplateForm(
    @SerializedName("variables")
    val variables: ArrayList<Variable>? = null,

    @SerializedName("scenes")
    val scenes: ArrayList<Scene>? = null,

    @SerializedName("templateId")
    val templateId: String? = null
) : Parcelable {

    /**
     * The server's reply around a form.
     */
    class Response : BaseResponseModel() {
        @SerializedName("data")
        val data: TemplateForm? = null
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list is written as a marker and read back as null, so a form with no variables or
        // scenes keeps null rather than gaining an empty list.
        out.writeTypedList(variables)
        out.writeTypedList(scenes)
        out.writeString(templateId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TemplateForm> {
            override fun createFromParcel(parcel: Parcel) = TemplateForm(
                parcel.createTypedArrayList(Variable.CREATOR),
                parcel.createTypedArrayList(Scene.CREATOR),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<TemplateForm>(size)
        }
    }
}
