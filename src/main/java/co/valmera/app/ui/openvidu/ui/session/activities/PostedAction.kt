/*
 * Runnable that runs its action, then removes any pending posts of this same instance from the
 * activity's main handler.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

class PostedAction(private val action: () -> Unit, private val activity: LiveSessionActivity) : Runnable {
    override fun run() {
        action.invoke()
        activity.mainHandler.removeCallbacks(this)
    }
}
