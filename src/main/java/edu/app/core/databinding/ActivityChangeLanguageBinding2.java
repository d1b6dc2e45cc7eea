/*
 * Puts the views of the change-language layout into its superclass's fields and tracks whether a
 * rebind is pending. mapBindings fills an array indexed by the numbers in sViewsWithIds, with the
 * root at index 0, and the private constructor casts each slot into the superclass constructor.
 * The layout binds no variables, so only invalidateAll sets the dirty flag and only
 * executeBindings clears it.
 */
package edu.app.core.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.bindings.ActivityChangeLanguageBinding;
import co.valmera.stdy.R;

/**
 * Binding of {@code res/layout/activity_change_langauge.xml}, as the data-binding generator
 * writes the implementation of a layout without variables: the views with an id go to the fields
 * of {@link ActivityChangeLanguageBinding}.
 * {@code DataBinderMapperImpl} builds it for a root tagged {@code "layout/activity_change_langauge_0"}.
 */
public class ActivityChangeLanguageBinding2 extends ActivityChangeLanguageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id's number is its slot in the bindings array; slot 0 holds the root, so the array
    // needs 3 slots.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.rv_language, 2);
  }

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with every bit set; the constructor's invalidateAll then sets it to 1, so a new binding
   * reports a pending rebind until executeBindings runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityChangeLanguageBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 3 must be larger than the highest slot in sViewsWithIds, here 2, or that view would not
    // fit in the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityChangeLanguageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means no observable fields are watched; each cast must match the view at slots 2 and
    // 1, or construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[2]
        , (Toolbar) bindings[1]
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
    synchronized (this) {
      // Nothing is bound, so clearing the flag is all the work; hasPendingBindings then returns
      // false until invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ActivityChangeLanguageBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<ActivityChangeLanguageBinding2>inflateInternal(inflater, R.layout.activity_change_langauge, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityChangeLanguageBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeLanguageBinding2 bind(@NonNull View view) {
    // The cast assumes the view came from this layout; the layout id is passed so the binding is
    // looked up or built for it.
    return (ActivityChangeLanguageBinding2) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_change_langauge);
  }
}
