/*
 * Starts the app as the launcher would, against a StubServer on a free port whose address is set
 * in a system property, and records each request line the server logs. launch() resolves the
 * package's launch intent and builds KSplashActivity; under the host the clone check shows a
 * toast, finishes the splash and starts nothing. The test then calls the private
 * checkOrgAndProceed by reflection twice. With no saved org settings it fetches them and opens
 * LoginLandingActivity with extras taken from them; once they are saved it waits out the splash
 * delay and sends no request.
 */
package co.valmera.app.ui.common.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.server.StubServer;
import co.valmera.stdy.R;

/**
 * The start: the manifest's launcher under Robolectric, against the server stand-in. Run alone it is the README's
 * start command and prints what the screen shows. The clone check refuses under the host (its data folder is not the
 * app's own); the splash's two ways to the login screen are then driven behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Shared by every test in the class; it is started once before them and stopped once after.
     */
    private static StubServer server;
    /**
     * The server's log callback adds lines while the test reads the size, so a thread-safe list is
     * used.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system choose a free port; baseUrl() then reports the address the server
        // actually bound.
        server = new StubServer().start(0);
        server.setLog(requests::add);
        // Set before any activity is built, so the app is pointed at this server from its first
        // request.
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void phone() {
        // what every phone has and Robolectric leaves out
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * Up to 250 rounds: each round runs the tasks posted to the main looper and then sleeps 20 ms,
     * about five seconds in all. If the condition still fails, the closing assertion fails the
     * test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Walks the view tree depth first and prints every visible TextView that has text, each line
     * labelled with what. Visibility is checked on each view alone, so the text inside a hidden
     * ViewGroup is still printed.
     */
    private static void print(String what, View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
            System.out.println(what + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(what, ((ViewGroup) view).getChildAt(i));
    }

    private KSplashActivity launch() {
        // Fails here first if the manifest's launcher is ever something other than the splash.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("co.valmera.stdy");
        assertEquals(KSplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the refusal asserted below has already
        // happened when it returns.
        ActivityController<KSplashActivity> controller = Robolectric.buildActivity(KSplashActivity.class, launcher).setup();
        return controller.get();
    }

    /**
     * Waits until an intent has been recorded, then removes it. peek leaves the intent in place,
     * so the removal returns the same one.
     */
    private Intent next(KSplashActivity splash) throws InterruptedException {
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherRefusesTheCopyThenOpensLoginWithTheServersOrgSettings() throws Exception {
        // Kept so the test can later check that the fetched org settings were saved.
        DataManager dataManager = ((ValmeraApplication) RuntimeEnvironment.getApplication()).userRepository;
        KSplashActivity splash = launch();
        print("splash", splash.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        assertEquals(splash.getString(R.string.cloning_is_restricted), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // The refused start opens no other screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // behind the clone check: the org is not configured yet, so the settings are fetched first
        Method proceed = KSplashActivity.class.getDeclaredMethod("checkOrgAndProceed");
        // The method is private, so access has to be granted before invoke.
        proceed.setAccessible(true);
        proceed.invoke(splash);
        Intent login = next(splash);
        assertEquals(new ComponentName(splash, LoginLandingActivity.class), login.getComponent());
        // The default of -1 makes a missing extra fail, where a default of 0 or 1 could match by
        // chance.
        assertEquals(1, login.getIntExtra("param_guest_login_enabled", -1));
        assertEquals(1, login.getIntExtra("param_is_parent_login_available", -1));
        assertEquals("IN", login.getStringExtra("param_country_code"));
        // The settings are saved, and this is what makes the second call skip the fetch.
        assertTrue(dataManager.getSavedOrgSettings() != null);
        System.out.println("opened: " + login.getComponent().getShortClassName());

        // configured: no fetch, the login screen opens after the splash delay
        int before = requests.size();
        // Right after the call nothing has started yet: the login screen is opened only after the
        // delay.
        proceed.invoke(splash);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // idleFor moves the main looper's clock 1500 ms ahead, which runs the delayed opening if
        // the delay is no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(LoginLandingActivity.class.getName(), next(splash).getComponent().getClassName());
        // An unchanged request count shows that the configured path sent nothing to the server.
        assertEquals(before, requests.size());
    }
}
