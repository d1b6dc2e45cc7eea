package app.core.shared.bus.events

/** Bus event (ValmeraApplication's trackers): a poster was created. */
class CreatePosterEvent
