/*
 * Shares text or a picture from the app, trying the WHATSAPP_PACKAGE app first and falling back to
 * the system share sheet when that app is not installed. A single eagerly made instance, returned
 * by getInstance, carries the text helpers. shareContent and dpToPx sit in the companion and are
 * static to Java through @JvmStatic. Every path adds FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity.
 */
package app.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import co.valmera.app.data.model.leaderboard.WhatsAppSharingContent
import co.valmera.stdy.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Shares text from the app: on WhatsApp when it is installed, otherwise through the system share
 * sheet.
 */
class ShareHelper private constructor() {

    /**
     * Shares a coupon: its discount text and code, then the app link.
     */
    fun shareOnWhatsApp(context: Context, appLink: String, description: String?, couponCode: String?) {
        // A blank description or code is left out together with its newline, so ("10% off", null,
        // link) gives "10% off\n" followed by the link.
        val message = StringBuilder()
        if (!description.isNullOrBlank()) message.append(description).append('\n')
        if (!couponCode.isNullOrBlank()) message.append(couponCode).append('\n')
        message.append(appLink)
        shareOnWhatsApp(message.toString(), context)
    }

    fun shareOnWhatsApp(message: String, context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, message)
            .setPackage(WHATSAPP_PACKAGE)
        // Starting an activity from a context that is not an Activity needs a new task; otherwise
        // the platform throws.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            shareText(message, context)
        }
    }

    fun shareText(message: String, context: Context) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, message)
        val chooser = Intent.createChooser(send, null)
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /**
     * How a shared video link is opened: in the embedded HTML player or as a live stream.
     */
    enum class DeeplinkType(val type: String) {
        YOUTUBE_HTML("YOUTUBE_HTML"),
        YOUTUBE_LIVE("YOUTUBE_LIVE")
    }

    companion object {
        private const val WHATSAPP_PACKAGE = "com.whatsapp"
        private val INSTANCE = ShareHelper()

        fun getInstance(): ShareHelper = INSTANCE

        /**
         * Shares a card's picture with its message on WhatsApp (the system share sheet when
         * WhatsApp is missing). The picture is written to the cache and shared through the app's
         * FileProvider; without a picture only the text is shared.
         */
        @JvmStatic
        fun shareContent(context: Context, content: WhatsAppSharingContent) {
            // With no bitmap only the text is shared, and a null text is sent as the empty string.
            val bitmap = content.bitmap ?: return INSTANCE.shareOnWhatsApp(content.text ?: "", context)
            // The file name is fixed, so each share overwrites the previous card picture instead
            // of adding files to the cache.
            val file = File(File(context.cacheDir, "shared").apply { mkdirs() }, "share_card.png")
            try {
                // PNG is lossless, so the quality argument is ignored; use closes the stream even
                // when compress throws.
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: IOException) {
                // A failed write is logged, and the text still goes out without the picture.
                CrashLogger.logException(e)
                return INSTANCE.shareOnWhatsApp(content.text ?: "", context)
            }
            // The authority string must match a FileProvider declared for the app whose paths
            // include the cache's shared folder; otherwise getUriForFile throws.
            val uri = FileProvider.getUriForFile(context, context.getString(R.string.valmera_provider_authority), file)
            val intent = Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TEXT, content.text ?: "")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // The package is set on a copy, so the fallback chooser below wraps the original
                // intent, which any app may take.
                context.startActivity(Intent(intent).setPackage(WHATSAPP_PACKAGE))
            } catch (e: ActivityNotFoundException) {
                val chooser = Intent.createChooser(intent, null)
                if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(chooser)
            }
        }

        /** dp to whole pixels on this device's screen density. */
        @JvmStatic
        fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
    }

    /**
     * Names of the store's validity units by their expiryDateType code (1 days, 2 months, 3 years).
     */
    val expiryTypes: Map<Int, String> = mapOf(1 to "Day(s)", 2 to "Month(s)", 3 to "Year(s)")

    /**
     * Shares a link through the system share sheet, after the message when one is given.
     */
    fun share(context: Context, link: String, message: String?) {
        shareText(if (message.isNullOrBlank()) link else "$message\n$link", context)
    }

    /**
     * Whether text is a mobile number: 10 to 13 digits, optionally after a "+" and with spaces
     * or dashes between them.
     */
    fun isValidMobile(mobile: String?): Boolean {
        if (mobile.isNullOrBlank()) return false
        val compact = mobile.trim().removePrefix("+").replace(" ", "").replace("-", "")
        // Char.isDigit accepts any Unicode digit. "+91 98765-43210" compacts to 12 digits and
        // passes; "98765" has only 5 and fails.
        return compact.length in 10..13 && compact.all { it.isDigit() }
    }
}
