/*
 * Binds the attendance fragment's views from an inflated layout. The constructor looks up each
 * view by id, checks its class and stores it in the fragment's field, then connects the two date
 * arrows to the fragment's click methods. A lookup throws an exception naming the field if the id
 * is missing from the layout or the view has another class. unbind may run once; afterwards the
 * fragment's fields are null, the arrows no longer call back, and a second call throws.
 */
package co.valmera.app.ui.student.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.github.mikephil.charting.charts.PieChart;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * ButterKnife binding of StudentAttendanceFragment: its views by id and its click handlers (written as the
 * generator would).
 */
public class StudentAttendanceFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind relies on this to detect a repeat call.
   */
  private StudentAttendanceFragment target;

  /**
   * The arrow views are kept here as well, so unbind can remove their listeners after it has
   * nulled the fragment's own fields.
   */
  private View view_date_left_arrow;
  private View view_date_right_arrow;

  @UiThread
  public StudentAttendanceFragment_ViewBinding(final StudentAttendanceFragment target, View source) {
    this.target = target;

    View view;
    target.rl_attendance_overview = Utils.findRequiredViewAsType(source, R.id.rl_attendance_overview, "field 'rl_attendance_overview'", View.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.ll_attendance_data_present = Utils.findRequiredViewAsType(source, R.id.ll_attendance_data_present, "field 'll_attendance_data_present'", LinearLayout.class);
    target.pc_attendance = Utils.findRequiredViewAsType(source, R.id.pc_attendance, "field 'pc_attendance'", PieChart.class);
    target.tv_num_classes_attended = Utils.findRequiredViewAsType(source, R.id.tv_num_classes_attended, "field 'tv_num_classes_attended'", TextView.class);
    target.tv_num_total_classes = Utils.findRequiredViewAsType(source, R.id.tv_num_total_classes, "field 'tv_num_total_classes'", TextView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    // Bound as a TextView, so the view under this id must be one or the lookup throws.
    target.ll_this_month = Utils.findRequiredViewAsType(source, R.id.ll_this_month, "field 'll_this_month'", TextView.class);
    target.pb_this_month_attendance = Utils.findRequiredViewAsType(source, R.id.pb_this_month_attendance, "field 'pb_this_month_attendance'", ProgressBar.class);
    target.tv_this_month_attendance_ratio = Utils.findRequiredViewAsType(source, R.id.tv_this_month_attendance_ratio, "field 'tv_this_month_attendance_ratio'", TextView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.rv_attendance = Utils.findRequiredViewAsType(source, R.id.rv_attendance, "field 'rv_attendance'", RecyclerView.class);
    target.cv_date_picker = Utils.findRequiredViewAsType(source, R.id.cv_date_picker, "field 'cv_date_picker'", View.class);
    // The description names both the field and the click method and appears in the exception
    // message if the id is absent.
    view = Utils.findRequiredView(source, R.id.date_left_arrow, "field 'date_left_arrow' and method 'onLeftDateClick'");
    target.date_left_arrow = Utils.castView(view, R.id.date_left_arrow, "field 'date_left_arrow'", ImageView.class);
    view_date_left_arrow = view;
    // The debouncing listener ignores repeat clicks until the main thread re-enables it, so a
    // quick double tap calls onLeftDateClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target, so the view keeps the fragment reachable until
        // unbind removes the listener.
        target.onLeftDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_right_arrow, "field 'date_right_arrow' and method 'onRightDateClick'");
    target.date_right_arrow = Utils.castView(view, R.id.date_right_arrow, "field 'date_right_arrow'", ImageView.class);
    view_date_right_arrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightDateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentAttendanceFragment target = this.target;
    // A second unbind throws rather than passing silently, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call is caught by the check above.
    this.target = null;

    target.rl_attendance_overview = null;
    target.tv_date = null;
    target.date_left_arrow = null;
    target.date_right_arrow = null;
    target.ll_attendance_data_present = null;
    target.pc_attendance = null;
    target.tv_num_classes_attended = null;
    target.tv_num_total_classes = null;
    target.ll_no_data = null;
    target.ll_this_month = null;
    target.pb_this_month_attendance = null;
    target.tv_this_month_attendance_ratio = null;
    target.swipe_refresh_layout = null;
    target.rv_attendance = null;
    target.cv_date_picker = null;

    // Removing the listener drops its reference to the fragment, which the arrow view would
    // otherwise keep holding.
    view_date_left_arrow.setOnClickListener(null);
    view_date_left_arrow = null;

    view_date_right_arrow.setOnClickListener(null);
    view_date_right_arrow = null;
  }
}
