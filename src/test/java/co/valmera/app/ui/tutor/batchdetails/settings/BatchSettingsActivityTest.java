/*
 * Covers the batch settings screen as the tutor (Backend.TUTOR) reaches it from the batch screen's
 * menu, all against the served backend. The tests check the owner and co-owner views, turn off a
 * co-owner permission, and archive and delete batches through the confirm dialog. They also
 * exercise duplicate, where a non-pro owner gets the upgrade sheet and a premium owner returns to
 * the batch screen. The premium test changes the tutorPremium record for 5901 and puts back a free
 * record in finally.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.overview.OverviewFragmentTest;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Meera (owner, not pro) opens PHY12B's settings: owner, co-owner Farhan, co-owner permissions. */
@RunWith(RobolectricTestRunner.class)
public class BatchSettingsActivityTest extends ServedTest {
    /**
     * Every test opens screens as the tutor, so the login runs before each one.
     */
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    private static BatchSettingsActivity open() throws Exception {
        return open("PHY12B");
    }

    /** From the batch screen's settings entry. */
    private static BatchSettingsActivity open(String code) throws Exception {
        BatchDetailsActivity batch = OverviewFragmentTest.openBatch(code, null);
        Shown.click(batch.findViewById(R.id.iv_batch_menu));
        BatchSettingsActivity screen = Backend.open(BatchSettingsActivity.class, shadowOf(batch).getNextStartedActivity());
        Backend.await(() -> screen.permissionsAdapter != null);
        return screen;
    }

    @Test
    public void showsOwnerCoOwnersAndSwitchesAPermissionOff() throws Exception {
        BatchSettingsActivity screen = open();
        assertEquals("Meera Nair", screen.tv_name_owner.getText().toString());
        // One co-owner row is expected here.
        assertEquals(1, screen.rv_co_owners.getAdapter().getItemCount());
        RecyclerView permissions = screen.findViewById(R.id.rv_batch_permissions);
        // Eight permission rows are expected.
        assertEquals(8, permissions.getAdapter().getItemCount());
        // The list is measured at an exact 1080 px width and at most 4000 px height, then laid
        // out. Without a layout pass the RecyclerView creates no child rows, and getChildAt would
        // return null.
        permissions.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST));
        permissions.layout(0, 0, 1080, permissions.getMeasuredHeight());
        assertTrue(Shown.text(permissions, "Tests"));
        // Child 1 is taken to be the Tests row, which the check above confirmed is on screen.
        CompoundButton tests = permissions.getChildAt(1).findViewById(R.id.switch_permission);
        assertTrue(tests.isChecked());
        tests.performClick();
        Backend.await(() -> Backend.requests.contains("PUT /v1/batches/PHY12B/coowner-settings -> 200"));
        // Turning the switch off must reach the server as 0 under TEST in coownerSettings for
        // batch 6701.
        assertEquals(0, server.get("batches", "6701").getAsJsonObject("coownerSettings").get("TEST").getAsInt());
    }

    /** Duplicate is for pro tutors: the seed owner is not premium, so the tap shows the upgrade sheet and the screen stays. */
    @Test
    public void nonProOwnerIsRefusedTheDuplicate() throws Exception {
        BatchSettingsActivity screen = open();
        Shown.click(screen.ll_duplicate);
        Backend.settle(100);
        androidx.fragment.app.Fragment sheet = screen.getSupportFragmentManager()
                .findFragmentByTag(co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment.TAG);
        assertNotNull(sheet);
        assertTrue(Shown.text(sheet.requireView(), screen.getString(R.string.upgrade_pro_message)));
        assertTrue(!screen.isFinishing());
        // 12326 is the result code that the successful duplicate sets in
        // aPremiumOwnerDuplicatesTheBatch. The refused tap must not set it.
        assertTrue(shadowOf(screen).getResultCode() != 12326);
    }

    /**
     * Takes the last ConfirmDialog shown, since reduce keeps the later of each pair, and presses
     * its positive button. get() throws if no ConfirmDialog was shown.
     */
    private static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof co.valmera.app.ui.common.dialog.confirm.ConfirmDialog).reduce((a, b) -> b).get();
        dialog.findViewById(R.id.b_dialog_positive).performClick();
    }

    /** Archive asks the server first (confirm 0: nothing pending), then the confirm dialog sends the archive. */
    @Test
    public void theOwnerArchivesTheBatchAfterConfirming() throws Exception {
        BatchSettingsActivity screen = open("BIO11C");
        Shown.click(screen.ll_archive);
        // A count of exactly 1 means only the first PUT, the server check, has gone out so far.
        Backend.await(() -> Backend.requests.stream().filter(l -> l.equals("PUT /v1/batches/BIO11C/archive -> 200")).count() == 1);
        Backend.settle(100);
        // After that check the batch must still be unarchived.
        assertEquals(0, server.get("batches", "6791").get("isArchive").getAsInt());
        confirm();
        // The confirm sends the same PUT a second time, and that second call is the one that
        // archives the batch.
        Backend.await(() -> Backend.requests.stream().filter(l -> l.equals("PUT /v1/batches/BIO11C/archive -> 200")).count() == 2);
        assertEquals(1, server.get("batches", "6791").get("isArchive").getAsInt());
    }

    @Test
    public void theOwnerDeletesTheBatch() throws Exception {
        BatchSettingsActivity screen = open("BIO9A");
        Shown.click(screen.ll_delete);
        Backend.settle(100);
        confirm();
        // Deleting closes the screen, so the wait ends on finish rather than after a fixed delay.
        Backend.await(screen::isFinishing);
        assertTrue(Backend.requests.contains("DELETE /v1/batches/BIO9A -> 200"));
        assertTrue(server.query("batches", java.util.Map.of("batchCode", "BIO9A")).isEmpty());
        // 12322 is the result code handed back to the batch screen after the delete.
        assertEquals(12322, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.batch_deletion_successful), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Only the test makes Meera premium (her plan record on the server): then duplicate returns to the batch screen. */
    @Test
    public void aPremiumOwnerDuplicatesTheBatch() throws Exception {
        // The premium and free records are built up front, so the finally block can restore the
        // free plan without building anything.
        com.google.gson.JsonObject premium = new com.google.gson.JsonObject();
        premium.addProperty("premiumType", "premium");
        premium.addProperty("premiumStatus", 1);
        com.google.gson.JsonObject free = new com.google.gson.JsonObject();
        free.addProperty("premiumType", "free");
        free.addProperty("premiumStatus", 0);
        server.update("tutorPremium", "5901", premium);
        try {
            // Logging in again after the update means the session starts with the premium record
            // already in place.
            Backend.loginAs(Backend.TUTOR);
            BatchSettingsActivity screen = open();
            Shown.click(screen.ll_duplicate);
            Backend.await(screen::isFinishing);
            assertEquals(12326, shadowOf(screen).getResultCode());
            // The result carries the eight co-owner settings, the same count as the permission
            // rows.
            assertEquals(8, shadowOf(screen).getResultIntent().getParcelableArrayListExtra("param_coowner_settings").size());
        } finally {
            server.update("tutorPremium", "5901", free);
        }
    }
}
