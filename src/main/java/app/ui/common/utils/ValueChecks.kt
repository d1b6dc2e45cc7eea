package app.ui.common.utils

/**
 * Null-safe checks on values the screens read from the server's models.
 */

/** A string with at least one character. */
fun isValid(value: String?): Boolean = !value.isNullOrEmpty()

/** At least the given number. */
fun Int?.isAtLeast(other: Int): Boolean = this != null && this >= other

/** A server flag set to 1 (true). */
fun Int?.isTrue(): Boolean = this == 1

/** A number that is there and not zero. */
fun Int?.notNullOrZero(): Boolean = this != null && this != 0
