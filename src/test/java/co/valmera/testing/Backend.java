/*
 * Drives the app against a StubServer in Robolectric tests. start() opens the server on a free
 * port and records every log line in requests. It also scrapes OTP codes from those lines into
 * codes, and publishes the base URL as a system property. loginAs runs the real login view model
 * and reads the code back from codes, so start() must run first. await, settle and result pump the
 * main looper while replies arrive on other threads, and the screen helpers (open, chatsOption,
 * fromDrawer, pay, openAfterFirstFrame) are built on them.
 */
package co.valmera.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import com.razorpay.Checkout;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.ui.base.ResourceStatus;
import co.valmera.app.ui.common.login.LoginBottomSheetActivityViewModel;
import co.valmera.server.StubServer;

/**
 * Tests' way in: the server stand-in on a free port, and a session opened through the app's own OTP login
 * (the code is read from the server's log, as the SMS would carry it) for the seed tutor, student or parent.
 */
public final class Backend {
    public static final String TUTOR = "9876500001";
    public static final String STUDENT = "9876500011";
    public static final String PARENT = "sunita.mehta@example.com";
    /**
     * Matches a log line that carries a contact and a four-digit code: group 1 is the contact and
     * group 2 the code.
     */
    private static final Pattern OTP_LINE = Pattern.compile("OTP for (\\S+): (\\d{4})");
    /**
     * Maps each contact to its latest OTP code. It is shared across tests and never cleared, so a
     * later OTP for the same contact overwrites the earlier one.
     */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /**
     * Holds every server log line in arrival order. As a CopyOnWriteArrayList, it lets appends and
     * reads on different threads go without locking; only start() clears it.
     */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private Backend() {
    }

    /** A fresh server (the seed files only, a new request log); the app's base URL points at it. Stop it after the class. */
    public static StubServer start() {
        // Cleared before the new server starts so a test sees only this server's lines; codes is
        // left as it is.
        requests.clear();
        // Port 0 lets the OS choose a free port, and baseUrl() then carries the port actually
        // bound.
        StubServer server = new StubServer().start(0);
        server.setLog(line -> {
            requests.add(line);
            Matcher m = OTP_LINE.matcher(line);
            // Uses find, not matches, because the OTP text may sit inside a longer line.
            if (m.find()) codes.put(m.group(1), m.group(2));
        });
        // Set only after start(0), so the URL carries the real port.
        System.setProperty("valmera.server", server.baseUrl());
        return server;
    }

    public static DataManager dataManager() {
        // Returns the application's own repository, not a new one, so the session loginAs saves is
        // the one screens read.
        return ((ValmeraApplication) RuntimeEnvironment.getApplication()).userRepository;
    }

    /** Logs the contact in as the login screen does: OTP sent, code typed, session saved. */
    public static DataManager loginAs(String contact) throws InterruptedException {
        DataManager dataManager = dataManager();
        // Drops any earlier session so the isLoggedIn check below reflects only this login.
        dataManager.clearAll();
        LoginBottomSheetActivityViewModel login = new LoginBottomSheetActivityViewModel(dataManager,
                new SchedulerProvider(), new ActivityComponent(RuntimeEnvironment.getApplication(), dataManager));
        // Org 1001 is the same org smsBought recharges.
        login.generateOtp(contact, "91", 1001, 0, false);
        // result waits until the OTP request leaves LOADING. The server logs a line before writing
        // its reply, so by then codes holds this contact's code.
        long session = result(login.getGenerateOtpLiveData()).getData().getSessionId();
        // codes.get returns null if the server logged no OTP for this contact.
        result(login.login(contact, codes.get(contact), session, 1001));
        assertTrue(dataManager.isLoggedIn());
        return dataManager;
    }

    /** Runs the main looper until done (network replies arrive on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms sleeps (about 5 s plus idling time) and stops early
        // once done holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a timeout fails the test instead of returning
        // silently.
        assertTrue(done.getAsBoolean());
    }

    /** Lets pending replies land: idles the main looper for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        // Works in whole 20 ms steps: settle(300) idles 15 times, and settle(0) not at all.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static <T> Resource<T> result(LiveData<Resource<T>> live) throws InterruptedException {
        AtomicReference<Resource<T>> last = new AtomicReference<>();
        // LiveData replays its current value to a new observer, so a result that was already
        // posted is caught at once.
        live.observeForever(last::set);
        // Returns the first value that is not LOADING, seen through the latest-value reference.
        await(() -> last.get() != null && last.get().getStatus() != ResourceStatus.LOADING);
        return last.get();
    }

    /** Opens a screen as its caller does (the intent carries the caller's extras), created, started and resumed. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setClass replaces any component already in the intent, so an intent taken from
        // getNextStartedActivity can be passed straight in.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // 300 ms of idling lets the screen's first replies land before the caller inspects it.
        settle(300);
        return activity;
    }

    /** Opens the chats (their home section full screen) and taps the option of their add button; returns their host, which starts its screen. */
    public static androidx.fragment.app.FragmentActivity chatsOption(String option) throws InterruptedException {
        androidx.fragment.app.FragmentActivity host = open(co.valmera.app.ui.common.dynamicscreen.DynamicScreenActivity.class, new Intent()
                .putExtra("EXTRA_PARAM_ONE", "SCREEN_CHATS").putExtra("EXTRA_PARAM_TWO", "Chats"));
        co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment chats = (co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment) host.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment).findFirst().get();
        // Waits for optionsSheet to be set, because the row tap below reads its list.
        await(() -> chats.optionsSheet != null);
        Shown.click(chats.fabChat);
        Shown.tapRow(chats.optionsSheet.findViewById(co.valmera.stdy.R.id.rvBottomSheetOptions), option);
        return host;
    }

    /** The seed org's SMS units bought: the test's own call on the server stand-in (no purchase is made in the app). */
    public static void smsBought(StubServer server, int units) {
        com.google.gson.JsonObject recharge = new com.google.gson.JsonObject();
        // Same org 1001 that loginAs signs into.
        recharge.addProperty("orgId", 1001);
        recharge.addProperty("units", units);
        server.create("smsRecharges", recharge);
    }

    /** Pays a checkout the screen started: the checkout stand-in answers with paymentId (null: unpaid); returns its result. */
    public static Intent pay(Intent checkout, String paymentId) throws InterruptedException {
        // Set before the pay screen opens, so the checkout it runs answers with this id.
        Checkout.setNextPaymentId(paymentId);
        CommonOnlinePayActivity payScreen = open(CommonOnlinePayActivity.class, checkout);
        // Waits for the pay screen to finish itself; its result intent is then read from the
        // shadow.
        await(payScreen::isFinishing);
        return shadowOf(payScreen).getResultIntent();
    }

    /**
     * On a device a screen's first frame builds the toolbar menu (whose items the first reply shows or hides) long
     * before the reply lands; Robolectric's frames wait for its clock, which idling does not move. So the server's
     * reply to the request starting with heldRequest (its log line comes before the reply is written) is held until
     * the clock has moved past that frame.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openAfterFirstFrame(StubServer server, Class<T> screen, Intent intent, String heldRequest) throws Exception {
        // Reads the log consumer that start() installed by reflection, so it can be chained below
        // and put back in finally.
        java.lang.reflect.Field log = StubServer.class.getDeclaredField("log");
        log.setAccessible(true);
        Consumer<String> backend = (Consumer<String>) log.get(server);
        CountDownLatch drawn = new CountDownLatch(1);
        server.setLog(line -> {
            try {
                // Blocks the server thread that logged the held request until drawn opens, for at
                // most 10 s; every other line passes straight through.
                if (line.startsWith(heldRequest)) drawn.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and lets the line through without holding it
                // further.
                Thread.currentThread().interrupt();
            }
            backend.accept(line);
        });
        try {
            T opened = open(screen, intent);
            // Moves the looper clock by 100 ms so the first frame is drawn while the reply is
            // still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return opened;
        } finally {
            // Released in finally, so a failing open never leaves the server thread waiting; the
            // original consumer is then restored.
            drawn.countDown();
            server.setLog(backend);
        }
    }

    /** Opens the signed-in user's home as the login does, taps its drawer item of that name and gives the screen it starts. */
    public static Intent fromDrawer(Class<? extends Activity> home, String item) throws InterruptedException {
        // Gives the device a fixed ANDROID_ID before the home screen opens.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Activity opened = open(home, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
        android.view.ViewGroup drawer = opened.findViewById(co.valmera.stdy.R.id.drawer_options_list);
        // Lays out the drawer on each poll, so rows that arrive later get bound and searched.
        await(() -> Shown.text(Shown.laidOut(drawer), item));
        while (shadowOf(opened).getNextStartedActivity() != null) ;
        // Clicks every row whose text matches, not just the first.
        for (int i = 0; i < drawer.getChildCount(); i++) if (Shown.text(drawer.getChildAt(i), item)) Shown.click(drawer.getChildAt(i));
        // Returns null if no row showed the item or if its tap started nothing.
        return shadowOf(opened).getNextStartedActivity();
    }
}
