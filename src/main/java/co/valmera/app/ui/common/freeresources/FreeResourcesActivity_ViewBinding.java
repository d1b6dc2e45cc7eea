/*
 * Connects FreeResourcesActivity to its layout. The constructor finds the tab layout, pager and
 * toolbar by id and stores them in the activity's fields, and unbind nulls all three.
 * findRequiredViewAsType throws when a view is missing or has the wrong type, naming the field
 * from its description string.
 */
package co.valmera.app.ui.common.freeresources;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.google.android.material.tabs.TabLayout;

public class FreeResourcesActivity_ViewBinding implements Unbinder {
  public FreeResourcesActivity target;

  public FreeResourcesActivity_ViewBinding(FreeResourcesActivity target, View source) {
    this.target = target;

    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout_payments, "field 'tab_layout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager_payments, "field 'view_pager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FreeResourcesActivity target = this.target;
    // A second unbind throws here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.view_pager = null;
    target.toolbar = null;
  }
}
