package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * Meera opens one of her batch's announcements as the batch's announcement list does (the item,
 * the batch code and name, the owner and the owner's premium status from the batch).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementPreviewActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    private AnnouncementPreviewActivity open(String id, int ownerPremium) throws Exception {
        NoticeHistoryItem item = new Gson().fromJson(server.get("v1/notices", id), NoticeHistoryItem.class);
        return Backend.open(AnnouncementPreviewActivity.class, new Intent().putExtra("param_notice_item", item)
                .putExtra("PARAM_BATCH_CODE", "MATH10A").putExtra("PARAM_BATCH_NAME", "Class 10 Mathematics")
                .putExtra("PARAM_BATCH_OWNER_ID", 3001).putExtra("PARAM_BATCH_OWNER_PRO_STATUS", ownerPremium));
    }

    @Test
    public void aPremiumOwnerSeesAndDeletesTheAnnouncement() throws Exception {
        AnnouncementPreviewActivity screen = open("6802", 1);
        assertEquals("No class on Monday, 15 July.", ((TextView) screen.findViewById(R.id.tv_announcement_text)).getText().toString());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_delete));
        Backend.settle(100);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        assertNotNull(confirm);
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(screen::isFinishing);
        assertEquals(768, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.announcement_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(server.list("v1/notices").stream().noneMatch(n -> n.get("id").getAsInt() == 6802));
    }

    @Test
    public void theSeedTutorIsNotPremiumAndGetsTheUpgradeSheet() throws Exception {
        AnnouncementPreviewActivity screen = open("6801", 0);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("UpgradeProTutorFragment"));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_delete));
        Backend.settle(100);
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG));
        assertEquals(1, server.list("v1/notices").stream().filter(n -> n.get("id").getAsInt() == 6801).count());
    }

    /** A batch announcement is edited in the full composer: the preview hands it the notice and closes. */
    @Test
    public void aPremiumOwnerEditsTheAnnouncementInTheComposer() throws Exception {
        AnnouncementPreviewActivity screen = open("6801", 1);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_edit));
        Intent composer = shadowOf(screen).getNextStartedActivity();
        assertEquals(co.valmera.app.ui.tutor.composemessage.CreateMessageActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("type_announcement_edit", composer.getStringExtra("param_message_type"));
        assertEquals("MATH10A", composer.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals(6801, ((NoticeHistoryItem) composer.getParcelableExtra("PARAM_NOTICE")).getId());
        assertTrue(screen.isFinishing());
    }
}
