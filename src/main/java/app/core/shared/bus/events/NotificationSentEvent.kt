package app.core.shared.bus.events

/** Bus event (ValmeraApplication's trackers): a notification was sent. */
class NotificationSentEvent
