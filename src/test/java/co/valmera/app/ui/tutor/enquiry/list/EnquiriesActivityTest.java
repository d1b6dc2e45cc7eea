package co.valmera.app.ui.tutor.enquiry.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.Shown;

/** The lead list as the drawer opens it (no extras), for the tutor Meera; the filter, details and settings screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class EnquiriesActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void premium(int status) throws Exception {
        JsonObject change = new JsonObject();
        change.addProperty("premiumStatus", status);
        server.update("tutors", "3001", change);
    }

    @Test
    public void nonPremiumTutorSeesHerLeadsButCannotAddOrSendToNone() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        EnquiriesActivity screen = Backend.open(EnquiriesActivity.class, new Intent());
        Backend.await(() -> screen.enquiries != null && screen.enquiries.size() == 2);
        assertEquals("Total enquiries: 2", String.valueOf(screen.getSupportActionBar().getSubtitle()));
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/caretakers/tutors")));

        shadowOf(screen).clickMenuItem(R.id.item_add);
        Backend.settle(50);
        assertTrue(Shown.text(screen, screen.getString(R.string.cant_add_enquiry_msg)));
        screen.openAssignLeadScreen();
        Backend.settle(50);
        assertTrue(Shown.text(screen, screen.getString(R.string.select_some_enquiry)));
    }

    @Test
    public void premiumTutorFiltersByStatusOpensALeadAndAdds() throws Exception {
        premium(1);
        try {
            Backend.loginAs(Backend.TUTOR);
            EnquiriesActivity screen = Backend.open(EnquiriesActivity.class, new Intent());
            Backend.await(() -> screen.currentTutor != null && screen.enquiries != null && screen.enquiries.size() == 2);
            assertEquals("Meera Nair", screen.tv_name.getText().toString());

            Shown.click(screen.ll_filter);
            Intent toFilter = shadowOf(screen).getNextStartedActivity();
            assertEquals(EnquiryFilterActivity.class.getName(), toFilter.getComponent().getClassName());
            EnquiryFilterActivity filter = Backend.open(EnquiryFilterActivity.class, toFilter);
            assertTrue(Shown.text(filter, "Interested"));
            clickText(filter.getWindow().getDecorView(), "Interested");
            clickText(filter.getWindow().getDecorView(), filter.getString(android.R.string.ok));
            Intent result = shadowOf(filter).getResultIntent();
            assertTrue(result.getBooleanExtra("param_is_any_set", false));
            shadowOf(screen).receiveResult(toFilter, Activity.RESULT_OK, result);
            Backend.await(() -> screen.enquiries.size() == 1);
            assertEquals("Nikhil Rao", screen.enquiries.get(0).getName());

            screen.adapter.openEnquiry(screen.enquiries.get(0).getId());
            Intent toDetails = shadowOf(screen).getNextStartedActivity();
            assertEquals(EnquiryDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
            EnquiryDetailsActivity details = Backend.open(EnquiryDetailsActivity.class, toDetails);
            assertTrue(Shown.text(details, "Edit"));
            clickText(details.getWindow().getDecorView(), "Edit");
            Intent toEdit = shadowOf(details).getNextStartedActivity();
            assertEquals(EditEnquiryActivity.class.getName(), toEdit.getComponent().getClassName());
            assertEquals("Nikhil Rao", ((Enquiry) toEdit.getParcelableExtra("param_enquiry")).getName());

            shadowOf(screen).clickMenuItem(R.id.item_add);
            assertEquals(AddEnquiryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            shadowOf(screen).clickMenuItem(R.id.item_settings);
            Intent toSettings = shadowOf(screen).getNextStartedActivity();
            assertEquals(CaretakerSettingsActivity.class.getName(), toSettings.getComponent().getClassName());
            assertTrue(Shown.text(Backend.open(CaretakerSettingsActivity.class, toSettings), "Enquiry caretakers"));
        } finally {
            premium(0);
        }
    }

    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            Shown.click(view);
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (clickText(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
