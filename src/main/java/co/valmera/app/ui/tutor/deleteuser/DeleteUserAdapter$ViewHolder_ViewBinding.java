/*
 * Connects a DeleteUserAdapter.ViewHolder to the views of one inflated row. The constructor looks
 * up each view by its resource id and stores it in the holder's public fields, and unbind sets
 * those fields back to null. Each lookup throws if the id is missing from the row or the view has
 * the wrong type, so the row layout must contain every id listed here.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class DeleteUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DeleteUserAdapter.ViewHolder target;

  public DeleteUserAdapter$ViewHolder_ViewBinding(DeleteUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageViewUser = Utils.findRequiredViewAsType(source, R.id.imageViewUser, "field 'imageViewUser'", CircularImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    // ll_select is fetched as a plain View with no type check, because the holder field is
    // declared as View.
    target.ll_select = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select'");
    target.cb_select = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cb_select'", CheckBox.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_user_type = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tv_user_type'", TextView.class);
  }

  @Override
  public void unbind() {
    DeleteUserAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewUser = null;
    target.tv_name = null;
    target.iv_delete = null;
    target.ll_select = null;
    target.cb_select = null;
    target.tv_number = null;
    target.tv_user_type = null;
  }
}
