/*
 * Tests DynamicScreenActivity, which shows one home section chosen by a key, signed in as a tutor.
 * open sends the key in EXTRA_PARAM_ONE and the title in EXTRA_PARAM_TWO. Each case then looks up
 * the fragment the activity added under that same key as its tag and checks its type, the action
 * bar title and the floating button. Reports hides the button; on Batches it starts
 * CreateBatchActivity; on Chats it shows the chats fragment's options sheet. A SCREEN_DYNAMIC
 * intent from DeepLinkNavigator gets a DynamicFragment bound to the named page, and an intent with
 * no key shows an error toast and closes.
 */
package co.valmera.app.ui.common.dynamicscreen;

import app.common.DeepLinkNavigator;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import core.app.main.ui.common.dynamic.DynamicFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment;
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import core.app.main.ui.tutor.home.batches.TutorBatchesFragment;

/** One home section on a screen of its own (EXTRA_PARAM_ONE = the section), as a tutor. */
@RunWith(RobolectricTestRunner.class)
public class DynamicScreenActivityTest extends ServedTest {
    @Before
    public void tutor() throws InterruptedException {
        // Fixes the device id before signing in, so every case starts from the same device and the
        // same tutor session.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * The screen string passed here is also the fragment tag the cases look up, so a key and its
     * lookup must match.
     */
    private static DynamicScreenActivity open(String screen, String title) throws InterruptedException {
        return Backend.open(DynamicScreenActivity.class, new Intent()
                .putExtra("EXTRA_PARAM_ONE", screen).putExtra("EXTRA_PARAM_TWO", title).putExtra("EXTRA_PARAM_SOURCE", "home"));
    }

    @Test
    public void reportsShowTheServersDashboard() throws InterruptedException {
        DynamicScreenActivity screen = open("SCREEN_REPORTS", "Reports");
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("SCREEN_REPORTS") instanceof DashboardFragment);
        TextView coins = screen.findViewById(R.id.tv_num_coins);
        // The coin count is filled in only after the dashboard response arrives, so the text is
        // polled instead of asserted at once.
        Backend.await(() -> "70".contentEquals(coins.getText())); // the coin history's balance
        assertEquals("Reports", screen.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.fabDynamicScreen).getVisibility());
        // Logged requests read as "METHOD path -> status"; matching the prefix proves the
        // dashboard call was made and answered 200.
        assertTrue(Backend.requests.stream().anyMatch(r -> r.startsWith("GET /v1/tutor/dashboard -> 200")));
    }

    @Test
    public void batchesFabCreatesABatch() throws InterruptedException {
        DynamicScreenActivity screen = open("SCREEN_BATCHES", "Batches");
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("SCREEN_BATCHES") instanceof TutorBatchesFragment);
        screen.findViewById(R.id.fabDynamicScreen).performClick();
        assertEquals(CreateBatchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatsFabOffersTheChatOptions() throws InterruptedException {
        DynamicScreenActivity screen = open("SCREEN_CHATS", "Chats");
        ChatsListFragment chats = (ChatsListFragment) screen.getSupportFragmentManager().findFragmentByTag("SCREEN_CHATS");
        // optionsSheet is assigned some time after the fragment starts; clicking the button before
        // it exists would leave nothing to show.
        Backend.await(() -> chats.optionsSheet != null);
        screen.findViewById(R.id.fabDynamicScreen).performClick();
        assertTrue(chats.optionsSheet.isShowing());
    }

    /** A SCREEN_DYNAMIC link (as DeepLinkNavigator builds it) opens the server page its first parameter names. */
    @Test
    public void dynamicLinkOpensThePageItNames() throws InterruptedException {
        DeeplinkModel link = new DeeplinkModel();
        link.setScreen("SCREEN_DYNAMIC");
        link.setParamOne("offers");
        link.setParamTwo("Offers");
        DynamicScreenActivity screen = Backend.open(DynamicScreenActivity.class,
                DeepLinkNavigator.getDeeplinkIntent(RuntimeEnvironment.getApplication(), link, 1));
        DynamicFragment page = (DynamicFragment) screen.getSupportFragmentManager().findFragmentByTag("SCREEN_DYNAMIC");
        // paramOne "offers" becomes the fragment's query and paramTwo "Offers" the action bar
        // title checked below.
        assertEquals("offers", page.getQuery());
        assertTrue(page.isStandalone());
        assertEquals("Offers", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void withoutASectionItSaysSoAndCloses() throws InterruptedException {
        // An empty intent has no EXTRA_PARAM_ONE, so there is no section to show; the activity
        // toasts some_error_occurred and finishes.
        DynamicScreenActivity screen = Backend.open(DynamicScreenActivity.class, new Intent());
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.some_error_occurred), ShadowToast.getTextOfLatestToast());
    }
}
