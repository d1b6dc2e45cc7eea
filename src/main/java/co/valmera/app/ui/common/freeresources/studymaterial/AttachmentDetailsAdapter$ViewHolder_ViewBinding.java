/*
 * Binds the view holder's tv_attachment_name field to the TextView with that id in the item view,
 * and clears it on unbind. Construction looks the view up once. Unbind can run only once, since it
 * nulls the stored target and a second call throws.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class AttachmentDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public AttachmentDetailsAdapter.ViewHolder target;

  public AttachmentDetailsAdapter$ViewHolder_ViewBinding(AttachmentDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing from source or the view found is not a TextView.
    target.tv_attachment_name = Utils.findRequiredViewAsType(source, R.id.tv_attachment_name, "field 'tv_attachment_name'", TextView.class);
  }

  @Override
  public void unbind() {
    AttachmentDetailsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_attachment_name = null;
  }
}
