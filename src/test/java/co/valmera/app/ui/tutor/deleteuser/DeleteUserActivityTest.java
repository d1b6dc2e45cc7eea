/*
 * Exercises the tutor's user list as the home drawer's delete entry opens it. It checks the row
 * count and header against the served students and parents, a single delete confirmed through the
 * shared confirm dialog, the empty-selection toast, and a one-user delete after a bulk one. The
 * static open and row helpers are shared with other screens' tests, which reach a user's edit
 * screen by clicking the view that row returns. Every test logs in as the tutor in the @Before
 * method before any helper runs.
 */
package co.valmera.app.ui.tutor.deleteuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.user.DeleteUserModel;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Meera's registered users (from the home drawer, no extras): all students and parents of the org. */
@RunWith(RobolectricTestRunner.class)
public class DeleteUserActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    /** The list as the home drawer's "Delete users" item opens it. */
    public static DeleteUserActivity open() throws Exception {
        // The launching intent is taken from the drawer item itself, so this also fails if the
        // drawer stops starting this screen; waiting for a non-empty adapter hands callers a list
        // already loaded from the server.
        DeleteUserActivity screen = Backend.open(DeleteUserActivity.class, Backend.fromDrawer(co.valmera.app.ui.tutor.home.HomeActivity.class, "Delete users"));
        Backend.await(() -> ((RecyclerView) screen.findViewById(R.id.rv_users)).getAdapter().getItemCount() > 0);
        return screen;
    }

    /** The laid-out row of the user of that name. */
    public static View row(DeleteUserActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.rv_users);
        int row = 0;
        while (!name.equals(((DeleteUserAdapter) list.getAdapter()).users.get(row).getName())) row++;
        // Scrolling to the row and then forcing a layout pass makes its view holder exist, since
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.scrollToPosition(row);
        Shown.laidOut(list);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    @Test
    public void listsTheUsersAndDeletesOne() throws Exception {
        DeleteUserActivity screen = open();
        // The expected count is the sum of both served collections, so every student and every
        // parent must appear in the one list; for example five students and three parents give 8
        // rows and a header of the all-users label followed by (8).
        int users = server.list("students").size() + server.list("parents").size();
        assertEquals(users, ((RecyclerView) screen.findViewById(R.id.rv_users)).getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.all_users) + " (" + users + ")", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());

        // The model is built from JSON carrying only an id and a name; the final check looks that
        // same id up among the served students, so the two must agree.
        DeleteUserModel rohan = new com.google.gson.Gson().fromJson("{\"id\":6602,\"name\":\"Rohan Das\"}", DeleteUserModel.class);
        screen.onDeleteRequested(rohan);
        // Settling lets the dialog fragment be added before it is looked up by its tag below.
        Backend.settle(100);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the recorded request log for a successful delete call before the server is
        // read, so the check does not race the request.
        Backend.await(() -> Backend.requests.contains("POST /v1/tutor/users/delete -> 200"));
        assertTrue(server.list("students").stream().noneMatch(s -> s.get("id").getAsInt() == 6602));
    }

    @Test
    public void deletingWithNothingSelectedAsksForAUser() throws Exception {
        DeleteUserActivity screen = open();
        screen.findViewById(R.id.llDeleteUsers).performClick();
        assertEquals(screen.getString(R.string.select_one_user_at_least), ShadowToast.getTextOfLatestToast());
    }

    /** After a bulk delete, ticking one more user asks to delete just that user. */
    @Test
    public void afterBulkDeleteOneMoreTickedUserIsDeletedAlone() throws Exception {
        DeleteUserActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_users);
        java.util.List<String> names = new java.util.ArrayList<>();
        // Names are collected while skipping the user the first test deletes, so the three picked
        // names are the same whichever test ran first; the list needs at least three other users
        // for names.get(2) to exist.
        for (DeleteUserModel user : ((DeleteUserAdapter) list.getAdapter()).users) if (!user.getName().equals("Rohan Das")) names.add(user.getName());
        int users = list.getAdapter().getItemCount();
        // The first menu option is clicked before ticking so the rows show their select checkboxes
        // instead of per-row delete icons.
        shadowOf(screen).clickMenuItem(R.id.option_1);
        row(screen, names.get(0)).findViewById(R.id.cb_select).performClick();
        row(screen, names.get(1)).findViewById(R.id.cb_select).performClick();
        screen.findViewById(R.id.llDeleteUsers).performClick();
        Backend.settle(100);
        DialogFragment bulk = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        ((AlertDialog) bulk.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two ticked users removed means the count drops by exactly two, for example from 8 to 6;
        // waiting on that orders the next steps after the reload.
        Backend.await(() -> list.getAdapter().getItemCount() == users - 2);

        // Only this one user is ticked now, so the confirm dialog must carry the single-user
        // message, not the bulk one.
        row(screen, names.get(2)).findViewById(R.id.cb_select).performClick();
        screen.findViewById(R.id.llDeleteUsers).performClick();
        Backend.settle(100);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        assertEquals(screen.getString(R.string.delete_user_msg),
                ((TextView) confirm.getDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
