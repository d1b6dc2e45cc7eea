/*
 * Connects HomeworkFragment's view fields to the views in its inflated layout, and connects the
 * two add buttons and the search row to the fragment's click methods. The constructor looks up
 * each required view by ID, casts it to the field's type and stores it on the target. The three
 * clickable views are also kept in this object so unbind can remove their listeners. unbind nulls
 * every field and may run only once per binding.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeworkFragment_ViewBinding implements Unbinder {
  /**
   * Serves as the bound marker. unbind nulls it, and a second unbind then fails.
   */
  public HomeworkFragment target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  public View viewMakeHomework;

  public View viewAddHomeworkHeader;

  public View viewSearch;

  public HomeworkFragment_ViewBinding(final HomeworkFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when a view ID is missing or has another type. A layout
    // that lacks any of these IDs fails at bind time.
    target.rv_homework = Utils.findRequiredViewAsType(source, R.id.rv_homework, "field 'rv_homework'", RecyclerView.class);
    target.ll_homework_header = Utils.findRequiredViewAsType(source, R.id.ll_homework_header, "field 'll_homework_header'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.ll_no_homeworks = Utils.findRequiredViewAsType(source, R.id.ll_no_homeworks, "field 'll_no_homeworks'", LinearLayout.class);
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_make_homework, "field 'btn_make_homework' and method 'onAddHomeworkClicked'");
    target.btn_make_homework = Utils.castView(view, R.id.btn_make_homework, "field 'btn_make_homework'", Button.class);
    viewMakeHomework = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not open the create flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddHomeworkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_homework_header, "field 'button_add_homework_header' and method 'onAddHomeworkClicked'");
    target.button_add_homework_header = Utils.castView(view, R.id.button_add_homework_header, "field 'button_add_homework_header'", Button.class);
    viewAddHomeworkHeader = view;
    // Both add buttons route to the same fragment method, so their behaviour cannot differ.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddHomeworkClicked();
      }
    });
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.tvNoAssignments = Utils.findRequiredViewAsType(source, R.id.tvNoAssignments, "field 'tvNoAssignments'", TextView.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeworkFragment target = this.target;
    // The target is cleared before the fields are nulled, so any later unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_homework = null;
    target.ll_homework_header = null;
    target.nestedScrollView = null;
    target.swipe_refresh_layout = null;
    target.ll_no_homeworks = null;
    target.tv_empty_sub_msg = null;
    target.btn_make_homework = null;
    target.button_add_homework_header = null;
    target.search_layout = null;
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.tvNoAssignments = null;
    target.ll_help_videos = null;

    // The listeners are removed so the views no longer reference the fragment through their
    // anonymous listeners.
    viewMakeHomework.setOnClickListener(null);
    viewMakeHomework = null;
    viewAddHomeworkHeader.setOnClickListener(null);
    viewAddHomeworkHeader = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
