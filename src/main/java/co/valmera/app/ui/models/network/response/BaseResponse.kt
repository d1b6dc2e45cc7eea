/*
 * Gson fills both fields from the response JSON. When a field is absent the defaults remain: false
 * for success and null for message.
 */
package co.valmera.app.ui.models.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Common envelope of the server's responses that the Kotlin models extend.
 */
open class BaseResponse {
    @Expose
    @SerializedName("success")
    var success: Boolean = false

    @Expose
    @SerializedName("message")
    var message: String? = null
}
