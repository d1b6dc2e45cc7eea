/*
 * Opens an announcement's preview from the tutor's batch tab after setting the batch owner's plan
 * on the server, then checks what the owner's premium status allows. open writes the plan first,
 * logs in, waits for the notice text on the tab and taps its row, so the preview receives that
 * notice with the plan already in place. A premium owner can delete after confirming, or hand the
 * notice to the composer for editing. A free owner gets the upgrade sheet, and delete shows no
 * confirmation.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragmentTest;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * Meera opens one of her batch's announcements from the batch's Announcements tab (the item, the
 * batch code and name, the owner and the owner's premium status from the batch); only the test
 * sets her plan on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementPreviewActivityTest extends ServedTest {
    private AnnouncementPreviewActivity open(String text, int ownerPremium) throws Exception {
        JsonObject plan = new JsonObject();
        // ownerPremium 1 writes type premium and status 1; any other value writes type free with
        // that value as status, so 0 gives free with status 0.
        plan.addProperty("premiumType", ownerPremium == 1 ? "premium" : "free");
        plan.addProperty("premiumStatus", ownerPremium);
        // The plan is written before login and opening, so the screens' first loads already see
        // it.
        server.update("tutorPremium", "5901", plan);
        Backend.loginAs(Backend.TUTOR);
        BatchDetailsActivity batch = OverviewFragmentTest.openBatch("MATH10A", "ANNOUNCEMENTS");
        ViewPager pager = batch.findViewById(R.id.view_pager);
        AnnouncementHistoryFragment tab = (AnnouncementHistoryFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        Backend.await(() -> Shown.text(tab.getView(), text));
        // The tap starts the preview from the batch activity, so its intent is taken from the
        // batch's shadow.
        Shown.tapRow(tab.recyclerViewNotices, text);
        return Backend.open(AnnouncementPreviewActivity.class, shadowOf(batch).getNextStartedActivity());
    }

    @Test
    public void aPremiumOwnerSeesAndDeletesTheAnnouncement() throws Exception {
        AnnouncementPreviewActivity screen = open("No class on Monday, 15 July.", 1);
        assertEquals("No class on Monday, 15 July.", ((TextView) screen.findViewById(R.id.tv_announcement_text)).getText().toString());
        // A fake menu item is passed straight to the handler instead of going through an inflated
        // menu.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_delete));
        // The confirmation dialog appears asynchronously, so the test settles before looking it up
        // by tag.
        Backend.settle(100);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        assertNotNull(confirm);
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the notice on the server. The screen then finishes with result code
        // 768 and a toast, and notice 6802 is gone from the server's list.
        Backend.await(screen::isFinishing);
        assertEquals(768, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.announcement_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(server.list("v1/notices").stream().noneMatch(n -> n.get("id").getAsInt() == 6802));
    }

    @Test
    public void theSeedTutorIsNotPremiumAndGetsTheUpgradeSheet() throws Exception {
        AnnouncementPreviewActivity screen = open("Unit test on quadratic equations this Friday.", 0);
        // The upgrade sheet is present as soon as the preview opens for a free owner.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("UpgradeProTutorFragment"));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_delete));
        Backend.settle(100);
        // Delete for a free owner shows no confirmation, and notice 6801 stays on the server.
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG));
        assertEquals(1, server.list("v1/notices").stream().filter(n -> n.get("id").getAsInt() == 6801).count());
    }

    /** A batch announcement is edited in the full composer: the preview hands it the notice and closes. */
    @Test
    public void aPremiumOwnerEditsTheAnnouncementInTheComposer() throws Exception {
        AnnouncementPreviewActivity screen = open("Unit test on quadratic equations this Friday.", 1);
        // Edit starts the composer in edit mode with the batch code and the parcelled notice, then
        // finishes the preview.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_edit));
        Intent composer = shadowOf(screen).getNextStartedActivity();
        assertEquals(co.valmera.app.ui.tutor.composemessage.CreateMessageActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("type_announcement_edit", composer.getStringExtra("param_message_type"));
        assertEquals("MATH10A", composer.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals(6801, ((NoticeHistoryItem) composer.getParcelableExtra("PARAM_NOTICE")).getId());
        assertTrue(screen.isFinishing());
    }
}
