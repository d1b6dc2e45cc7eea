/*
 * Robolectric tests for OtpFragment hosted in LoginBottomSheetActivity, opened by the
 * verification_only deep link built with LoginBottomSheetActivityTest's helpers. open() is shared
 * setup: it clears the stored login, opens the sheet, waits until the backend has issued a code
 * for CHILD, and then returns the OTP page. Tests type or omit that code and check the host's
 * result, or check that resend makes one more OTP request.
 */
package co.valmera.app.ui.common.loginV2;

import static co.valmera.app.ui.common.loginV2.LoginBottomSheetActivityTest.code;
import static co.valmera.app.ui.common.loginV2.LoginBottomSheetActivityTest.deeplink;
import static co.valmera.app.ui.common.loginV2.LoginBottomSheetActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * The OTP page as the verification-only deep link opens it (a caller that holds the credentials, e.g. the parent's
 * child link): the server's code goes back as the result; an empty code shows the code's message; resend asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpFragmentTest extends ServedTest {
    /**
     * Contact the deep link verifies; code(CHILD) looks up the code the backend issued to it.
     */
    private static final String CHILD = "9123400002";

    /**
     * host is a one-slot out parameter: the method returns the fragment, but the tests also need
     * the activity to check its result and finishing state.
     */
    private OtpFragment open(LoginBottomSheetActivity[] host) throws InterruptedException {
        Backend.dataManager().clearAll();
        LoginBottomSheetActivity sheet = Backend.open(LoginBottomSheetActivity.class, deeplink("verification_only", CHILD, "child@example.com"));
        host[0] = sheet;
        // Ticks before and after the await give the sheet's posted work time to send the OTP
        // request and then switch to the OTP page.
        LoginBottomSheetActivityTest.tick(300);
        Backend.await(() -> code(CHILD) != null);
        LoginBottomSheetActivityTest.tick(300);
        return page(sheet, OtpFragment.class);
    }

    @Test
    public void verificationOnlyReturnsTheCodeAndSession() throws Exception {
        LoginBottomSheetActivity[] host = new LoginBottomSheetActivity[1];
        OtpFragment otp = open(host);
        assertEquals(otp.getString(R.string.verify_your_mobile_number), otp.otpBinding.tvTitle.getText().toString());

        otp.otpBinding.etOtp.setText(code(CHILD));
        // A correct code finishes the host with RESULT_OK, the code as param_otp_token and a
        // positive session id, without a login of its own.
        otp.otpBinding.llVerifyOtp.performClick();

        assertTrue(host[0].isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host[0]).getResultCode());
        Intent result = shadowOf(host[0]).getResultIntent();
        assertEquals(code(CHILD), result.getStringExtra("param_otp_token"));
        assertTrue(result.getLongExtra("param_session_id", 0) > 0);
    }

    @Test
    public void emptyCodeShowsEnterValidOtpAndResendAsksTheServerAgain() throws Exception {
        LoginBottomSheetActivity[] host = new LoginBottomSheetActivity[1];
        OtpFragment otp = open(host);

        // With the field left empty, verify shows the error text and leaves the host open.
        otp.otpBinding.llVerifyOtp.performClick();
        assertEquals(View.VISIBLE, otp.otpBinding.tvErrorInfo.getVisibility());
        assertEquals(otp.getString(R.string.please_enter_valid_otp), otp.otpBinding.tvErrorInfo.getText().toString());

        // Counts successful OTP calls before resend, so the await needs exactly one more.
        long sent = Backend.requests.stream().filter("POST /v1/auth/otp -> 200"::equals).count();
        otp.otpBinding.tvResend.performClick();
        Backend.await(() -> Backend.requests.stream().filter("POST /v1/auth/otp -> 200"::equals).count() == sent + 1);
        assertTrue(!host[0].isFinishing());
    }
}
