/*
 * Walks the group chat screens as the tutor against the stub server. newGroup goes from the chats'
 * add menu through the recipient picker to the group form, and keeps the chats activity in a
 * static field so the first test can follow what it starts next. The long test creates a group,
 * opens it, mutes it and removes a member through group info. The other two check that a nameless
 * group is refused and that an existing group opened directly by intent loads its members and is
 * renamed. Each step is confirmed against the server's stored conversations and participants.
 */
package co.valmera.app.ui.common.chatV2.createGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;

import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * Group chat: a new group (the chats' add button, then the recipient picker's selection) is created on the
 * server with its members and opens in the chats with its options (muted there, its info adding and removing members); a group without a name is
 * refused with the code's message; an existing group
 * (group info from the chat window) lists its server participants and is renamed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Written by newGroup and read afterward by the test that called it; each call replaces it.
     */
    private static FragmentActivity chats;

    /** The chats' add button's "New group": two users ticked in the recipient picker, then the group's own screen. */
    private static CreateGroupActivity newGroup() throws InterruptedException {
        chats = Backend.chatsOption("New group");
        // The picker is opened from the intent the chats screen started, following the app's own
        // navigation.
        SelectRecipientActivity picker = Backend.open(SelectRecipientActivity.class, shadowOf(chats).getNextStartedActivity());
        RecyclerView users = picker.findViewById(R.id.rv_users);
        // Rows must be loaded before they can be tapped by name.
        Backend.await(() -> users.getAdapter().getItemCount() > 0);
        Shown.tapRow(users, "Arjun Mehta");
        Shown.tapRow(users, "Priya Sharma");
        Shown.click(picker.findViewById(R.id.btn_done));
        // The group form opens with the intent the picker started after done.
        return Backend.open(CreateGroupActivity.class, shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void createsAGroupWithItsMembers() throws Exception {
        CreateGroupActivity screen = newGroup();
        RecyclerView list = screen.findViewById(R.id.rv_participants);
        // Both picked users are listed and counted in the label.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.selected_participants, 2), ((TextView) screen.findViewById(R.id.tv_participants_group)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_grp_name)).setText("Physics doubts");
        screen.findViewById(R.id.btn_done).performClick();
        // The test waits for the screen to finish before reading the server.
        Backend.await(screen::isFinishing);
        JsonObject group = server.list("v1/chat/conversations").stream()
                .filter(c -> c.has("conversationName") && c.get("conversationName").getAsString().equals("Physics doubts")).findFirst().get();
        String path = "v1/chat/conversations/" + group.get("id").getAsString() + "/participants";
        // The server lists three participants, one more than the two picked.
        assertEquals(3, server.list(path).size());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("extra_result_intent", 0));

        // the chats open the new group, whose options sheet mutes it
        Backend.await(() -> shadowOf(chats).peekNextStartedActivity() != null);
        ChatWindowActivity chat = Backend.open(ChatWindowActivity.class, shadowOf(chats).getNextStartedActivity());
        Backend.await(() -> chat.presenter.getConversation() != null);
        Shown.click(chat.imageViewInfo);
        Shown.click(chat.optionsSheet.findViewById(R.id.tv_option_2));
        // Ids are compared as JSON elements here, since both come from the server's stored
        // objects.
        Backend.await(() -> server.list("v1/chat/conversations").stream().anyMatch(c -> c.get("id").equals(group.get("id"))
                && c.has("isMute") && c.get("isMute").getAsInt() == 1));

        // its group info (not a batch's) offers its admin adding members and removing one
        Shown.click(chat.imageViewInfo);
        // The fifth option must read as group info rather than a batch's.
        TextView info = chat.optionsSheet.findViewById(R.id.tv_option_5);
        assertEquals(chat.getString(R.string.label_group_info), info.getText().toString());
        Shown.click(info);
        CreateGroupActivity members = Backend.open(CreateGroupActivity.class, shadowOf(chat).getNextStartedActivity());
        RecyclerView rows = members.findViewById(R.id.rv_participants);
        // Three members, matching the server's participant list.
        Backend.await(() -> rows.getAdapter().getItemCount() == 3);
        // The add-members row must be visible to this admin.
        assertEquals(android.view.View.VISIBLE, members.findViewById(R.id.llAddParticipants).getVisibility());
        Shown.laidOut(rows);
        // Finds the member's row by name and opens its options.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_participant_name)).getText().toString().equals("Priya Sharma"))
                Shown.click(rows.getChildAt(i).findViewById(R.id.iv_participant_options));
        }
        // A short settle lets the options dialog show before it is read.
        Backend.settle(50);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_2).performClick();
        // Remove is the second option and raises a confirmation; reduce keeps the latest
        // ConfirmDialog in case earlier ones are still in the shown list.
        org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof co.valmera.app.ui.common.dialog.confirm.ConfirmDialog)
                .reduce((a, b) -> b).get().findViewById(R.id.b_dialog_positive).performClick();
        // After the removal the server lists two participants.
        Backend.await(() -> server.list(path).size() == 2);
    }

    @Test
    public void groupWithoutANameIsRefused() throws InterruptedException {
        CreateGroupActivity screen = newGroup();
        int before = server.list("v1/chat/conversations").size();
        // Done is tapped without a name having been typed.
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(screen.getString(R.string.gp_name_required), ShadowToast.getTextOfLatestToast());
        Backend.settle(100);
        // After a settle the conversation count is unchanged, so nothing was created.
        assertEquals(before, server.list("v1/chat/conversations").size());
    }

    @Test
    public void existingGroupListsItsMembersAndIsRenamed() throws InterruptedException {
        Conversation group = new Conversation();
        group.setConversationId("12002");
        group.setConversationName("Class 10 Maths doubts");
        // UI type 2 with an id, admin flag 1 and the conversation opens the form on an existing
        // group rather than a new one.
        CreateGroupActivity screen = Backend.open(CreateGroupActivity.class, new Intent().putExtra("PARAM_UI_TYPE", 2)
                .putExtra("PARAM_CONVERSATION_ID", "12002").putExtra("PARAM_IS_ADMIN", 1).putExtra("PARAM_CONVERSATION", group));
        RecyclerView list = screen.findViewById(R.id.rv_participants);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);

        EditText name = screen.findViewById(R.id.et_grp_name);
        // The first tap on edit comes before typing and the second after; the test expects the
        // second tap to save the name.
        screen.findViewById(R.id.tv_edit).performClick();
        name.setText("Maths doubts 10A");
        screen.findViewById(R.id.tv_edit).performClick();
        Backend.await(() -> "Maths doubts 10A".equals(server.list("v1/chat/conversations").stream()
                .filter(c -> c.get("id").getAsString().equals("12002")).findFirst().get().get("conversationName").getAsString()));
        Backend.await(() -> screen.getString(R.string.gp_name_updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The rename goes out as a PUT to that conversation.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/chat/conversations/12002 ")));
    }
}
