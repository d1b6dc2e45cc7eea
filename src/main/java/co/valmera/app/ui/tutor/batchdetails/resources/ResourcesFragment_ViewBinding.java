/*
 * Connects the resources screen's views to the fragment's fields, routes clicks on four of those
 * views to fragment handlers, and undoes both when unbound. The constructor looks up each view by
 * id inside the source view. It keeps every clickable view in a field of this object as well, so
 * unbind can still reach those views after the fragment's fields are nulled. The binding is used
 * once: unbind clears the target first, then nulls every bound field, then detaches the four
 * listeners.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class ResourcesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the views; set to null by unbind, and that null is how a second unbind
   * call is detected.
   */
  public ResourcesFragment target;

  /**
   * Each clickable view is kept here as well as in the fragment, because unbind nulls the
   * fragment's fields before it removes the listeners.
   */
  public View viewAddResource;

  public View viewSortType;

  public View viewLayoutSearch;

  public View viewFilter;

  /**
   * Every listed id must exist in source's layout. Utils.findRequiredView throws when one is
   * missing, and the quoted text names the field or method in that error, so binding fails at once
   * rather than leaving nulls behind.
   */
  public ResourcesFragment_ViewBinding(final ResourcesFragment target, View source) {
    this.target = target;

    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.ll_no_resources = Utils.findRequiredView(source, R.id.ll_no_resources, "field 'll_no_resources'");
    target.ll_resource_parent = Utils.findRequiredView(source, R.id.ll_resource_parent, "field 'll_resource_parent'");
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    // layout_search is both a field and a click target: it is found once as a plain View, cast to
    // LinearLayout for the fragment, and the same reference is kept for listener removal.
    View view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    viewLayoutSearch = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls
    // onSearchClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
    target.common_search_view = Utils.findRequiredViewAsType(source, R.id.ll_common_search_view, "field 'common_search_view'", LinearLayout.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.layout_header = Utils.findRequiredView(source, R.id.layout_header, "field 'layout_header'");
    // A click on the add button calls onAddFolderClicked, whatever the button's name suggests.
    view = Utils.findRequiredView(source, R.id.button_add_resource, "field 'button_add_resource' and method 'onAddFolderClicked'");
    target.button_add_resource = Utils.castView(view, R.id.button_add_resource, "field 'button_add_resource'", Button.class);
    viewAddResource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddFolderClicked();
      }
    });
    target.tv_header_text = Utils.findRequiredViewAsType(source, R.id.tv_header_text, "field 'tv_header_text'", TextView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.layout_section = Utils.findRequiredView(source, R.id.layout_section, "field 'layout_section'");
    // The filter row follows the same pattern: field, stored reference, then click handler.
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter' and method 'onFilterClick'");
    target.ll_filter = Utils.castView(view, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
    viewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClick();
      }
    });
    target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
    // The sort row follows the same pattern and calls onSortClicked.
    view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortClicked'");
    target.ll_sort_type = Utils.castView(view, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
    viewSortType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSortClicked();
      }
    });
    target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work, so a repeat
    // call throws IllegalStateException instead of nulling fields twice.
    ResourcesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references into the discarded view hierarchy.
    target.recycler_view = null;
    target.ll_no_resources = null;
    target.ll_resource_parent = null;
    target.tv_empty_sub_msg = null;
    target.tv_title = null;
    target.swipe_refresh_layout = null;
    target.layout_search = null;
    target.common_search_view = null;
    target.search_view = null;
    target.tv_search = null;
    target.layout_header = null;
    target.button_add_resource = null;
    target.tv_header_text = null;
    target.iv_filter = null;
    target.layout_section = null;
    target.ll_filter = null;
    target.tv_filter = null;
    target.tv_heading = null;
    target.ll_sort_type = null;
    target.tv_sort_type = null;
    target.nestedScrollView = null;
    target.ll_help_videos = null;

    // The stored references are used here because the fragment's matching fields were nulled
    // above.
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewAddResource.setOnClickListener(null);
    viewAddResource = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
    viewSortType.setOnClickListener(null);
    viewSortType = null;
  }
}
