/*
 * Holds two unrelated things: a static build description, and the chat state and calls for one
 * user. connect only records the token and user id that isConnected checks. emitMessageStatus
 * requires that state, while sendMessage requires only a conversation id. Both run their data
 * manager call on the io scheduler, keep it in socketCalls while it runs and ignore errors.
 * sendMessage also turns a successful reply into an "add" message event for its callback.
 */
package co.valmera.app.ui.common.info;

import javax.inject.Inject;
import javax.inject.Singleton;

import co.valmera.app.ValmeraApplication;

/**
 * What the developer screen tells of this build.
 */
@Singleton
public class AppInfoHolder {

    @Inject
    public AppInfoHolder() {
    }

    /**
     * Static and reads the application context directly, so it needs the application to be set up
     * but no instance of this class.
     */
    public static String getInfo() {
        return "Package " + ValmeraApplication.getAppContext().getPackageName()
                + ", debug build " + ValmeraApplication.isDebugBuild;
    }

    // ---- the chat socket of the app (one per process; ValmeraApplication's
    // getChatSocketHelper()). The socket.io client is not served, so messages and their states
    // travel over the chat REST endpoints instead; the server's answer to a sent message comes
    // back as the same "add" message event the socket would deliver. Typing has no channel here
    // and is not sent. ----

    private String socketToken;
    /**
     * -1 means no user; isConnected needs both a user id other than -1 and a non-null token.
     */
    private int socketUserId = -1;
    private final io.reactivex.disposables.CompositeDisposable socketCalls = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Opens the chat channel for this user; calling it again with the same user keeps it.
     */
    public void connect(String token, int userId) {
        // Overwrites whatever was stored; a null token or a user id of -1 leaves the holder
        // disconnected.
        socketToken = token;
        socketUserId = userId;
    }

    public boolean isConnected() {
        return socketToken != null && socketUserId != -1;
    }

    /**
     * Typing state of the user in a conversation; dropped, as there is no live channel.
     */
    public void emitTyping(String conversationId, String text) {
    }

    /**
     * Tells the server a message was received ("receive") or seen ("seen").
     */
    public void emitMessageStatus(String conversationId, String messageId, String status) {
        // The status is dropped silently when disconnected or when an id is missing, and nothing
        // retries it later.
        if (!isConnected() || conversationId == null || messageId == null) {
            return;
        }
        // The SerialDisposable exists before subscribing, so doFinally can remove it from
        // socketCalls even though the subscription's own Disposable is only returned afterwards.
        io.reactivex.disposables.SerialDisposable call = new io.reactivex.disposables.SerialDisposable();
        socketCalls.add(call);
        call.set(chatData().updateChatMessageStatus(conversationId, messageId, status)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doFinally(() -> socketCalls.delete(call))
                .subscribe(response -> {
                }, throwable -> {
                }));
    }

    /**
     * Sends a message of an existing conversation; the callback gets the stored message as an
     * "add" event carrying the message's identifier key (nothing when sending failed, so the
     * message stays unsent).
     */
    public void sendMessage(co.valmera.app.data.model.chatV2.MessageV2 message,
                            platform.shared.app.ui.screens.chat.MessageSendCallback callback) {
        // Unlike emitMessageStatus, this does not check isConnected; only the conversation id is
        // required.
        if (message.getConversationId() == null) {
            return;
        }
        io.reactivex.disposables.SerialDisposable call = new io.reactivex.disposables.SerialDisposable();
        socketCalls.add(call);
        // Passing -1 as source leaves the conversation source fields out, because the conversation
        // already exists.
        call.set(chatData().sendChatMessage(message.getConversationId(),
                        buildMessageBody(message, -1, -1))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doFinally(() -> socketCalls.delete(call))
                .subscribe(response -> {
                    // A reply without data gives no event, just like a failed call. No observeOn
                    // is applied, so the callback runs on whatever thread delivers the reply.
                    if (response.getData() == null) {
                        return;
                    }
                    co.valmera.app.data.model.chatV2.events.MessageSocketEvent event = new co.valmera.app.data.model.chatV2.events.MessageSocketEvent();
                    event.setType(app.common.AppConstants.MessageEventType.ADD.getValue());
                    event.setMessage(response.getData());
                    event.setConversationId(message.getConversationId());
                    event.setMessageId(response.getData().getMessageId());
                    // Copied from the outgoing message rather than from the reply, so the event
                    // carries the key the sender assigned.
                    event.setMessageIdentifierKey(message.getMessageIdentifierKey());
                    callback.onMessageEvent(event);
                }, throwable -> {
                }));
    }

    private co.valmera.app.data.DataManager chatData() {
        return ValmeraApplication.instance.userRepository;
    }

    /**
     * The body the server stores a message from (the source only for a new conversation, else -1).
     */
    public static com.google.gson.JsonObject buildMessageBody(co.valmera.app.data.model.chatV2.MessageV2 message, int source, int sourceId) {
        // Gson stores a null getter result as JSON null rather than leaving the key out.
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("messageText", message.getMessageText());
        body.addProperty("messageType", message.getMessageType());
        body.addProperty("messageAttachmentUrl", message.getMessageAttachmentUrl());
        body.addProperty("messageAttachmentType", message.getMessageAttachmentType());
        body.addProperty("messageIdentifierKey", message.getMessageIdentifierKey());
        // Example: source 2 with sourceId 15 adds both fields, while source -1 adds neither,
        // whatever sourceId is.
        if (source != -1) {
            body.addProperty("conversationSource", source);
            body.addProperty("conversationSourceId", sourceId);
        }
        return body;
    }
}
