/*
 * Finds the activity's toolbar, name field, category row and category label by id, and fails with
 * the field's name if any is missing. Clicks on the category row reach onSelectCategoryClicked
 * through a debouncing listener. unbind nulls those fields and removes the listener.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewFolderActivity_ViewBinding implements Unbinder {
  public NewFolderActivity target;

  public View llSelectCategoryView;

  public NewFolderActivity_ViewBinding(final NewFolderActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_folder_name = Utils.findRequiredViewAsType(source, R.id.et_folder_name, "field 'et_folder_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_select_category, "field 'll_select_category' and method 'onSelectCategoryClicked'");
    target.ll_select_category = view;
    // Kept separately so unbind can still remove the listener after the activity field is nulled.
    llSelectCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelectCategoryClicked();
      }
    });
    target.tv_categories = Utils.findRequiredViewAsType(source, R.id.tv_categories, "field 'tv_categories'", TextView.class);
  }

  @Override
  public void unbind() {
    NewFolderActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.et_folder_name = null;
    target.ll_select_category = null;
    target.tv_categories = null;

    llSelectCategoryView.setOnClickListener(null);
    llSelectCategoryView = null;
  }
}
