/*
 * Holds the one view with an id in the live-session layout, tvVideoStatus, as a public field of
 * its own instead of passing it to a superclass. The constructor maps the views into a two-slot
 * array, takes the root from slot 0 and the status text view from slot 1, stores itself on the
 * root and marks itself dirty. With no variables, rebinding only clears the dirty flag.
 */
package edu.app.core.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/activity_live_session.xml}, as the data-binding generator
 * writes it for a layout without variables: a field for each view with an id.
 * {@code DataBinderMapperImpl} builds it for a root tagged {@code "layout/activity_live_session_0"}.
 */
public class ActivityLiveSessionBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 1 is the status view; slot 0 is the root, so the bindings array has 2 slots.
    sViewsWithIds.put(R.id.tv_video_status, 1);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  public final TextView tvVideoStatus;

  /**
   * Starts with every bit set; the constructor's invalidateAll brings it down to 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityLiveSessionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // The views are mapped after the super call because this class, not a superclass, owns the
    // fields they go into.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that the mapper matched on, before setRootTag stores this binding on the
    // root.
    this.mboundView0.setTag(null);
    // The cast must match the view at slot 1, or construction throws ClassCastException.
    this.tvVideoStatus = (TextView) bindings[1];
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
    // Nothing is bound, so clearing the flag is all the work.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ActivityLiveSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<ActivityLiveSessionBinding>inflateInternal(inflater, R.layout.activity_live_session, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLiveSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveSessionBinding bind(@NonNull View view) {
    // The cast assumes the view came from this layout; the layout id is passed so the binding is
    // looked up or built for it.
    return (ActivityLiveSessionBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_live_session);
  }
}
