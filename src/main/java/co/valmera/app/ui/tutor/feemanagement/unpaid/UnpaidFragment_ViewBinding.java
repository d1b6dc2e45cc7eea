/*
 * Binds an UnpaidFragment's layout to its fields, looking every view up by id in the inflated
 * source. It wires taps on the search hint and the filter label to the fragment's handlers. The
 * constructor runs once the fragment's view exists and unbind() runs once when that view is torn
 * down; between the two, the fragment's view fields are non-null.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import android.view.View;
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

/**
 * Binds the views and click handlers (search hint, filter) of an UnpaidFragment; unbind()
 * reverses every assignment made here.
 */
public class UnpaidFragment_ViewBinding implements Unbinder {
    public UnpaidFragment target;

    /**
     * Held only so unbind can detach the listener; it is the same object as target.tv_search.
     */
    public View tvSearchView;

    public View tvFilterView;

    public UnpaidFragment_ViewBinding(final UnpaidFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an IllegalStateException naming the quoted field if the
        // id is absent from source or the view is not of the given class.
        target.layout_search = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onSearchClicked'");
        target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
        tvSearchView = view;
        // DebouncingOnClickListener collapses taps in quick succession into one onSearchClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
        target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        tvFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilterClicked();
            }
        });
        target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        // These ids (nested_scroll_view, rv_unpaid_upcoming) differ from those in the paid list's
        // binding, so each binding fits only its own layout.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
        target.recyclerUnpaid = Utils.findRequiredViewAsType(source, R.id.rv_unpaid_upcoming, "field 'recyclerUnpaid'", RecyclerView.class);
        target.tv_no_transactions = Utils.findRequiredViewAsType(source, R.id.tv_no_transactions, "field 'tv_no_transactions'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        target.tv_total_label = Utils.findRequiredViewAsType(source, R.id.tv_total_label, "field 'tv_total_label'", TextView.class);
        target.llHeader = Utils.findRequiredView(source, R.id.ll_header, "field 'llHeader'");
    }

    @Override
    public void unbind() {
        UnpaidFragment target = this.target;
        // Calling unbind() twice throws rather than clearing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.tv_filter = null;
        target.searchLayout = null;
        target.swipe_refresh_layout = null;
        target.nestedScrollView = null;
        target.recyclerUnpaid = null;
        target.tv_no_transactions = null;
        target.tv_total_amount = null;
        target.tv_total_label = null;
        target.llHeader = null;

        // The anonymous listeners hold the fragment; removing them stops these views from calling
        // it after unbinding.
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;
        tvFilterView.setOnClickListener(null);
        tvFilterView = null;
    }
}
