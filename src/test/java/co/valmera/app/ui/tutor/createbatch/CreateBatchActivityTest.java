/*
 * Covers the info step of batch creation. The first test starts from the home screen's Batches
 * tab: the create button opens the form, a typed name and code are checked with the server and
 * submitted, and the screen finishes into the new batch's details. The second test opens the form
 * directly and types a name too short to pass, which shows the minimum-length toast and creates
 * nothing. batchesTab is public and static, so other tests can reach the same tab.
 */
package co.valmera.app.ui.tutor.createbatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** Meera creates a batch from the Batches tab's create button; the info step. */
@RunWith(RobolectricTestRunner.class)
public class CreateBatchActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    private static CreateBatchActivity open() throws Exception {
        return Backend.open(CreateBatchActivity.class, new Intent().putExtra("TOTAL_BATCH_COUNT", 3));
    }

    /** The signed-in tutor's home on its Batches tab, on a phone with a device id. */
    public static HomeActivity batchesTab() throws Exception {
        // Stores a fixed ANDROID_ID in secure settings before the home screen opens, so code that
        // reads the device id finds a value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        HomeActivity home = Backend.open(HomeActivity.class, new Intent());
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        // The menu fills after the screen opens, so the test waits for a second item before
        // selecting index 1.
        Backend.await(() -> tabs.getMenu().size() > 1);
        tabs.setSelectedItemId(tabs.getMenu().getItem(1).getItemId());
        return home;
    }

    @Test
    public void theBatchesTabsCreateButtonCreatesTheBatchWithItsTypedCode() throws Exception {
        HomeActivity home = batchesTab();
        // Gives the tab switch time to show the create button before its visibility is checked.
        Backend.settle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_home).getVisibility());
        while (shadowOf(home).getNextStartedActivity() != null) ;
        Shown.click(home.findViewById(R.id.fab_home));
        CreateBatchActivity screen = Backend.open(CreateBatchActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.et_batch_name)).setText("Class 9 Biology");
        ((EditText) screen.findViewById(R.id.et_batch_code)).setText("BIO9X");
        // The code check must return 200 before done is tapped. The settle lets the screen apply
        // that answer first.
        Backend.await(() -> Backend.requests.contains("GET /v1/batch-codes/BIO9X -> 200"));
        Backend.settle(300);
        Shown.click(screen.findViewById(R.id.b_done));
        Backend.await(() -> Backend.requests.contains("POST /v1/batches -> 200"));
        Backend.await(screen::isFinishing);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(BatchDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The typed BIO9X comes back as bio9x in both the intent and the stored batch, so the code
        // is compared in lower case.
        assertEquals("bio9x", opened.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals("Class 9 Biology", server.query("batches", Map.of("batchCode", "bio9x")).get(0).get("batchName").getAsString());
        assertEquals(screen.getString(R.string.batch_created_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortNameShowsTheMinimum() throws Exception {
        CreateBatchActivity screen = open();
        // The count is taken before the tap, so an unchanged count shows that the short name
        // created no batch.
        int before = server.list("batches").size();
        ((EditText) screen.findViewById(R.id.et_batch_name)).setText("Bio");
        Shown.click(screen.findViewById(R.id.b_done));
        // Refusal shows only a toast, so the test settles briefly instead of waiting for a
        // request.
        Backend.settle(100);
        assertEquals(screen.getString(R.string.batch_name_min_5), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("batches").size());
    }
}
