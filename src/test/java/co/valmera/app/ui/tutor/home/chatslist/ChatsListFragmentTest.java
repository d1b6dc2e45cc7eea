/*
 * Exercises the tutor's chats list against the served backend, hosted either by
 * DynamicScreenActivity opened with the chats extras or by StudentGroupsActivity. Each test finds
 * the ChatsListFragment among the host's fragments and reads its public views directly. The seed
 * data is expected to give two conversations, one of them unreplied and one matching "Maths",
 * while the student groups screen lists one. The group test adds a conversation on the server,
 * posts a GroupCreatedEvent on the application's chat event bus, and deletes the record in finally
 * so that other tests see the seed data unchanged.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import app.common.events.GroupCreatedEvent;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The tutor's chats (the chats section opened full screen): all conversations, the unreplied
 * ones, a tap opening the chat window with the conversation, a search asking the server; the
 * student groups link opens the screen that lists the groups only; a group created meanwhile is
 * listed once the server says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsListFragmentTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        Backend.loginAs(Backend.TUTOR);
    }

    private static ChatsListFragment fragment(FragmentActivity host) {
        // Returns the first ChatsListFragment attached to the host's fragment manager and fails
        // the test with an AssertionError if none is attached.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (f instanceof ChatsListFragment) return (ChatsListFragment) f;
        throw new AssertionError("no chats list");
    }

    /** The chats section opened full screen. */
    private static DynamicScreenActivity openChats() throws InterruptedException {
        // The two string extras choose the chats section.
        return Backend.open(DynamicScreenActivity.class, new Intent()
                .putExtra("EXTRA_PARAM_ONE", "SCREEN_CHATS").putExtra("EXTRA_PARAM_TWO", "Chats"));
    }

    @Test
    public void listsTheConversationsAndOpensOne() throws InterruptedException {
        DynamicScreenActivity host = openChats();
        ChatsListFragment chats = fragment(host);
        // Both lists must be filled before the unreplied container's visibility is checked.
        Backend.await(() -> chats.recyclerViewConversations.getAdapter().getItemCount() == 2
                && chats.rvUnRepliedConversations.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, chats.llUnRepliedConversationContainer.getVisibility());

        Shown.laidOut(chats.recyclerViewConversations).getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), opened.getComponent().getClassName());
        // The conversation id travels as the string "12001", not as a number.
        assertEquals("12001", opened.getStringExtra("PARAM_CONVERSATION_ID"));
    }

    @Test
    public void searchAsksTheServer() throws InterruptedException {
        DynamicScreenActivity host = openChats();
        ChatsListFragment chats = fragment(host);
        Backend.await(() -> chats.recyclerViewConversations.getAdapter().getItemCount() == 2);
        // The query is expected to narrow the list to one conversation.
        chats.svBatches.setQuery("Maths", false);
        Backend.await(() -> chats.recyclerViewConversations.getAdapter().getItemCount() == 1);
        // The trailing space in the prefix matches only the bare conversations path. At least
        // three such GETs must be logged, which shows the search went to the server; >= allows
        // extra calls.
        assertTrue(Backend.requests.stream().filter(l -> l.startsWith("GET /v1/chat/conversations ")).count() >= 3);
    }

    @Test
    public void studentGroupsListTheGroupsOnly() throws InterruptedException {
        DynamicScreenActivity host = openChats();
        ChatsListFragment all = fragment(host);
        // The link is clicked only after it becomes visible.
        Backend.await(() -> all.tvStudentGroups.getVisibility() == View.VISIBLE);
        all.tvStudentGroups.performClick();
        // Starts StudentGroupsActivity with the intent the click produced, so it receives the same
        // extras.
        StudentGroupsActivity groups = Backend.open(StudentGroupsActivity.class, shadowOf(host).getNextStartedActivity());
        ChatsListFragment chats = fragment(groups);
        Backend.await(() -> chats.recyclerViewConversations.getAdapter().getItemCount() == 1);
        assertEquals(groups.getString(R.string.title_student_groups), groups.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void createdGroupIsListed() throws Exception {
        DynamicScreenActivity host = openChats();
        ChatsListFragment chats = fragment(host);
        Backend.await(() -> chats.recyclerViewConversations.getAdapter().getItemCount() == 2);
        // Builds the new group record with conversationType 2 and two member ids.
        JsonObject group = new JsonObject();
        group.addProperty("id", 12009);
        group.addProperty("conversationId", "12009");
        group.addProperty("conversationName", "Physics doubts");
        group.addProperty("conversationType", 2);
        JsonArray members = new JsonArray();
        members.add(3001);
        members.add(2001);
        group.add("memberIds", members);
        // The record is created on the server before the event is sent, so the refresh the event
        // causes can find it.
        server.create("v1/chat/conversations", group);
        try {
            ((ValmeraApplication) host.getApplication()).getChatEventBus().send(new GroupCreatedEvent("12009"));
            Backend.settle(100);
            // Advances the main looper by one second so that delayed main-thread work scheduled in
            // response to the event runs before the row count is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Backend.await(() -> chats.recyclerViewConversations.getAdapter().getItemCount() == 3);
        } finally {
            // Deleting in finally removes the added group even when the wait fails.
            server.delete("v1/chat/conversations", "12009");
        }
    }
}
