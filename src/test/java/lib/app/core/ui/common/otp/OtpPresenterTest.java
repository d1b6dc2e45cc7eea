/*
 * Drives OtpPresenter against a StubServer that the class starts once and publishes through the
 * valmera.server system property before any test runs. The test attaches a recording View and asks
 * for an OTP through the Robolectric application's userRepository. It then pumps the main looper
 * with await until the view holds a session id, so results delivered on the main thread are seen.
 * The second test checks DateUtils2.formatCountdown on its own.
 */
package lib.app.core.ui.common.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.common.DateUtils2;
import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.server.StubServer;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The older OTP screen's presenter: an OTP request gets the server's OTP session and starts the
 * countdown (longer for a call); the countdown reads mm:ss.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpPresenterTest {
    /**
     * Shared by every test in the class and alive from startServer to stopServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 is passed instead of a fixed port, and the address actually used is read back
        // from baseUrl() on the next line.
        server = new StubServer().start(0);
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls done at most 250 times, idling the main looper before each 20 ms sleep so queued
     * main-thread work runs; that caps the wait near 5 seconds plus idle time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a condition met on the last round passes and one
        // never met fails the test.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void otpSessionArrivesAndCountdownStarts() throws InterruptedException {
        // The cast holds only while Robolectric builds the application as ValmeraApplication;
        // otherwise a ClassCastException ends the test.
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        View view = new View(app);
        OtpPresenter<View> presenter = new OtpPresenter<>(app.userRepository, new SchedulerProvider(), new CompositeDisposable());
        // Attached before the request so the presenter has a view to call back.
        presenter.onAttach(view);

        presenter.resendOtp("9876500013", "91", "", 0, true);
        // A session id above 0 is the signal to stop waiting, so a response carrying 0 would fail
        // through await's final assert.
        await(() -> view.sessionId > 0);

        assertTrue(view.timerStarted);
        assertTrue(view.timerForCall);
        assertFalse(view.failed);
        // Exactly one stored OTP session for the contact shows the request went out once.
        assertEquals(1, server.count("otpSessions", java.util.Map.of("contact", "9876500013")));
    }

    @Test
    public void countdownReadsMinutesAndSeconds() {
        // 30 seconds gives 0 minutes and 30 seconds, and 61 gives 1 minute and 1 second, each part
        // padded to two digits.
        assertEquals("00:30", DateUtils2.formatCountdown("30"));
        assertEquals("01:01", DateUtils2.formatCountdown("61"));
    }

    /**
     * Records only the callbacks the test asserts on; every other view method does nothing, and
     * the connection check always reports true.
     */
    static class View implements OtpView {
        private final Application app;
        long sessionId;
        boolean timerStarted;
        boolean timerForCall;
        boolean failed;

        View(Application app) {
            this.app = app;
        }

        @Override public void onOtpGenerateFailed() { failed = true; }
        @Override public void onOtpGenerated(GenerateOtp.GenerateOtpResponse response) { sessionId = response.getSessionId(); }
        @Override public void resetTimer(boolean isCall) { }
        @Override public void showResendOptions(boolean show) { }
        @Override public void startTimer(boolean isCall) { timerStarted = true; timerForCall = isCall; }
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
