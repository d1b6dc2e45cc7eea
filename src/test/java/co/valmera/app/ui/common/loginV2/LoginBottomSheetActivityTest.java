/*
 * Drives LoginBottomSheetActivity through its UI, as a UTIL_LOGIN_REGISTRATION deep link opens it.
 * toOtp types the contact on level 1, continues, waits until the server has logged a code, and
 * returns the OTP page; verify types a code and taps verify. Because the screens post delayed
 * steps, tick advances the main looper clock in 50 ms steps between actions. Each test starts
 * logged out, and its outcome is read from the started intent, the stored login and the shown
 * text.
 */
package co.valmera.app.ui.common.loginV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.AppConstants;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.signup.onboarding.RevampOnBoardingActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The bottom-sheet login as the landing's UTIL_LOGIN_REGISTRATION deep link opens it: number on level 1, the OTP the
 * server prints typed on the OTP page; a known contact goes back to the landing logged in, a new one to onboarding,
 * a wrong code shows the wrong-OTP message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBottomSheetActivityTest extends ServedTest {
    @Before
    public void loggedOut() {
        // Clearing stored data makes isLoggedIn false at the start, so the final login checks
        // reflect only this test.
        Backend.dataManager().clearAll();
    }

    /**
     * Wraps a DeeplinkModel under DEEPLINK_MODEL; the tests pass flow "level_1", "0" and no third
     * parameter.
     */
    static Intent deeplink(String flow, String two, String three) {
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("UTIL_LOGIN_REGISTRATION");
        model.setParamOne(flow);
        model.setParamTwo(two);
        model.setParamThree(three);
        return new Intent().putExtra("DEEPLINK_MODEL", model);
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager, or null
     * when that page is not shown yet.
     */
    public static <T extends Fragment> T page(LoginBottomSheetActivity sheet, Class<T> type) {
        for (Fragment f : sheet.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The last code the server printed for the contact, as the SMS carries it. */
    public static String code(String contact) {
        String code = null;
        // Scans every request-log line and keeps the last match, so a resent code wins. The final
        // four characters of the line are the code.
        for (String line : Backend.requests) if (line.startsWith("OTP for " + contact + ": ")) code = line.substring(line.length() - 4);
        return code;
    }

    /** Runs the main looper with its clock moving (the screens post delayed steps), letting replies land. */
    public static void tick(long millis) throws InterruptedException {
        // For 300 ms this runs 6 rounds, each moving the looper clock 50 ms and sleeping 10 ms of
        // real time so server replies can arrive.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string, so
     * the wrong-OTP message is found wherever the page places it.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Level 1 with the contact typed, then the OTP page: returns the OTP page once the server sent the code. */
    private OtpFragment toOtp(LoginBottomSheetActivity sheet, String contact) throws InterruptedException {
        // Ticks before and after the continue click let the posted page changes run. Waiting for
        // the code uses Backend.await because it depends on the server's reply.
        tick(300);
        View level1 = page(sheet, co.valmera.app.ui.common.login.Level1Fragment.class).requireView();
        ((EditText) level1.findViewById(R.id.et_contact)).setText(contact);
        sheet.findViewById(R.id.continue_button).performClick();
        tick(300);
        Backend.await(() -> code(contact) != null);
        tick(300);
        return page(sheet, OtpFragment.class);
    }

    private void verify(OtpFragment otp, String code) throws InterruptedException {
        // Typing the code into the binding's field and clicking the verify layout mimics the user;
        // the tick lets the reply be handled.
        otp.otpBinding.etOtp.setText(code);
        otp.otpBinding.llVerifyOtp.performClick();
        tick(300);
    }

    @Test
    public void seedTutorTypesTheServersCodeAndIsLoggedIn() throws Exception {
        LoginBottomSheetActivity sheet = Backend.open(LoginBottomSheetActivity.class, deeplink("level_1", "0", null));
        OtpFragment otp = toOtp(sheet, Backend.TUTOR);
        // The info line quotes the number with a "+91-" prefix.
        assertTrue(otp.otpBinding.tvOtpInfo.getText().toString().contains("+91-" + Backend.TUTOR));

        verify(otp, code(Backend.TUTOR));
        Backend.await(sheet::isFinishing);

        // A successful login sends the auth request, stores the TUTOR role and returns to
        // LoginLandingActivity.
        assertTrue(Backend.requests.contains("POST /v1/auth/login -> 200"));
        assertTrue(Backend.dataManager().isLoggedIn());
        assertEquals(AppConstants.UserRole.TUTOR.getValue(), Backend.dataManager().getUserType());
        assertEquals(LoginLandingActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsWrongOtp() throws Exception {
        LoginBottomSheetActivity sheet = Backend.open(LoginBottomSheetActivity.class, deeplink("level_1", "0", null));
        OtpFragment otp = toOtp(sheet, Backend.STUDENT);

        // Uses the same rule for picking a code that differs from the real one; the sheet stays
        // open and shows wrong_otp.
        verify(otp, "0000".equals(code(Backend.STUDENT)) ? "1111" : "0000");
        Backend.await(() -> shows(sheet.getWindow().getDecorView(), sheet.getString(R.string.wrong_otp)));

        assertFalse(Backend.dataManager().isLoggedIn());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void newContactGoesToOnboardingWithTheVerifiedToken() throws Exception {
        LoginBottomSheetActivity sheet = Backend.open(LoginBottomSheetActivity.class, deeplink("level_1", "0", null));
        // An unknown contact is sent to RevampOnBoardingActivity with the contact, the STUDENT
        // type, login type 0, the OTP token and a positive session id, and is not logged in.
        OtpFragment otp = toOtp(sheet, "9123400001");

        verify(otp, code("9123400001"));
        Backend.await(sheet::isFinishing);

        Intent onboarding = shadowOf(sheet).getNextStartedActivity();
        assertEquals(RevampOnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        assertEquals("9123400001", onboarding.getStringExtra("param_mobile_number_or_email"));
        assertEquals(AppConstants.UserRole.STUDENT.getValue(), onboarding.getIntExtra("param_type", 0));
        assertEquals(0, onboarding.getIntExtra("param_login_type", -1));
        assertNotNull(onboarding.getStringExtra("param_otp_token"));
        assertTrue(onboarding.getLongExtra("param_session_id", 0) > 0);
        assertFalse(Backend.dataManager().isLoggedIn());
    }
}
