package co.valmera.app.data.model.chatV2.events

/**
 * An app-wide socket event: its type and what it is about.
 */
class GlobalSocketEvent(val type: String?, val event: String?) : BaseSocketEvent
