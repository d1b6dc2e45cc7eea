/*
 * Tests sign-up as it follows a first OTP login. `afterOtp` clears stored data, and logs in a new
 * contact through the login view model against the backend, taking the code from the request log.
 * It then builds the extras onboarding would pass, carrying the returned OTP token and session.
 * Each test opens the sign-up screen with those extras and fills the form. A successful submit
 * finishes the screen and starts the next one, and the backend is queried for the user it created.
 * The email case checks that an invalid mobile is refused inline.
 */
package co.valmera.app.ui.common.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.common.rx.SchedulerProvider;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.login.LoginBottomSheetActivityViewModel;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * Sign-up as onboarding hands it on (the login's verified OTP token for a new contact): the name submitted creates
 * the user on the server and the new student's home opens; "I'm a parent" creates a parent; a short mobile on an
 * email sign-up shows the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityV2Test extends ServedTest {
    /** The OTP login of a new contact, then the extras LoginPresenter.createSignUpIntent puts for onboarding. */
    private static Intent afterOtp(String contact, int loginType) throws InterruptedException {
        // Clears stored data first, so the login below is for a contact with no earlier session.
        DataManager dataManager = Backend.dataManager();
        dataManager.clearAll();
        LoginBottomSheetActivityViewModel login = new LoginBottomSheetActivityViewModel(dataManager,
                new SchedulerProvider(), new ActivityComponent(RuntimeEnvironment.getApplication(), dataManager));
        login.generateOtp(contact, "91", 1001, 0, false);
        // Waits for the generate-OTP result; its session id ties the login below to this send.
        long session = Backend.result(login.getGenerateOtpLiveData()).getData().getSessionId();
        String code = null;
        // Same log scan as in the OTP tests: the last matching line wins and its final four
        // characters are the code.
        for (String line : Backend.requests) if (line.startsWith("OTP for " + contact + ": ")) code = line.substring(line.length() - 4);
        // Logging in with the sent code yields the OTP token and session id that sign-up needs to
        // create the user.
        LoginResponse.LoginData data = Backend.result(login.login(contact, code, session, 1001)).getData();
        // `param_login_type` is 0 for a mobile contact and 1 for an email one; the other values
        // are fixed for every test.
        return new Intent().putExtra("param_type", 2).putExtra("param_mobile_number_or_email", contact)
                .putExtra("param_details", new UserBaseModel()).putExtra("param_otp_token", data.getOtpToken())
                .putExtra("param_session_id", data.getSessionId()).putExtra("param_country_code", "IN")
                .putExtra("param_login_type", loginType).putExtra("param_parent_login_available", 1)
                .putExtra("param_is_mobile_verification_required", 0).putExtra("param_is_retry_via_call_enabled", 1);
    }

    private static String next(SignUpActivityV2 screen) throws InterruptedException {
        // Submitting ends with the screen finishing; the class name of the next started activity
        // shows where sign-up went.
        Backend.await(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void nameSubmittedCreatesTheStudentAndOpensHome() throws Exception {
        SignUpActivityV2 signUp = Backend.open(SignUpActivityV2.class, afterOtp("9123400011", 0));
        assertEquals(signUp.getString(R.string.may_we_know_your_name), ((TextView) signUp.findViewById(R.id.tv_title)).getText().toString());
        // The sub-label shows the contact with its country prefix, "+91-9123400011".
        assertTrue(((TextView) signUp.findViewById(R.id.tv_sub_label)).getText().toString().contains("+91-9123400011"));

        ((EditText) signUp.findViewById(R.id.et_name)).setText("Kavya Rao");
        signUp.findViewById(R.id.btn_submit).performClick();

        // A student sign-up opens the student home, stores the name on the server and leaves the
        // app logged in.
        assertEquals(StudentHomeActivity.class.getName(), next(signUp));
        List<JsonObject> created = server.query("students", Map.of("mobile", "9123400011"));
        assertEquals("Kavya Rao", created.get(0).get("name").getAsString());
        assertTrue(Backend.dataManager().isLoggedIn());
    }

    @Test
    public void imAParentCreatesAParentAndGoesBackToLogin() throws Exception {
        SignUpActivityV2 signUp = Backend.open(SignUpActivityV2.class, afterOtp("9123400012", 0));
        // The role choice is visible for this contact, so the parent option can be picked.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.ll_role).getVisibility());

        ((EditText) signUp.findViewById(R.id.et_name)).setText("Anil Rao");
        ((RadioButton) signUp.findViewById(R.id.rb_im_parent)).setChecked(true);
        signUp.findViewById(R.id.btn_submit).performClick();

        // A parent sign-up returns to the login landing instead of a home screen, and the server
        // holds a parent record with the name.
        assertEquals(LoginLandingActivity.class.getName(), next(signUp));
        assertEquals("Anil Rao", server.query("parents", Map.of("mobile", "9123400012")).get(0).get("name").getAsString());
    }

    @Test
    public void shortMobileOnEmailSignUpShowsEnterValidMobile() throws Exception {
        // An email contact makes the form ask for a mobile as well.
        SignUpActivityV2 signUp = Backend.open(SignUpActivityV2.class, afterOtp("kavya.new@example.com", 1));

        ((EditText) signUp.findViewById(R.id.et_name)).setText("Kavya Rao");
        ((EditText) signUp.findViewById(R.id.et_mobile)).setText("98765");
        // A five-digit mobile is refused: the inline error shows `enter_valid_mobile`.
        signUp.findViewById(R.id.btn_submit).performClick();

        TextView error = signUp.findViewById(R.id.tv_mobile_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(signUp.getString(R.string.enter_valid_mobile), error.getText().toString());
        // The screen stays open, so no user is created and no next screen starts.
        assertFalse(signUp.isFinishing());
    }
}
