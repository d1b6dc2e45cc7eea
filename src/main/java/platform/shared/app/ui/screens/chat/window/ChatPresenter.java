/*
 * Drives a ChatView from DataManager calls that run on the io scheduler and report on the ui
 * scheduler. Subscribers check isViewAttached before touching the view. The presenter shares state
 * between calls: the current conversation and participant, the loaded messages (newest at index
 * 0), and the loading and moreMessages flags that pace paging. Both ways into a chat,
 * fetchConversationWithUser and createConversationWithMessage, end in loadMessages(true, …), which
 * also fetches the conversation while none is set. Failures of the setting, paging and report
 * calls go through onError, which hides the refresh indicator and hands RetrofitExceptions to
 * handleApiError with a tag naming the call.
 */
package platform.shared.app.ui.screens.chat.window;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.CreateGroupResponse;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ReportAbusiveChat;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.common.info.AppInfoHolder;
import co.valmera.app.ui.base.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * Presenter of the chat window: loads the conversation (by id, or with a user), pages its
 * messages newest first, creates a conversation on the first message, changes its settings
 * (delete, clear, mute, replies), leaves groups, reports a chat and turns picked files into
 * attachment messages for the send service.
 */
public class ChatPresenter<V extends ChatView> extends BasePresenter<V> {

    /**
     * A page shorter than this ends paging: 20 messages leave moreMessages true, 12 set it false.
     */
    public static final int PAGE_SIZE = 20;

    /** Group actions, as onGroupAction reports them. */
    public static final int ACTION_DELETE = 1;
    /**
     * For this action, onGroupAction gets the number of ids that were asked to be deleted as its
     * value, not a setting.
     */
    public static final int ACTION_MESSAGES_DELETED = 2;
    public static final int ACTION_CLEAR = 3;
    public static final int ACTION_MUTE = 4;
    public static final int ACTION_REPLIES = 5;

    /**
     * Null until a load or setConversation. While it is null, an initial loadMessages also
     * requests the conversation.
     */
    private Conversation conversation;
    private DbParticipant participant;
    /**
     * Mirror of the loaded messages, newest first. syncConversation takes index 0 as the newest
     * message. The list is emptied on an initial page and on a successful clear.
     */
    private final ArrayList<MessageV2> messages = new ArrayList<>();
    /**
     * While true, loadMessages drops new calls instead of queueing them. Both the success path and
     * the error path reset it.
     */
    private boolean loading;
    private boolean moreMessages = true;

    @Inject
    public ChatPresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public DbParticipant getParticipant() {
        return participant;
    }

    public void setParticipant(DbParticipant participant) {
        this.participant = participant;
    }

    public void initMessages(ArrayList<MessageV2> initial) {
        messages.clear();
        messages.addAll(initial);
        // Paging restarts from the given list, even if an earlier page had ended it.
        moreMessages = true;
    }

    public UserBaseModel getCurrentUser() {
        return buildCurrentUserModel();
    }

    public String getSocketToken() {
        return getDataManager().getAccessToken();
    }

    public int getSocketUserId() {
        return getCurrentUserId();
    }

    public boolean isTutor() {
        return isTutorUser();
    }

    public boolean isGroupChat() {
        // False while no conversation is loaded.
        return conversation != null && conversation.getConversationType() == app.common.AppConstants.ConversationType.GROUP.getValue();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreMessages() {
        return moreMessages;
    }

    public PermissionEnum[] buildPermissionList(String... permissions) {
        return getPermissionArray(permissions);
    }

    /**
     * The conversation with this user (one-to-one); the window exits when there is none to be had.
     */
    public void fetchConversationWithUser(int userId) {
        // Called without an attached check, so this must only be invoked while the view is
        // attached.
        getMvpView().showRefreshing();
        getCompositeDisposable().add(getDataManager().getChatConversationWithUser(userId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((CreateGroupResponse response) -> {
                    // A response arriving after detach is dropped without hiding the indicator or
                    // loading messages.
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideRefreshing();
                    if (response.getData() == null) {
                        getMvpView().onChatSetupFailed();
                        return;
                    }
                    getMvpView().onConversationLoaded(response.getData());
                    // The conversation field is not set here. If it is still null when
                    // loadMessages runs, that call requests the conversation again.
                    loadMessages(true, response.getData().getConversationId(), null);
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().hideRefreshing();
                        getMvpView().onChatSetupFailed();
                    }
                }));
    }

    /**
     * Loads the conversation again (after its group info changed) and shows it.
     */
    public void refreshConversation(String conversationId) {
        getCompositeDisposable().add(getDataManager().getChatConversation(conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((CreateGroupResponse response) -> {
                    if (isViewAttached()) {
                        getMvpView().onConversationLoaded(response.getData());
                    }
                }, throwable -> onError(throwable, "API_REFRESH_CONVERSATION")));
    }

    /**
     * A page of messages: the newest (initial) or those older than lastMessageId. The first load
     * also loads the conversation itself.
     */
    public void loadMessages(boolean initial, String conversationId, String lastMessageId) {
        // A null id or a page already in flight ignores the call, so fast scrolling cannot request
        // the same page twice.
        if (conversationId == null || loading) {
            return;
        }
        loading = true;
        getMvpView().showRefreshing();
        // Runs in parallel with the message request. It only shows the conversation and does not
        // wait for the page.
        if (initial && conversation == null) {
            refreshConversation(conversationId);
        }
        // An initial load passes a null cursor, so lastMessageId is ignored and the server returns
        // the newest page.
        getCompositeDisposable().add(getDataManager().getChatMessages(conversationId, initial ? null : lastMessageId, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Reset before the attached check, so a page finishing after detach does not
                    // block later loads.
                    loading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideRefreshing();
                    // Null data counts as an empty page, which also sets moreMessages to false.
                    ArrayList<MessageV2> page = response.getData() == null ? new ArrayList<>() : response.getData();
                    moreMessages = page.size() >= PAGE_SIZE;
                    if (initial) {
                        messages.clear();
                    }
                    messages.addAll(page);
                    // The view gets only this page. initial tells it whether to replace its list
                    // or append.
                    getMvpView().showMessages(initial, page);
                }, throwable -> {
                    loading = false;
                    onError(throwable, "API_LOAD_MESSAGES");
                }));
    }

    /**
     * Marks the conversation as read up to its newest message.
     */
    public void syncConversation(String conversationId) {
        // Needs a newest message that has a server id. An empty list, or an unsent newest message,
        // sends nothing.
        if (messages.isEmpty() || messages.get(0).getMessageId() == null) {
            return;
        }
        // The result and any error are ignored. The call only tells the server the messages were
        // seen.
        getCompositeDisposable().add(getDataManager().updateChatMessageStatus(conversationId, messages.get(0).getMessageId(), "seen")
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                }, throwable -> {
                }));
    }

    /**
     * The first message of a chat with the participant: the conversation is created (one-to-one,
     * with the source it was opened from) and the message sent in it; an attachment message
     * given keeps its attachment.
     */
    public void createConversationWithMessage(String text, String attachmentUrl, MessageV2 message, int source, int sourceId) {
        // A missing participant, or user id -1, means there is nobody to open a chat with.
        if (participant == null || participant.getUserId() == -1) {
            getMvpView().onChatSetupFailed();
            return;
        }
        // A passed message, such as a pending attachment, is sent as it is. Otherwise a new one is
        // built: type 1 for text, type 2 when an attachment URL is given, with an empty URL stored
        // as null.
        MessageV2 toSend = message != null ? message : new MessageV2();
        if (message == null) {
            toSend.setMessageText(text);
            toSend.setMessageType(TextUtils.isEmpty(attachmentUrl) ? 1 : 2);
            toSend.setMessageAttachmentUrl(TextUtils.isEmpty(attachmentUrl) ? null : attachmentUrl);
            // The key is what lets the server's echo of this message be matched to it.
            toSend.setMessageIdentifierKey(getMvpView().generateMessageKey());
            toSend.setMessageTime(getMvpView().currentUtcTimestamp());
        }
        getMvpView().showRefreshing();
        getCompositeDisposable().add(getDataManager().getChatConversationWithUser(participant.getUserId())
                .flatMap(response -> {
                    Conversation created = response.getData();
                    if (created == null || created.getConversationId() == null) {
                        // No conversation or no id fails the chain with the server's message, so
                        // nothing is sent.
                        return Observable.<Object[]>error(new IllegalStateException(response.getMessage()));
                    }
                    // The id is set on the message before its body is built, so the body carries
                    // the new conversation.
                    toSend.setConversationId(created.getConversationId());
                    return getDataManager().sendChatMessage(created.getConversationId(), AppInfoHolder.buildMessageBody(toSend, source, sourceId))
                            .map(sent -> new Object[]{created, sent.getData()});
                })
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(result -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getMvpView().hideRefreshing();
                    Conversation created = (Conversation) result[0];
                    getMvpView().onChatInitiated();
                    getMvpView().onConversationLoaded(created);
                    MessageV2 sent = (MessageV2) result[1];
                    // Only a message that was passed in, rather than built here, is handed back so
                    // the window can swap its pending copy for the server's.
                    if (sent != null && message != null) {
                        getMvpView().onPendingMessageRestored(sent);
                    }
                    // Reloads the newest page, which now includes the message just sent.
                    loadMessages(true, created.getConversationId(), null);
                }, throwable -> {
                    if (isViewAttached()) {
                        getMvpView().hideRefreshing();
                        getMvpView().onChatSetupFailed();
                    }
                }));
    }

    /**
     * Delete (1), clear (3) or turn replies off/on (5) for the conversation; value is 1 to set.
     */
    public void updateConversationStatus(String conversationId, int value, int action) {
        // ACTION_DELETE maps to isDeleted and ACTION_CLEAR to isCleared. Every other action,
        // ACTION_REPLIES included, maps to turnOffReplyStatus.
        String setting = action == ACTION_DELETE ? "isDeleted" : action == ACTION_CLEAR ? "isCleared" : "turnOffReplyStatus";
        getCompositeDisposable().add(getDataManager().updateChatConversationSetting(conversationId, setting, value)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe((BaseResponseModel response) -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Local state changes only after the server accepts. A clear empties the local
                    // list, so syncConversation sends nothing until the next load.
                    if (action == ACTION_REPLIES && conversation != null) {
                        conversation.setTurnOffReplyStatus(value);
                    } else if (action == ACTION_CLEAR) {
                        messages.clear();
                    }
                    getMvpView().onGroupAction(action, value);
                    getMvpView().onChatStateChanged();
                }, throwable -> onError(throwable, "API_CONVERSATION_STATUS")));
    }

    public void setMuteStatus(String conversationId, int mute) {
        getCompositeDisposable().add(getDataManager().updateChatConversationSetting(conversationId, "isMute", mute)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The mute flag is mirrored locally only when the conversation and its
                    // permissions are present. The view is told either way.
                    if (conversation != null && conversation.getPermissions() != null) {
                        conversation.getPermissions().setMute(mute);
                    }
                    getMvpView().onGroupAction(ACTION_MUTE, mute);
                    getMvpView().onChatStateChanged();
                }, throwable -> onError(throwable, "API_MUTE")));
    }

    public void deleteMessages(String conversationId, List<String> messageIds) {
        // The server call gets its own copy of the id list.
        getCompositeDisposable().add(getDataManager().deleteChatMessages(conversationId, new ArrayList<>(messageIds))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().onGroupAction(ACTION_MESSAGES_DELETED, messageIds.size());
                    }
                }, throwable -> onError(throwable, "API_DELETE_MESSAGES")));
    }

    public void leaveGroup(String conversationId) {
        getCompositeDisposable().add(getDataManager().leaveChatConversation(conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().onGroupLeft();
                    }
                }, throwable -> onError(throwable, "API_LEAVE_GROUP")));
    }

    public void fetchReportReasons() {
        getCompositeDisposable().add(getDataManager().getChatReportReasons()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A response without data shows no dialog and gives no message.
                    if (isViewAttached() && response.getData() != null) {
                        getMvpView().showReportDialog(response.getData());
                    }
                }, throwable -> onError(throwable, "API_REPORT_REASONS")));
    }

    public void reportChat(ReportAbusiveChat report) {
        getCompositeDisposable().add(getDataManager().reportChat(report)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        getMvpView().showResponseMessage(response);
                    }
                }, throwable -> onError(throwable, "API_REPORT_CHAT")));
    }

    /**
     * A picked file as a pending attachment message: 1221 a voice note, 1234 an image, 4321 a
     * document; the caption goes as its text. The window adds it and the send service uploads it.
     */
    public void uploadAttachment(File file, int requestCode, String caption) {
        // Built locally with no conversation or message id. The NOT_SENT status marks it as
        // pending for the send service.
        MessageV2 message = new MessageV2();
        message.setMessageType(2);
        message.setMessageText(TextUtils.isEmpty(caption) ? null : caption);
        message.setMessageAttachmentLocalPath(file.getAbsolutePath());
        // Any request code other than 1221 or 1234 becomes a document, for example 4321 or any
        // unknown code.
        message.setMessageAttachmentType(requestCode == 1221 ? "audio" : requestCode == 1234 ? "image" : "document");
        message.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        message.setMessageTime(getMvpView().currentUtcTimestamp());
        // The sender fields come from the current user, so the window can show the message as the
        // user's own.
        UserBaseModel user = getCurrentUser();
        message.setUserId(user.getId());
        message.setUserName(user.getName());
        message.setUserImageUrl(user.getImageUrl());
        getMvpView().sendAttachmentMessage(message);
    }

    /**
     * Keeps the local copy of an attachment with the stored message, so it is not downloaded back.
     */
    public void updateAttachmentPath(String messageId, String path) {
        // Matches on the server id and updates every match. Messages without an id, or a null
        // messageId, never match.
        for (MessageV2 message : messages) {
            if (messageId != null && messageId.equals(message.getMessageId())) {
                message.setMessageAttachmentLocalPath(path);
            }
        }
    }

    /**
     * Does nothing once the view is detached. Otherwise it hides the refresh indicator, then
     * passes RetrofitExceptions to handleApiError with an empty bundle and the call's tag, and
     * shows the message text of any other error.
     */
    private void onError(Throwable throwable, String apiTag) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideRefreshing();
        if (throwable instanceof RetrofitException) {
            handleApiError((RetrofitException) throwable, new Bundle(), apiTag);
        } else {
            getMvpView().showError(throwable.getMessage());
        }
    }
}
