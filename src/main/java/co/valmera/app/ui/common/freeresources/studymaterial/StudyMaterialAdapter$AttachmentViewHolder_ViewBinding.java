/*
 * Connects an attachment row's holder to its views. The constructor finds six required views in
 * the row by id, casts each to its widget type and stores it in the holder's public fields. Unbind
 * later nulls those same fields, and may run only once per binding.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.Utils;

public class StudyMaterialAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
  public StudyMaterialAdapter.AttachmentViewHolder target;

  public StudyMaterialAdapter$AttachmentViewHolder_ViewBinding(
      StudyMaterialAdapter.AttachmentViewHolder target, View source) {
    this.target = target;

    // The name and owner labels are looked up under the folder-row ids tv_folder_name and
    // tv_folder_owner. The quoted text only names the field in the error raised when a view is
    // missing.
    target.tv_attachment_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_attachment_name'", TextView.class);
    target.tv_attachment_owner = Utils.findRequiredViewAsType(source, R.id.tv_folder_owner, "field 'tv_attachment_owner'", TextView.class);
    target.iv_options = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'iv_options'", ImageView.class);
    target.iv_attachment_icon = Utils.findRequiredViewAsType(source, R.id.iv_attachment_icon, "field 'iv_attachment_icon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
  }

  @Override
  public void unbind() {
    StudyMaterialAdapter.AttachmentViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_attachment_name = null;
    target.tv_attachment_owner = null;
    target.iv_options = null;
    target.iv_attachment_icon = null;
    target.progressBar = null;
    target.tv_tags = null;
  }
}
