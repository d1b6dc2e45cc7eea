package app.core.shared.bus.events

/** Bus event (ValmeraApplication's trackers): screens showing live classes or lists should reload. */
class RefreshEvent
