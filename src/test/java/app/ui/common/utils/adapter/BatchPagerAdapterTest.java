/*
 * Checks the pager adapter's name-to-position lookup, and the bottom-tab enum's mapping between
 * screen names and their values.
 */
package app.ui.common.utils.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppConstants;

/**
 * The pager's page lookup by name, as the homes use it to reuse a tab's fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchPagerAdapterTest {

    @Test
    public void aNameNotAddedGetsTheNextPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BatchPagerAdapter adapter = new BatchPagerAdapter(activity.getSupportFragmentManager());
        // An empty adapter answers 0 for any name. After two pages are added, a name not present
        // gets 2, the position it would take if added next.
        assertEquals(0, adapter.getPositionForName("SCREEN_HOME"));
        adapter.addFragment(new Fragment(), "SCREEN_HOME");
        adapter.addFragment(new Fragment(), "SCREEN_CHATS");
        assertEquals(1, adapter.getPositionForName("SCREEN_CHATS"));
        assertEquals(2, adapter.getPositionForName("SCREEN_PROFILE"));
        assertEquals("SCREEN_CHATS", adapter.getPageTitle(1));
        // When the fragment manager holds no fragment for the given arguments, findFragment
        // returns null.
        assertNull(BatchPagerAdapter.findFragment(activity.getSupportFragmentManager(), 42, 0));
    }

    @Test
    public void tabScreensMapNamesAndMenuIdsBothWays() {
        // The name lookup ignores case, so lowercase screen_chats finds CHATS, and getValue feeds
        // back into getInstance. An unknown name falls back to HOME.
        AppConstants.BottomTabScreen chats = AppConstants.BottomTabScreen.getInstance("screen_chats");
        assertEquals(AppConstants.BottomTabScreen.CHATS, chats);
        assertEquals(chats, AppConstants.BottomTabScreen.getInstance(chats.getValue()));
        assertEquals(AppConstants.BottomTabScreen.HOME, AppConstants.BottomTabScreen.getInstance("SCREEN_UNKNOWN"));
    }
}
