/*
 * Field-only base of the sign-up binding. Every view reference is final and assigned exactly once
 * in the protected constructor, while ViewDataBinding keeps the root, binding component and local
 * field count. The subclass that locates the views calls that constructor and does the binding
 * work.
 */
package app.shared.core.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding of res/layout/activity_signup_v2.xml (sign-up), as the data-binding generator writes the abstract class: a field for each view with an id; the generated implementation extends it.
 */
public abstract class SignUpV2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etCountry;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etName;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llMobile;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llParentInfo;

  @NonNull
  public final LinearLayout llRole;

  @NonNull
  public final TextView parentsInfo;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RadioButton rbImParent;

  /**
   * Error labels sit one per input: email, mobile and name each have their own TextView.
   */
  @NonNull
  public final TextView tvEmailError;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvMobileError;

  @NonNull
  public final TextView tvNameError;

  @NonNull
  public final TextView tvSubLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Protected, so only a subclass builds it. The first three arguments go to ViewDataBinding
   * unchanged, and the views are stored exactly as passed.
   */
  protected SignUpV2Binding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnBack, Button btnSubmit, EditText etCountry, EditText etEmail, EditText etMobile, EditText etName, LinearLayout llEmail, LinearLayout llMobile, LinearLayout llName, LinearLayout llParentInfo, LinearLayout llRole, TextView parentsInfo, ProgressBar pb, RadioButton rbImParent, TextView tvEmailError, TextView tvLabel, TextView tvMobileError, TextView tvNameError, TextView tvSubLabel, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.etCountry = etCountry;
    this.etEmail = etEmail;
    this.etMobile = etMobile;
    this.etName = etName;
    this.llEmail = llEmail;
    this.llMobile = llMobile;
    this.llName = llName;
    this.llParentInfo = llParentInfo;
    this.llRole = llRole;
    this.parentsInfo = parentsInfo;
    this.pb = pb;
    this.rbImParent = rbImParent;
    this.tvEmailError = tvEmailError;
    this.tvLabel = tvLabel;
    this.tvMobileError = tvMobileError;
    this.tvNameError = tvNameError;
    this.tvSubLabel = tvSubLabel;
    this.tvTitle = tvTitle;
  }
}
