/*
 * Robolectric tests that drive the OTP screen against the test backend and read the code it sends
 * back out of the backend's request log. The `open` helpers start the screen with its extras, then
 * wait for a positive session id, which means the send request has finished. `code` scans the log
 * for the latest OTP line. `click` works around ButterKnife's click debouncer, and `shows`
 * searches the view tree for a message. The drawer test runs the full round trip: the OTP screen
 * returns its result to the student home, and the home's verify request produces the toast.
 */
package co.valmera.app.ui.common.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;

/** The older OTP screen: the server sends the code, the typed code and session go back; a short code is refused. */
@RunWith(RobolectricTestRunner.class)
public class OtpActivityTest extends ServedTest {
    /**
     * The number the `open` helpers pass as the contact and that `code()` looks up; its last four
     * digits are the part the masked display keeps.
     */
    private static final String CONTACT = "9123400003";

    /**
     * Shorthand for the code sent to `CONTACT`; it returns null until the screen's send request
     * has been logged.
     */
    private static String code() {
        return code(CONTACT);
    }

    private static String code(String contact) {
        String code = null;
        // Later matching lines overwrite earlier ones, so the most recent code wins and a resend
        // is picked up. The code is the last four characters: a logged line ending in ": 4821"
        // gives "4821". With no matching line the result stays null.
        for (String line : Backend.requests) if (line.startsWith("OTP for " + contact + ": ")) code = line.substring(line.length() - 4);
        return code;
    }

    /**
     * A depth-first search of the view tree. It is true if any `TextView` at or under `view` has
     * exactly `text` as its content; error labels and inline messages are found this way rather
     * than through toasts.
     */
    private static boolean shows(View view, String text) {
        // `contentEquals` compares by characters, so a styled or spanned `CharSequence` still
        // matches a plain `String`.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** A ButterKnife click, its debouncer re-enabled (an earlier test's re-enabling post dies with its looper). */
    private static void click(View view) throws Exception {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the receiver is null; re-enabling it lets the next
        // `performClick` through even when no re-enable post is pending.
        enabled.setBoolean(null, true);
        view.performClick();
    }

    /**
     * Opens with `param_manual_otp` set to 1, the value the short-code test runs under.
     */
    private OtpActivity open(boolean viewPermission) throws InterruptedException {
        return open(viewPermission, 1);
    }

    private OtpActivity open(boolean viewPermission, int manualOtp) throws InterruptedException {
        // The contact and flags go in as intent extras; `param_has_view_permission` is the one the
        // masking assertion depends on.
        Intent intent = new Intent().putExtra("param_manual_otp", manualOtp).putExtra("param_mobile_number_or_email", CONTACT).putExtra("PARAM_LOGIN_TYPE", 0)
                .putExtra("param_is_retry_via_call_enabled", 0).putExtra("param_has_view_permission", viewPermission);
        OtpActivity otp = Backend.open(OtpActivity.class, intent);
        // `sessionId` becomes positive only after the send response arrives, so waiting here also
        // guarantees the OTP line is already in the request log for `code()`.
        Backend.await(() -> otp.sessionId > 0);
        return otp;
    }

    /** The drawer's Verify mobile number: the OTP page opened for its result, the code typed; returns the home's toast after the server's check. */
    private static String verifyFromTheDrawer(StudentHomeActivity home, boolean sentCode) throws Exception {
        // Waits for the drawer row's text to be laid out before tapping, because the drawer list
        // fills asynchronously.
        androidx.recyclerview.widget.RecyclerView drawer = home.findViewById(R.id.drawer_options_list);
        Backend.await(() -> Shown.text(Shown.laidOut(drawer), "Verify mobile number"));
        Shown.tapRow(drawer, "Verify mobile number");
        // The home starts the OTP screen for a result. Robolectric only records that intent, so
        // the same intent is used to build the screen here and to hand the result back below.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        OtpActivity otp = Backend.open(OtpActivity.class, started.intent);
        Backend.await(() -> otp.sessionId > 0);
        // Here the number shows in full, unlike the masked form in the short-code test.
        assertEquals("+91 " + Backend.STUDENT, otp.tvInfo.getText().toString());
        String code = code(Backend.STUDENT);
        // A wrong code is the sent one plus one, wrapped to four digits: "9999" becomes 10000 %
        // 10000 = 0, formatted as "0000". That value always differs from the sent code and keeps
        // its length.
        otp.etOtp.setText(sentCode ? code : String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(otp.findViewById(R.id.b_done));
        // The OTP screen finishes straight away with RESULT_OK and its session id. The check
        // against the server happens afterwards in the home, not here.
        assertTrue(otp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertEquals(otp.sessionId, shadowOf(otp).getResultIntent().getLongExtra("param_session_id", 0));
        // Counts the verify requests logged so far, before the result is delivered. Without this
        // count, the first call's earlier request would satisfy the wait on the second call.
        int checks = (int) Backend.requests.stream().filter(l -> l.startsWith("POST /otp/verify")).count();
        shadowOf(home).receiveResult(started.intent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        // Returns only once a new verify request has been logged; the short settle afterwards lets
        // the home post its toast.
        Backend.await(() -> Backend.requests.stream().filter(l -> l.startsWith("POST /otp/verify")).count() > checks);
        Backend.settle(100);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void verifyMobileNumberRefusesAWrongCodeAndAcceptsTheSentOne() throws Exception {
        // The verify flow runs as the logged-in student, whose number `code(Backend.STUDENT)`
        // looks up.
        Backend.loginAs(Backend.STUDENT);
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        StudentHomeActivity home = Backend.open(StudentHomeActivity.class, new Intent().putExtra("PARAM_TAB_NAME", (String) null));
        // The first round sends a wrong code, so the home must toast `wrong_otp` and the backend
        // must log a 400 for the verify request.
        assertEquals(home.getString(R.string.wrong_otp), verifyFromTheDrawer(home, false));
        assertTrue(Backend.requests.contains("POST /otp/verify -> 400"));
        // The second round sends the real code, which gives a 200 and the verified toast.
        assertEquals(home.getString(R.string.mobile_number_verified), verifyFromTheDrawer(home, true));
        assertTrue(Backend.requests.contains("POST /otp/verify -> 200"));
    }

    @Test
    public void shortCodeIsRefusedAndAMaskedNumberHidesItsStart() throws Exception {
        // `viewPermission` is false, so the contact is expected to show masked.
        OtpActivity otp = open(false);
        // Only the last four digits survive; the six before them are replaced by X.
        assertEquals("+91 XXXXXX0003", otp.tvInfo.getText().toString());

        // A two-digit code must be refused on the screen itself: the message shows inline and the
        // screen stays open.
        otp.etOtp.setText("12");
        click(otp.findViewById(R.id.b_done));
        Backend.settle(100);

        assertTrue(shows(otp.getWindow().getDecorView(), otp.getString(R.string.enter_valid_otp)));
        assertFalse(otp.isFinishing());
    }

    @Test
    public void ownerGateRefusesATypedCodeOnMobile() throws Exception {
        // `param_manual_otp` is 0 here, and the test expects even the correct code to be turned
        // away.
        OtpActivity otp = open(true, 0);

        // The real sent code is typed, so the refusal below cannot come from a wrong code.
        otp.etOtp.setText(code());
        click(otp.findViewById(R.id.b_done));
        Backend.settle(100);

        // The owner-disabled message is shown in the view tree, and the screen does not finish.
        assertTrue(shows(otp.getWindow().getDecorView(), otp.getString(R.string.manual_entry_otp_has_been_disabled_by_app_owner)));
        assertFalse(otp.isFinishing());
    }
}
