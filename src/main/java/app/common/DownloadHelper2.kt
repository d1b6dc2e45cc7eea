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
}
