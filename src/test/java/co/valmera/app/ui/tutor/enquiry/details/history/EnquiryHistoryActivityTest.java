/*
 * Opens the lead history screen with a served lead passed as the param_enquiry extra and checks
 * its two rows. Only the SMS row shows a view action, and tapping it opens a bottom sheet with the
 * sent message. Without the extra, the screen must toast its display error and finish.
 */
package co.valmera.app.ui.tutor.enquiry.details.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A lead's history from the server; a sent message opened in its sheet; no lead passed: the code's own message. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryHistoryActivityTest extends ServedTest {
    @Test
    public void showsTheLeadsHistoryAndASentMessage() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The served JSON record is converted into the parcelable model with Gson, so the extra
        // carries the same fields as the server copy.
        Enquiry lead = new com.google.gson.Gson().fromJson(server.get("enquiries", "11001"), Enquiry.class);
        EnquiryHistoryActivity screen = Backend.open(EnquiryHistoryActivity.class, new Intent().putExtra("param_enquiry", lead));
        // The served lead must have exactly two history entries, with the SMS entry second.
        Backend.await(() -> screen.adapter.getItemCount() == 2);
        // Measure and layout make rows reachable through getChildAt; child indices match adapter
        // positions because the list starts unscrolled.
        screen.rv_enquiry_history.measure(0, 0);
        screen.rv_enquiry_history.layout(0, 0, 1000, 2000);
        View sms = screen.rv_enquiry_history.getChildAt(1);
        assertEquals("SMS sent", ((TextView) sms.findViewById(R.id.tv_enquiry_status)).getText().toString());
        // The first entry has no message to open, so its view action must be hidden.
        assertEquals(View.GONE, screen.rv_enquiry_history.getChildAt(0).findViewById(R.id.tv_view_enquiry).getVisibility());
        sms.findViewById(R.id.tv_view_enquiry).performClick();
        // The sheet is taken as the latest dialog, so nothing else may open a dialog between the
        // tap and this line.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hello Kavya, the new batch starts on Monday.", ((TextView) sheet.findViewById(R.id.tv_remarks)).getText().toString());
    }

    @Test
    public void withoutALeadShowsItsError() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        EnquiryHistoryActivity screen = Backend.open(EnquiryHistoryActivity.class, new Intent());
        assertEquals(screen.getString(R.string.enquiry_display_error), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
