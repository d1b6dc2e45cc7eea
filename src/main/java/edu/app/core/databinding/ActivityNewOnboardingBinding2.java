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

import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/activity_new_onboarding.xml}, as the data-binding generator
 * writes it for a layout without variables: a field for each view with an id.
 * {@code DataBinderMapperImpl} builds it for a root tagged {@code "layout/activity_new_onboarding_0"}.
 */
public class ActivityNewOnboardingBinding2 extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vp_onboard, 1);
    sViewsWithIds.put(R.id.txt_onboard_title, 2);
    sViewsWithIds.put(R.id.txt_onboard_sub_title, 3);
    sViewsWithIds.put(R.id.btn_next, 4);
    sViewsWithIds.put(R.id.txt_skip, 5);
    sViewsWithIds.put(R.id.btn_get_started, 6);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  public final ViewPager vpOnboard;

  @NonNull
  public final TextView txtOnboardTitle;

  @NonNull
  public final TextView txtOnboardSubTitle;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final TextView txtSkip;

  @NonNull
  public final Button btnGetStarted;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityNewOnboardingBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.vpOnboard = (ViewPager) bindings[1];
    this.txtOnboardTitle = (TextView) bindings[2];
    this.txtOnboardSubTitle = (TextView) bindings[3];
    this.btnNext = (Button) bindings[4];
    this.txtSkip = (TextView) bindings[5];
    this.btnGetStarted = (Button) bindings[6];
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewOnboardingBinding2 bind(@NonNull View view) {
    return (ActivityNewOnboardingBinding2) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_new_onboarding);
  }
}
