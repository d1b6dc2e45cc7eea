/*
 * Fills a folder row holder's four view fields from the row view by id, requiring each view to
 * exist with the stated type, and unbind empties them again. Target is cleared before the fields,
 * so any later unbind call fails at the null check instead of running twice.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class StudyMaterialAdapter$ViewHolder_ViewBinding implements Unbinder {
  public StudyMaterialAdapter.ViewHolder target;

  public StudyMaterialAdapter$ViewHolder_ViewBinding(StudyMaterialAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_folder_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_folder_name'", TextView.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
    target.tv_folder_owner = Utils.findRequiredViewAsType(source, R.id.tv_folder_owner, "field 'tv_folder_owner'", TextView.class);
    target.iv_options = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'iv_options'", ImageView.class);
  }

  @Override
  public void unbind() {
    StudyMaterialAdapter.ViewHolder target = this.target;
    // Only the first unbind succeeds; after it, target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_folder_name = null;
    target.tv_tags = null;
    target.tv_folder_owner = null;
    target.iv_options = null;
  }
}
