package co.valmera.app.data.model.chatV2.events

/**
 * An app-wide socket event: what it is about (its context, e.g. "chat") and its type (e.g.
 * "message").
 */
class GlobalSocketEvent(val context: String?, val type: String?) : BaseSocketEvent
