package co.valmera.app.events.bus

/**
 * Posted on the app's activity tracker when a notification was sent or scheduled, so the
 * notification lists reload.
 */
class NotificationEvent
