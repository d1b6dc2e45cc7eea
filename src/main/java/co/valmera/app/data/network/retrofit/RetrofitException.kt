/*
 * Wraps Retrofit failures in one RuntimeException, sorted by ErrorKind and built through the three
 * Factory methods. For HTTP errors, the init block reads the error body once and parses it as JSON
 * into errorMessage, the token and OTP flags and the raw errorJsonObject. Callers then read those
 * fields instead of parsing the response themselves.
 */
package co.valmera.app.data.network.retrofit

import co.valmera.app.ui.common.utils.ViewUtils
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit
import timber.log.Timber
import java.io.IOException

/**
 * errorCode comes from the HTTP status when there is a response, so network and unexpected errors
 * get 0.
 */
class RetrofitException(

    message: String?,
    val url: String?,
    val response: Response<*>?,
    val kind: ErrorKind,
    cause: Throwable?,
    private val retrofit: Retrofit?,
    val errorCode: Int = response?.code() ?: 0
) : RuntimeException(message, cause) {

    var errorMessage: String = ""
    var isTokenExpired = false
    var isOtpInvalid = false
    var errorJsonObject: JSONObject? = null

    enum class ErrorKind {
        NETWORK, HTTP, UNEXPECTED
    }

    /**
     * Any parse failure is logged and swallowed, so fields set before the failure keep their
     * values and the rest keep their defaults.
     */
    init {
        try {
            response?.errorBody()?.let {
                val errorBody = it.readErrorBody()
                errorBody?.let {
                    val json = JSONObject(it)
                    errorMessage = json.optString("message")

                    // Only an array under "data" is examined, and only its first element is read
                    // for the flags; an object or empty array leaves both flags false.
                    if (json.has("data") && json.optJSONArray("data") != null) {
                        val arr = JSONArray(json.getString("data"))
                        if (arr.length() > 0) {
                            val errorData = arr.getJSONObject(0)
                            if (errorData.has("tokenExpired"))
                                isTokenExpired = ViewUtils.intToBoolean(errorData.getInt("tokenExpired"))
                            if (errorData.has("otpInvalid"))
                                isOtpInvalid = ViewUtils.intToBoolean(errorData.getInt("otpInvalid"))
                        }
                    }
                    // Assigned only after the whole block succeeds, so a malformed "data" array
                    // leaves this null even though errorMessage may already be filled.
                    errorJsonObject = json
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    // Falls back to reading the char stream when string() yields a blank body
    fun ResponseBody.readErrorBody(): String? {
        var body = string()
        if (body.isBlank())
            body = charStream().readLines().joinToString("\n")

        // A body that is still blank after both reads yields null, which skips parsing in init and
        // leaves errorMessage empty.
        return if (body.isBlank()) null else body
    }

    override fun toString(): String = """
            RetrofitException{
            url='$url'
            , response=$response
            , kind=$kind
            , errorCode=${errorCode}
            , errorMessage='$errorMessage'
            , isTokenExpired=${isTokenExpired}
            , isOtpInvalid=${isOtpInvalid}
            , errorJsonObject=${errorJsonObject}
            }
            """.trimIndent()

    companion object Factory {
        @JvmStatic
        fun httpError(url: String?, response: Response<*>?, retrofit: Retrofit?): RetrofitException {
            // Builds a message such as "404 Not Found"; with a null response it becomes "null
            // null".
            val message = "${response?.code()} ${response?.message()}"
            return RetrofitException(message, url, response, ErrorKind.HTTP, null, retrofit)
        }

        fun networkError(exception: IOException?): RetrofitException {
            return RetrofitException(exception?.message, null, null, ErrorKind.NETWORK, exception, null)
        }

        fun unexpectedError(exception: Throwable?): RetrofitException {
            return RetrofitException(exception?.message, null, null, ErrorKind.UNEXPECTED, exception, null)
        }
    }
}
