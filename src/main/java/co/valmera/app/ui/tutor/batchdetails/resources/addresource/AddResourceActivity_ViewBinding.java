/*
 * Connects the add-resource screen's eight views to the activity's fields and routes clicks on the
 * done button and the category row to their handlers, undoing both in unbind. The category row is
 * only a click target, so the activity has no field for it and the row is kept only in
 * viewSelectCategory. unbind throws if called a second time, because it clears the target before
 * nulling fields and detaching listeners.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class AddResourceActivity_ViewBinding implements Unbinder {
  public AddResourceActivity target;

  public View viewDone;

  public View viewSelectCategory;

  /**
   * Every id must be present in source's layout with the expected type, or the lookup throws an
   * error naming the quoted field or method.
   */
  public AddResourceActivity_ViewBinding(final AddResourceActivity target, View source) {
    this.target = target;

    target.et_enter_link = Utils.findRequiredViewAsType(source, R.id.et_enter_link, "field 'et_enter_link'", EditText.class);
    target.ll_video_metadata = Utils.findRequiredViewAsType(source, R.id.ll_video_metadata, "field 'll_video_metadata'", LinearLayout.class);
    target.iv_video_thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail'", ImageView.class);
    target.tv_video_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
    target.tv_video_live = Utils.findRequiredViewAsType(source, R.id.tv_video_live, "field 'tv_video_live'", TextView.class);
    target.et_enter_title = Utils.findRequiredViewAsType(source, R.id.et_enter_title, "field 'et_enter_title'", EditText.class);
    target.tv_categories = Utils.findRequiredViewAsType(source, R.id.tv_categories, "field 'tv_categories'", TextView.class);
    // The done button is found once, cast for the activity's field, and kept here so its listener
    // can be removed later.
    View view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
    target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClicked();
      }
    });
    // Only the click method is named because no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.ll_select_category, "method 'onSelectCategoryClicked'");
    viewSelectCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectCategoryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddResourceActivity target = this.target;
    // Clearing target first makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_enter_link = null;
    target.ll_video_metadata = null;
    target.iv_video_thumbnail = null;
    target.tv_video_duration = null;
    target.tv_video_live = null;
    target.et_enter_title = null;
    target.tv_categories = null;
    target.b_done = null;

    // Listeners are removed through the stored references, since the activity's fields are already
    // null.
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewSelectCategory.setOnClickListener(null);
    viewSelectCategory = null;
  }
}
