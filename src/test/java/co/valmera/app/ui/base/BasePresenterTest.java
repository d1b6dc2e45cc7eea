/*
 * Drives the base presenter against a local stub server to check what happens when a call meets an
 * access token the server does not accept. One server is started for the whole class and its
 * address is handed to the app through a system property. Before each test a fresh presenter is
 * built on the application's data manager and attached to a recording view. Each test seeds tokens
 * and calls fetchOrgDetails, then polls with await until a view flag flips, and only then checks
 * the stored tokens and preferences.
 */
package co.valmera.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.server.StubServer;
import core.app.main.ui.base.CouponHelpView;
import io.reactivex.disposables.CompositeDisposable;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {
    /**
     * Static, so one server serves every test in the class and records created by one test stay
     * visible to later ones; this is why session() makes each refresh token unique.
     */
    private static StubServer server;

    private DataManager dataManager;
    private RecordingView view;
    private BasePresenter<RecordingView> presenter;

    @BeforeClass
    public static void startServer() {
        // The base URL is read back from the running server rather than built here, so the
        // property always matches where the server listens.
        server = new StubServer().start(0);
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test gets its own view and presenter, so the recording flags always start false; the
     * view is attached before any call because results are only seen through it.
     */
    @Before
    public void attach() {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        dataManager = app.userRepository;
        view = new RecordingView(app);
        presenter = new BasePresenter<>(dataManager, new SchedulerProvider(), new CompositeDisposable());
        presenter.onAttach(view);
    }

    /**
     * Alternates draining the main looper, where posted results arrive, with 20 ms sleeps for
     * background work, and gives up after 250 rounds, about five seconds plus idle time. A
     * condition that is already true returns at once without idling, and the final assert fails
     * the test if it never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Stores a session on the stub server and returns the stored object, whose id the first test
     * uses to read the session back. The nanoTime suffix keeps refresh tokens distinct across
     * tests that share the server.
     */
    private JsonObject session() {
        JsonObject session = new JsonObject();
        session.addProperty("token", "live-token");
        session.addProperty("refreshToken", "refresh-" + System.nanoTime());
        session.addProperty("userId", 3001);
        session.addProperty("orgId", 1001);
        session.addProperty("userType", 1);
        return server.create("sessions", session);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        JsonObject session = session();
        // The stale access token is paired with the stored session's refresh token, so the test
        // expects the org call to fail, the token to be refreshed, and the call to succeed on
        // retry.
        dataManager.setAccessToken("expired-token");
        dataManager.setRefreshToken(session.get("refreshToken").getAsString());

        presenter.fetchOrgDetails();

        await(() -> view.orgDetailsRefreshed);
        String newToken = dataManager.getAccessToken();
        // The new token must differ from the stale one and match the token the server now holds
        // for that session, which shows the refreshed token was stored locally.
        assertFalse("expired-token".equals(newToken));
        assertEquals(newToken, server.get("sessions", session.get("id").getAsString()).get("token").getAsString());
        // Saved org details show that the original call completed after the refresh.
        assertEquals("stdy", dataManager.getOrganizationDetails().getOrgCode());
    }

    @Test
    public void unknownRefreshTokenLogsOut() throws InterruptedException {
        // Marked as logged in so the test can see the logout clear that state.
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN);
        dataManager.setAccessToken("expired-token");
        // No stored session has this refresh token, so the refresh is expected to fail.
        dataManager.setRefreshToken("unknown");
        dataManager.setUserName("Meera Nair");

        presenter.fetchOrgDetails();

        await(() -> view.loggedOut);
        assertTrue(view.navigatedToLogin);
        assertFalse(dataManager.isLoggedIn());
        assertNull(dataManager.getAccessToken());
        // The saved-account preferences must still hold the user's name after logout, even though
        // the login state and access token are cleared.
        assertEquals("Meera Nair", RuntimeEnvironment.getApplication()
                .getSharedPreferences("valmera_saved_account", Context.MODE_PRIVATE).getString("name", null));
    }

    /**
     * The screen side of the presenter, recording what it was asked to show.
     */
    static class RecordingView implements CouponHelpView {
        /**
         * Returned from every context getter, so the presenter works with the Robolectric
         * application.
         */
        private final Application app;
        /**
         * Set from presenter callbacks and polled by await; they are never reset, because every
         * test builds a new view.
         */
        boolean orgDetailsRefreshed;
        boolean loggedOut;
        boolean navigatedToLogin;

        RecordingView(Application app) {
            this.app = app;
        }

        @Override public Context getAppContext() { return app; }
        @Override public Context getApplicationContext() { return app; }
        @Override public Application getBaseApplication() { return app; }
        /**
         * Always reports a connection and the org id 1001 used in session(), so no test depends on
         * device connectivity.
         */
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
        /**
         * Only this callback and the two at the end record anything; every other method is a
         * no-op.
         */
        @Override public void navigateToLogin() { navigatedToLogin = true; }
        @Override public void clearNotifications() { }
        @Override public void requestPlayerStateRefresh() { }
        @Override public void openLeadLink(CreateLeadResponse createLeadResponse) { }
        @Override public void onFeeSettingsLoading() { }
        @Override public void onFeeSettingsReceived(FeeSettingsModel feeSettings) { }
        @Override public void onBaseViewReady() { }
        @Override public void onBundleEvent(Bundle bundle, String message) { }
        @Override public void handleRefreshAction() { }
        @Override public void handleReloadAction() { }
        @Override public void refreshOrgDetails() { orgDetailsRefreshed = true; }
        @Override public void showLogoutDone() { loggedOut = true; }
    }
}
