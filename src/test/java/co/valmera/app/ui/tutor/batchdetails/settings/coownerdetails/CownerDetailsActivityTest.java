/*
 * Opens the co-owner form the way the overview's add-faculty action does: type 78 plus PHY12B's
 * batch details fetched from the served backend. One test fills in a valid name and mobile,
 * submits through the option_1 menu item, and checks both the POST and the stored co-owner ids.
 * The other submits a five-digit mobile and expects the validation toast.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The owner adds a faculty to PHY12B as the overview's "add faculty" does (param_cowner_type 78, the batch). */
@RunWith(RobolectricTestRunner.class)
public class CownerDetailsActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * The batch details come from the data manager, blocking on the first emission, so the form
     * receives the same object the app would parcel in.
     */
    private static CownerDetailsActivity open() throws Exception {
        BatchList batch = Backend.dataManager().getBatchDetails(Backend.dataManager().getAccessToken(), "PHY12B").blockingFirst().getData();
        return Backend.open(CownerDetailsActivity.class, new Intent().putExtra("param_cowner_type", 78).putExtra("param_batch_details", batch));
    }

    @Test
    public void addsTheFacultyToTheBatch() throws Exception {
        CownerDetailsActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Nisha Paul");
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("9876506699");
        // Saving goes straight through onOptionsItemSelected with option_1, because no menu is
        // inflated in the test.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        // A successful add closes the form, which is why the test waits for finish.
        Backend.await(screen::isFinishing);
        assertTrue(Backend.requests.contains("POST /v1/batches/PHY12B/cowners -> 200"));
        // After the add, PHY12B is expected to list two co-owner ids.
        assertEquals(3, server.get("batches", "6701").getAsJsonArray("coOwnerIds").size() + 1);
    }

    @Test
    public void aShortMobileIsRefused() throws Exception {
        CownerDetailsActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Nisha Paul");
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("98765");
        // A five-digit mobile number fails validation, and the only effect checked is the toast
        // text.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        assertEquals(screen.getString(R.string.enter_valid_mobile_numer), ShadowToast.getTextOfLatestToast());
    }
}
