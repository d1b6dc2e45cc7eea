/*
 * Puts the twenty views with ids in the sign-up layout into its superclass's fields and tracks
 * whether a rebind is pending. mapBindings fills a 21-slot array indexed by the numbers in
 * sViewsWithIds, with the root at index 0, and the private constructor casts each slot into the
 * superclass constructor in that constructor's parameter order. The layout binds no variables, so
 * the only state is the dirty flag, which invalidateAll sets and executeBindings clears.
 */
package edu.app.core.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.shared.core.databinding.SignUpV2Binding;
import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/activity_signup_v2.xml}, as the data-binding generator
 * writes the implementation of a layout without variables: the views with an id go to the fields
 * of {@link SignUpV2Binding}.
 * {@code DataBinderMapperImpl} builds it for a root tagged {@code "layout/activity_signup_v2_0"}.
 */
public class ActivitySignupV2Binding extends SignUpV2Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 20 hold the views; slot 0 is the root, so mapBindings is asked for 21 slots.
    sViewsWithIds.put(R.id.btn_back, 1);
    sViewsWithIds.put(R.id.tv_title, 2);
    sViewsWithIds.put(R.id.tv_label, 3);
    sViewsWithIds.put(R.id.tv_sub_label, 4);
    sViewsWithIds.put(R.id.ll_name, 5);
    sViewsWithIds.put(R.id.et_name, 6);
    sViewsWithIds.put(R.id.tv_name_error, 7);
    sViewsWithIds.put(R.id.ll_email, 8);
    sViewsWithIds.put(R.id.et_email, 9);
    sViewsWithIds.put(R.id.tv_email_error, 10);
    sViewsWithIds.put(R.id.ll_mobile, 11);
    sViewsWithIds.put(R.id.et_country, 12);
    sViewsWithIds.put(R.id.et_mobile, 13);
    sViewsWithIds.put(R.id.tv_mobile_error, 14);
    sViewsWithIds.put(R.id.ll_role, 15);
    sViewsWithIds.put(R.id.rb_im_parent, 16);
    sViewsWithIds.put(R.id.parents_info, 17);
    sViewsWithIds.put(R.id.ll_parent_info, 18);
    sViewsWithIds.put(R.id.btn_submit, 19);
    sViewsWithIds.put(R.id.pb, 20);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with every bit set; the constructor's invalidateAll then sets it to 1, so a new binding
   * reports a pending rebind.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivitySignupV2Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 21 must be larger than the highest slot in sViewsWithIds, here 20, or R.id.pb would not
    // fit in the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private ActivitySignupV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the superclass constructor's parameter order, not the slot numbers. For
    // example, R.id.btn_back at slot 1 is cast to ImageView, and the four EditTexts come from
    // slots 12, 9, 13 and 6, that is R.id.et_country, R.id.et_email, R.id.et_mobile and
    // R.id.et_name. Any cast that does not match the view in the layout throws ClassCastException.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (Button) bindings[19]
        , (EditText) bindings[12]
        , (EditText) bindings[9]
        , (EditText) bindings[13]
        , (EditText) bindings[6]
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[11]
        , (LinearLayout) bindings[5]
        , (LinearLayout) bindings[18]
        , (LinearLayout) bindings[15]
        , (TextView) bindings[17]
        , (ProgressBar) bindings[20]
        , (RadioButton) bindings[16]
        , (TextView) bindings[10]
        , (TextView) bindings[3]
        , (TextView) bindings[14]
        , (TextView) bindings[7]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that the mapper matched on; setRootTag then stores this binding on the root,
    // so a later bind of the same view can find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit counts as pending, including the 1 that invalidateAll leaves.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // There are no variables, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing is bound, so clearing the flag is all the work; hasPendingBindings then returns
    // false until invalidateAll runs again.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ActivitySignupV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<ActivitySignupV2Binding>inflateInternal(inflater, R.layout.activity_signup_v2, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySignupV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupV2Binding bind(@NonNull View view) {
    // The cast assumes the view came from this layout; the layout id is passed so the binding is
    // looked up or built for it.
    return (ActivitySignupV2Binding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_signup_v2);
  }
}
