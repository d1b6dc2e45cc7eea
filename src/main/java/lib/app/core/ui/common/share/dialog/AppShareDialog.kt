/*
 * Builds a yes/no alert around one piece of share data, titled with the organization's name and
 * showing the data's message or text. Pressing share sends the data's analytics event, if there is
 * one, then hands the text to the share helper, and the dialog closes afterwards. Instances come
 * only from the create factories, one of which adapts the tests tab's callback interface.
 */
package lib.app.core.ui.common.share.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.common.AnalyticsManager
import app.common.ShareHelper
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.stdy.R
import lib.app.core.ui.common.share.AppShareCallback

/**
 * Asks whether to share the org's sharing message (a video, a test...) and, on yes, shares it on
 * WhatsApp (any app when WhatsApp is missing) and sends the data's analytics event.
 */
class AppShareDialog private constructor(
    context: Context,
    private val data: AppSharingData,
    private val callback: AppShareCallback
) {

    /**
     * Without an organization name, the title falls back to the share button's string.
     */
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(callback.organizationDetails?.orgName ?: context.getString(R.string.share_via_whatsapp))
        .setMessage(data.message ?: data.text)
        .setPositiveButton(R.string.share_via_whatsapp) { d, _ ->
            share(context)
            d.dismiss()
        }
        .setNegativeButton(R.string.cancel) { d, _ -> d.dismiss() }
        .create()

    private fun share(context: Context) {
        // With neither a message nor a text there is nothing to share, and this early return also
        // skips the analytics event.
        val message = data.message ?: data.text ?: return
        data.eventData?.let { event ->
            AnalyticsManager.getInstance().getAnalyticsClient(context)
                ?.pushEvent(event.eventName, event.properties ?: HashMap<String, Any>())
        }
        ShareHelper.getInstance().shareOnWhatsApp(message, context)
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    companion object {
        @JvmStatic
        fun create(context: Context, data: AppSharingData, callback: AppShareCallback): AppShareDialog =
            AppShareDialog(context, data, callback)

        /**
         * For hosts written against the tests tab's ShareCallback (getPermissions in place of getTagArray).
         */
        @JvmStatic
        fun create(context: Context, data: AppSharingData, callback: app.core.main.ui.common.share.ShareCallback): AppShareDialog =
            AppShareDialog(context, data, object : AppShareCallback {
                // Forwards to getPermissions with the same names, spreading the varargs through.
                override fun getTagArray(vararg tags: String): Array<rebus.permissionutils.PermissionEnum> = callback.getPermissions(*tags)
                override fun getOrganizationDetails() = callback.organizationDetails
            })
    }
}
