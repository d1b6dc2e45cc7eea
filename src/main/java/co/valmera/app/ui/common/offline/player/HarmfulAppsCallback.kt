/*
 * Responds when the harmful-package check finds installed packages from the block list while the
 * player is open. It logs a "recording" analytics event naming them, pauses playback and shows a
 * warning that cannot be cancelled; its only button closes the player activity.
 */
package co.valmera.app.ui.common.offline.player

import android.app.AlertDialog
import android.os.Bundle

import co.valmera.stdy.R

import com.google.firebase.analytics.FirebaseAnalytics

import app.common.HarmfulPackageChecker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

import timber.log.Timber

internal class HarmfulAppsCallback(
    private val scope: CoroutineScope,
    private val activity: OnlineExoPlayerActivity,
) : HarmfulPackageChecker.HarmfulPackageListener {
    override fun onHarmfulPackagesFound(harmfulPackageNames: List<String>) {
        // The scope is the coroutine that ran the check. It stops being active once
        // releasePlayerAndFinish cancels the activity's scope, so a closing screen shows no
        // dialog.
        if (scope.isActive && harmfulPackageNames.isNotEmpty()) {
            FirebaseAnalytics.getInstance(activity).logEvent("recording", Bundle().apply {
                putString("app_name", harmfulPackageNames.joinToString())
            })
            // Playback is paused before the dialog appears, so nothing plays behind the warning.
            activity.pausePlayer()

            AlertDialog.Builder(activity)
                .setTitle(R.string.warning)
                .setMessage(
                    activity.getString(R.string.please_uninstall_following_apps) + harmfulPackageNames.joinToString(
                        "\n"
                    )
                )
                .setCancelable(false)
                .setPositiveButton(
                    R.string.okay
                ) { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                    activity.finish()
                }
                .show()
        } else Timber.e("No harmful Package Found!")
    }
}
