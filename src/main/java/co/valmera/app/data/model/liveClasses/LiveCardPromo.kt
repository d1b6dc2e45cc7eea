/*
 * Gson fills the four nullable fields. bgColor stays the string sent and is not parsed into a
 * colour here, and deeplink is null when absent.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.SerializedName

/**
 * The promotion banner of the live class screen: background colour, text, icon URL and the
 * deeplink it opens.
 */
class LiveCardPromo {
    @SerializedName("bgColor")
    var bgColor: String? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("deeplink")
    var deeplink: DeeplinkModel? = null
}
