package co.valmera.app.ui.parent.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.server.StubServer;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;

/** The parent's home as the login opens it (openParentHome): the server's parent tabs. */
@RunWith(RobolectricTestRunner.class)
public class ParentHomeActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void phone() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void showsTheParentsTabs() throws InterruptedException {
        Backend.loginAs(Backend.PARENT);
        Intent intent = new Intent();
        intent.putExtra("PARAM_TAB_NAME", (String) null);
        ParentHomeActivity home = Backend.open(ParentHomeActivity.class, intent);
        BottomNavigationView tabs = home.findViewById(R.id.bottom_view);
        Backend.await(() -> tabs.getMenu().size() == 2);
        assertEquals("Home", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("Reports", tabs.getMenu().getItem(1).getTitle().toString());
        assertTrue(Backend.requests.stream().filter(r -> r.startsWith("GET /v1/home/tabs -> 200")).count() >= 1);
    }
}
