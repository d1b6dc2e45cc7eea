/*
 * Connects FolderDetailActivity's annotated view fields to views found in a source view, and
 * routes clicks on the add-attachments card to onAddAttachmentsClicked. unbind undoes this by
 * clearing the target reference, nulling every bound field and removing the click listener; it can
 * run only once.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class FolderDetailActivity_ViewBinding implements Unbinder {
  public FolderDetailActivity target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  public View addAttachmentsView;

  public FolderDetailActivity_ViewBinding(final FolderDetailActivity target, View source) {
    this.target = target;

    // The required lookups throw if a view is missing or has the wrong type, and the message names
    // the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_folder_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_folder_name'", TextView.class);
    target.iv_tag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'iv_tag'", ImageView.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
    View view;
    // The card is looked up once and serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.cv_add_attachments, "field 'cv_add_attachments' and method 'onAddAttachmentsClicked'");
    target.cv_add_attachments = Utils.castView(view, R.id.cv_add_attachments, "field 'cv_add_attachments'", CardView.class);
    addAttachmentsView = view;
    // The debouncing listener ignores rapid repeat clicks before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddAttachmentsClicked();
      }
    });
    target.rv_attachments_photos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'rv_attachments_photos'", RecyclerView.class);
    target.rv_attachments_docs = Utils.findRequiredViewAsType(source, R.id.rv_docs, "field 'rv_attachments_docs'", RecyclerView.class);
    target.attachments_label = Utils.findRequiredView(source, R.id.attachments_label, "field 'attachments_label'");
  }

  @Override
  public void unbind() {
    FolderDetailActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_folder_name = null;
    target.iv_tag = null;
    target.tv_tags = null;
    target.cv_add_attachments = null;
    target.rv_attachments_photos = null;
    target.rv_attachments_docs = null;
    target.attachments_label = null;

    // Removing the listener drops its reference to the activity along with the view.
    addAttachmentsView.setOnClickListener(null);
    addAttachmentsView = null;
  }
}
