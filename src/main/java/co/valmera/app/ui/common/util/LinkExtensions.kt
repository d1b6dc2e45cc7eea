/*
 * String and int helpers for values that arrive through deep links.
 */
package co.valmera.app.ui.common.util

import android.util.Patterns
import java.net.URLDecoder

/**
 * Helpers for links passed through deep links (possibly URL-encoded) and for list look-ups.
 */
fun String.isEncoded(): Boolean = try {
    // True when decoding changes the text: "a%20b" and "a+b" both give true, while a malformed
    // escape gives false.
    URLDecoder.decode(this, "UTF-8") != this
} catch (e: Exception) {
    false
}

fun String.decode(): String = try {
    URLDecoder.decode(this, "UTF-8")
} catch (e: Exception) {
    // On a malformed escape, the text comes back unchanged.
    this
}

fun String?.isValidLink(): Boolean = !this.isNullOrBlank() && Patterns.WEB_URL.matcher(this).matches()

/** A position from an index look-up that found nothing. */
fun isNotFound(position: Int): Boolean = position < 0
