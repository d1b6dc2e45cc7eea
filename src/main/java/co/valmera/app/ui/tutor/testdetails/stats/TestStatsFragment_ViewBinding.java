/*
 * Connects TestStatsFragment's view fields and click handlers to its inflated layout by resource
 * id, and later releases them. The constructor looks up each required view, casts it where a type
 * is declared, and writes it into the fragment's public fields. Four views also get debounced
 * click listeners that call the matching fragment handler; those views are kept in this class's
 * fields so unbind can remove the listeners. unbind clears every field and may run only once.
 */
package co.valmera.app.ui.tutor.testdetails.stats;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.github.mikephil.charting.charts.PieChart;

public class TestStatsFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound marker: unbind nulls it and refuses a second call.
   */
  public TestStatsFragment target;

  /**
   * The four view fields keep the clickable views so unbind can detach their listeners after the
   * fragment's fields are cleared.
   */
  public View editMarksView;

  public View scoreView;

  public View leaderBoardView;

  public View studentsView;

  /**
   * Each required lookup fails at once if its id is missing from source, so the layout must
   * contain all 26 ids.
   */
  public TestStatsFragment_ViewBinding(final TestStatsFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, because its listener is set after the cast field is
    // assigned.
    View view;
    target.tv_test_name = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
    target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
    target.tv_test_time = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
    target.tv_test_date = Utils.findRequiredViewAsType(source, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
    target.ll_online_label = Utils.findRequiredViewAsType(source, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
    target.ll_offline_label = Utils.findRequiredViewAsType(source, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
    target.ll_practice_label = Utils.findRequiredViewAsType(source, R.id.ll_practice_label, "field 'll_practice_label'", LinearLayout.class);
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    target.tv_no_stats = Utils.findRequiredViewAsType(source, R.id.tv_no_stats, "field 'tv_no_stats'", TextView.class);
    target.rv_students_marks = Utils.findRequiredViewAsType(source, R.id.rv_students_marks, "field 'rv_students_marks'", RecyclerView.class);
    target.chart_batch_test_stats = Utils.findRequiredViewAsType(source, R.id.chart_batch_test_stats, "field 'chart_batch_test_stats'", PieChart.class);
    target.tv_avg_grade = Utils.findRequiredViewAsType(source, R.id.tv_avg_grade, "field 'tv_avg_grade'", TextView.class);
    target.tv_total_marks = Utils.findRequiredViewAsType(source, R.id.tv_total_marks, "field 'tv_total_marks'", TextView.class);
    target.tv_avg_marks = Utils.findRequiredViewAsType(source, R.id.tv_avg_marks, "field 'tv_avg_marks'", TextView.class);
    target.tv_avg_time_taken_label = Utils.findRequiredViewAsType(source, R.id.tv_avg_time_taken_label, "field 'tv_avg_time_taken_label'", TextView.class);
    target.tv_avg_time_taken = Utils.findRequiredViewAsType(source, R.id.tv_avg_time_taken, "field 'tv_avg_time_taken'", TextView.class);
    target.tv_mins = Utils.findRequiredViewAsType(source, R.id.tv_mins, "field 'tv_mins'", TextView.class);
    target.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field 'tv_total_students'", TextView.class);
    target.tv_appeared_students = Utils.findRequiredViewAsType(source, R.id.tv_appeared_students, "field 'tv_appeared_students'", TextView.class);
    // The description names both field and method so a missing id reports what needed it.
    view = Utils.findRequiredView(source, R.id.b_edit_marks, "field 'b_edit_marks' and method 'onEditMarksClicked'");
    target.b_edit_marks = Utils.castView(view, R.id.b_edit_marks, "field 'b_edit_marks'", Button.class);
    editMarksView = view;
    // ButterKnife's debouncing listener drops a second tap that arrives before the first has been
    // handled, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditMarksClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_show_leaderBoard, "field 'b_show_leaderBoard' and method 'onViewLeaderClicked'");
    target.b_show_leaderBoard = Utils.castView(view, R.id.b_show_leaderBoard, "field 'b_show_leaderBoard'", Button.class);
    leaderBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewLeaderClicked();
      }
    });
    target.ll_stats = Utils.findRequiredViewAsType(source, R.id.ll_stats, "field 'll_stats'", LinearLayout.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.rl_online_data = Utils.findRequiredViewAsType(source, R.id.rl_online_data, "field 'rl_online_data'", RelativeLayout.class);
    // ll_students and ll_score are plain View fields, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.ll_students, "field 'll_students' and method 'onNamesSortClicked'");
    target.ll_students = view;
    studentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNamesSortClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_score, "field 'll_score' and method 'onMarksSortClicked'");
    target.ll_score = view;
    scoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarksSortClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before nulling, so the null check also makes a second unbind throw.
    TestStatsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_test_name = null;
    target.tv_assignee_name = null;
    target.tv_test_time = null;
    target.tv_test_date = null;
    target.ll_online_label = null;
    target.ll_offline_label = null;
    target.ll_practice_label = null;
    target.common_layout_footer = null;
    target.tv_no_stats = null;
    target.rv_students_marks = null;
    target.chart_batch_test_stats = null;
    target.tv_avg_grade = null;
    target.tv_total_marks = null;
    target.tv_avg_marks = null;
    target.tv_avg_time_taken_label = null;
    target.tv_avg_time_taken = null;
    target.tv_mins = null;
    target.tv_total_students = null;
    target.tv_appeared_students = null;
    target.b_edit_marks = null;
    target.b_show_leaderBoard = null;
    target.ll_stats = null;
    target.llHeader = null;
    target.rl_online_data = null;
    target.ll_students = null;
    target.ll_score = null;

    // Removing the listeners ends the views' references to the fragment through the anonymous
    // handlers.
    editMarksView.setOnClickListener(null);
    editMarksView = null;
    leaderBoardView.setOnClickListener(null);
    leaderBoardView = null;
    studentsView.setOnClickListener(null);
    studentsView = null;
    scoreView.setOnClickListener(null);
    scoreView = null;
  }
}
