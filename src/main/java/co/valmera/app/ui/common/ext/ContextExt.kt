/*
 * Small UI helpers: a short toast, a flag-to-visibility mapping in which false means GONE, and an
 * app restart.
 */
package co.valmera.app.ui.common.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import android.view.View
import android.widget.Toast

/**
 * Small screen helpers: a short toast, a visibility from a flag, and a restart of the app from
 * its launcher screen.
 */
fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun visibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

/**
 * Starts the launcher screen on a new task and ends this process, so everything is read from
 * the stored settings again.
 */
fun Activity.restartApp() {
    // Without a launch intent, nothing is started, finished or killed.
    val launch = packageManager.getLaunchIntentForPackage(packageName) ?: return
    startActivity(Intent.makeRestartActivityTask(launch.component))
    finishAffinity()
    // The process ends after the new task is requested, so all in-memory state is rebuilt from
    // scratch.
    Process.killProcess(Process.myPid())
}
