/*
 * Binds the views of the login landing layout to typed fields. The inflate overloads inflate the
 * layout and pass the root to bind. bind looks up fourteen ids below the root in a fixed order and
 * builds the binding only when all are found. The first missing one aborts with a
 * NullPointerException naming it. Fields are final and set once, so a binding always refers to the
 * views of a single inflated root.
 */
package app.shared.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import co.valmera.stdy.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of res/layout/login_landing.xml, as the view-binding generator writes it.
 */
public final class LoginLandingBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as the layout's root LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnContinueWithSaved;

  @NonNull
  public final LinearLayout countryCodeLayout;

  @NonNull
  public final View countryCodeSeparator;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText etMobileOrEmail;

  @NonNull
  public final TextView guestLogin;

  @NonNull
  public final ImageView ivBuildIndicator;

  @NonNull
  public final LinearLayout layoutOtherOptions;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView useAnotherAccount;

  @NonNull
  public final ViewPager2 viewPager;

  private LoginLandingBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinueWithSaved, @NonNull LinearLayout countryCodeLayout, @NonNull View countryCodeSeparator, @NonNull View divider, @NonNull EditText etMobileOrEmail, @NonNull TextView guestLogin, @NonNull ImageView ivBuildIndicator, @NonNull LinearLayout layoutOtherOptions, @NonNull LinearLayout llInput, @NonNull TabLayout tabLayout, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle, @NonNull TextView useAnotherAccount, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnContinueWithSaved = btnContinueWithSaved;
    this.countryCodeLayout = countryCodeLayout;
    this.countryCodeSeparator = countryCodeSeparator;
    this.divider = divider;
    this.etMobileOrEmail = etMobileOrEmail;
    this.guestLogin = guestLogin;
    this.ivBuildIndicator = ivBuildIndicator;
    this.layoutOtherOptions = layoutOtherOptions;
    this.llInput = llInput;
    this.tabLayout = tabLayout;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.useAnotherAccount = useAnotherAccount;
    this.viewPager = viewPager;
  }

  /**
   * Returns the same root view every time; it is the view to set as content or add to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot build LayoutParams from the root's layout_ attributes, so
   * those are dropped.
   */
  @NonNull
  public static LoginLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies LayoutParams. Attaching
    // is done just below, which lets bind receive the layout's own root rather than the parent
    // that inflate would return when attaching.
    View root = inflater.inflate(R.layout.login_landing, parent, false);
    // attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLandingBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the missing view.
    int id;
    // Each failed lookup breaks out of this labeled block straight to the exception below; only a
    // full set of views reaches the return.
    missingId: {
      id = R.id.btn_continue_with_saved;
      // findChildViewById searches below rootView and returns the type of the local it is assigned
      // to, so a view of another class with this id fails that cast.
      Button btnContinueWithSaved = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueWithSaved == null) {
        break missingId;
      }

      id = R.id.country_code_layout;
      LinearLayout countryCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeLayout == null) {
        break missingId;
      }

      id = R.id.country_code_separator;
      View countryCodeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeSeparator == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.et_mobile_or_email;
      EditText etMobileOrEmail = ViewBindings.findChildViewById(rootView, id);
      if (etMobileOrEmail == null) {
        break missingId;
      }

      id = R.id.guest_login;
      TextView guestLogin = ViewBindings.findChildViewById(rootView, id);
      if (guestLogin == null) {
        break missingId;
      }

      id = R.id.iv_build_indicator;
      ImageView ivBuildIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivBuildIndicator == null) {
        break missingId;
      }

      id = R.id.layout_other_options;
      LinearLayout layoutOtherOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherOptions == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = ViewBindings.findChildViewById(rootView, id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.use_another_account;
      TextView useAnotherAccount = ViewBindings.findChildViewById(rootView, id);
      if (useAnotherAccount == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so a layout with another root class throws
      // ClassCastException here.
      return new LoginLandingBinding((LinearLayout) rootView, btnContinueWithSaved, countryCodeLayout, countryCodeSeparator, divider, etMobileOrEmail, guestLogin, ivBuildIndicator, layoutOtherOptions, llInput, tabLayout, tvSubtitle, tvTitle, useAnotherAccount, viewPager);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
