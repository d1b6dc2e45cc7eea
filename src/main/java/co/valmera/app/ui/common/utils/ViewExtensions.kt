/*
 * Kotlin-side helpers for views, input checks and the device's telephony state. The two input
 * checks delegate to ViewUtils, so Java and Kotlin screens apply the same rules.
 */
package co.valmera.app.ui.common.utils

import android.content.Context
import android.telephony.TelephonyManager
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import java.util.Locale

/**
 * Kotlin helpers the screens share: input checks, view state and the device's country.
 */

fun isValidEmail(value: String?): Boolean = ViewUtils.isValidEmail(value)

fun isValidMobile(value: String?): Boolean = ViewUtils.isValidMobile(value)

fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

/**
 * Enables or disables a view and dims it while disabled.
 */
fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    // Half opacity marks a disabled view; enabling it restores full opacity.
    alpha = if (enabled) 1f else 0.5f
}

/**
 * Blinks a view twice to draw the eye to it (an error line).
 */
fun View.highlightView() {
    val blink = AlphaAnimation(0.2f, 1f)
    blink.duration = 250
    blink.repeatMode = Animation.REVERSE
    // Three repeats in reverse give four 250 ms runs, one second in all: 0.2 to 1, back, and
    // again. The view returns to its normal alpha afterwards.
    blink.repeatCount = 3
    startAnimation(blink)
}

/**
 * The device's country as a two-letter code: the SIM's, else the network's, else the locale's,
 * else "IN".
 */
fun Context.getDeviceCountry(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    // A value that is not two letters, such as the empty string reported without a SIM, counts as
    // absent, and the next source is tried.
    val fromTelephony = tm?.simCountryIso?.takeIf { it.length == 2 } ?: tm?.networkCountryIso?.takeIf { it.length == 2 }
    val country = fromTelephony ?: Locale.getDefault().country
    // A SIM reporting "in" gives "IN", and an empty locale country gives the "IN" fallback.
    return if (country.isNullOrEmpty()) "IN" else country.uppercase(Locale.ROOT)
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** True when the text has something besides whitespace. */
fun String?.hasText(): Boolean = !this.isNullOrBlank()

/** True for a real id (positive), false for AppConstants.Validity.INVALID and other "none" values. */
fun Int.isValid(): Boolean = this > 0

/** Milliseconds as "m:ss" (or "h:mm:ss"). */
fun Long.formatDuration(): String {
    // Negative input is clamped to zero, giving "0:00".
    val totalSeconds = maxOf(0L, this) / 1000L
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    // 3725000 ms is 1 h 2 min 5 s and gives "1:02:05"; 65000 ms gives "1:05".
    return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    else String.format(Locale.US, "%d:%02d", minutes, seconds)
}

/** Whether this nullable number equals the other; a null one equals nothing. */
fun Int?.isEqualTo(other: Int): Boolean = this != null && this == other
