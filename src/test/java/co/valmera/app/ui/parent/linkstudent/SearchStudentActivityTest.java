/*
 * Drives the parent's link-a-student screen under Robolectric against the served backend, with the
 * parent logged in before each test. The addPriya helper follows one path: a result row's add
 * button, then the confirm dialog, then the OTP bottom sheet opened from the start intent the
 * screen recorded. It waits for the code the backend sent to the contact in the deep-link model,
 * types that code or a different one, and hands the sheet's result back by calling
 * onActivityResult by hand. Tests that create a link then reset the parent's studentIds on the
 * server to the one pre-linked child.
 */
package co.valmera.app.ui.parent.linkstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity;
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivityTest;
import co.valmera.app.ui.common.loginV2.OtpFragment;
import org.robolectric.shadows.ShadowActivity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** A parent (Sunita, child Arjun linked) finds a student from the drawer and links them after the OTP check. */
@RunWith(RobolectricTestRunner.class)
public class SearchStudentActivityTest extends ServedTest {
    /**
     * Reassigned by addPriya when a controller is passed, so assertions after a recreation use the
     * new activity instance.
     */
    private SearchStudentActivity screen;
    private RecyclerView results;

    @Before
    public void openFromTheDrawer() throws InterruptedException {
        // Fixes the device's ANDROID_ID in secure settings before login, so the value the app can
        // read is the same on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.PARENT);
        Intent intent = new Intent();
        // The recreation test builds its own screen and passes this same extra.
        intent.putExtra("param_can_go_back", true);
        screen = Backend.open(SearchStudentActivity.class, intent);
        results = screen.findViewById(R.id.rv_search_results);
    }

    /**
     * Sets the query without submitting it, then waits until the adapter holds exactly the given
     * number of rows. The list is measured and laid out by hand in a 1000 by 2000 box because a
     * RecyclerView creates no child views without a layout pass. It returns the first row, which
     * is null when rows is 0.
     */
    private View search(String query, int rows) throws InterruptedException {
        ((SearchView) screen.findViewById(R.id.sv_search)).setQuery(query, false);
        Backend.await(() -> results.getAdapter().getItemCount() == rows);
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        return results.getChildAt(0);
    }

    private ShadowActivity.IntentForResult addPriya(boolean sentCode) throws Exception {
        return addPriya(sentCode, null);
    }

    /**
     * Adds Priya: confirmed, the OTP page the app opens gets the code sent to her (or another), its result goes back
     * (to the screen recreated while the OTP page was open, when its controller is given).
     */
    private ShadowActivity.IntentForResult addPriya(boolean sentCode, ActivityController<SearchStudentActivity> recreated) throws Exception {
        // The query must give exactly one match, whose row carries the add button.
        View row = search("Priya", 1);
        assertEquals("Priya Sharma", ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());
        row.findViewById(R.id.layout_add_from_contacts).performClick();
        // Gives the confirmation DialogFragment time to be added before the fragment list is
        // searched.
        Backend.settle(100);
        // Takes the first DialogFragment in the fragment list; get() throws NoSuchElementException
        // if no dialog is showing.
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle(50);
        // Consumes the recorded start; its requestCode is reused when the result is handed back
        // below.
        ShadowActivity.IntentForResult otp = shadowOf(screen).getNextStartedActivityForResult();
        // paramTwo is the contact the code goes to, and the backend's sent codes are looked up by
        // this contact.
        String contact = ((DeeplinkModel) otp.intent.getParcelableExtra("DEEPLINK_MODEL")).getParamTwo();
        // Robolectric does not start the target activity, so the sheet is opened separately from a
        // copy of the captured intent.
        LoginBottomSheetActivity sheet = Backend.open(LoginBottomSheetActivity.class, new Intent(otp.intent));
        LoginBottomSheetActivityTest.tick(300);
        // Waits until the backend has recorded a code for this contact.
        Backend.await(() -> LoginBottomSheetActivityTest.code(contact) != null);
        LoginBottomSheetActivityTest.tick(300);
        OtpFragment page = LoginBottomSheetActivityTest.page(sheet, OtpFragment.class);
        String code = LoginBottomSheetActivityTest.code(contact);
        // A wrong code is the sent one plus one, wrapped at 10000 and zero-padded to four digits:
        // 4821 becomes 4822 and 9999 becomes 0000, so it never equals the sent code.
        page.otpBinding.etOtp.setText(sentCode ? code : String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        page.otpBinding.llVerifyOtp.performClick();
        // recreate() destroys the screen and builds a new instance from saved state, so the result
        // below reaches an activity that never saw the click.
        if (recreated != null) screen = recreated.recreate().get();
        // Stands in for the framework returning the sheet's result code and data to the screen.
        screen.onActivityResult(otp.requestCode, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        return otp;
    }

    @Test
    public void findsAndLinksAChildAfterTheOtp() throws Exception {
        ShadowActivity.IntentForResult otp = addPriya(true);
        assertEquals(LoginBottomSheetActivity.class.getName(), otp.intent.getComponent().getClassName());
        DeeplinkModel verify = otp.intent.getParcelableExtra("DEEPLINK_MODEL");
        assertEquals("verification_only", verify.getParamOne());
        assertTrue(verify.getParamTwo(), verify.getParamTwo().endsWith("9876500012"));
        // Linking finishes asynchronously, and the screen closes only after it succeeds.
        Backend.await(screen::isFinishing);

        // On the server, student 2002 now points to parent 4001, the logged-in parent.
        assertEquals(4001, server.get("students", "2002").get("parentId").getAsInt());
        assertEquals(screen.getString(R.string.label_child_linked_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ParentHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // at the parent's next login the drawer's child switcher lists Priya
        Backend.loginAs(Backend.PARENT);
        // The null is cast to String so that the String overload of putExtra is chosen.
        ParentHomeActivity home = Backend.open(ParentHomeActivity.class, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
        co.valmera.testing.Shown.click(home.findViewById(R.id.switch_child_layout));
        Backend.settle(100);
        DialogFragment children = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ChildSelectorFragment");
        assertTrue(co.valmera.testing.Shown.text(co.valmera.testing.Shown.laidOut(children.requireView()), "Priya Sharma"));
        com.google.gson.JsonObject onlyArjun = new com.google.gson.JsonObject(); // the other tests here count on Arjun alone
        onlyArjun.add("studentIds", com.google.gson.JsonParser.parseString("[2001]"));
        server.update("parents", "4001", onlyArjun);
    }

    @Test
    public void linksTheChildWhenTheScreenWasRecreatedDuringTheOtp() throws Exception {
        // Built through its own controller rather than Backend.open, so the test holds the
        // controller that addPriya recreates.
        ActivityController<SearchStudentActivity> opened = Robolectric.buildActivity(SearchStudentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchStudentActivity.class).putExtra("param_can_go_back", true)).setup();
        screen = opened.get();
        results = screen.findViewById(R.id.rv_search_results);
        addPriya(true, opened);
        Backend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.label_child_linked_success), ShadowToast.getTextOfLatestToast());
        // Here the link is checked from the parent side: 2002 appears in the parent's studentIds.
        assertTrue(server.get("parents", "4001").getAsJsonArray("studentIds").contains(new com.google.gson.JsonPrimitive(2002)));
        com.google.gson.JsonObject onlyArjun = new com.google.gson.JsonObject(); // the other tests here count on Arjun alone
        onlyArjun.add("studentIds", com.google.gson.JsonParser.parseString("[2001]"));
        server.update("parents", "4001", onlyArjun);
    }

    @Test
    public void aCodeOtherThanTheOneSentIsRefused() throws Exception {
        addPriya(false);
        // The refusal shows up only as a 400 on the link request, and the screen must then stay
        // open.
        Backend.await(() -> Backend.requests.contains("POST /v1/parents/students/link -> 400"));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void listsEveryMatchAndSaysWhenNoneMatch() throws InterruptedException {
        // The match count comes from the server instead of being hard-coded; at least two matches
        // are needed for a multi-row list.
        int matches = server.count("students", java.util.Map.of("search", "Rohan"));
        assertTrue(matches >= 2);
        assertEquals("Rohan Das", ((TextView) search("Rohan", matches).findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_results).getVisibility());
        // With zero rows the helper returns null, and only the no-results view is checked.
        search("Zzyzx", 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_results).getVisibility());
    }

    @Test
    public void anAlreadyLinkedChildIsRefused() throws InterruptedException {
        // This child is already linked to the parent, so the add button gives a toast instead of
        // the confirm dialog.
        search("Arjun", 1).findViewById(R.id.layout_add_from_contacts).performClick();
        Backend.settle(50); // lets the click debouncer open again
        assertEquals(screen.getString(R.string.label_student_already_added), ShadowToast.getTextOfLatestToast());
    }
}
