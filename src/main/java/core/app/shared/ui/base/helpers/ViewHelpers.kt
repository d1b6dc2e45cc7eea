package core.app.shared.ui.base.helpers

import android.view.View

/**
 * VISIBLE when shown, else GONE.
 */
fun getVisibility(show: Boolean): Int = if (show) View.VISIBLE else View.GONE

/**
 * True when the number is present and greater than the other; a null is never greater.
 */
fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other
