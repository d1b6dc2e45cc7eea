/*
 * Writes a message through Timber at debug level, or at error level together with the throwable
 * when one is given.
 */
package app.core.main.util

import timber.log.Timber

/**
 * The app's debug log: a message, with the exception that caused it when there is one.
 */
object AppLogger {
    @JvmStatic
    @JvmOverloads
    fun log(message: String, throwable: Throwable? = null) {
        if (throwable == null) {
            Timber.d(message)
        } else {
            Timber.e(throwable, message)
        }
    }
}
