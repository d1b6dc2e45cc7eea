/*
 * Robolectric tests that open LoginLandingActivity with the extras a splash would send and then
 * read its view binding and the activities it starts, through its shadow. Each test sets the
 * stored login state first, with clearAll or loginAs on the shared Backend DataManager, and only
 * then opens the screen, because the landing reads that state when it is created. The landing's
 * clicks start the sheet or a home screen as recorded intents, which the tests pull in order.
 * Guest login is checked against Backend's request log, and the stored user type is checked
 * afterwards.
 */
package co.valmera.app.ui.common.loginV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import app.common.AppConstants;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The login landing as the splash opens it: the way to the OTP sheet, guest login, the role homes, the mode toggle. */
@RunWith(RobolectricTestRunner.class)
public class LoginLandingActivityTest extends ServedTest {
    /** The extras KSplashActivity passes with the server's org login settings. */
    private static Intent fromSplash(int loginType, int alternate, int guest) {
        // Only login type, alternate options and guest login vary; the other settings stay fixed
        // (retry via call on, mobile verification off, parent login on, country code IN). For
        // example, fromSplash(0, 0, 1) gives login type 0, no alternate options and guest login
        // on, so the first test expects the guest button to be visible.
        return new Intent()
                .putExtra("param_login_type", loginType)
                .putExtra("param_to_show_alternate_options", alternate)
                .putExtra("param_is_retry_via_call_enabled", 1)
                .putExtra("param_is_mobile_verification_required", 0)
                .putExtra("param_is_parent_login_available", 1)
                .putExtra("param_country_code", "IN")
                .putExtra("param_guest_login_enabled", guest);
    }

    /** The home screen started (the credential hint picker, if started, has no component). */
    private static String home(LoginLandingActivity landing) {
        // Pulls started intents in order and returns the first whose class name contains "Home",
        // skipping intents that have no component. Intents before the match are used up; later
        // ones stay queued for the next call.
        for (Intent next; (next = shadowOf(landing).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && next.getComponent().getClassName().contains("Home")) return next.getComponent().getClassName();
        // Null when no home was started, so the caller's assertEquals fails showing the expected
        // class against null.
        return null;
    }

    @Test
    public void loggedOutTapsInputForOtpSheetThenLogsInAsGuest() throws Exception {
        // No saved account, so the landing shows the mobile-number prompt rather than a greeting.
        Backend.dataManager().clearAll();
        LoginLandingActivity landing = Backend.open(LoginLandingActivity.class, fromSplash(0, 0, 1));
        assertEquals(landing.getString(R.string.enter_your_mobile_number), landing.getBinding().tvSubtitle.getText().toString());
        assertEquals(View.VISIBLE, landing.getBinding().guestLogin.getVisibility());

        // Tapping the input may first start the hint picker, which has no component, and then the
        // sheet; the check below skips exactly one such intent.
        landing.getBinding().llInput.performClick();
        Intent sheet = shadowOf(landing).getNextStartedActivity();
        if (sheet.getComponent() == null) sheet = shadowOf(landing).getNextStartedActivity();
        assertEquals(LoginBottomSheetActivity.class.getName(), sheet.getComponent().getClassName());
        // The sheet gets its starting point in DEEPLINK_MODEL, and these two values are what a
        // fresh mobile login must pass to it.
        DeeplinkModel model = sheet.getParcelableExtra("DEEPLINK_MODEL");
        assertEquals("level_1", model.getParamOne());
        assertEquals("0", model.getParamTwo());

        landing.getBinding().guestLogin.performClick();
        // Waits for both the logged 200 reply to the guest call and the landing finishing, so the
        // stored role and the started home are in place before the asserts.
        Backend.await(() -> Backend.requests.contains("POST /v1/auth/guest -> 200") && landing.isFinishing());
        assertEquals(AppConstants.UserRole.GUEST.getValue(), Backend.dataManager().getUserType());
        // A guest lands on the same HomeActivity the tutor role uses.
        assertEquals(HomeActivity.class.getName(), home(landing));
        assertTrue(landing.isFinishing());
    }

    /** Opened logged out by a store link (https://stdy.valmera.co/go/store/...), the landing still sets up its login. */
    @Test
    public void loggedOutOpenedByDeepLinkStillOffersLogin() throws Exception {
        Backend.dataManager().clearAll();
        // The same splash extras plus an ACTION_VIEW intent with data; the login setup must not
        // change because of the link.
        LoginLandingActivity landing = Backend.open(LoginLandingActivity.class, fromSplash(0, 0, 1)
                .setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse("https://stdy.valmera.co/go/store/5")));
        assertEquals(landing.getString(R.string.enter_your_mobile_number), landing.getBinding().tvSubtitle.getText().toString());
        assertEquals(View.VISIBLE, landing.getBinding().guestLogin.getVisibility());

        landing.getBinding().llInput.performClick();
        Intent sheet = shadowOf(landing).getNextStartedActivity();
        if (sheet != null && sheet.getComponent() == null) sheet = shadowOf(landing).getNextStartedActivity();
        assertEquals(LoginBottomSheetActivity.class.getName(), sheet == null ? null : sheet.getComponent().getClassName());
    }

    @Test
    public void loggedOutDeviceOffersTheSavedAccountOrAnother() throws Exception {
        DataManager dataManager = Backend.loginAs(Backend.TUTOR);
        // logged out as the app does: the account is kept apart, the rest cleared
        dataManager.clearUserData(dataManager.getUserName(), Backend.TUTOR, null, null);
        dataManager.clearAll();
        // alternate = 1 is what lets the saved-account button appear.
        LoginLandingActivity landing = Backend.open(LoginLandingActivity.class, fromSplash(0, 1, 1));
        assertEquals(landing.getString(R.string.hello_user, "Meera Nair"), landing.getBinding().tvTitle.getText().toString());
        assertEquals(View.VISIBLE, landing.getBinding().btnContinueWithSaved.getVisibility());
        assertTrue(landing.getBinding().btnContinueWithSaved.getText().toString().contains(Backend.TUTOR));

        landing.getBinding().btnContinueWithSaved.performClick();
        // The sheet gets "continue_with_prefilled" with the saved contact as param two, so it can
        // start from that number.
        DeeplinkModel model = shadowOf(landing).getNextStartedActivity().getParcelableExtra("DEEPLINK_MODEL");
        assertEquals("continue_with_prefilled", model.getParamOne());
        assertEquals(Backend.TUTOR, model.getParamTwo());

        // "Use another account" swaps to the plain login layout: the title changes, the input
        // shows and the saved-account button goes.
        landing.getBinding().useAnotherAccount.performClick();
        assertEquals(landing.getString(R.string.login_or_signup), landing.getBinding().tvTitle.getText().toString());
        assertEquals(View.VISIBLE, landing.getBinding().llInput.getVisibility());
        assertEquals(View.GONE, landing.getBinding().btnContinueWithSaved.getVisibility());
    }

    @Test
    public void eachSeedRoleOpensItsHome() throws Exception {
        // Parallel arrays: index i pairs a seed contact with the home class its role must open.
        String[] contacts = {Backend.TUTOR, Backend.STUDENT, Backend.PARENT};
        Class<?>[] homes = {HomeActivity.class, StudentHomeActivity.class, ParentHomeActivity.class};
        for (int i = 0; i < contacts.length; i++) {
            Backend.loginAs(contacts[i]);
            // createIntent carries no splash extras; with a logged-in user the landing starts that
            // role's home straight away, and home() reads only this landing's shadow.
            LoginLandingActivity landing = Backend.open(LoginLandingActivity.class, LoginLandingActivity.Companion.createIntent(
                    org.robolectric.RuntimeEnvironment.getApplication()));
            assertEquals(homes[i].getName(), home(landing));
        }
    }

    @Test
    public void toggleSpanSwitchesToEmailAndAnEmptyPickShowsCheckNumber() throws Exception {
        Backend.dataManager().clearAll();
        // Guest login off and alternate options on; the subtitle must then carry exactly one
        // toggle span.
        LoginLandingActivity landing = Backend.open(LoginLandingActivity.class, fromSplash(0, 1, 0));
        Spanned subtitle = (Spanned) landing.getBinding().tvSubtitle.getText();
        LoginModeToggleSpan[] spans = subtitle.getSpans(0, subtitle.length(), LoginModeToggleSpan.class);
        assertEquals(1, spans.length);

        // onActivityResult is not public, so it is called by reflection: request code 200 with
        // RESULT_OK and an intent with no extras is the empty pick of the test name, and it must
        // toast check_entered_number.
        Method result = LoginLandingActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(landing, 200, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(landing.getString(R.string.check_entered_number), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Clicking the span directly switches to login type 1: email hint in the field and the
        // country code hidden.
        spans[0].onClick(landing.getBinding().tvSubtitle);
        assertEquals(1, landing.getLoginType());
        assertEquals(landing.getString(R.string.email_id_hint), landing.getBinding().etMobileOrEmail.getHint().toString());
        assertEquals(View.GONE, landing.getBinding().countryCodeLayout.getVisibility());
    }
}
