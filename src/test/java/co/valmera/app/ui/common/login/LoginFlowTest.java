/*
 * Drives the OTP login and sign-up view models directly against a StubServer started once for the
 * class. The server's log lines are matched for "OTP for <contact>: <4 digits>", and the codes are
 * stored per contact, which is how tests learn the code a user would receive. Each test clears the
 * DataManager and builds a fresh view model. await pumps the main looper until a condition holds,
 * and result observes a LiveData until it leaves LOADING. sendOtp and logIn chain generateOtp and
 * then login, using the session id the first call returns.
 */
package co.valmera.app.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.AppConstants;
import app.common.rx.SchedulerProvider;
import app.shared.core.ui.common.login.LoginActivityViewModel;
import app.shared.core.ui.common.signup.SignUpNavigation;
import app.shared.core.ui.common.signup.SignUpViewModel;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.Resource;
import co.valmera.app.ui.base.ResourceStatus;
import co.valmera.server.StubServer;

/**
 * The OTP login against the server stand-in: the code the server prints logs the seed tutor,
 * student and parent in as their role, a wrong code is refused, an unknown contact signs up and
 * is created on the server, and a guest gets a guest session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Group 1 captures the contact and group 2 the four-digit code.
     */
    private static final Pattern OTP_LINE = Pattern.compile("OTP for (\\S+): (\\d{4})");
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static StubServer server;

    private ValmeraApplication app;
    private DataManager dataManager;
    private LoginBottomSheetActivityViewModel viewModel;

    @BeforeClass
    public static void startServer() {
        server = new StubServer().start(0);
        // A later code for the same contact overwrites the earlier one, so codes.get always gives
        // the newest.
        server.setLog(line -> {
            Matcher m = OTP_LINE.matcher(line);
            if (m.find()) codes.put(m.group(1), m.group(2));
        });
        // The server's base URL is set as the valmera.server property before any test runs.
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        dataManager = app.userRepository;
        // Clearing stored data keeps a login from one test from counting as logged in during the
        // next.
        dataManager.clearAll();
        viewModel = new LoginBottomSheetActivityViewModel(dataManager, new SchedulerProvider(),
                new ActivityComponent(app, dataManager));
    }

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 seconds in all. The
     * final assert makes a timeout fail the test instead of returning quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T> Resource<T> result(LiveData<Resource<T>> live) throws InterruptedException {
        AtomicReference<Resource<T>> last = new AtomicReference<>();
        // observeForever keeps the observer active without a lifecycle. last holds the newest
        // emission, so the value returned is the first non-LOADING state seen when the check
        // passes.
        live.observeForever(last::set);
        await(() -> last.get() != null && last.get().getStatus() != ResourceStatus.LOADING);
        return last.get();
    }

    private long sendOtp(String contact) throws InterruptedException {
        // Requests a code for org 1001 with country code "91". The reply must carry a positive
        // session id, and the server must have logged a code for this contact.
        viewModel.generateOtp(contact, "91", 1001, 0, false);
        Resource<GenerateOtp.GenerateOtpResponse> otp = result(viewModel.getGenerateOtpLiveData());
        assertEquals(ResourceStatus.SUCCESS, otp.getStatus());
        assertTrue(otp.getData().getSessionId() > 0);
        assertNotNull(codes.get(contact));
        return otp.getData().getSessionId();
    }

    private Resource<LoginResponse.LoginData> logIn(String contact) throws InterruptedException {
        long session = sendOtp(contact);
        // login needs the session id from the OTP request together with the code the server logged
        // for that contact.
        return result(viewModel.login(contact, codes.get(contact), session, 1001));
    }

    @Test
    public void seedTutorLogsInAsTutor() throws InterruptedException {
        Resource<LoginResponse.LoginData> login = logIn("9876500001");

        assertEquals(ResourceStatus.SUCCESS, login.getStatus());
        assertTrue(dataManager.isLoggedIn());
        assertEquals(AppConstants.UserRole.TUTOR.getValue(), dataManager.getUserType());
        assertEquals("Meera Nair", dataManager.getUserName());
        assertEquals("9876500001", dataManager.lastLoginCredential());
        assertNotNull(dataManager.getAccessToken());
    }

    @Test
    public void seedStudentLogsInWithParents() throws InterruptedException {
        logIn("9876500011");

        assertEquals(AppConstants.UserRole.STUDENT.getValue(), dataManager.getUserType());
        assertTrue(app.getSharedPreferences("valmera_pref", 0).getString("PREF_KEY_PARENTS_JSON", "")
                .contains("Sunita Mehta"));
    }

    @Test
    public void seedParentLogsInWithChildSelected() throws InterruptedException {
        logIn("sunita.mehta@example.com");

        assertEquals(AppConstants.UserRole.PARENT.getValue(), dataManager.getUserType());
        assertEquals(2001, dataManager.getSelectedStudentId());
    }

    @Test
    public void wrongCodeIsRefused() throws InterruptedException {
        long session = sendOtp("9876500012");
        // Picks a code sure to differ from the real one: 1111 if the real code is 0000, otherwise
        // 0000. The refusal arrives as an ERROR whose RetrofitException reports isOtpInvalid, and
        // nothing is stored as logged in.
        String wrong = "0000".equals(codes.get("9876500012")) ? "1111" : "0000";

        Resource<LoginResponse.LoginData> login = result(viewModel.login("9876500012", wrong, session, 1001));

        assertEquals(ResourceStatus.ERROR, login.getStatus());
        assertTrue(((RetrofitException) login.getError()).isOtpInvalid());
        assertFalse(dataManager.isLoggedIn());
    }

    @Test
    public void newContactSignsUpAndIsCreatedOnTheServer() throws InterruptedException {
        // A login for an unknown contact succeeds with isNewUser YES but does not log in. The OTP
        // token and session id from that reply then authorize the sign-up.
        Resource<LoginResponse.LoginData> login = logIn("9123456789");
        assertEquals(AppConstants.YesNo.YES.getValue(), login.getData().getIsNewUser());
        assertFalse(dataManager.isLoggedIn());

        SignUpViewModel signUp = new SignUpViewModel(dataManager, new SchedulerProvider(),
                new ActivityComponent(app, dataManager));
        signUp.signUp(AppConstants.UserRole.STUDENT.getValue(), "Kavya Rao", "91", "9123456789", null,
                login.getData().getOtpToken(), login.getData().getSessionId());
        Resource<SignUpNavigation> done = result(signUp.getSignUpResult());

        assertEquals(SignUpNavigation.OPEN_HOME, done.getData());
        // Exactly one student record with that mobile must exist on the server, named as it was
        // signed up.
        List<JsonObject> created = server.query("students", Map.of("mobile", "9123456789"));
        assertEquals(1, created.size());
        assertEquals("Kavya Rao", created.get(0).get("name").getAsString());
        assertTrue(dataManager.isLoggedIn());
        assertTrue(signUp.isStudent());
    }

    @Test
    public void signUpWithoutVerifiedOtpGoesBackToOtp() throws InterruptedException {
        SignUpViewModel signUp = new SignUpViewModel(dataManager, new SchedulerProvider(),
                new ActivityComponent(app, dataManager));
        // A made-up token and session id send sign-up back to OPEN_OTP, and no one is logged in.
        signUp.signUp(AppConstants.UserRole.PARENT.getValue(), "Anil Rao", "91", "9000000001", null, "not-a-token", 5L);

        assertEquals(SignUpNavigation.OPEN_OTP, result(signUp.getSignUpResult()).getData());
        assertFalse(dataManager.isLoggedIn());
    }

    @Test
    public void guestGetsAGuestSession() throws InterruptedException {
        LoginActivityViewModel landing = new LoginActivityViewModel(dataManager, new SchedulerProvider(),
                new ActivityComponent(app, dataManager));
        // Guest login for org 1001 stores a session with the GUEST role, for which isTutor is
        // false.
        landing.guestLogin(1001);

        assertEquals(ResourceStatus.SUCCESS, result(landing.loginState()).getStatus());
        assertTrue(landing.isLoggedIn());
        assertEquals(AppConstants.UserRole.GUEST.getValue(), dataManager.getUserType());
        assertFalse(landing.isTutor());
    }
}
