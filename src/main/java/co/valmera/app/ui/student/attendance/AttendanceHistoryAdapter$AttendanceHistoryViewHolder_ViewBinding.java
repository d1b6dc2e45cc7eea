/*
 * Binds the nine row views of an attendance history item to the holder's public fields, looking
 * each one up by id in the row's root view, and clears those fields again on unbind. The
 * constructor does every lookup at once, so a layout missing any of these ids fails when the
 * holder is created rather than later during binding.
 */
package co.valmera.app.ui.student.attendance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class AttendanceHistoryAdapter$AttendanceHistoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind, which is what marks the bindings as
   * cleared.
   */
  public AttendanceHistoryAdapter.AttendanceHistoryViewHolder target;

  public AttendanceHistoryAdapter$AttendanceHistoryViewHolder_ViewBinding(
      AttendanceHistoryAdapter.AttendanceHistoryViewHolder target, View source) {
    this.target = target;
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_absent = Utils.findRequiredViewAsType(source, R.id.tv_absent, "field 'tv_absent'", TextView.class);
    // ll_topic is declared as a plain View, so it is looked up without a type cast, unlike the
    // other fields.
    target.ll_topic = Utils.findRequiredView(source, R.id.ll_topic, "field 'll_topic'");
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_faculty_name = Utils.findRequiredViewAsType(source, R.id.tv_faculty_name, "field 'tv_faculty_name'", TextView.class);
    target.tv_by_label = Utils.findRequiredViewAsType(source, R.id.tv_by_label, "field 'tv_by_label'", TextView.class);
    target.tv_class_start_time = Utils.findRequiredViewAsType(source, R.id.tv_class_start_time, "field 'tv_class_start_time'", TextView.class);
    target.ll_red_dot = Utils.findRequiredViewAsType(source, R.id.ll_red_dot, "field 'll_red_dot'", LinearLayout.class);
    target.tv_feedback_rating = Utils.findRequiredViewAsType(source, R.id.tv_feedback_rating, "field 'tv_feedback_rating'", TextView.class);
  }

  @Override
  public void unbind() {
    AttendanceHistoryAdapter.AttendanceHistoryViewHolder target = this.target;
    // A second unbind call fails here instead of silently clearing an already cleared holder.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so any later unbind call hits the
    // check above.
    this.target = null;
    target.tv_date = null;
    target.tv_absent = null;
    target.ll_topic = null;
    target.tv_topic = null;
    target.tv_faculty_name = null;
    target.tv_by_label = null;
    target.tv_class_start_time = null;
    target.ll_red_dot = null;
    target.tv_feedback_rating = null;
  }
}
