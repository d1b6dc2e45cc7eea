package app.core.shared.bus.events

/** Bus event (ValmeraApplication's trackers): a coupon was created. */
class CouponCreatedEvent
