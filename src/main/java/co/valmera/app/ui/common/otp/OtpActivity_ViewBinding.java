/*
 * Binds OtpActivity's layout views into its fields and wires clickable views to its handler
 * methods, in ButterKnife's Unbinder form. The constructor looks up each view by id and keeps
 * every clickable view so unbind can later remove its listener. unbind may run only once. It
 * clears the activity's view fields and the listeners, and drops the reference to the activity.
 */
package co.valmera.app.ui.common.otp;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class OtpActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind call throws.
     */
    public OtpActivity target;

    /**
     * The clickable views are kept only so unbind can detach their listeners.
     */
    public View etOtpView;
    public View tvInfoView;
    public View llResendViaEmailView;
    public View llRetrySmsView;
    public View llRetryCallView;
    public View backView;
    public View submitView;

    public OtpActivity_ViewBinding(final OtpActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is absent from the layout, and
        // castView throws if the view is not an EditText.
        view = Utils.findRequiredView(source, R.id.et_otp, "field 'etOtp' and method 'onOtpEditTextClicked'");
        target.etOtp = Utils.castView(view, R.id.et_otp, "field 'etOtp'", EditText.class);
        etOtpView = view;
        // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double
        // tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOtpEditTextClicked();
            }
        });

        // Views without a click handler are looked up and cast in a single call.
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.otp_text_layout, "field 'etTitle'", TextView.class);
        target.textViewSecCounter = Utils.findRequiredViewAsType(source, R.id.textViewSecCounter, "field 'textViewSecCounter'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_info, "field 'tvInfo' and method 'oninfoClick'");
        target.tvInfo = Utils.castView(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
        tvInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.oninfoClick();
            }
        });

        target.ll_resend = Utils.findRequiredViewAsType(source, R.id.ll_resend, "field 'll_resend'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.ll_resend_via_email, "field 'll_resend_via_email' and method 'onResendEmailClicked'");
        target.ll_resend_via_email = Utils.castView(view, R.id.ll_resend_via_email, "field 'll_resend_via_email'", LinearLayout.class);
        llResendViaEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onResendEmailClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_retry_sms, "field 'll_retry_sms' and method 'onRetrySmsClicked'");
        target.ll_retry_sms = Utils.castView(view, R.id.ll_retry_sms, "field 'll_retry_sms'", LinearLayout.class);
        llRetrySmsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRetrySmsClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_retry_call, "field 'll_retry_call' and method 'onRetryCallClicked'");
        target.ll_retry_call = Utils.castView(view, R.id.ll_retry_call, "field 'll_retry_call'", LinearLayout.class);
        llRetryCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRetryCallClicked();
            }
        });

        target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);

        // The back arrow and the done button get click handlers only, because the activity has no
        // fields for them.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.b_done, "method 'onSubmitClicked'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSubmitClicked();
            }
        });
    }

    @Override
    public void unbind() {
        OtpActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binding is cleared before the fields, so a later unbind fails the null check above.
        this.target = null;

        target.etOtp = null;
        target.etTitle = null;
        target.textViewSecCounter = null;
        target.tvInfo = null;
        target.ll_resend = null;
        target.ll_resend_via_email = null;
        target.ll_retry_sms = null;
        target.ll_retry_call = null;
        target.tv_data = null;

        // Removing the listeners stops these views from keeping the activity reachable through the
        // anonymous listeners, which capture target.
        etOtpView.setOnClickListener(null);
        etOtpView = null;
        tvInfoView.setOnClickListener(null);
        tvInfoView = null;
        llResendViaEmailView.setOnClickListener(null);
        llResendViaEmailView = null;
        llRetrySmsView.setOnClickListener(null);
        llRetrySmsView = null;
        llRetryCallView.setOnClickListener(null);
        llRetryCallView = null;
        backView.setOnClickListener(null);
        backView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
