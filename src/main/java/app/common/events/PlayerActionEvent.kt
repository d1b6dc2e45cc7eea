package app.common.events

import app.common.AppConstants

/**
 * Sent on the application's event tracker bus to the media player: pause, resume or stop, with
 * what it concerns (null for whatever is playing).
 */
data class PlayerActionEvent(val action: AppConstants.PlayerAction, val payload: Any?)
