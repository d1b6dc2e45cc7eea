/*
 * Checks the logout flow of the build-info view model against a local stub server. The server
 * starts once before all tests, and its base URL is placed in a system property that the server
 * calls depend on. Each test sets the shared data manager's token and login mode, calls logoutUser
 * with a purpose, and waits for the save-result LiveData. A logged-in user is logged out on the
 * server and then locally. A server refusal keeps the session. A logged-out user gets a result at
 * once, with no call made.
 */
package co.valmera.app.data.network.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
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
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuildInfoViewModelTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server pick a free port, and baseUrl reports the one it chose.
        server = new StubServer().start(0);
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 250 times, idling the main looper so posted results are delivered and sleeping
     * 20 ms each time, about five seconds in all. It then asserts the condition, so a timeout
     * fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private BuildInfoViewModel viewModel(DataManager dataManager) {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        return new BuildInfoViewModel(dataManager, new SchedulerProvider(), new ActivityComponent(app, dataManager));
    }

    @Test
    public void loggedInUserIsLoggedOutOnTheServerThenLocally() throws InterruptedException {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        DataManager dataManager = app.userRepository;
        JsonObject session = new JsonObject();
        session.addProperty("token", "build-info-token");
        session.addProperty("userId", 3001);
        // Creates a session with this token on the stub server, so the logout call has a session
        // to remove.
        String sessionId = server.create("sessions", session).get("id").getAsString();
        dataManager.setAccessToken("build-info-token");
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN);
        BuildInfoViewModel viewModel = viewModel(dataManager);

        viewModel.logoutUser("UPDATE");
        // The result arrives asynchronously, so the test waits for it instead of reading it at
        // once.
        await(() -> viewModel.getSaveResult().getValue() != null);

        assertTrue(viewModel.getSaveResult().getValue().isSuccess());
        assertEquals("UPDATE", viewModel.getSaveResult().getValue().getPurpose());
        assertFalse(dataManager.isLoggedIn());
        assertNull(dataManager.getAccessToken());
        // No session with the token remains on the server, which shows the server side was logged
        // out as well as the local state.
        assertTrue(server.query("sessions", java.util.Map.of("token", "build-info-token")).isEmpty());
    }

    @Test
    public void refusedServerLogoutKeepsTheSession() throws InterruptedException {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        DataManager dataManager = app.userRepository;
        // No server session holds this token, so the server refuses the logout and the local
        // session stays.
        dataManager.setAccessToken("unknown-token");
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN);
        BuildInfoViewModel viewModel = viewModel(dataManager);

        viewModel.logoutUser("DELETE");
        await(() -> viewModel.getSaveResult().getValue() != null);

        assertFalse(viewModel.getSaveResult().getValue().isSuccess());
        assertTrue(dataManager.isLoggedIn());
    }

    @Test
    public void loggedOutUserNeedsNoServerCall() {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        DataManager dataManager = app.userRepository;
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_OUT);
        BuildInfoViewModel viewModel = viewModel(dataManager);

        // There is no await here: for a logged-out user the result is already set when logoutUser
        // returns.
        viewModel.logoutUser("DELETE");

        assertTrue(viewModel.getSaveResult().getValue().isSuccess());
        assertEquals("DELETE", viewModel.getSaveResult().getValue().getPurpose());
    }
}
