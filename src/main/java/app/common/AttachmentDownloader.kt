package app.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import co.valmera.app.data.model.notices.history.Attachment
import core.app.shared.ui.base.attachment.download.DownloadCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads attachments into the app's "attachments" folder, sending the user's token as bearer,
 * and finds ones downloaded before by their file name.
 */
object AttachmentDownloader {

    private const val DIR_NAME = "attachments"

    private val client by lazy { OkHttpClient() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The folder downloaded attachments are kept in (created when missing). */
    @JvmStatic
    fun getDownloadDir(context: Context): File {
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(base, DIR_NAME)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** The name an attachment is saved under: its file name, else the last segment of its URL. */
    @JvmStatic
    fun getFileName(attachment: Attachment): String {
        if (!TextUtils.isEmpty(attachment.fileName)) return File(attachment.fileName).name
        val url = attachment.url ?: return ""
        return url.substringBefore('?').substringAfterLast('/')
    }

    /** Where the attachment is (or would be) saved; the token does not change the place. */
    @JvmStatic
    fun getDownloadedFile(context: Context, attachment: Attachment, token: String?): File =
        File(getDownloadDir(context), getFileName(attachment))

    @JvmStatic
    fun isDownloaded(context: Context, attachment: Attachment, token: String?): Boolean {
        val file = getDownloadedFile(context, attachment, token)
        return file.isFile && file.length() > 0
    }

    /**
     * Fetches the attachment's URL in the background and saves it; the callback runs on the main
     * thread. A partly written file is removed on failure.
     */
    @JvmStatic
    fun download(context: Context, attachment: Attachment, token: String?, callback: DownloadCallback) {
        val url = attachment.url
        if (TextUtils.isEmpty(url)) {
            callback.onDownloadFailed("No file to download")
            return
        }
        val target = getDownloadedFile(context.applicationContext, attachment, token)
        val builder = try {
            Request.Builder().url(url!!)
        } catch (e: IllegalArgumentException) {
            callback.onDownloadFailed(e.message ?: "Bad address")
            return
        }
        if (!TextUtils.isEmpty(token)) builder.header("Authorization", "Bearer $token")
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onDownloadFailed(e.message ?: "Download failed") }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) {
                        mainHandler.post { callback.onDownloadFailed("Download failed: " + it.code) }
                        return
                    }
                    try {
                        val temp = File(target.parentFile, target.name + ".part")
                        temp.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                        if (target.exists()) target.delete()
                        if (!temp.renameTo(target)) throw IOException("Could not save " + target.name)
                        mainHandler.post { callback.onDownloadSuccess(target.absolutePath) }
                    } catch (e: IOException) {
                        target.delete()
                        mainHandler.post { callback.onDownloadFailed(e.message ?: "Download failed") }
                    }
                }
            }
        })
    }

    /** Saves an image (a poster) as a JPEG named after [name] and the time into the download folder. */
    @JvmStatic
    @Throws(IOException::class)
    fun save(bitmap: android.graphics.Bitmap, context: Context, name: String): File {
        val file = File(getDownloadDir(context), name + "_" + System.currentTimeMillis() + ".jpg")
        java.io.FileOutputStream(file).use { out ->
            if (!bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out)) throw IOException("Could not encode " + file.name)
        }
        return file
    }

    /** The path of the download folder, for downloaders that take a folder path. */
    @JvmStatic
    fun getDownloadDirPath(context: Context): String? = getDownloadDir(context).absolutePath

    /** Where a file of this name is (or would be) kept in the download folder; null for an empty name. */
    @JvmStatic
    fun getAttachmentFile(context: Context, fileName: String?): File? =
        if (fileName.isNullOrEmpty()) null else File(getDownloadDir(context), fileName)

    /**
     * A new, empty file for a voice recording (recording_<time>.m4a in the download folder);
     * null when it cannot be created.
     */
    @JvmStatic
    fun createRecordingFile(context: Context): File? {
        val file = File(getDownloadDir(context), "recording_" + System.currentTimeMillis() + ".m4a")
        return try {
            if (file.exists() || file.createNewFile()) file else null
        } catch (e: java.io.IOException) {
            null
        }
    }

    /**
     * A new, empty file for a voice note ("voice_<time>.m4a") in the download folder; null when
     * it cannot be created.
     */
    fun createAudioFile(context: Context): File? {
        return try {
            val file = File(getDownloadDir(context), "voice_" + System.currentTimeMillis() + ".m4a")
            if (file.exists() || file.createNewFile()) file else null
        } catch (e: IOException) {
            null
        }
    }

    /** The file saved under this name in the download folder (it may not exist yet). */
    fun getSavedFile(context: Context, name: String): File? = File(getDownloadDir(context), name)
}
