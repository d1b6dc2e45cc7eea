/*
 * Drives the tutor's home screen under Robolectric against the test server that ServedTest
 * provides. openAsTutor logs in as the tutor, opens HomeActivity and waits until the bottom
 * navigation holds the server's five tabs. Each test then selects a tab, and checks three things:
 * the ViewPager page, the dashboard's text views against figures counted from the server's
 * records, and the intents that the activity shadow recorded. reports and assertSms are public
 * static helpers that reopen the home on its Reports tab and wait for the dashboard; they do not
 * log in, so they use whatever session the caller has set. Backend.requests is read as a log of
 * "METHOD path -> status" lines.
 */
package co.valmera.app.ui.tutor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;
import app.ui.common.utils.adapter.BatchPagerAdapter;
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment;
import core.app.main.ui.common.dynamic.DynamicFragment;
import core.app.main.ui.tutor.home.batches.TutorBatchesFragment;

import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import androidx.recyclerview.widget.RecyclerView;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;

/** The tutor's home as the login opens it: the server's bottom tabs, and the Reports tab's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServedTest {
    /**
     * Set freshly by openAsTutor before every test, so no test sees another test's activity.
     */
    private HomeActivity home;
    /**
     * The home's bottom navigation; its menu is empty until the tabs response arrives.
     */
    private BottomNavigationView tabs;

    @Before
    public void openAsTutor() throws InterruptedException {
        // Puts a fixed ANDROID_ID into the secure settings before the login, so every run presents
        // the same device value; reports repeats this step.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.TUTOR);
        Intent intent = new Intent();
        // The tab-name extra is present but null, so the home is asked for no tab by name.
        intent.putExtra("PARAM_TAB_NAME", (String) null);
        home = Backend.open(HomeActivity.class, intent);
        tabs = home.findViewById(R.id.bottom_view);
        // The menu is built from the tabs response, so every test waits for all five items;
        // reading the menu right after open could find it empty or partial.
        Backend.await(() -> tabs.getMenu().size() == 5);
    }

    @Test
    public void showsTheServersTabs() {
        Menu menu = tabs.getMenu();
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        assertEquals("Batches", menu.getItem(1).getTitle().toString());
        assertEquals("Reports", menu.getItem(2).getTitle().toString());
        // A logged 200 answer from the tabs endpoint shows that the titles came from the server.
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/home/tabs -> 200")));
        // each server tab opens the fragment the code names for it; a tap moves the pager there
        ViewPager pager = home.findViewById(R.id.view_pager_home);
        BatchPagerAdapter pages = (BatchPagerAdapter) pager.getAdapter();
        // Page 0 is a DynamicFragment queried with "home", and pages 1 to 4 are checked by type,
        // which pins each server tab position to its fragment class.
        assertEquals("home", ((DynamicFragment) pages.getItem(0)).getQuery());
        assertTrue(pages.getItem(1) instanceof TutorBatchesFragment);
        assertTrue(pages.getItem(2) instanceof DashboardFragment);
        assertTrue(pages.getItem(3) instanceof co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment);
        assertTrue(pages.getItem(4) instanceof co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment);
        // Selecting the second menu item must move the pager to index 1, so menu position and page
        // position stay in step.
        tabs.setSelectedItemId(menu.getItem(1).getItemId());
        assertEquals(1, pager.getCurrentItem());
    }

    /** The Home tab is the server's page for the tutor: the seed's cards, a card's action opening its screen. */
    @Test
    public void homeTabShowsTheServersPageAndACardOpensItsScreen() throws InterruptedException {
        // The seed's cards appear only after the page query answers, so the test waits for the
        // first card's text and then checks the second at once.
        Backend.await(() -> Shown.text(home, "Posters for your institute"));
        assertTrue(Shown.text(home, "Follow up your enquiries"));
        java.util.ArrayList<View> action = new java.util.ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(action, "See posters", View.FIND_VIEWS_WITH_TEXT);
        // The first view carrying the action's text is clicked; getNextStartedActivity returns the
        // intent the shadow recorded, and no real launch happens.
        action.get(0).performClick();
        assertEquals(co.valmera.app.ui.tutor.grow.posters.PostersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Selected, the Reports tab loads its figures, counted from the records they are of: coins redeemed and SMS bought show there. */
    @Test
    public void reportsTabShowsTheDashboardWhenSelectedAndOpensSmsRecharge() throws Exception {
        // 30 of the tutor's 70 coins redeemed for SMS from the drawer's coins
        co.valmera.app.ui.common.creditmanagement.CreditManagementActivity coins = Backend.open(
                co.valmera.app.ui.common.creditmanagement.CreditManagementActivity.class, Backend.fromDrawer(HomeActivity.class, "Coins"));
        // Redeeming before the server's balance of 70 is shown would act on an unloaded screen, so
        // the test waits for it.
        Backend.await(() -> "70".contentEquals(coins.txtNumCredits.getText()));
        coins.findViewById(R.id.txt_redeem).performClick();
        // Gives the redeem bottom sheet time to attach before the test looks it up by its tag.
        Backend.settle(100);
        androidx.fragment.app.Fragment sheet = coins.getSupportFragmentManager().findFragmentByTag("SmsRechargeBottomSheet");
        ((TextView) sheet.requireView().findViewById(R.id.et_coins)).setText("30");
        sheet.requireView().findViewById(R.id.tv_redeem).performClick();
        // The sheet is removed once the redemption completes, so waiting for its tag to disappear
        // marks the end of the coin exchange.
        Backend.await(() -> coins.getSupportFragmentManager().findFragmentByTag("SmsRechargeBottomSheet") == null);

        // Menu index 2 is the Reports tab; the dashboard loads its figures only after this
        // selection.
        tabs.setSelectedItemId(tabs.getMenu().getItem(2).getItemId());
        TextView coinsLeft = home.findViewById(R.id.tv_num_coins);
        // 70 coins minus the 30 redeemed leaves 40, and the test waits because the figures arrive
        // after the tab is selected.
        Backend.await(() -> "40".contentEquals(coinsLeft.getText()));
        // The 30 redeemed coins appear as 30 SMS left, and no live hours were bought, so the live
        // figure reads "0 hrs left".
        assertEquals("30 left", ((TextView) home.findViewById(R.id.tv_sms_left)).getText().toString());
        assertEquals("0 hrs left", ((TextView) home.findViewById(R.id.tv_live_left)).getText().toString());
        // The expected figures are counted from the server's own records for tutor 3001 rather
        // than written as constants, so a change to the seed data does not break these checks.
        java.util.List<com.google.gson.JsonObject> batches = server.query("batches", java.util.Map.of("tutorId", "3001"));
        assertEquals(String.valueOf(batches.size()), ((TextView) home.findViewById(R.id.tv_num_batches)).getText().toString());
        // A set counts a student who belongs to two batches only once, and a batch with no
        // studentIds array adds nobody.
        java.util.Set<String> students = new java.util.HashSet<>();
        int slots = 0;
        for (com.google.gson.JsonObject b : batches) {
            if (b.has("studentIds")) b.getAsJsonArray("studentIds").forEach(id -> students.add(id.getAsString()));
            // The class total is the number of timing slots summed over all of the tutor's
            // batches.
            slots += server.count("timings", java.util.Map.of("batchId", b.get("id").getAsString()));
        }
        assertEquals(String.valueOf(students.size()), ((TextView) home.findViewById(R.id.tv_total_students)).getText().toString());
        assertEquals(String.valueOf(slots), ((TextView) home.findViewById(R.id.tv_total_classes)).getText().toString());
        // The tests-conducted figure is compared with the batchTests count for batch MATH10A only.
        assertEquals(String.valueOf(server.count("batchTests", java.util.Map.of("batchCode", "MATH10A"))),
                ((TextView) home.findViewById(R.id.tv_tests_conducted)).getText().toString());
        assertEquals("Meera Nair", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());

        // 500 SMS bought through the SMS card: the dashboard shows them on its return
        home.findViewById(R.id.layout_sms).performClick();
        // Clicking the SMS card is expected to start SmsRechargeActivity, and the home keeps this
        // intent so it can deliver the result later.
        Intent recharge = shadowOf(home).getNextStartedActivity();
        assertEquals(SmsRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The shadow only records the start, so a copy of the recorded intent is opened as a real
        // activity.
        SmsRechargeActivity sms = Backend.open(SmsRechargeActivity.class, new Intent(recharge));
        // The "+ 500" option appears only after the recharge screen has loaded its packs.
        Backend.await(() -> "+ 500".contentEquals(((TextView) sms.findViewById(R.id.tv_min_sms)).getText()));
        Shown.click(sms.findViewById(R.id.tv_min_sms));
        Shown.click(sms.findViewById(R.id.btn_pay));
        Intent checkout = shadowOf(sms).getNextStartedActivity();
        // The checkout intent is answered with RESULT_OK and the data that Backend.pay builds for
        // it, so the purchase completes without the checkout screen running.
        shadowOf(sms).receiveResult(checkout, android.app.Activity.RESULT_OK, Backend.pay(new Intent(checkout), "pay_sms_home"));
        Backend.await(sms::isFinishing);
        // The recharge screen's result code must be handed back to the home before it refreshes;
        // 30 SMS left plus 500 bought gives 530.
        shadowOf(home).receiveResult(recharge, shadowOf(sms).getResultCode(), null);
        TextView smsLeft = home.findViewById(R.id.tv_sms_left);
        Backend.await(() -> "530 left".contentEquals(smsLeft.getText()));
    }

    /** The tutor's home opened as the login opens it, on its Reports tab once the dashboard has loaded. */
    public static HomeActivity reports() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Unlike openAsTutor, this helper does not log in, so the dashboard shows the caller's
        // current session.
        HomeActivity home = Backend.open(HomeActivity.class, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 5);
        tabs.setSelectedItemId(tabs.getMenu().getItem(2).getItemId());
        // tv_sms_left stays empty until the dashboard's figures arrive, so non-empty text marks
        // the load as finished.
        Backend.await(() -> ((TextView) home.findViewById(R.id.tv_sms_left)).length() > 0);
        return home;
    }

    /** The Reports tab (see reports) showing these SMS figures: the units sent and those left ("N left"); returns the home. */
    public static HomeActivity assertSms(String sent, String left) throws Exception {
        HomeActivity reports = reports();
        // tv_sms_sent and tv_sms_left are compared as displayed, so callers pass the exact text,
        // such as "30 left".
        assertEquals(sent, ((TextView) reports.findViewById(R.id.tv_sms_sent)).getText().toString());
        assertEquals(left, ((TextView) reports.findViewById(R.id.tv_sms_left)).getText().toString());
        return reports;
    }

    /** A batch student's first login counts him as on the app: 1 of the tutor's 5 students. */
    @Test
    public void aStudentsFirstLoginRaisesTheShareOnTheApp() throws Exception {
        // Before any student has logged in, the share is 0, formatted through the same string
        // resource the screen uses.
        String onApp = home.getString(R.string.label_students_on_app, 0);
        assertEquals(onApp, ((TextView) reports().findViewById(R.id.tv_signed_up_students_text)).getText().toString());
        // The student's login records a first login, and logging back in as the tutor restores the
        // session whose dashboard is read.
        Backend.loginAs(Backend.STUDENT);
        Backend.loginAs(Backend.TUTOR);
        HomeActivity again = reports();
        // One of five students on the app is 20, passed as the resource's argument.
        assertEquals(home.getString(R.string.label_students_on_app, 20), ((TextView) again.findViewById(R.id.tv_signed_up_students_text)).getText().toString());
    }

    @Test
    public void batchesTabListsTheServersActiveBatchesAndATapOpensOne() throws Exception {
        tabs.setSelectedItemId(tabs.getMenu().getItem(1).getItemId());
        RecyclerView list = home.findViewById(R.id.rv_home_batches);
        // A batch counts as active unless it carries an isArchive flag equal to 1.
        long active = server.list("batches").stream().filter(b -> !(b.has("isArchive") && b.get("isArchive").getAsInt() == 1)).count();
        assertTrue(active >= 2);
        // The list shows at most 20 rows, so the expected count is capped at 20.
        Backend.await(() -> list.getAdapter().getItemCount() == Math.min(active, 20));
        assertTrue(Backend.requests.stream().anyMatch(r -> r.equals("GET /v1/tutor/batches -> 200")));
        // The list is measured and laid out by hand so that getChildAt(0) returns a bound row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tv_batch_name)).getText().toString();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        Shown.click(row);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(BatchDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The batch code passed along must be the one the server stores for the tapped row's batch
        // name.
        assertEquals(server.query("batches", java.util.Map.of("batchName", name)).get(0).get("batchCode").getAsString(),
                details.getStringExtra(BatchDetailsActivity.PARAM_BATCH_CODE));
    }

    @Test
    public void aBatchRequestNotificationOpensThatBatchsStudentsOnce() throws Exception {
        // Opened as a BATCH_REQUEST notification, with the batch code inside a JSON string extra.
        Intent intent = new Intent().putExtra("type", "BATCH_REQUEST").putExtra("param_json_object", "{\"batchCode\":\"MATH10A\"}");
        HomeActivity notified = Backend.open(HomeActivity.class, intent);
        Backend.await(() -> ((BottomNavigationView) notified.findViewById(R.id.bottom_view)).getMenu().size() == 5);
        java.util.List<Intent> opened = new java.util.ArrayList<>();
        // Every recorded start is drained and only BatchDetailsActivity starts are kept, so a
        // count of one shows the batch was not opened a second time once the tabs had loaded.
        for (Intent next; (next = shadowOf(notified).getNextStartedActivity()) != null; )
            if (BatchDetailsActivity.class.getName().equals(next.getComponent().getClassName())) opened.add(next);
        assertEquals(1, opened.size());
        assertEquals("MATH10A", opened.get(0).getStringExtra(BatchDetailsActivity.PARAM_BATCH_CODE));
        // The details screen is told to open on the students tab, named by StudentsFragment.TAG.
        assertEquals(StudentsFragment.TAG, opened.get(0).getStringExtra(BatchDetailsActivity.PARAM_OPEN_TAB));
    }
}
