/*
 * Checks that the target name is free in the download folder, then shows a cancellable progress
 * dialog and streams the URL's body into that file with OkHttp off the main thread. Every outcome
 * reaches the listener on the main thread through handler, with the dialog dismissed first. The
 * call is kept so the dialog's cancel can stop it. A failure caused by that cancel is reported
 * only as onCancelled.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.common.AttachmentDownloader
import co.valmera.stdy.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * A progress dialog that downloads a file into the app's download folder under the given name.
 * A name already taken fails with ERROR_FILE_EXISTS, so the caller can retry under another name;
 * cancelling stops the download.
 */
class FileDownloadDialog private constructor(
    private val context: Context,
    private val fileName: String,
    private val url: String,
    private val listener: FileDownloadListener
) {

    interface FileDownloadListener {
        fun onDownloadComplete(file: File)
        fun onDownloadError(errorMsg: String?, code: Int)
        fun onCancelled()
    }

    /**
     * OkHttp's enqueue callbacks run on a worker thread, so dialog and listener calls are posted
     * to the main looper here.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The running request, kept so the dialog's cancel listener can stop it.
     */
    private var call: Call? = null

    fun show() {
        val target = File(AttachmentDownloader.getDownloadDir(context), fileName)
        // Checked before any network work; an existing file is reported with ERROR_FILE_EXISTS and
        // no dialog is shown.
        if (target.exists()) {
            listener.onDownloadError(context.getString(R.string.something_went_wrong), ERROR_FILE_EXISTS)
            return
        }
        val dialog = ProgressDialog(context).apply {
            setMessage(fileName)
            setCancelable(true)
            setOnCancelListener {
                call?.cancel()
                listener.onCancelled()
            }
            show()
        }
        call = OkHttpClient().newCall(Request.Builder().url(url).build())
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Cancelling makes OkHttp fail the call with an IOException; the cancel listener
                // has already reported onCancelled, so this case is dropped to avoid a second
                // callback.
                if (call.isCanceled()) return
                handler.post {
                    dialog.dismiss()
                    listener.onDownloadError(e.localizedMessage, ERROR_NETWORK)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                // An HTTP error status or a missing body reports the server's status code as the
                // error code instead of ERROR_NETWORK, e.g. 404 with its message.
                if (!response.isSuccessful || body == null) {
                    handler.post {
                        dialog.dismiss()
                        listener.onDownloadError(response.message, response.code)
                    }
                    return
                }
                try {
                    // Copies the whole body to disk on the callback thread; use closes both
                    // streams even when the copy throws.
                    target.outputStream().use { out -> body.byteStream().use { it.copyTo(out) } }
                    handler.post {
                        dialog.dismiss()
                        listener.onDownloadComplete(target)
                    }
                } catch (e: IOException) {
                    // A partly written file is deleted, so a retry under the same name doesn't
                    // fail with ERROR_FILE_EXISTS.
                    target.delete()
                    handler.post {
                        dialog.dismiss()
                        listener.onDownloadError(e.localizedMessage, ERROR_NETWORK)
                    }
                }
            }
        })
    }

    companion object {
        /** The file name is already taken in the download folder. */
        const val ERROR_FILE_EXISTS = 1001
        /**
         * Used for network failures and for failures while writing the file; HTTP error responses
         * report their status code instead.
         */
        const val ERROR_NETWORK = 1002

        /**
         * Static for Java callers, which build and start the download as create(...).show().
         */
        @JvmStatic
        fun create(context: Context, fileName: String, url: String, listener: FileDownloadListener) =
            FileDownloadDialog(context, fileName, url, listener)
    }
}
