/*
 * A single-method callback that the chat code calls with the socket event answering a message the
 * user sent.
 */
package platform.shared.app.ui.screens.chat;

import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;

/**
 * Gets the server's message event that answers a message sent on the chat socket (the sent
 * message as stored, matched by its identifier key).
 */
public interface MessageSendCallback {
    void onMessageEvent(MessageSocketEvent event);
}
