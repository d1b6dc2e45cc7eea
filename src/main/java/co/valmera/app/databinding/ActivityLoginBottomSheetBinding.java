/*
 * Gives typed access to the login bottom sheet's continue button, keyboard-hiding button and view
 * pager. inflate builds the tree and hands it to bind. bind looks the three views up by id below
 * the root and stores them with the root, cast to LinearLayout. A missing view stops binding with
 * a NullPointerException that names its id.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import co.valmera.stdy.R;

/**
 * View binding of res/layout/activity_login_bottom_sheet.xml, as the view-binding generator writes it.
 */
public final class ActivityLoginBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ImageView hideKeyboardButton;

  @NonNull
  public final ViewPager viewPager;

  private ActivityLoginBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull Button continueButton, @NonNull ImageView hideKeyboardButton, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.hideKeyboardButton = hideKeyboardButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as true with a null parent fails at addView. Inflating against the
    // parent only sets the root's layout params.
    View root = inflater.inflate(R.layout.activity_login_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in field order and id keeps the current one. So if continue_button is
    // present but hide_keyboard_button is not, the exception names hide_keyboard_button and
    // view_pager is never searched.
    missingId: {
      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.hide_keyboard_button;
      ImageView hideKeyboardButton = ViewBindings.findChildViewById(rootView, id);
      if (hideKeyboardButton == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type raises
      // ClassCastException here.
      return new ActivityLoginBottomSheetBinding((LinearLayout) rootView, continueButton, hideKeyboardButton, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
