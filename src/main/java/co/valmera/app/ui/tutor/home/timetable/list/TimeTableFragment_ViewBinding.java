/*
 * Connects TimeTableFragment's bound fields and click handlers to views found in the inflated
 * layout; the fragment obtains this binder from ButterKnife.bind. The constructor writes each view
 * into the fragment and routes clicks: tv_date and ll_date go to onDateTextClicked, tv_filter and
 * ll_filter go to onFilterClicked, and layout_search goes to onSearchClicked. unbind reverses all
 * of this exactly once.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class TimeTableFragment_ViewBinding implements Unbinder {
  private TimeTableFragment target;

  private View viewTvDate;

  private View viewTvFilter;

  private View viewLayoutSearch;

  private View viewLlFilter;

  private View viewLlDate;

  /**
   * Runs on the UI thread. Each required lookup fails if its id is missing from the layout, and
   * the description string names the field or method affected.
   */
  @UiThread
  public TimeTableFragment_ViewBinding(final TimeTableFragment target, View source) {
    this.target = target;

    View view;
    target.rv_date_select = Utils.findRequiredViewAsType(source, R.id.rv_date_select, "field 'rv_date_select'", RecyclerView.class);
    target.rv_timetable = Utils.findRequiredViewAsType(source, R.id.rv_timetable, "field 'rv_timetable'", RecyclerView.class);
    // tv_date is both a bound field and a click target, so its view is also kept in viewTvDate for
    // unbind to clear later.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'onDateTextClicked'");
    target.tv_date = Utils.castView(view, R.id.tv_date, "field 'tv_date'", TextView.class);
    viewTvDate = view;
    // DebouncingOnClickListener swallows rapid repeat clicks, so a double tap does not open two
    // date pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
    target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    viewTvFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClicked();
      }
    });
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.iv_date = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'iv_date'", ImageView.class);
    target.ll_no_timetable_items = Utils.findRequiredViewAsType(source, R.id.ll_no_timetable_items, "field 'll_no_timetable_items'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.svTimeTable = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'svTimeTable'", SearchView.class);
    target.llSearchLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_container, "field 'llSearchLayout'", LinearLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    // layout_search, ll_filter and ll_date only carry click handlers, so they are stored solely so
    // that unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
    viewLayoutSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'onFilterClicked'");
    viewLlFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_date, "method 'onDateTextClicked'");
    viewLlDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateTextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeTableFragment target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_date_select = null;
    target.rv_timetable = null;
    target.tv_date = null;
    target.tv_filter = null;
    target.iv_filter = null;
    target.iv_date = null;
    target.ll_no_timetable_items = null;
    target.progressBar = null;
    target.svTimeTable = null;
    target.llSearchLayout = null;
    target.tvSearch = null;
    target.ll_help_videos = null;

    // Removing the listeners drops the click lambdas' reference to the fragment, so destroyed
    // views no longer call into it.
    viewTvDate.setOnClickListener(null);
    viewTvDate = null;
    viewTvFilter.setOnClickListener(null);
    viewTvFilter = null;
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewLlFilter.setOnClickListener(null);
    viewLlFilter = null;
    viewLlDate.setOnClickListener(null);
    viewLlDate = null;
  }
}
