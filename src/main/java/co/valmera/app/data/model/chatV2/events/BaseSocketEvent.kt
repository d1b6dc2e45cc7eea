package co.valmera.app.data.model.chatV2.events

/**
 * An event that arrives on the chat socket.
 */
interface BaseSocketEvent
