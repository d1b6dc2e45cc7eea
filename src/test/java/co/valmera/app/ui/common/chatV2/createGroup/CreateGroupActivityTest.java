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

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/**
 * Group chat: a new group (from the recipient picker's selection) is created on the server with
 * its members; a group without a name is refused with the code's message; an existing group
 * (group info from the chat window) lists its server participants and is renamed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    private static ChatUser user(int id, String name) {
        ChatUser u = new ChatUser();
        u.setUserId(id);
        u.setName(name);
        u.setUserType(2);
        return u;
    }

    private static CreateGroupActivity newGroup() throws InterruptedException {
        HashMap<Integer, ChatUser> picked = new HashMap<>();
        picked.put(2001, user(2001, "Arjun Mehta"));
        picked.put(2003, user(2003, "Rohan Das"));
        return Backend.open(CreateGroupActivity.class, new Intent().putExtra("PARAM_UI_TYPE", 1)
                .putExtra("PARAM_PARTICIPANT_LIST", picked));
    }

    @Test
    public void createsAGroupWithItsMembers() throws InterruptedException {
        CreateGroupActivity screen = newGroup();
        RecyclerView list = screen.findViewById(R.id.rv_participants);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.selected_participants, 2), ((TextView) screen.findViewById(R.id.tv_participants_group)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_grp_name)).setText("Physics doubts");
        screen.findViewById(R.id.btn_done).performClick();
        Backend.await(screen::isFinishing);
        JsonObject group = server.list("v1/chat/conversations").stream()
                .filter(c -> c.has("conversationName") && c.get("conversationName").getAsString().equals("Physics doubts")).findFirst().get();
        String path = "v1/chat/conversations/" + group.get("id").getAsString() + "/participants";
        assertEquals(3, server.list(path).size());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("extra_result_intent", 0));
    }

    @Test
    public void groupWithoutANameIsRefused() throws InterruptedException {
        CreateGroupActivity screen = newGroup();
        int before = server.list("v1/chat/conversations").size();
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(screen.getString(R.string.gp_name_required), ShadowToast.getTextOfLatestToast());
        Backend.settle(100);
        assertEquals(before, server.list("v1/chat/conversations").size());
    }

    @Test
    public void existingGroupListsItsMembersAndIsRenamed() throws InterruptedException {
        Conversation group = new Conversation();
        group.setConversationId("12002");
        group.setConversationName("Class 10 Maths doubts");
        CreateGroupActivity screen = Backend.open(CreateGroupActivity.class, new Intent().putExtra("PARAM_UI_TYPE", 2)
                .putExtra("PARAM_CONVERSATION_ID", "12002").putExtra("PARAM_IS_ADMIN", 1).putExtra("PARAM_CONVERSATION", group));
        RecyclerView list = screen.findViewById(R.id.rv_participants);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);

        EditText name = screen.findViewById(R.id.et_grp_name);
        screen.findViewById(R.id.tv_edit).performClick();
        name.setText("Maths doubts 10A");
        screen.findViewById(R.id.tv_edit).performClick();
        Backend.await(() -> "Maths doubts 10A".equals(server.list("v1/chat/conversations").stream()
                .filter(c -> c.get("id").getAsString().equals("12002")).findFirst().get().get("conversationName").getAsString()));
        Backend.await(() -> screen.getString(R.string.gp_name_updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/chat/conversations/12002 ")));
    }
}
