/*
 * Robolectric tests drive the lead list screen against the served test backend. Each test logs in
 * as the tutor and opens the screen with an empty or deep-link intent, then waits until the list
 * holds as many leads as the server reports. Each screen the list starts is taken from the next
 * started intent and opened by hand, and any result goes back through receiveResult. Adding a lead
 * is refused unless the tutor's server record has a premium status, so the premium test sets that
 * status and restores it in a finally block. Expected orders, counts and SMS rows are read from
 * the same server the screen queries, so the assertions follow the seed data.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The lead list as the drawer opens it (no extras), for the tutor Meera; the filter, details and settings screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class EnquiriesActivityTest extends ServedTest {
    /**
     * Writes premiumStatus onto tutor record 3001 on the shared served backend. Callers run it
     * before logging in and opening the screen, and reset it to 0 in a finally block so later
     * tests see a non-premium tutor.
     */
    private static void premium(int status) throws Exception {
        JsonObject change = new JsonObject();
        change.addProperty("premiumStatus", status);
        server.update("tutors", "3001", change);
    }

    @Test
    public void nonPremiumTutorSeesHerLeadsButCannotAddOrSendToNone() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        EnquiriesActivity screen = Backend.open(EnquiriesActivity.class, new Intent());
        // The list loads asynchronously, so await polls until enquiries is filled with the two
        // leads this tutor has in the seed.
        Backend.await(() -> screen.enquiries != null && screen.enquiries.size() == 2);
        assertEquals("Total enquiries: 2", String.valueOf(screen.getSupportActionBar().getSubtitle()));
        // Backend.requests logs each call as method and path, so a prefix match shows the screen
        // fetched its caretakers on load.
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/caretakers/tutors")));

        // Without premium, the add item shows the refusal message instead of starting
        // AddEnquiryActivity; settle gives the message time to appear before Shown.text looks for
        // it.
        shadowOf(screen).clickMenuItem(R.id.item_add);
        Backend.settle(50);
        assertTrue(Shown.text(screen, screen.getString(R.string.cant_add_enquiry_msg)));
        // No lead is ticked, so the assign action only asks the user to select some leads first.
        screen.openAssignLeadScreen();
        Backend.settle(50);
        assertTrue(Shown.text(screen, screen.getString(R.string.select_some_enquiry)));
    }

    @Test
    public void premiumTutorFiltersByStatusOpensALeadAndAdds() throws Exception {
        // Premium is set before login and open so the tutor the screen loads is already premium;
        // the finally block puts 0 back even if an assertion fails.
        premium(1);
        try {
            Backend.loginAs(Backend.TUTOR);
            EnquiriesActivity screen = Backend.open(EnquiriesActivity.class, new Intent());
            // currentTutor is awaited as well because tv_name is filled from it, and the check
            // below would otherwise race the load.
            Backend.await(() -> screen.currentTutor != null && screen.enquiries != null && screen.enquiries.size() == 2);
            assertEquals("Meera Nair", screen.tv_name.getText().toString());

            // The filter screen is started for a result; the test opens it from the captured
            // intent, ticks a status by its label and presses OK, then hands the result intent
            // back the way the framework would.
            Shown.click(screen.ll_filter);
            Intent toFilter = shadowOf(screen).getNextStartedActivity();
            assertEquals(EnquiryFilterActivity.class.getName(), toFilter.getComponent().getClassName());
            EnquiryFilterActivity filter = Backend.open(EnquiryFilterActivity.class, toFilter);
            assertTrue(Shown.text(filter, "Interested"));
            clickText(filter.getWindow().getDecorView(), "Interested");
            clickText(filter.getWindow().getDecorView(), filter.getString(android.R.string.ok));
            Intent result = shadowOf(filter).getResultIntent();
            // param_is_any_set true marks that at least one filter value was chosen, which is what
            // makes the list reload filtered.
            assertTrue(result.getBooleanExtra("param_is_any_set", false));
            shadowOf(screen).receiveResult(toFilter, Activity.RESULT_OK, result);
            // Of the two seeded leads only one has the ticked status, so the filtered reload
            // leaves a single row.
            Backend.await(() -> screen.enquiries.size() == 1);
            assertEquals("Nikhil Rao", screen.enquiries.get(0).getName());

            // openEnquiry by id starts the details screen, whose Edit action must forward the same
            // lead as param_enquiry.
            screen.adapter.openEnquiry(screen.enquiries.get(0).getId());
            Intent toDetails = shadowOf(screen).getNextStartedActivity();
            assertEquals(EnquiryDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
            EnquiryDetailsActivity details = Backend.open(EnquiryDetailsActivity.class, toDetails);
            assertTrue(Shown.text(details, "Edit"));
            clickText(details.getWindow().getDecorView(), "Edit");
            Intent toEdit = shadowOf(details).getNextStartedActivity();
            assertEquals(EditEnquiryActivity.class.getName(), toEdit.getComponent().getClassName());
            assertEquals("Nikhil Rao", ((Enquiry) toEdit.getParcelableExtra("param_enquiry")).getName());

            // As a premium tutor the add item now starts the add screen, and settings opens the
            // caretaker settings screen, whose heading is checked.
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

    /**
     * Lead names in the list's current display order, compared against orders and filters computed
     * from the server.
     */
    private static List<String> names(EnquiriesActivity screen) {
        return screen.enquiries.stream().map(Enquiry::getName).collect(Collectors.toList());
    }

    /**
     * The expected size is counted on the server before opening, so the wait holds for whatever
     * number of leads the seed gives tutor 3001; the screen is returned fully loaded.
     */
    private static EnquiriesActivity openList() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        int total = server.count("enquiries", Map.of("tutorId", "3001"));
        EnquiriesActivity screen = Backend.open(EnquiriesActivity.class, new Intent());
        Backend.await(() -> screen.enquiries != null && screen.enquiries.size() == total);
        return screen;
    }

    @Test
    public void sortByFollowUpShowsTheServersOrder() throws Exception {
        EnquiriesActivity screen = openList();
        // The sort chooser opens as a dialog, so its options are searched in the latest dialog's
        // decor view.
        Shown.click(screen.ll_sort_type);
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Shown.text(sheet, "Follow-up date and time"));
        Shown.click(sheet.findViewById(R.id.tv_fdt));
        // Expected order sorts ascending on recentFollowUpTime as a string; a lead without one
        // gets "~", which compares after digits and letters, so leads with no follow-up land after
        // those whose times start with one.
        List<String> expected = server.query("enquiries", Map.of("tutorId", "3001")).stream()
                .sorted(Comparator.comparing((JsonObject e) -> e.has("recentFollowUpTime") ? e.get("recentFollowUpTime").getAsString() : "~"))
                .map(e -> e.get("name").getAsString()).collect(Collectors.toList());
        // Both sides are name lists, so the wait ends only when the screen shows the server's
        // order exactly.
        Backend.await(() -> names(screen).equals(expected));
        // The active sort's label is tinted with the primary color.
        assertEquals(screen.getColor(R.color.colorPrimary), screen.tv_sort_type.getCurrentTextColor());
    }

    @Test
    public void searchShowsOnlyTheMatchingLeadsAndClearingShowsAll() throws Exception {
        EnquiriesActivity screen = openList();
        int all = screen.enquiries.size();
        // Passing the search key to count gives how many of the tutor's leads the server matches
        // for the same term.
        int matching = server.count("enquiries", Map.of("tutorId", "3001", "search", "Kavya"));
        screen.search_view.setQuery("Kavya", false);
        // Both the size and every name containing the term are awaited, so a stale list that
        // merely has the same size cannot pass.
        Backend.await(() -> screen.enquiries.size() == matching && names(screen).stream().allMatch(n -> n.contains("Kavya")));
        // An empty query must bring back the whole list, checked against the size taken before
        // searching.
        screen.search_view.setQuery("", false);
        Backend.await(() -> screen.enquiries.size() == all);
    }

    /**
     * Two ticked leads get one SMS, which spends one unit of the 50 bought for each: 2 sent and 48 left on the Reports
     * tab. With all selected but one lead, the SMS goes to the rest of the list.
     */
    @Test
    public void twoTickedLeadsGetOneSmsAsTheCodeSendsIt() throws Exception {
        // The purchase is recorded before the list opens so the SMS spent later is charged against
        // these 50 units.
        Backend.smsBought(server, 50);
        EnquiriesActivity screen = openList();
        for (int i = 0; i < 2; i++) {
            // Rows only get view holders after the RecyclerView is measured and laid out; without
            // this, findViewHolderForAdapterPosition returns null. Layout is redone each pass
            // because ticking a row can rebind the list.
            screen.rv_enquiries.measure(0, 0);
            screen.rv_enquiries.layout(0, 0, 1080, 1920);
            Shown.click(screen.rv_enquiries.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_select));
        }
        assertEquals(2, screen.selectedEnquiries.size());
        Shown.click(screen.findViewById(R.id.fab_enquiry_actions));
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Shown.text(sheet, screen.getString(R.string.send_sms)));
        // tv_option_2 is the send SMS entry of the actions sheet, whose label was just checked.
        Shown.click(sheet.findViewById(R.id.tv_option_2));
        Intent toSms = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateMessageActivity.class.getName(), toSms.getComponent().getClassName());
        assertEquals("TYPE_MULTI_ENQUIRY_SMS", toSms.getStringExtra("param_message_type"));
        // The recipient label is the name of the lead at position 1 followed by " and others".
        assertEquals(screen.enquiries.get(1).getName() + " and others", toSms.getStringExtra("PARAM_MULTI_ENQUIRY_SMS_RECIPIENT_LABEL"));

        CreateMessageActivity compose = Backend.open(CreateMessageActivity.class, toSms);
        // The compose form's views are reached by position: child 0 is the message field and child
        // 1 the send control.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) compose.findViewById(android.R.id.content)).getChildAt(0);
        // Sending with an empty message only shows the toast and creates no SMS row.
        Shown.click(form.getChildAt(1));
        assertEquals("Enter a message", ShadowToast.getTextOfLatestToast());
        // The number of existing rows is taken first so the new SMS is read at index sent,
        // whatever earlier tests left.
        int sent = server.list("v1/enquiry-sms").size();
        ((android.widget.EditText) form.getChildAt(0)).setText("Demo class on Saturday at 10");
        Shown.click(form.getChildAt(1));
        Backend.await(compose::isFinishing);
        JsonObject sms = server.list("v1/enquiry-sms").get(sent);
        assertEquals("Demo class on Saturday at 10", sms.get("description").getAsString());
        // The enquiries field holds the selection as a JSON string; with two leads ticked,
        // allSelected is false and the ids follow list order.
        JsonObject selection = JsonParser.parseString(sms.get("enquiries").getAsString()).getAsJsonObject();
        assertEquals(false, selection.get("allSelected").getAsBoolean());
        assertEquals(screen.enquiries.get(0).getId(), selection.getAsJsonArray("enquiryIdArray").get(0).getAsInt());
        assertEquals(screen.enquiries.get(1).getId(), selection.getAsJsonArray("enquiryIdArray").get(1).getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        // One SMS spent from 50 bought shows as 2 sent and 48 left on the Reports tab.
        co.valmera.app.ui.tutor.home.HomeActivityTest.assertSms("2", "48 left");

        // A fresh list is selected in full and then row 0 is unticked, so the message targets
        // everyone except that lead.
        EnquiriesActivity all = openList();
        Shown.click(all.ll_select);
        all.rv_enquiries.measure(0, 0);
        all.rv_enquiries.layout(0, 0, 1080, 1920);
        Shown.click(all.rv_enquiries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select));
        Shown.click(all.findViewById(R.id.fab_enquiry_actions));
        Shown.click(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_option_2));
        CreateMessageActivity toRest = Backend.open(CreateMessageActivity.class, shadowOf(all).getNextStartedActivity());
        android.view.ViewGroup restForm = (android.view.ViewGroup) ((android.view.ViewGroup) toRest.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) restForm.getChildAt(0)).setText("Fee waiver for early joiners");
        Shown.click(restForm.getChildAt(1));
        Backend.await(toRest::isFinishing);
        List<JsonObject> spent = server.list("smsSent");
        // The last smsSent row lists only the lead at position 1 as a string id, which is all the
        // rest of this two-lead list.
        assertEquals("[\"" + all.enquiries.get(1).getId() + "\"]", spent.get(spent.size() - 1).getAsJsonArray("recipientIds").toString());
        // The second SMS spends one more unit, so 48 left becomes 47.
        assertEquals("47 left", ((android.widget.TextView) co.valmera.app.ui.tutor.home.HomeActivityTest.reports().findViewById(R.id.tv_sms_left)).getText().toString());
    }

    @Test
    public void enquiryDeepLinkOpensThatLeadOnceTheListLoads() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        co.valmera.app.data.model.common.deeplink.DeeplinkModel model = new co.valmera.app.data.model.common.deeplink.DeeplinkModel();
        // The deep link names the enquiry screen and carries the lead id in paramOne; the
        // navigator must map it to the list screen.
        model.setScreen("SCREEN_ENQUIRY");
        model.setParamOne("11002");
        Intent intent = app.common.DeepLinkNavigator.DeeplinkNavigator.getDeeplinkIntent(org.robolectric.RuntimeEnvironment.getApplication(), model);
        assertEquals(EnquiriesActivity.class.getName(), intent.getComponent().getClassName());
        int total = server.count("enquiries", Map.of("tutorId", "3001"));
        EnquiriesActivity screen = Backend.open(EnquiriesActivity.class, intent);
        // The list loads in full and only then starts the details of the linked lead without any
        // tap.
        Backend.await(() -> screen.enquiries != null && screen.enquiries.size() == total);
        Intent toDetails = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnquiryDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        // The lead handed to details must be the one the server holds under id 11002.
        assertEquals(server.get("enquiries", "11002").get("name").getAsString(),
                ((Enquiry) toDetails.getParcelableExtra("param_enquiry")).getName());
    }

    @Test
    public void tappedLeadShowsItsFollowUpsUpdatesTheirStatusAndOpensItsHistory() throws Exception {
        EnquiriesActivity screen = openList();
        screen.rv_enquiries.measure(0, 0);
        // A tall layout gives every row a holder, and the row is found by name because its
        // position depends on the server's order.
        screen.rv_enquiries.layout(0, 0, 1000, 4000);
        int row = names(screen).indexOf("Kavya Iyer");
        Shown.click(screen.rv_enquiries.findViewHolderForAdapterPosition(row).itemView);
        Intent toDetails = shadowOf(screen).getNextStartedActivity();
        EnquiryDetailsActivity details = Backend.open(EnquiryDetailsActivity.class, toDetails);
        int activities = server.count("enquiryActivities", Map.of("enquiryId", "11001"));
        // The details adapter is filled with the lead's activities from the server; the update
        // below needs at least two.
        Backend.await(() -> details.adapter.getItemCount() == activities);
        assertTrue(activities >= 2);

        // The server status is saved so the finally block can restore it whether or not the update
        // assertions pass.
        String before = server.get("enquiries", "11001").get("status").getAsString();
        try {
            details.rv_enquiry_activities.measure(0, 0);
            details.rv_enquiry_activities.layout(0, 0, 1000, 2000);
            // The first activity's status control opens a bottom sheet whose option list is the
            // first child of design_bottom_sheet.
            Shown.click(details.rv_enquiry_activities.getChildAt(0).findViewById(R.id.tv_followup_status_update));
            androidx.recyclerview.widget.RecyclerView statuses = (androidx.recyclerview.widget.RecyclerView)
                    ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
            statuses.measure(0, 0);
            statuses.layout(0, 0, 1000, 2000);
            // The option at position 2 is the converted status, as the wait on the server below
            // confirms.
            Shown.click(statuses.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_option));
            Backend.await(() -> server.count("enquiries", Map.of("id", "11001", "status", "converted")) == 1);
            // The details text shows the status by name on its own line once the update returns.
            Backend.await(() -> details.tv_enquiry_details.getText().toString().contains("\nConverted")); // its status's name
            assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("PUT /v1/enquiries/11001")));
        } finally {
            JsonObject change = new JsonObject();
            change.addProperty("status", before);
            server.update("enquiries", "11001", change);
        }

        // The history button must pass the same lead, and its screen loads one row per history
        // entry on the server.
        Shown.click(details.findViewById(R.id.btn_enquiry_history));
        Intent toHistory = shadowOf(details).getNextStartedActivity();
        assertEquals(11001, ((Enquiry) toHistory.getParcelableExtra("param_enquiry")).getId());
        co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity history =
                Backend.open(co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity.class, toHistory);
        int entries = server.count("enquiryHistory", Map.of("enquiryId", "11001"));
        Backend.await(() -> history.adapter.getItemCount() == entries);
    }

    /**
     * Searches depth-first from view and clicks the first TextView whose text equals the string
     * exactly, returning true to stop the search; contentEquals compares against the CharSequence
     * so styled text still matches. Returns false when nothing in the tree matches.
     */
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
