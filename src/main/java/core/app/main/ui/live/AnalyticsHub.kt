/*
 * A single instance, made on first use under lazy's default lock; only its own methods change its
 * fields. release only sets the flag and keeps the user until reset, while registerUser clears the
 * flag. reset swaps in a new scope and leaves released as it was.
 */
package core.app.main.ui.live

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Process-wide holder of the live session's analytics state: the user registered for the session
 * and the coroutine scope its delayed analytics tasks run in. The live screens register the user
 * once the session starts and release and reset it when the engine goes away.
 */
class AnalyticsHub private constructor() {

    companion object {
        @JvmStatic
        val instance: AnalyticsHub by lazy { AnalyticsHub() }
    }

    /**
     * SupervisorJob keeps one failed task from cancelling the others, and Dispatchers.Main runs
     * the tasks on the main thread.
     */
    var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private set

    var userId: String? = null
        private set

    var released = false
        private set

    fun registerUser(userId: String) {
        this.userId = userId
        released = false
    }

    fun release() {
        released = true
    }

    /** Clears the registered user and gives later sessions a fresh scope. */
    fun reset() {
        userId = null
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }
}
