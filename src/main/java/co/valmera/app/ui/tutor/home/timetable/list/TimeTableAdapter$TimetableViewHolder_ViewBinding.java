/*
 * Looks up each view of a timetable list row in a given root view, stores it in the matching field
 * of the row's view holder, and routes debounced clicks on the options view to the holder's
 * onOptionsClicked. The constructor does all the binding at once. unbind reverses it by nulling
 * the fields and detaching the click listener, and it may run only once per instance.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class TimeTableAdapter$TimetableViewHolder_ViewBinding implements Unbinder {
  public TimeTableAdapter.TimetableViewHolder target;

  /**
   * Kept apart from target.iv_options so that unbind can still detach the click listener after the
   * holder's fields have been cleared.
   */
  public View optionsView;

  public TimeTableAdapter$TimetableViewHolder_ViewBinding(
      final TimeTableAdapter.TimetableViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent, and the typed lookup also throws if the view is not
    // a TextView. A layout that lacks any of these ids therefore fails when the holder is built,
    // not later during binding.
    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    target.tv_detail1 = Utils.findRequiredViewAsType(source, R.id.tv_detail1, "field 'tv_detail1'", TextView.class);
    target.tv_faculty = Utils.findRequiredViewAsType(source, R.id.tv_faculty, "field 'tv_faculty'", TextView.class);
    target.tv_event_time = Utils.findRequiredViewAsType(source, R.id.tv_event_time, "field 'tv_event_time'", TextView.class);
    target.tv_time_left_event = Utils.findRequiredViewAsType(source, R.id.tv_time_left_event, "field 'tv_time_left_event'", TextView.class);
    target.tv_event_type = Utils.findRequiredViewAsType(source, R.id.tv_event_type, "field 'tv_event_type'", TextView.class);
    target.ll_delete = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete'");
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    view = Utils.findRequiredView(source, R.id.iv_options, "field 'iv_options' and method 'onOptionsClicked'");
    target.iv_options = view;
    optionsView = view;
    // The debouncing listener ignores repeat clicks that arrive before the first one has been
    // handled, so a rapid double tap on the options view reaches onOptionsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onOptionsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TimeTableAdapter.TimetableViewHolder target = this.target;
    // target doubles as the bound flag: a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_batch_name = null;
    target.tv_detail1 = null;
    target.tv_faculty = null;
    target.tv_event_time = null;
    target.tv_time_left_event = null;
    target.tv_event_type = null;
    target.ll_delete = null;
    target.common_layout_footer = null;
    target.iv_options = null;

    // Detaching the listener drops the anonymous class's reference to the old holder.
    optionsView.setOnClickListener(null);
    optionsView = null;
  }
}
