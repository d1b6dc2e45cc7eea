package app.shared.core.rx.events

/**
 * Sent on the application's activity tracker when a coupon was created or changed, so open coupon
 * screens can reload.
 */
class CouponsUpdatedEvent
