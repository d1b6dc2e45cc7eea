/*
 * Walks a new lead from the lead list's add item through the form to the saved record and back
 * into the list, details and history screens. The form is checked in the order it refuses. First
 * it stops for a missing assignee. Then, after a tutor is picked on the assign screen and that
 * result is fed back, it stops for a missing follow-up type. It saves once a type, date and time
 * are chosen through the picker dialogs. The served enquiries and SMS balance are read afterwards
 * to confirm the save, the single follow-up and the one SMS unit spent.
 */
package co.valmera.app.ui.tutor.enquiry.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/**
 * A lead added as the lead list's add opens the form, with its SMS box: no assignee is the form's own error; the
 * assignee picked from the org's tutors on the server; the lead saved on the server, listed with its follow-up and
 * its "added" history entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEnquiryActivityTest extends ServedTest {
    /** ButterKnife's click debounce is one static flag; a re-enable still queued when an earlier test ended is lost. */
    @Before
    public void clicksEnabled() throws Exception {
        // The field is private, hence setAccessible, and passing null as the target to set works
        // because the field is static.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    private static String snackbar(Activity screen) {
        // Reads the text of the snackbar the base activity holds; the form's refusals are reported
        // there, and each check reads the one shown last.
        return ((TextView) ((co.valmera.app.ui.base.BaseActivity) screen).snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void leadIsAssignedToATutorAndSaved() throws Exception {
        JsonObject premium = new JsonObject();
        premium.addProperty("premiumStatus", 1);
        server.update("tutors", "3001", premium); // adding a lead needs a premium tutor (set by the test)
        Backend.loginAs(Backend.TUTOR);
        EnquiriesActivity leads = Backend.open(EnquiriesActivity.class, new Intent());
        // Both the current tutor and the lead list must be loaded before the add item is clicked,
        // since the test reads the list again after the save.
        Backend.await(() -> leads.currentTutor != null && leads.enquiries != null);
        shadowOf(leads).clickMenuItem(R.id.item_add);
        Intent toAdd = shadowOf(leads).getNextStartedActivity();
        AddEnquiryActivity screen = Backend.open(AddEnquiryActivity.class, toAdd);
        EnquiryDetailsFragment form = (EnquiryDetailsFragment) screen.getSupportFragmentManager().findFragmentByTag(EnquiryDetailsFragment.TAG);
        form.et_name.setText("Sneha Pillai");
        form.et_phone.setText("9876511003");
        Backend.smsBought(server, 50); // its SMS box ticked, 50 SMS units bought: one unit to the lead
        form.cb_send_sms.setChecked(true);
        // With no assignee yet, the done button must stop at the assignee snackbar, even though
        // name, phone and SMS are already set.
        form.b_done.performClick();
        assertEquals(screen.getString(R.string.select_person_to_assign_lead), snackbar(screen));
        Backend.settle(50);

        form.iv_add_lead.performClick();
        Intent toAssign = shadowOf(screen).getNextStartedActivity();
        // PARAM_TYPE 1 is the single-lead assignment this form starts; the bulk path from the lead
        // list starts the same screen with 2.
        assertEquals(1, toAssign.getIntExtra("PARAM_TYPE", -1));
        // A copy of the started intent is opened, leaving the original to be passed back as the
        // request when the result is delivered.
        AssignLeadActivity assign = Backend.open(AssignLeadActivity.class, new Intent(toAssign));
        java.util.List<String> tutors = new java.util.ArrayList<>();
        // Tutor ids are collected in server query order and the clicked row is found by an id's
        // index in that order, so the assign list must show tutors in the same order the query
        // returns them.
        server.query("tutors", java.util.Map.of("orgId", "1001")).forEach(t -> tutors.add(t.get("id").getAsString()));
        Backend.await(() -> assign.items != null && assign.items.size() == tutors.size());
        RecyclerView list = assign.fragment.rv_list;
        // An explicit measure and layout creates the rows as children so getChildAt can reach
        // them; the 2000-pixel height must fit every tutor row, as getChildAt sees only laid-out
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(tutors.indexOf("11201")).performClick();
        Backend.settle(50);
        assign.fragment.requireView().findViewById(R.id.b_done).performClick();
        assertTrue(assign.isFinishing());
        // The test started the assign screen itself, so its result is delivered by hand; the form
        // must then label the lead with the to-prefix followed by the picked tutor's name.
        shadowOf(screen).receiveResult(toAssign, Activity.RESULT_OK, shadowOf(assign).getResultIntent());
        assertEquals(screen.getString(R.string.to) + "Rahul Verma", form.tv_lead.getText().toString());

        Backend.settle(50);
        // Now that an assignee is set, the same done click must move on to the missing follow-up
        // type.
        form.b_done.performClick(); // a follow-up is asked for on a new lead
        assertEquals(screen.getString(R.string.select_followup_type), snackbar(screen));
        Backend.settle(50);
        form.spinner_followup_type.setSelection(1);
        form.tv_select_date.performClick();
        Backend.settle(100);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ((androidx.fragment.app.DialogFragment) form.getChildFragmentManager()
                .findFragmentByTag(co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment.TAG)).getDialog();
        // The date is set to tomorrow from the current clock so the follow-up lies in the future
        // whenever the test runs; on the last day of a month Calendar.add rolls into the first of
        // the next.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        date.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date leads to the time picker, found in the same child fragment manager
        // and confirmed with its preset time.
        Backend.settle(100);
        ((android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) form.getChildFragmentManager()
                .findFragmentByTag(co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment.TAG)).getDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(100);
        form.b_done.performClick();
        Backend.await(screen::isFinishing);
        // The saved lead is found by name, since the test does not know the id the server gave it.
        JsonObject saved = server.list("enquiries").stream()
                .filter(e -> e.has("name") && e.get("name").getAsString().equals("Sneha Pillai")).findFirst().get();
        assertEquals("9876511003", saved.get("mobile").getAsString());
        // Exactly one served record with this name may carry a follow-up time, so a second save of
        // the same lead fails here.
        assertEquals(1, server.list("enquiries").stream().filter(e -> e.has("recentFollowUpTime")
                && e.get("name").getAsString().equals("Sneha Pillai")).count());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // One SMS unit spent out of the 50 bought leaves 49, which the home screen test's helper
        // asserts along with the count sent.
        co.valmera.app.ui.tutor.home.HomeActivityTest.assertSms("1", "49 left");

        // the lead list opens it with its follow-up, and its history with the "added" entry
        shadowOf(leads).receiveResult(toAdd, shadowOf(screen).getResultCode(), null);
        Backend.await(() -> leads.enquiries.stream().anyMatch(e -> e.getName().equals("Sneha Pillai")));
        Shown.tapRow(leads.rv_enquiries, "Sneha Pillai");
        EnquiryDetailsActivity details = Backend.open(EnquiryDetailsActivity.class, shadowOf(leads).getNextStartedActivity());
        // The details adapter must hold the one follow-up created above, and the history screen
        // must hold one entry, the added one.
        Backend.await(() -> details.adapter != null && details.adapter.getItemCount() == 1);
        Shown.click(details.findViewById(R.id.btn_enquiry_history));
        EnquiryHistoryActivity history = Backend.open(EnquiryHistoryActivity.class, shadowOf(details).getNextStartedActivity());
        Backend.await(() -> history.adapter != null && history.adapter.getItemCount() == 1);
        assertTrue(Shown.text(Shown.laidOut(history.rv_enquiry_history), "Enquiry added"));
    }
}
