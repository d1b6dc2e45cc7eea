/*
 * Exposes the language picker's two views, a RecyclerView and a Toolbar, as final non-null fields.
 * The protected constructor fills them once, so callers reach them without looking anything up by
 * id.
 */
package app.core.common.bindings;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data binding of res/layout/activity_change_langauge.xml (language picker), as the data-binding generator writes the abstract class: a field for each view with an id; the generated implementation extends it.
 */
public abstract class ActivityChangeLanguageBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvLanguage;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityChangeLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvLanguage, Toolbar toolbar) {
    // Base binding state is set up first, and the view references are then stored unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.rvLanguage = rvLanguage;
    this.toolbar = toolbar;
  }
}
