/*
 * A stateless, shared router that turns a "delete" message event into one removeMessages call on
 * the chat list adapter. It collects the event's single id and its id list together and ignores
 * every other event type.
 */
package platform.shared.app.ui.screens.chat.window;

import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;
import co.valmera.app.ui.common.chatV2.ChatWindowAdapterV2;

/**
 * Applies the message events the chat window does not handle itself to its list: "delete"
 * removes the deleted messages (one id or a list). Adds and seen states are the window's.
 */
public final class SocketEventRouter {

    public static final SocketEventRouter INSTANCE = new SocketEventRouter();

    public static final String TYPE_DELETE = "delete";

    private SocketEventRouter() {
    }

    public void dispatch(MessageSocketEvent event, ChatWindowAdapterV2 adapter) {
        // The type is compared ignoring case, so "DELETE" also matches. Any other type, or a null
        // event or adapter, does nothing.
        if (event == null || adapter == null || !TYPE_DELETE.equalsIgnoreCase(event.getType())) {
            return;
        }
        java.util.ArrayList<String> ids = new java.util.ArrayList<>();
        if (event.getMessageId() != null) {
            ids.add(event.getMessageId());
        }
        if (event.getMessageIdList() != null) {
            ids.addAll(event.getMessageIdList());
        }
        // An event that carries neither a single id nor an id list leaves the adapter untouched.
        if (!ids.isEmpty()) {
            adapter.removeMessages(ids);
        }
    }
}
