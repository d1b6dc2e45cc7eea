/*
 * Robolectric tests of ChatWindowActivity for a logged-in tutor against the test server. Each test
 * opens a chat through chatWith and then waits in loaded until the presenter has a conversation
 * and the adapter holds at least two messages. The tests reach into the activity's fields
 * (adapter, views, sheets, selection state) and check both the screen and the server's stored
 * records. They poll with Backend.await where the result arrives later. Message 0 of the adapter
 * is the newest, so sent and received messages are read at index 0.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import com.google.gson.JsonObject;

import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import droidninja.filepicker.FilePickerConst;

/**
 * The tutor's chat window opened from the chats list (conversation id + participant): the stored
 * messages show, a typed message is stored on the server and shown sent, mute goes to the server,
 * and an empty message is not sent; a tap in selection mode skips a deleted message, the attach
 * options open their own pickers, a new chat (no conversation yet) takes conversation events, a
 * report dialog open when the screen is re-created closes, and a message sent while the network
 * was off shows once it is back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowActivityTest extends ServedTest {
    @Before
    public void logIn() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // ButterKnife ignores clicks until a posted runnable re-enables them; a test's reset looper can drop it
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so null is passed as the target; setting it to true lets
        // performClick reach the handlers at once.
        enabled.setBoolean(null, true);
    }

    /**
     * Packs the three extras the screen reads: the online flag, a participant parcel holding only
     * a name, and the conversation id.
     */
    private static Intent chatWith(String conversationId, String name) {
        DbParticipant participant = new DbParticipant();
        participant.setName(name);
        return new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class).putExtra("PARAM_IS_ONLINE", true)
                .putExtra("Participant_Parcel", participant).putExtra("PARAM_CONVERSATION_ID", conversationId);
    }

    private static ChatWindowActivity loaded(ChatWindowActivity chat) throws InterruptedException {
        // The conversations used here hold two stored messages, so the wait ends once those are in
        // the adapter.
        Backend.await(() -> chat.presenter.getConversation() != null && chat.chatAdapter.getItemCount() >= 2);
        return chat;
    }

    private static ChatWindowActivity open(String conversationId, String name) throws InterruptedException {
        return loaded(Backend.open(ChatWindowActivity.class, chatWith(conversationId, name)));
    }

    @Test
    public void showsTheMessagesAndSendsOne() throws InterruptedException {
        ChatWindowActivity chat = open("12001", "Arjun Mehta");
        assertEquals("Arjun Mehta", chat.textViewChatsTitle.getText().toString());
        assertEquals("Yes, chapters 1 to 3.", chat.chatAdapter.getMessage(0).getMessageText());
        assertEquals("Ma'am, is the test on Friday?", chat.chatAdapter.getMessage(1).getMessageText());
        assertEquals(View.GONE, chat.rlNoMessages.getVisibility());

        chat.editTextChatWindow.setText("See you in class");
        chat.ivSendMessage.performClick();
        Backend.settle(500);
        // Three messages on the server means the typed one was stored next to the two existing
        // ones, and status 2 on message 0 is its sent state.
        Backend.await(() -> server.list("v1/chat/conversations/12001/messages").size() == 3
                && chat.chatAdapter.getMessage(0).getMessageStatus() == 2);
        assertEquals("See you in class", chat.chatAdapter.getMessage(0).getMessageText());
        assertEquals("", chat.editTextChatWindow.getText().toString());
        // Each logged request is the method, the path, then a space, so the trailing space matches
        // this exact path only.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("POST /v1/chat/conversations/12001/messages ")));
    }

    @Test
    public void emptyMessageIsNotSent() throws InterruptedException {
        ChatWindowActivity chat = open("12002", "Class 10 Maths doubts");
        int before = server.list("v1/chat/conversations/12002/messages").size();
        // Whitespace alone counts as empty: nothing is stored and the adapter still holds only the
        // two messages.
        chat.editTextChatWindow.setText("   ");
        chat.ivSendMessage.performClick();
        Backend.settle(200);
        assertEquals(before, server.list("v1/chat/conversations/12002/messages").size());
        assertEquals(2, chat.chatAdapter.getItemCount());
    }

    @Test
    public void muteGoesToTheServer() throws InterruptedException {
        ChatWindowActivity chat = open("12001", "Arjun Mehta");
        chat.imageViewInfo.performClick();
        // Option 2 of the options sheet mutes; afterwards the server record must carry isMute 1
        // and the toast must confirm it.
        chat.optionsSheet.findViewById(R.id.tv_option_2).performClick();
        Backend.await(() -> server.list("v1/chat/conversations").stream()
                .anyMatch(c -> c.get("id").getAsString().equals("12001") && c.has("isMute") && c.get("isMute").getAsInt() == 1));
        Backend.await(() -> chat.getString(R.string.conversation_moted).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(chat.isFinishing());
    }

    @Test
    public void tapInSelectionSkipsADeletedMessage() throws InterruptedException {
        ChatWindowActivity chat = open("12001", "Arjun Mehta");
        // Message 1 is marked deleted before the tap, so its row's click handler meets a deleted
        // message in selection mode.
        chat.chatAdapter.getMessage(1).setDeleted(1);
        chat.selectionMode = true;
        // Selection starts with message 0, which is expected to stay the only member.
        chat.toggleSelection(0);
        RecyclerView list = Shown.laidOut(chat.recyclerViewMessagesChat);
        // Finds the child row bound to position 1 and taps its centre with a down event and an up
        // event, as a finger would.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildAdapterPosition(row) != 1) continue;
            long now = SystemClock.uptimeMillis();
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // The tap on the deleted message added nothing, so the selection still holds only message
        // 0's id.
        assertEquals(Collections.singletonList(chat.chatAdapter.getMessage(0).getMessageId()), chat.selectedMessageIds);
    }

    @Test
    public void attachOptionsOpenTheirOwnPickers() throws InterruptedException {
        // The permissions are granted up front, so the pickers start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatWindowActivity chat = open("12001", "Arjun Mehta");
        chat.onAttachClicked();
        chat.attachSheet.findViewById(R.id.tv_option_1).performClick(); // document
        assertEquals(FilePickerConst.REQUEST_CODE_DOC, shadowOf(chat).getNextStartedActivityForResult().requestCode);
        chat.onAttachClicked();
        chat.attachSheet.findViewById(R.id.tv_option_2).performClick(); // image
        assertEquals(FilePickerConst.REQUEST_CODE_PHOTO, shadowOf(chat).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void newChatTakesAConversationEvent() throws InterruptedException {
        DbParticipant participant = new DbParticipant();
        participant.setName("Arjun Mehta");
        // A null conversation id opens the screen for a new chat, and loaded is not used because
        // there are no messages to wait for.
        ChatWindowActivity chat = Backend.open(ChatWindowActivity.class, new Intent()
                .putExtra("Participant_Parcel", participant).putExtra("PARAM_CONVERSATION_ID", (String) null));
        ConversationSocketEvent deleted = new ConversationSocketEvent();
        deleted.setType("delete");
        deleted.setConversationId("12002");
        // A delete event for another conversation arrives while the screen has no conversation of
        // its own, and the screen must stay open.
        chat.handleConversationSocket(deleted);
        Backend.settle(100);
        assertFalse(chat.isFinishing());
    }

    @Test
    public void theReportDialogClosesWhenTheScreenIsRecreated() throws InterruptedException {
        ActivityController<ChatWindowActivity> opened = Robolectric.buildActivity(ChatWindowActivity.class, chatWith("12001", "Arjun Mehta")).setup();
        ChatWindowActivity chat = loaded(opened.get());
        chat.imageViewInfo.performClick();
        // Option 5 of the options sheet opens the report dialog, which is then found by its
        // REPORT_CHAT tag.
        chat.optionsSheet.findViewById(R.id.tv_option_5).performClick();
        Backend.await(() -> chat.getSupportFragmentManager().findFragmentByTag("REPORT_CHAT") != null);
        // Recreation restores the fragment with a saved state, which makes ReportChatDialog
        // dismiss itself in onCreate.
        opened.recreate();
        Backend.settle(300);
        assertNull(opened.get().getSupportFragmentManager().findFragmentByTag("REPORT_CHAT"));
    }

    @Test
    public void reconnectingShowsAMessageSentWhileOffline() throws InterruptedException {
        ChatWindowActivity chat = open("12001", "Arjun Mehta");
        JsonObject missed = new JsonObject();
        missed.addProperty("_conversationId", "12001");
        missed.addProperty("messageText", "Thank you, ma'am.");
        missed.addProperty("messageType", 1);
        missed.addProperty("messageStatus", 2);
        missed.addProperty("userId", 2001);
        missed.addProperty("userName", "Arjun Mehta");
        missed.addProperty("messageTime", java.time.Instant.now().toString());
        // The message is stored only on the server, so the screen can learn of it only by
        // reloading.
        server.create("v1/chat/conversations/12001/messages", missed);
        // the first broadcast after registering is skipped; the second is the reconnect
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The missed message is the newest, so it must reach index 0 after the second broadcast.
        Backend.await(() -> "Thank you, ma'am.".equals(chat.chatAdapter.getMessage(0).getMessageText()));
    }
}
