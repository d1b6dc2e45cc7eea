/*
 * Asks the presenter to send a one-time code to a mobile number or email, shows a per-second
 * countdown while waiting, and returns the entered or received code with its session id as the
 * activity result. For mobile logins it also starts the SMS Retriever. While resumed, it listens
 * on the local "INTENT_FILTER_SMS" broadcast, and any PARAM_SMS text that arrives is filled in and
 * submitted at once. The OtpView methods resetTimer, startTimer and showResendOptions control the
 * countdown. The countdown is a Handler tick that posts itself again each second; it is cancelled
 * in onStop and restarted in onStart. The resend buttons call the presenter again, with the
 * by-call variant available only when the intent enables it.
 */
package co.valmera.app.ui.common.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.login_signup_otp.GenerateOtp;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import co.valmera.app.ui.base.ActivityComponent;
import lib.app.core.ui.common.otp.OtpPresenter;
import lib.app.core.ui.common.otp.OtpView;
import app.common.AppConstants;
import app.common.DateUtils2;

import javax.inject.Inject;

public class OtpActivity extends BaseActivity implements OtpView, ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = OtpActivity.class.getSimpleName();
    /**
     * These are the starting values for the SMS and call countdowns. Each is one more than the
     * first number shown, because startTimer decrements before the first tick.
     */
    private static final int LIMIT_SEC = 31;
    private static final int LIMIT_SEC_CALL = 61;

    /**
     * Reset by resetTimer, decremented by startTimer, and forced to 0 on manual submit.
     */
    public int remainingSeconds = LIMIT_SEC;
    /**
     * The pending tick is kept so onStop can cancel it. timerHandler is assigned together with it
     * in startTimer.
     */
    public Runnable timerTask;
    public Handler timerHandler;

    @BindView(R.id.et_otp)
    public EditText etOtp;

    @BindView(R.id.otp_text_layout)
    public TextView etTitle;

    @BindView(R.id.textViewSecCounter)
    public TextView textViewSecCounter;

    @BindView(R.id.tv_info)
    public TextView tvInfo;

    @BindView(R.id.ll_resend)
    public LinearLayout ll_resend;

    @BindView(R.id.ll_resend_via_email)
    public LinearLayout ll_resend_via_email;

    @BindView(R.id.ll_retry_sms)
    public LinearLayout ll_retry_sms;

    @BindView(R.id.ll_retry_call)
    public LinearLayout ll_retry_call;

    @BindView(R.id.tv_data)
    public TextView tv_data;

    @Inject
    public OtpPresenter<OtpView> presenter;

    public PlaceholderReceiver smsReceiver;
    public OtpSmsReceiver otpReceiver;

    public String mobileOrEmail;
    public int loginType = 0; // 0: mobile, otherwise email
    public int retryCallEnabled = AppConstants.YesNo.NO.getValue();
    public long sessionId = 0;
    /**
     * When false, requestOtp shows the mobile number masked.
     */
    public boolean hasViewPermission = true;

    /**
     * Set in onStop so that onStart knows the countdown has to be restarted.
     */
    public boolean wasStopped = false;

    public void setUp() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        setUp();
        // setUp has already attached the presenter, so finishing here still leaves onDestroy to
        // detach it.
        if (getIntent() == null || getIntent().getStringExtra("param_mobile_number_or_email") == null) {
            finish();
            return;
        }

        loginType = getIntent().getIntExtra("PARAM_LOGIN_TYPE", 0);
        mobileOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
        // A missing extra enables retry by call, unlike the field's initial NO.
        retryCallEnabled = getIntent().getIntExtra("param_is_retry_via_call_enabled", AppConstants.YesNo.YES.getValue());

        if (getIntent().hasExtra("param_has_view_permission")) {
            hasViewPermission = getIntent().getBooleanExtra("param_has_view_permission", true);
        }

        requestOtp();
        // Only mobile logins start the SMS Retriever and create the receiver that onResume
        // registers.
        if (loginType == 0) {
            otpReceiver = new OtpSmsReceiver();
            startSmsListener();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }

        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The receiver is registered only between onResume and onPause, so an SMS broadcast that
        // arrives while paused is not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,
                new IntentFilter("INTENT_FILTER_SMS"));
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is false on the first start, so it only resumes a countdown that onStop cancelled,
        // and it resumes as an SMS countdown.
        if (wasStopped) {
            wasStopped = false;
            startTimer(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timerTask != null) {
            timerHandler.removeCallbacks(timerTask);
        }
        wasStopped = true;
    }

    /**
     * The outcome of the SMS Retriever task is only logged.
     */
    public final void startSmsListener() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("SMS","success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("SMS","failure");
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        onBackPressed();
    }

    public void requestOtp() {
        if (loginType == 0) {
            etTitle.setText(R.string.verify_your_mobile_no);
            tv_data.setText(R.string.text_otp_mobile_info);
            if (hasViewPermission) {
                tvInfo.setText("+91 " + mobileOrEmail);
            } else {
                // Keeps the characters from index 6 onward, so 9876543210 appears as "+91
                // XXXXXX3210". The value must have at least six characters.
                tvInfo.setText("+91 XXXXXX" + mobileOrEmail.substring(6));
            }
        } else {
            etTitle.setText(R.string.verify_your_email);
            tv_data.setText(R.string.text_otp_email_info);
            tvInfo.setText(mobileOrEmail);
        }

        if (retryCallEnabled == AppConstants.YesNo.YES.getValue()) {
            ll_retry_call.setVisibility(View.VISIBLE);
        } else {
            ll_retry_call.setVisibility(View.GONE);
        }
        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        // The country code is fixed at "91", and the app hash lets SMS Retriever match the
        // incoming message to this app.
        presenter.generateOtp(mobileOrEmail, "91", getAppHash(), loginType);
    }

    @Override
    public void onOtpGenerateFailed() {
        onError(R.string.otp_generate_error);
    }

    @Override
    public void onOtpGenerated(GenerateOtp.GenerateOtpResponse generateOtpResponse) {
        sessionId = generateOtpResponse.getSessionId();
    }

    /**
     * Removes every pending post on the timer handler so no tick fires after finish. The sessionId
     * stays 0 if onOtpGenerated never ran.
     */
    public final void returnOtpResult(String otp) {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        hideKeyboard();

        Bundle bundle = new Bundle();
        bundle.putString("param_otp_token", otp);
        bundle.putLong("param_session_id", sessionId);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The whole broadcast text is used as the code, with no extraction and no length check.
     */
    public final void fillAndSubmitOtp(String message) {
        etOtp.setText(String.valueOf(message));
        textViewSecCounter.setText(R.string.otp_received_verifying);
        returnOtpResult(message);
    }


    @Override
    public void resetTimer(final boolean isCall) {
        if (isCall) {
            remainingSeconds = LIMIT_SEC_CALL;
        } else {
            remainingSeconds = LIMIT_SEC;
        }
    }

    @Override
    public void showResendOptions(boolean show) {
        if (show) {
            if (loginType == 0) {
                ll_resend.setVisibility(View.VISIBLE);
                ll_resend_via_email.setVisibility(View.GONE);
            } else {
                ll_resend.setVisibility(View.GONE);
                ll_resend_via_email.setVisibility(View.VISIBLE);
            }
            textViewSecCounter.setVisibility(View.GONE);
        } else {
            ll_resend.setVisibility(View.GONE);
            ll_resend_via_email.setVisibility(View.GONE);
            textViewSecCounter.setVisibility(View.VISIBLE);
        }
    }

    private void updateCountdown(final boolean isCall) {
        // Once the label holds this phrase, the tick returns without posting again, which ends the
        // countdown.
        if (String.valueOf(textViewSecCounter.getText()).contains("OTP Received")) {
            return;
        }
        if (remainingSeconds <= 0) {
            showResendOptions(true);
        } else {
            if (isCall) {
                textViewSecCounter.setText(String.format("%s%s", getString(R.string.str_waiting_call), DateUtils2.formatCountdown(String.valueOf(remainingSeconds))));
            } else {
                textViewSecCounter.setText(String.format("%s%s", getString(R.string.str_waiting_otp), DateUtils2.formatCountdown(String.valueOf(remainingSeconds))));
            }
            startTimer(isCall);
        }
    }

    @Override
    public void startTimer(boolean isCall) {
        remainingSeconds--;
        // A new Handler bound to the current thread's looper is created on every tick, and the
        // lambda is stored in timerTask before it is posted.
        timerHandler = new Handler();
        timerHandler.postDelayed(timerTask = () -> updateCountdown(isCall), 1000);

    }

    public static void forwardOtp(OtpActivity otpActivity, String message) {
        otpActivity.fillAndSubmitOtp(message);
    }

    @OnClick(R.id.b_done)
    public void onSubmitClicked() {
        // Manual entry is refused only for mobile logins whose param_manual_otp is 0. A missing
        // extra defaults to 1, which allows it.
        if (getIntent().getIntExtra("param_manual_otp", 1) == 0 && loginType == 0) {
            showError(getString(R.string.manual_entry_otp_has_been_disabled_by_app_owner));
            return;
        }
        String otp = etOtp.getText().toString();

        // Only codes of exactly four characters are accepted.
        if (TextUtils.isEmpty(otp) || otp.length() != 4) {
            showError(getString(R.string.enter_valid_otp));
            return;
        }
        remainingSeconds = 0;
        returnOtpResult(otp);
    }

    @OnClick(R.id.et_otp)
    public void onOtpEditTextClicked() {
        etOtp.requestFocus();
    }

    @OnClick(R.id.tv_info)
    public void oninfoClick() {
        onBackPressed();
    }

    @OnClick(R.id.ll_resend_via_email)
    public void onResendEmailClicked() {
        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        presenter.resendOtp(mobileOrEmail, "91", getAppHash(), loginType, false);
    }

    @OnClick(R.id.ll_retry_sms)
    public void onRetrySmsClicked() {
        textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
        presenter.resendOtp(mobileOrEmail, "91", getAppHash(), loginType, false);
    }

    /**
     * This receiver ignores every broadcast it gets.
     */
    public class PlaceholderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // No-op.
        }
    }

    @OnClick(R.id.ll_retry_call)
    public void onRetryCallClicked() {
        if (retryCallEnabled == AppConstants.YesNo.YES.getValue()) {
            textViewSecCounter.setText(getString(R.string.lbl_plz_wait));
            presenter.resendOtp(mobileOrEmail, "91", getAppHash(), loginType, true);
        } else {
            showToast(getString(R.string.this_feature_not_available));
        }
    }

    @Override
    public void onPermissionDecision(int requestCode, boolean isPermitted) {
        if (!isPermitted) {
            showAlert(R.string.sms_permission_alert);
        }
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    /**
     * This is an inner class so it can reach the enclosing activity, and it is the receiver
     * onResume registers for "INTENT_FILTER_SMS".
     */
    public class OtpSmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without PARAM_SMS only prompts the user to type the code.
            if (intent.hasExtra("PARAM_SMS")) {
                String message = intent.getStringExtra("PARAM_SMS");
                forwardOtp(OtpActivity.this, message);
            } else {
                showToast(getString(R.string.please_enter_otp));
            }
        }
    }
}
