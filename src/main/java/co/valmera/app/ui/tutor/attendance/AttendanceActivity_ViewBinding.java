/*
 * The constructor looks up each view of AttendanceActivity by id in the source view and stores it
 * in the activity's field. For the four clickable views, it also keeps its own reference and
 * installs a listener that calls the matching activity method. unbind undoes both halves: it nulls
 * the activity's fields and removes the four listeners, and it may run only once. A missing id or
 * a view of the wrong type throws with the field named, so a layout change shows up at bind time
 * rather than as a later null.
 */
package co.valmera.app.ui.tutor.attendance;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * ButterKnife binding of AttendanceActivity: its views by id and its click handlers (written as the generator would;
 * the handlers' ids, absent from their @OnClick, are the views they are named after: add topic, mark/update, search,
 * the header's arrow).
 */
public class AttendanceActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which also marks that unbind has already run.
   */
  private AttendanceActivity target;
  /**
   * The clickable views are kept here, apart from the target's fields, so unbind can still reach
   * them to remove their listeners after nulling those fields.
   */
  private View view_tv_add_topic;
  private View view_tv_search;
  private View view_button_attendance;
  private View view_iv_down_icon;

  @UiThread
  public AttendanceActivity_ViewBinding(AttendanceActivity target) {
    // With only the activity given, views are searched in its whole window from the decor view
    // down, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceActivity_ViewBinding(final AttendanceActivity target, View source) {
    this.target = target;

    View view;
    target.layout_search = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    // The description string goes into the exception message if the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_add_topic, "field 'tv_add_topic' and method 'onAddTopicClicked'");
    target.tv_add_topic = Utils.castView(view, R.id.tv_add_topic, "field 'tv_add_topic'", TextView.class);
    view_tv_add_topic = view;
    // ButterKnife's debouncing listener drops clicks that follow another until the main thread
    // runs its queued re-enable, so a fast double tap calls onAddTopicClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTopicClicked();
      }
    });
    target.ll_topic = Utils.findRequiredViewAsType(source, R.id.ll_topic, "field 'll_topic'", LinearLayout.class);
    target.tv_topic_label = Utils.findRequiredViewAsType(source, R.id.tv_topic_label, "field 'tv_topic_label'", TextView.class);
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    target.tv_students_total = Utils.findRequiredViewAsType(source, R.id.tv_students_total, "field 'tv_students_total'", TextView.class);
    target.tv_rating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'tv_rating'", TextView.class);
    target.tv_students = Utils.findRequiredViewAsType(source, R.id.tv_students, "field 'tv_students'", TextView.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onSearchClicked'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    view_tv_search = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.button_attendance, "field 'button_attendance' and method 'onMarkUpdateClicked'");
    target.button_attendance = Utils.castView(view, R.id.button_attendance, "field 'button_attendance'", Button.class);
    view_button_attendance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkUpdateClicked();
      }
    });
    target.iv_rating = Utils.findRequiredViewAsType(source, R.id.iv_rating, "field 'iv_rating'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_down_icon, "field 'iv_down_icon' and method 'switchHeaderVisibilty'");
    target.iv_down_icon = Utils.castView(view, R.id.iv_down_icon, "field 'iv_down_icon'", ImageView.class);
    view_iv_down_icon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchHeaderVisibilty();
      }
    });
    target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that the check above catches any later call.
    this.target = null;

    // Nulling the fields lets the activity stop holding on to its views once it is unbound.
    target.layout_search = null;
    target.tv_add_topic = null;
    target.ll_topic = null;
    target.tv_topic_label = null;
    target.tv_topic = null;
    target.tv_batch_name = null;
    target.tv_students_total = null;
    target.tv_rating = null;
    target.tv_students = null;
    target.search_view = null;
    target.tv_search = null;
    target.frameLayout = null;
    target.button_attendance = null;
    target.iv_rating = null;
    target.iv_down_icon = null;
    target.ll_data = null;
    target.ll_help_videos = null;
    // Removing the listeners drops the views' hold on the activity, since each anonymous listener
    // captures target.
    view_tv_add_topic.setOnClickListener(null);
    view_tv_add_topic = null;
    view_button_attendance.setOnClickListener(null);
    view_button_attendance = null;
    view_tv_search.setOnClickListener(null);
    view_tv_search = null;
    view_iv_down_icon.setOnClickListener(null);
    view_iv_down_icon = null;
  }
}
