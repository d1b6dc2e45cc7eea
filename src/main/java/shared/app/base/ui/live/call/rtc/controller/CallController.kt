/*
 * Holds a single process-wide controller with one mutable status reporter; whichever screen set it
 * last receives the statuses reported through it.
 */
package shared.app.base.ui.live.call.rtc.controller

/**
 * Process-wide controller of the running live call: the live session screen sets a status
 * reporter, and the call's steps (mute, unmute...) report their status codes through it
 * (106 = local microphone muted or not).
 */
class CallController private constructor() {

    /** Receives a call status: a flag, the status code and an optional message. */
    interface StatusReporter {
        fun reportStatus(status: Boolean, code: Int, message: String)
    }

    companion object {
        /**
         * Built on first access through Kotlin's lazy, which synchronizes by default, so
         * concurrent callers get the same instance.
         */
        @JvmStatic
        val instance: CallController by lazy { CallController() }
    }

    var statusReporter: StatusReporter? = null
}
