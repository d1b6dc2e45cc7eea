/*
 * Delivery states of a chat message, each holding an integer code in status; only NOT_SENT, code
 * 0, is defined.
 */
package co.valmera.app.data.model.chatV2

/**
 * Delivery state of a chat message.
 */
enum class MessageStatus(val status: Int) {
    NOT_SENT(0)
}
