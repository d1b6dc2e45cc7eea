/*
 * Binds EditStudentParentActivity's views and click handlers. It stores the two EditText fields
 * and the delete row on the activity, and wires the delete row, label and icon so that each calls
 * deleteParent. The three clickable views are kept in fields so that unbind can remove their
 * listeners and drop every reference, and it can do so only once.
 */
package co.valmera.app.ui.tutor.editstudentparent;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class EditStudentParentActivity_ViewBinding implements Unbinder {
  public EditStudentParentActivity target;

  /**
   * Kept so that unbind can reach this view and clear its listener.
   */
  public View llDeleteParentView;

  public View tvDeleteParentView;

  public View ivDeleteParentView;

  public EditStudentParentActivity_ViewBinding(final EditStudentParentActivity target,
          View source) {
    this.target = target;

    View view;
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_mobile_no = Utils.findRequiredViewAsType(source, R.id.et_mobile_no, "field 'et_mobile_no'", EditText.class);
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_delete_parent, "field 'll_delete_parent' and method 'deleteParent'");
    target.ll_delete_parent = Utils.castView(view, R.id.ll_delete_parent, "field 'll_delete_parent'", LinearLayout.class);
    llDeleteParentView = view;
    // DebouncingOnClickListener drops clicks that arrive until the main thread handles its next
    // posted message, so a rapid double tap calls deleteParent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteParent();
      }
    });
    // The label and the icon have no fields on the activity, so only their click handlers are
    // bound.
    view = Utils.findRequiredView(source, R.id.tv_delete_parent, "method 'deleteParent'");
    tvDeleteParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteParent();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_parent, "method 'deleteParent'");
    ivDeleteParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteParent();
      }
    });
  }

  @Override
  public void unbind() {
    EditStudentParentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_mobile_no = null;
    target.ll_delete_parent = null;

    // Each listener is removed before its reference is dropped, so the views stop holding handlers
    // that point back to the activity.
    llDeleteParentView.setOnClickListener(null);
    llDeleteParentView = null;
    tvDeleteParentView.setOnClickListener(null);
    tvDeleteParentView = null;
    ivDeleteParentView.setOnClickListener(null);
    ivDeleteParentView = null;
  }
}
