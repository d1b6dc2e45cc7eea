/*
 * Connects one contact row's views to the holder's public fields. Both the checkbox and the whole
 * row layout get debouncing listeners that call the same holder onClick, so tapping either one
 * toggles selection the same way. The footer view is bound without a listener. Unbind nulls every
 * bound field, removes the two listeners and throws if it is called again.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class AddFromContactsAdapter$AddFromContactsViewHolder_ViewBinding implements Unbinder {
  public AddFromContactsAdapter.AddFromContactsViewHolder target;

  /**
   * Kept only so unbind can remove the checkbox's listener.
   */
  public View checkBoxView;

  public View layoutView;

  public AddFromContactsAdapter$AddFromContactsViewHolder_ViewBinding(final AddFromContactsAdapter.AddFromContactsViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.iv_contact_image = Utils.findRequiredViewAsType(source, R.id.iv_contact_image, "field 'iv_contact_image'", CircularImageView.class);
    target.tv_contact_name = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tv_contact_name'", TextView.class);
    target.tv_contact_number = Utils.findRequiredViewAsType(source, R.id.tv_contact_number, "field 'tv_contact_number'", TextView.class);
    // findRequiredView throws if the row layout lacks this id, and the message names both the
    // field and the handler.
    view = Utils.findRequiredView(source, R.id.cb_contact_select, "field 'cb_contact_select' and method 'onClick'");
    target.cb_contact_select = Utils.castView(view, R.id.cb_contact_select, "field 'cb_contact_select'", CheckBox.class);
    checkBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // Second route to the same handler, so a tap anywhere on the row acts like a tap on the
    // checkbox.
    view = Utils.findRequiredView(source, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts' and method 'onClick'");
    target.layout_add_from_contacts = Utils.castView(view, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts'", LinearLayout.class);
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // Bound with no click handler; the adapter only toggles its visibility.
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
  }

  @Override
  public void unbind() {
    AddFromContactsAdapter.AddFromContactsViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so the null check rejects a second unbind.
    this.target = null;

    target.iv_contact_image = null;
    target.tv_contact_name = null;
    target.tv_contact_number = null;
    target.cb_contact_select = null;
    target.layout_add_from_contacts = null;
    target.common_layout_footer = null;

    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
