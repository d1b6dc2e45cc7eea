package app.common.events

import co.valmera.app.data.model.chatV2.events.BaseSocketEvent

/**
 * Sent on the chat event bus when a group conversation was created, with its id; the chat list
 * reloads and opens it.
 */
class GroupCreatedEvent(val conversationId: String) : BaseSocketEvent
