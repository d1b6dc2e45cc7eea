/*
 * Connects the study material fragment to its layout: each required view is found in source by id,
 * cast to the field's widget type and stored on the fragment. Four of them also get click handlers
 * that call the fragment's onSearchClicked, onAddFolderClicked, onSortClicked and onFilterClick.
 * Those clickable views are also kept in this object, so unbind can remove their handlers. unbind
 * must run at most once; it nulls every fragment field and then detaches the four listeners.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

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

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StudyMaterialFragment_ViewBinding implements Unbinder {
  public StudyMaterialFragment target;

  /**
   * Kept only so unbind can detach the search layout's click handler after the fragment field is
   * nulled.
   */
  public View viewLayoutSearch;

  public View viewAddFolder;

  public View viewSortType;

  public View viewFilter;

  public StudyMaterialFragment_ViewBinding(final StudyMaterialFragment target, View source) {
    this.target = target;

    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.common_search_view = Utils.findRequiredViewAsType(source, R.id.ll_common_search_view, "field 'common_search_view'", LinearLayout.class);
    // Found as a plain View first because the same view both fills the field and receives the
    // click handler. The description names both uses for the error text if the view is missing.
    View view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    viewLayoutSearch = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession after one is
    // handled, so a double tap does not run onSearchClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.layout_header = Utils.findRequiredView(source, R.id.layout_header, "field 'layout_header'");
    view = Utils.findRequiredView(source, R.id.btn_add_folder, "field 'btn_add_folder' and method 'onAddFolderClicked'");
    target.btn_add_folder = Utils.castView(view, R.id.btn_add_folder, "field 'btn_add_folder'", Button.class);
    viewAddFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFolderClicked();
      }
    });
    target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortClicked'");
    // Stored without a cast, so the field keeps the plain View type.
    target.ll_sort_type = view;
    viewSortType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter' and method 'onFilterClick'");
    target.ll_filter = view;
    viewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
    target.rv_study_material = Utils.findRequiredViewAsType(source, R.id.rv_study_material, "field 'rv_study_material'", RecyclerView.class);
    target.ll_study_material = Utils.findRequiredView(source, R.id.ll_study_material, "field 'll_study_material'");
    target.ll_no_study_material = Utils.findRequiredView(source, R.id.ll_no_study_material, "field 'll_no_study_material'");
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rv_external_link = Utils.findRequiredView(source, R.id.rv_external_link, "field 'rv_external_link'");
    target.tv_external_link = Utils.findRequiredViewAsType(source, R.id.tv_external_link, "field 'tv_external_link'", TextView.class);
    // The external link's owner and name labels are looked up within source by the folder-row ids
    // tv_folder_owner and tv_folder_name.
    target.tv_external_link_owner = Utils.findRequiredViewAsType(source, R.id.tv_folder_owner, "field 'tv_external_link_owner'", TextView.class);
    target.tv_external_link_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_external_link_name'", TextView.class);
    target.iv_options = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'iv_options'", ImageView.class);
    target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.layout_section = Utils.findRequiredView(source, R.id.layout_section, "field 'layout_section'");
  }

  @Override
  public void unbind() {
    StudyMaterialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails at the check above.
    this.target = null;

    target.swipe_refresh_layout = null;
    target.nestedScrollView = null;
    target.common_search_view = null;
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.layout_header = null;
    target.btn_add_folder = null;
    target.tv_heading = null;
    target.ll_sort_type = null;
    target.ll_filter = null;
    target.tv_sort_type = null;
    target.rv_study_material = null;
    target.ll_study_material = null;
    target.ll_no_study_material = null;
    target.tv_empty_sub_msg = null;
    target.tv_title = null;
    target.rv_external_link = null;
    target.tv_external_link = null;
    target.tv_external_link_owner = null;
    target.tv_external_link_name = null;
    target.iv_options = null;
    target.tv_filter = null;
    target.iv_filter = null;
    target.layout_section = null;

    // Removing the handlers keeps clicks from reaching the fragment once its view fields are null.
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewAddFolder.setOnClickListener(null);
    viewAddFolder = null;
    viewSortType.setOnClickListener(null);
    viewSortType = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
  }
}
