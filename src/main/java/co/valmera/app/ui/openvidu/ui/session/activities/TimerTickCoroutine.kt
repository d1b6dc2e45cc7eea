/*
 * Stores the delay given at construction into the session activity's timerDelay field when
 * invoked.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import kotlinx.coroutines.CoroutineScope

class TimerTickCoroutine(private val activity: LiveSessionActivity, private val delay: Long) {

    suspend operator fun invoke(scope: CoroutineScope) {
        this.activity.timerDelay = delay
    }
}
