/*
 * Connects a SearchStudentViewHolder's row views to its fields and sends clicks on
 * layout_add_from_contacts to the holder's onClick. unbind reverses this once. Every lookup is
 * required, so a missing id or a mismatched view type, such as a non-CheckBox under
 * cb_contact_select, throws while the row is bound and never leaves a null field.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchStudentAdapter$SearchStudentViewHolder_ViewBinding implements Unbinder {
  /**
   * Set while bound and nulled by unbind, so a repeated unbind can be detected.
   */
  public SearchStudentAdapter.SearchStudentViewHolder target;

  /**
   * Held only so unbind can detach its click listener.
   */
  public View contactLayout;

  public SearchStudentAdapter$SearchStudentViewHolder_ViewBinding(
      final SearchStudentAdapter.SearchStudentViewHolder target, View source) {
    this.target = target;

    View view;
    target.iv_contact_image = Utils.findRequiredViewAsType(source, R.id.iv_contact_image, "field 'iv_contact_image'", CircularImageView.class);
    target.tv_contact_name = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tv_contact_name'", TextView.class);
    target.tv_contact_number = Utils.findRequiredViewAsType(source, R.id.tv_contact_number, "field 'tv_contact_number'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.cb_contact_select = Utils.findRequiredViewAsType(source, R.id.cb_contact_select, "field 'cb_contact_select'", CheckBox.class);
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    view = Utils.findRequiredView(source, R.id.layout_add_from_contacts, "method 'onClick'");
    contactLayout = view;
    // Quick repeated taps on a row are debounced, so they do not each reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchStudentAdapter.SearchStudentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_contact_image = null;
    target.tv_contact_name = null;
    target.tv_contact_number = null;
    target.tv_email = null;
    target.cb_contact_select = null;
    target.common_layout_footer = null;

    contactLayout.setOnClickListener(null);
    contactLayout = null;
  }
}
