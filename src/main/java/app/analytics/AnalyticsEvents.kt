/*
 * The event names are plain strings for the screens to pass in. trackChatEvent and logEvent both
 * hand their map to Analytics.EventTracker.send, which adds the user's properties, drops null
 * values and logs failures.
 */
package app.analytics

import android.content.Context

/**
 * Chat analytics: the event names and one call that sends an event with the conversation's
 * source and id.
 */
object AnalyticsEvents {

    /**
     * Plain vals, not const, so Java callers read them through getters on INSTANCE.
     */
    val leaveGroupEvent = "Chat Leave Group"
    val deleteGroupEvent = "Chat Delete Group"
    val voiceNoteSentEvent = "Chat Voice Note Sent"
    val messageDeletedEvent = "Chat Message Deleted"
    val groupLeftEvent = "Chat Group Left"
    val chatFabClickEvent = "Chat Fab Click"
    val conversationClickEvent = "Chat Conversation Click"

    fun tutorCreateGroupEvent(): String = "Tutor Chat Create Group"

    fun studentCreateGroupEvent(): String = "Student Chat Create Group"

    /**
     * Sends the event; the source (the conversation's type of origin) and id go with it when known.
     */
    @JvmStatic
    fun trackChatEvent(context: Context, event: String, conversationSource: Int?, conversationId: String?) {
        val data = HashMap<String, Any?>()
        // A null source or id is stored as null and then dropped by send, so an unknown one is
        // simply absent from the event.
        data["conversationSource"] = conversationSource
        data["conversationId"] = conversationId
        Analytics.EventTracker.send(context, event, data)
    }

    /**
     * Sends a chat-list action; the params' "ACTION" entry names the event and the params go with it.
     */
    fun logEvent(params: HashMap<String, Any?>, context: Context) {
        // Without @JvmStatic, Java reaches this through INSTANCE; "ACTION" also stays among the
        // properties, and "Chat Action" is used without it.
        Analytics.EventTracker.send(context, params["ACTION"]?.toString() ?: "Chat Action", params)
    }
}
