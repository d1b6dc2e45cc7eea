/*
 * Wraps the root LinearLayout of item_poll_result in a binding with no data expressions. The
 * constructor maps that single view, clears its marker tag, tags the root with this binding and
 * invalidates so one rebind is pending. executeBindings only sets mDirtyFlags back to 0, and no
 * variable or field change is ever accepted.
 */
package edu.app.core.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/item_poll_result.xml}, as the data-binding generator
 * writes it for a layout without variables: no view has an id, so only the root.
 * {@code DataBinderMapperImpl} builds it for a root tagged {@code "layout/item_poll_result_0"}.
 */
public class ItemPollResultBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * All ones at creation; invalidateAll in the constructor replaces it with the single bit 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemPollResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observable fields, because the layout has no variables.
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Removes the tag that marked this view as the layout root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Guarantees one pending rebind after construction.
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
    // Reached only once executeBindings has reset the flag.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed objects exist, so this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // A rebind has nothing to write, so it only marks the binding clean.
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ItemPollResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates with the default component so the library builds this class for the new root.
    return ViewDataBinding.<ItemPollResultBinding>inflateInternal(inflater, R.layout.item_poll_result, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemPollResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPollResultBinding bind(@NonNull View view) {
    return (ItemPollResultBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_poll_result);
  }
}
