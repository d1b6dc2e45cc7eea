/*
 * Drives the notification detail screen with notification records fetched from the served backend
 * and converted by Gson into the parcelable model that the screen receives as an extra. Each test
 * logs in as the tutor, builds the launch intent from a record and a type string, and then checks
 * the screen's views, its menu and its results. The delete paths read back the server's
 * notification list or the latest toast, so they wait for the asynchronous call before asserting.
 */
package co.valmera.app.ui.common.notifications.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.notifications.NotificationResponseModel;
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * A notification of the server's list in its details: a scheduled one shows its title, text and
 * recipients, opens the editor with itself, and is deleted on the server; a sent one has no edit;
 * a delete the server refuses (no such notification there) shows the code's message and keeps the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest extends ServedTest {
    @Before
    public void logIn() throws InterruptedException {
        // Runs before every test, so each screen is opened under the tutor's session.
        Backend.loginAs(Backend.TUTOR);
    }

    private static NotificationResponseModel.NotificationData stored(String id) throws Exception {
        // Reads the record with this id from the server's stored notifications as JSON and maps it
        // onto the model class the screen unparcels, so the test starts from what the server
        // holds.
        return new Gson().fromJson(server.get("v1/notifications", id), NotificationResponseModel.NotificationData.class);
    }

    private static NotificationDetailActivity open(NotificationResponseModel.NotificationData data, String type) throws InterruptedException {
        // Both extra keys must match the ones the screen reads; the type string sets the label
        // shown, and for SENT the edit option is hidden.
        return Backend.open(NotificationDetailActivity.class, new Intent().putExtra("PARAM_NOTIFICATION_DATA", data).putExtra("PARAM_TYPE", type));
    }

    @Test
    public void showsAScheduledOneEditsAndDeletesIt() throws Exception {
        NotificationDetailActivity screen = open(stored("12601"), "SCHEDULED");
        assertEquals("SCHEDULED", ((TextView) screen.findViewById(R.id.tv_type_label)).getText().toString());
        assertEquals("Test on Friday", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Chapters 1 to 3, bring your calculators.", ((TextView) screen.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_recipients)).getAdapter().getItemCount());

        shadowOf(screen).clickMenuItem(R.id.option_edit);
        // The edit click only records the intent of the activity it starts; nothing is launched,
        // so only that intent is checked.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateNotificationsActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the whole notification, checked here through its id 12601.
        assertEquals(Integer.valueOf(12601), ((NotificationResponseModel.NotificationData) edit.getParcelableExtra("PARAM_NOTIFICATION_DATA")).getId());

        shadowOf(screen).clickMenuItem(R.id.option_delete);
        // Deleting is asynchronous, so the test waits for the screen to finish; the server and
        // toast checks below rely on the finish coming after the server has removed the record.
        Backend.await(screen::isFinishing);
        // Record 12601 must no longer be in the server's list; each id is read as a string before
        // the comparison.
        assertFalse(server.list("v1/notifications").stream().anyMatch(n -> n.get("id").getAsString().equals("12601")));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.notification_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSentOneCannotBeEdited() throws Exception {
        NotificationDetailActivity screen = open(stored("12602"), "SENT");
        assertEquals("SENT", ((TextView) screen.findViewById(R.id.tv_type_label)).getText().toString());
        RoboMenu menu = new RoboMenu(screen);
        // Inflates the options menu into a Robolectric menu so that the visibility set during
        // creation can be read item by item.
        screen.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.option_edit).isVisible());
        assertTrue(menu.findItem(R.id.option_delete).isVisible());
    }

    @Test
    public void aRefusedDeleteShowsTheMessage() throws Exception {
        NotificationResponseModel.NotificationData gone = stored("12602");
        // Copies the sent notification but points it at id 12699, which the server does not hold,
        // so the server refuses its delete.
        gone.setId(12699);
        NotificationDetailActivity screen = open(gone, "SENT");
        shadowOf(screen).clickMenuItem(R.id.option_delete);
        // Waits for the toast with the refusal message rather than for a finish, because a refused
        // delete keeps the screen open.
        Backend.await(() -> screen.getString(R.string.cant_delete_this_notification).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
