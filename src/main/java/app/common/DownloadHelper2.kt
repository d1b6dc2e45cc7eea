package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Hands files and text the app produced to other apps.
 */
object DownloadHelper2 {

    /** Opens the system share sheet with the text. */
    @JvmStatic
    fun shareText(context: Context, text: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text ?: "")
        val chooser = Intent.createChooser(intent, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /**
     * Opens a file the download manager finished, with the app that handles its type; nothing
     * happens when the download is unknown or no app can open it.
     */
    @JvmStatic
    fun openDownloadedFile(path: String, activity: Activity, downloadId: Long) {
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as? android.app.DownloadManager ?: return
        val uri = manager.getUriForDownloadedFile(downloadId) ?: return
        val type = manager.getMimeTypeForDownloadedFile(downloadId)
            ?: android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(path))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, type)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }
}
