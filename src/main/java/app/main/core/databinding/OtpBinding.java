/*
 * Binds the one-time-code layout: a code field, a LoadingButton to verify, call and resend links
 * with a separator, and text views for the title, info, error and timer. inflate produces the
 * tree, and bind resolves all nine children by id in a fixed order, so the id reported is the
 * first one missing. A binding is returned only when every view exists, which is why each field
 * can be final and @NonNull.
 */
package app.main.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.valmera.app.ui.common.views.LoadingButton;
import co.valmera.stdy.R;

/**
 * View binding of res/layout/otp.xml, as the view-binding generator writes it.
 */
public final class OtpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etOtp;

  /**
   * Typed as the app's LoadingButton, so the view at ll_verify_otp must be of that class or the
   * lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final LoadingButton llVerifyOtp;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvErrorInfo;

  @NonNull
  public final TextView tvOtpInfo;

  @NonNull
  public final TextView tvResend;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitle;

  /**
   * Bound as a plain View, so any widget type carrying this id satisfies it.
   */
  @NonNull
  public final View viewCallSeparator;

  private OtpBinding(@NonNull LinearLayout rootView, @NonNull EditText etOtp, @NonNull LoadingButton llVerifyOtp, @NonNull TextView tvCall, @NonNull TextView tvErrorInfo, @NonNull TextView tvOtpInfo, @NonNull TextView tvResend, @NonNull TextView tvTimer, @NonNull TextView tvTitle, @NonNull View viewCallSeparator) {
    this.rootView = rootView;
    this.etOtp = etOtp;
    this.llVerifyOtp = llVerifyOtp;
    this.tvCall = tvCall;
    this.tvErrorInfo = tvErrorInfo;
    this.tvOtpInfo = tvOtpInfo;
    this.tvResend = tvResend;
    this.tvTimer = tvTimer;
    this.tvTitle = tvTitle;
    this.viewCallSeparator = viewCallSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.otp, parent, false);
    // attachToParent needs a non-null parent; the one-argument inflate passes null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id first, so the break reports exactly the view that was not found.
    missingId: {
      id = R.id.et_otp;
      // Only the views below rootView are searched.
      EditText etOtp = ViewBindings.findChildViewById(rootView, id);
      if (etOtp == null) {
        break missingId;
      }

      id = R.id.ll_verify_otp;
      LoadingButton llVerifyOtp = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyOtp == null) {
        break missingId;
      }

      id = R.id.tv_call;
      TextView tvCall = ViewBindings.findChildViewById(rootView, id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.tv_error_info;
      TextView tvErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorInfo == null) {
        break missingId;
      }

      id = R.id.tv_otp_info;
      TextView tvOtpInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpInfo == null) {
        break missingId;
      }

      id = R.id.tv_resend;
      TextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_call_separator;
      View viewCallSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewCallSeparator == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new OtpBinding((LinearLayout) rootView, etOtp, llVerifyOtp, tvCall, tvErrorInfo, tvOtpInfo, tvResend, tvTimer, tvTitle, viewCallSeparator);
    }
    // getResourceName turns the numeric id into its full resource name, so the failing view can be
    // read from the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
