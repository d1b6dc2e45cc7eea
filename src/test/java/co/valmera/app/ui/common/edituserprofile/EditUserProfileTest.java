/*
 * Robolectric tests of the profile-section editor. Each test logs in as the tutor and builds the
 * intent the info tab sends: the chosen section parcelled in a bundle, plus user 6601. It then
 * lays out the field list, edits a value and taps save. open() must run after login() because it
 * reads the section through the logged-in data manager, and field() needs the screen that open()
 * returns. Outcomes are read from the backend's request log and stored record, or from the
 * validation message shown on screen.
 */
package co.valmera.app.ui.common.edituserprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * The tutor edits a section of Arjun's profile as the profile's info tab opens it (the section from
 * the server in a bundle, the user id).
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserProfileTest extends ServedTest {
    @Before
    public void login() throws Exception {
        // Runs before every test, so the data manager used by open() fetches profile info as this
        // user.
        Backend.loginAs(Backend.TUTOR);
    }

    private EditUserProfile open(String section) throws Exception {
        InfoAdapterModel item = null;
        // blockingFirst waits for the stream's first emission, so the section list is complete
        // before the loop. If a name repeats, the last match wins; if none matches, item stays
        // null and a null parcelable is sent.
        for (InfoAdapterModel m : Backend.dataManager().getProfileInfo(6601).blockingFirst().getData()) {
            if (m.getSectionName().equals(section)) item = m;
        }
        // The section goes under the screen's own key inside a nested bundle, and that bundle is
        // attached under PARAMS_DATA beside USER_ID.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EditUserProfile.Companion.getEXTRA_PARAMS_DATA(), item);
        Intent intent = new Intent().putExtra("USER_ID", 6601).putExtra("PARAMS_DATA", bundle);
        return Backend.open(EditUserProfile.class, intent);
    }

    private static EditText field(Activity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A RecyclerView binds no rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for an unbound row. The exact 1080 by 4000
        // frame is tall enough for the section's rows.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The row index is the adapter position; row 0 of the Documents section is the Aadhaar
        // field.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.infoFieldValue);
    }

    @Test
    public void showsTheSectionAndSavesAValidAadhaar() throws Exception {
        EditUserProfile screen = open("Documents");
        EditText aadhaar = field(screen, 0);
        assertEquals("1234 5678", aadhaar.getText().toString());
        aadhaar.setText("123456789012");
        // option_1 is the save action; 12 digits pass validation, so the PUT is sent and the
        // screen finishes.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        // Saving is asynchronous, so waiting on isFinishing makes the request log and server
        // record final before the asserts.
        Backend.await(screen::isFinishing);
        // Log entries read as method, path, arrow and status, so the prefix checks both the user
        // path and a 200 reply.
        assertTrue(Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/users/6601/profile -> 200")));
        assertEquals("123456789012", server.get("students", "6601").getAsJsonObject("profileFields").get("aadhar_number").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aShortAadhaarShowsTheLengthRule() throws Exception {
        EditUserProfile screen = open("Documents");
        field(screen, 0).setText("12345");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        Backend.settle(100);
        // Five digits fail the length rule. The expected message is the length template filled
        // with the field label, and settle(100) gives the screen time to show it.
        assertTrue(Shown.text(screen, String.format(screen.getString(R.string.sub_section_name_should_valid_length), "Aadhaar Number")));
    }

    @Test
    public void aPanOutOfPatternIsRefused() throws Exception {
        EditUserProfile screen = open("Bank Details");
                // The section is saved unedited, so the PAN value it was served with must fail the
                // pattern check for this message to appear.
                screen.onOptionsItemSelected(new RoboMenuItem(R.id.option_1));
        Backend.settle(100);
        assertTrue(Shown.text(screen, String.format(screen.getString(R.string.sub_section_name_should_valid), "PAN Number")));
    }
}
