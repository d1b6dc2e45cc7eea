/*
 * Books a call through SignUpPresenter against a StubServer started once per class, whose address
 * reaches the app via the valmera.server system property. The test formats a fixed day with the
 * presenter's own formatDate and sends it with scheduleAppointment. It waits on the main looper
 * until the view's exit dialog is requested, then reads the stored appointment back from the
 * server to compare date and name.
 */
package lib.app.core.ui.common.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.server.StubServer;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A tutor's call booking after sign-up reaches the server with the date as formatted, and the
 * screen then offers to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpPresenterTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 rather than a fixed one; the address used comes from baseUrl().
        server = new StubServer().start(0);
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms, then a final assert that
     * fails the test if done never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void bookingIsSentAndExitIsOffered() throws InterruptedException {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        View view = new View(app);
        SignUpPresenter<View> presenter = new SignUpPresenter<>(app.userRepository, new SchedulerProvider(), new CompositeDisposable());
        presenter.onAttach(view);
        // Only year, month and day are set, so the time of day stays at the current time; the
        // yyyy-MM-dd pattern drops it anyway. Calendar.MARCH is month 2 counted from 0, which
        // formats as 03.
        Calendar day = Calendar.getInstance();
        day.set(2025, Calendar.MARCH, 7);

        // formatDate here yields 2025-03-07, the exact string later found in the stored record.
        presenter.scheduleAppointment("9123400000", "Ravi Kumar", presenter.formatDate(day, "yyyy-MM-dd"));
        // showExitDialog is the only callback recorded, so it is the point at which the test stops
        // waiting.
        await(() -> view.exitOffered);

        // One match for the contact means the booking was stored once.
        List<JsonObject> booked = server.query("appointments", Map.of("contact", "9123400000"));
        assertEquals(1, booked.size());
        assertEquals("2025-03-07", booked.get(0).get("date").getAsString());
        assertEquals("Ravi Kumar", booked.get(0).get("name").getAsString());
    }

    /**
     * A recording view: showExitDialog sets a flag, the version code is 1, the network is always
     * reported up, and other methods do nothing.
     */
    static class View implements SignUpView {
        private final Application app;
        boolean exitOffered;

        View(Application app) {
            this.app = app;
        }

        @Override public void showExitDialog() { exitOffered = true; }
        @Override public int getAppVersionCode() { return 1; }
        @Override public Context getAppContext() { return app; }
        @Override public Context getApplicationContext() { return app; }
        @Override public Application getBaseApplication() { return app; }
        @Override public boolean isNetworkConnected() { return true; }
        @Override public Integer getOrgId() { return 1001; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void hideKeyboard() { }
        @Override public void showError(String message) { }
        @Override public void showErrorRes(int msgId) { }
        @Override public void showToast(String message) { }
        @Override public void showToastRes(int msgId) { }
        @Override public void showSnackbarMessage(String message) { }
        @Override public void showSnackbarMessageRes(int msgId) { }
        @Override public void navigateToLogin() { }
        @Override public void clearNotifications() { }
        @Override public void requestPlayerStateRefresh() { }
        @Override public void openLeadLink(CreateLeadResponse createLeadResponse) { }
        @Override public void onFeeSettingsLoading() { }
        @Override public void onFeeSettingsReceived(FeeSettingsModel feeSettings) { }
        @Override public void onBaseViewReady() { }
        @Override public void onBundleEvent(Bundle bundle, String message) { }
        @Override public void handleRefreshAction() { }
        @Override public void handleReloadAction() { }
    }
}
