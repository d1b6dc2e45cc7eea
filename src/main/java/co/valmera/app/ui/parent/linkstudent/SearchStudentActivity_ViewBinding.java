/*
 * Connects SearchStudentActivity's view fields to the views under a given root, and sends clicks
 * on ll_search to onSearchClicked. unbind undoes this once. Every lookup is required, so a missing
 * id or a wrong view type throws during binding instead of leaving a null field.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchStudentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where null marks the bindings as already cleared.
   */
  public SearchStudentActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  public View searchLayout;

  public SearchStudentActivity_ViewBinding(final SearchStudentActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sv_search = Utils.findRequiredViewAsType(source, R.id.sv_search, "field 'sv_search'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.rv_search_results = Utils.findRequiredViewAsType(source, R.id.rv_search_results, "field 'rv_search_results'", RecyclerView.class);
    target.ll_no_results = Utils.findRequiredView(source, R.id.ll_no_results, "field 'll_no_results'");
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onSearchClicked'");
    searchLayout = view;
    // The debouncing listener ignores clicks that follow one another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SearchStudentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.sv_search = null;
    target.tv_search = null;
    target.rv_search_results = null;
    target.ll_no_results = null;

    searchLayout.setOnClickListener(null);
    searchLayout = null;
  }
}
