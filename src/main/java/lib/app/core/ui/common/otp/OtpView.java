/*
 * The contract between the OTP presenter and its screen, plus defaults the screen inherits.
 * onError and showAlert both pass a message resource to showErrorRes. getAppHash computes the SMS
 * Retriever hash from the package name and signing certificate. The presenter calls
 * showResendOptions, then either onOtpGenerated followed by resetTimer and startTimer, or
 * onOtpGenerateFailed.
 */
package lib.app.core.ui.common.otp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import core.app.main.ui.base.CouponHelpView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The OTP screen as its presenter sees it: the OTP session arrives or fails, and the resend
 * countdown restarts.
 */
public interface OtpView extends CouponHelpView {
    void onOtpGenerateFailed();

    void onOtpGenerated(GenerateOtp.GenerateOtpResponse generateOtpResponse);

    void resetTimer(boolean isCall);

    void showResendOptions(boolean show);

    void startTimer(boolean isCall);

    default void onError(int msgId) {
        showErrorRes(msgId);
    }

    default void showAlert(int msgId) {
        showErrorRes(msgId);
    }

    /**
     * The app's 11-character hash that the SMS Retriever matches at the end of the OTP SMS: the
     * first 9 bytes of SHA-256("package signature"), Base64; empty when it cannot be made.
     */
    @SuppressWarnings("deprecation")
    default String getAppHash() {
        Context context = getAppContext();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Without a signing certificate there is nothing to hash, so the result is empty.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            // Only the first signature is used, joined to the package name by one space.
            String appInfo = context.getPackageName() + " " + signature.toCharsString();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            // 9 bytes are 72 bits, which Base64 without padding writes as 12 characters; the first
            // 11 are kept.
            byte[] hash = Arrays.copyOfRange(digest.digest(), 0, 9);
            String base64 = Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64.substring(0, Math.min(11, base64.length()));
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
