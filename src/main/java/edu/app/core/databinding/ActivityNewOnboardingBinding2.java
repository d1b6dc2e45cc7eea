/*
 * Puts the seven views with ids in the onboarding layout into its superclass's fields and tracks
 * whether a rebind is pending. mapBindings fills an eight-slot array indexed by the numbers in
 * sViewsWithIds, with the root at index 0, and the private constructor casts each slot into the
 * superclass constructor. With no variables, invalidateAll sets the dirty flag and executeBindings
 * only clears it.
 */
package edu.app.core.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.core.common.bindings.ActivityNewOnboardingBinding;
import co.valmera.app.ui.common.views.DotsIndicator;
import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/activity_new_onboarding.xml}, as the data-binding generator
 * writes the implementation of a layout without variables: the views with an id go to the fields
 * of {@link ActivityNewOnboardingBinding}.
 * {@code DataBinderMapperImpl} builds it for a root tagged {@code "layout/activity_new_onboarding_0"}.
 */
public class ActivityNewOnboardingBinding2 extends ActivityNewOnboardingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 7 hold the views; slot 0 is the root, so mapBindings is asked for 8 slots.
    sViewsWithIds.put(R.id.vp_onboard, 1);
    sViewsWithIds.put(R.id.indicator, 2);
    sViewsWithIds.put(R.id.txt_onboard_title, 3);
    sViewsWithIds.put(R.id.txt_onboard_sub_title, 4);
    sViewsWithIds.put(R.id.btn_next, 5);
    sViewsWithIds.put(R.id.txt_skip, 6);
    sViewsWithIds.put(R.id.btn_get_started, 7);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with every bit set; the constructor's invalidateAll then sets it to 1, so a new binding
   * reports a pending rebind.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityNewOnboardingBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 8 must be larger than the highest slot in sViewsWithIds, here 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityNewOnboardingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the superclass constructor's parameter order, not the slot numbers: the
    // first Button is slot 7, R.id.btn_get_started, the second is slot 5, R.id.btn_next, and the
    // ViewPager at slot 1 comes last; a cast that does not match the view throws
    // ClassCastException.
    super(bindingComponent, root, 0
        , (Button) bindings[7]
        , (Button) bindings[5]
        , (DotsIndicator) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[6]
        , (ViewPager) bindings[1]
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
  public static ActivityNewOnboardingBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<ActivityNewOnboardingBinding2>inflateInternal(inflater, R.layout.activity_new_onboarding, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNewOnboardingBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewOnboardingBinding2 bind(@NonNull View view) {
    // The cast assumes the view came from this layout; the layout id is passed so the binding is
    // looked up or built for it.
    return (ActivityNewOnboardingBinding2) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_new_onboarding);
  }
}
