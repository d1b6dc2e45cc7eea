/*
 * Binds the fragment's annotated view fields and click handlers to a given view tree and undoes
 * this in unbind. The constructor looks up each required view by id, failing if one is missing or
 * of the wrong type. It wires three views to fragment methods through debouncing click listeners
 * and keeps those views so the listeners can be removed later. unbind sets every bound field to
 * null and removes each stored listener; it works once, and a second call throws
 * IllegalStateException.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditTestMarksFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which marks the bindings as released.
   */
  public EditTestMarksFragment target;

  /**
   * Kept only so unbind can remove its click listener; it is the same view as b_upload_marks.
   */
  public View uploadMarksView;

  public View addSectionView;

  /**
   * ll_edit_marks has a click handler but no field on the fragment, so this is the only reference
   * to it.
   */
  public View editMarksView;

  public EditTestMarksFragment_ViewBinding(final EditTestMarksFragment target, View source) {
    this.target = target;

    View view;
    target.tv_test_name = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
    target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
    target.tv_test_time = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
    target.tv_test_date = Utils.findRequiredViewAsType(source, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
    target.ll_online_label = Utils.findRequiredViewAsType(source, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
    target.ll_offline_label = Utils.findRequiredViewAsType(source, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    target.et_total_marks = Utils.findRequiredViewAsType(source, R.id.et_total_marks, "field 'et_total_marks'", EditText.class);
    target.rv_students_marks = Utils.findRequiredViewAsType(source, R.id.rv_students_marks, "field 'rv_students_marks'", RecyclerView.class);
    // The description names both the field and the method, so a missing view reports everything
    // that needed it.
    view = Utils.findRequiredView(source, R.id.b_upload_marks, "field 'b_upload_marks' and method 'onEditMarksDoneClicked'");
    target.b_upload_marks = Utils.castView(view, R.id.b_upload_marks, "field 'b_upload_marks'", Button.class);
    uploadMarksView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a fast double
    // tap runs onEditMarksDoneClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditMarksDoneClicked();
      }
    });
    target.ll_student_list = Utils.findRequiredViewAsType(source, R.id.ll_student_list, "field 'll_student_list'", LinearLayout.class);
    target.tv_edit_max_marks = Utils.findRequiredViewAsType(source, R.id.tv_edit_max_marks, "field 'tv_edit_max_marks'", TextView.class);
    target.iv_edit_marks = Utils.findRequiredViewAsType(source, R.id.iv_edit_marks, "field 'iv_edit_marks'", ImageView.class);
    target.cb_enable_sections = Utils.findRequiredViewAsType(source, R.id.cb_enable_sections, "field 'cb_enable_sections'", CheckBox.class);
    target.tv_no_sections = Utils.findRequiredViewAsType(source, R.id.tv_no_sections, "field 'tv_no_sections'", TextView.class);
    target.ll_sections_enabled = Utils.findRequiredView(source, R.id.ll_sections_enabled, "field 'll_sections_enabled'");
    target.rv_sections = Utils.findRequiredViewAsType(source, R.id.rv_sections, "field 'rv_sections'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_section, "field 'll_add_section' and method 'onAddSectionClicked'");
    target.ll_add_section = view;
    addSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSectionClicked();
      }
    });
    target.layout_rv_students = Utils.findRequiredView(source, R.id.layout_rv_students, "field 'layout_rv_students'");
    target.layout_rv_sections = Utils.findRequiredView(source, R.id.layout_rv_sections, "field 'layout_rv_sections'");
    target.ll_sections_header = Utils.findRequiredView(source, R.id.ll_sections_header, "field 'll_sections_header'");
    // Looked up only to attach its click handler.
    view = Utils.findRequiredView(source, R.id.ll_edit_marks, "method 'onEditMarksOptionClicked'");
    editMarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditMarksOptionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the field be nulled first while the old target's fields are still cleared
    // below.
    EditTestMarksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_test_name = null;
    target.tv_assignee_name = null;
    target.tv_test_time = null;
    target.tv_test_date = null;
    target.ll_online_label = null;
    target.ll_offline_label = null;
    target.common_layout_footer = null;
    target.et_total_marks = null;
    target.rv_students_marks = null;
    target.b_upload_marks = null;
    target.ll_student_list = null;
    target.tv_edit_max_marks = null;
    target.iv_edit_marks = null;
    target.cb_enable_sections = null;
    target.tv_no_sections = null;
    target.ll_sections_enabled = null;
    target.rv_sections = null;
    target.ll_add_section = null;
    target.layout_rv_students = null;
    target.layout_rv_sections = null;
    target.ll_sections_header = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // classes.
    uploadMarksView.setOnClickListener(null);
    uploadMarksView = null;
    addSectionView.setOnClickListener(null);
    addSectionView = null;
    editMarksView.setOnClickListener(null);
    editMarksView = null;
  }
}
