package co.valmera.app.data.model.grow.videos

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * The form of a promotional-video template: the text variables the tutor fills in and the scenes
 * whose elements (images, clips) are filled from URLs, each element bound to a variable name.
 */
data class TemplateForm(
    @SerializedName("variables")
    val variables: ArrayList<Variable>? = null,

    @SerializedName("scenes")
    val scenes: ArrayList<Scene>? = null
) : Parcelable {

    /**
     * One scene of the template and its elements.
     */
    data class Scene(
        @SerializedName("sceneElements")
        val sceneElements: ArrayList<SceneElement>? = null
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeTypedList(sceneElements)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Scene> {
                override fun createFromParcel(parcel: Parcel) =
                    Scene(parcel.createTypedArrayList(SceneElement.CREATOR))

                override fun newArray(size: Int) = arrayOfNulls<Scene>(size)
            }
        }
    }

    /**
     * One element of a scene: the URL it shows and the variable it is bound to.
     */
    data class SceneElement(
        @SerializedName("url")
        val url: String? = null,

        @SerializedName("variableName")
        val variableName: String? = null
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(url)
            out.writeString(variableName)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SceneElement> {
                override fun createFromParcel(parcel: Parcel) =
                    SceneElement(parcel.readString(), parcel.readString())

                override fun newArray(size: Int) = arrayOfNulls<SceneElement>(size)
            }
        }
    }

    /**
     * The server's reply around a form.
     */
    class Response : BaseResponseModel() {
        @SerializedName("data")
        val data: TemplateForm? = null
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeTypedList(variables)
        out.writeTypedList(scenes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TemplateForm> {
            override fun createFromParcel(parcel: Parcel) = TemplateForm(
                parcel.createTypedArrayList(Variable.CREATOR),
                parcel.createTypedArrayList(Scene.CREATOR)
            )

            override fun newArray(size: Int) = arrayOfNulls<TemplateForm>(size)
        }
    }
}
