/*
 * The callbacks that ChatPresenter makes on the chat window from its ui-scheduler subscribers. It
 * also asks the window for a message key and a timestamp when it builds a message.
 */
package platform.shared.app.ui.screens.chat.window;

import java.util.ArrayList;
import java.util.List;

import app.common.PermissionResult;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ReportChatModel;
import core.app.main.ui.base.CouponHelpView;

/**
 * The chat window as its presenter drives it: conversation and messages loaded, sending state,
 * group actions, the report dialog and leaving the chat.
 */
public interface ChatView extends CouponHelpView {

    /**
     * Every call the presenter makes to this is followed by hideRefreshing on each result path, as
     * long as the view is still attached.
     */
    void showRefreshing();

    void hideRefreshing();

    void onConversationLoaded(Conversation conversation);

    void onChatSetupFailed();

    void onChatInitiated();

    void onChatUsersLoaded(List<ChatUser> usersList);

    /**
     * The list holds only the newly loaded page. initialLoad true means the shown list is
     * replaced, false means the page is older messages to append.
     */
    void showMessages(boolean initialLoad, ArrayList<MessageV2> messageV2ArrayList);

    void showResponseMessage(BaseResponseModel response);

    void showOfflineBanner(boolean isConnected);

    void applyDefaultText();

    /**
     * Gets the server's copy of a message that was pending when the conversation was created, so
     * the window can replace the pending one.
     */
    void onPendingMessageRestored(MessageV2 sentMessage);

    void sendAttachmentMessage(MessageV2 chatMessage);

    void openDoodleForImage(String imagePath);

    void openAppSettingsIfDenied(PermissionResult result);

    /**
     * action is one of ChatPresenter's ACTION_ constants. value is the setting that was applied,
     * or for ACTION_MESSAGES_DELETED the number of ids deleted.
     */
    void onGroupAction(int action, int value);

    void onGroupLeft();

    void showReportDialog(ReportChatModel reportChatModel);

    void onChatStateChanged();

    void exitChat();

    /** A unique key for a message being sent, to match the server's echo to it. */
    String generateMessageKey();

    /** The current time as the server's UTC timestamp text. */
    String currentUtcTimestamp();
}
