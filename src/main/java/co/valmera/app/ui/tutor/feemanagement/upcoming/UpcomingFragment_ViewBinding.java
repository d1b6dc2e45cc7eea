/*
 * Connects an UpcomingFragment to the views of its layout: the constructor finds each view by id
 * in source and stores it in a fragment field, and unbind sets those fields back to null. Two
 * views, tv_filter and layout_search, also get debouncing click listeners that call
 * onFilterClicked and onSearchClicked on the fragment. The binding keeps the fragment and those
 * two clickable views as its own state so unbind can reach them, and unbind may run only once per
 * binding.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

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

public class UpcomingFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    public UpcomingFragment target;

    /**
     * Held so unbind can detach the filter click listener after the fragment's tv_filter field has
     * been nulled.
     */
    public View tvFilterView;

    public View layoutSearchView;

    public UpcomingFragment_ViewBinding(final UpcomingFragment target, View source) {
        this.target = target;

        View view;
        target.tv_total_label = Utils.findRequiredViewAsType(source, R.id.tv_total_label, "field 'tv_total_label'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        // Fetched as a plain View first and then cast, because the same object is kept in
        // tvFilterView and given the click listener; the description string is what appears in the
        // error when the lookup fails.
        view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
        target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        tvFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilterClicked();
            }
        });
        target.tv_no_transactions = Utils.findRequiredViewAsType(source, R.id.tv_no_transactions, "field 'tv_no_transactions'", TextView.class);
        target.recyclerUpcoming = Utils.findRequiredViewAsType(source, R.id.rv_unpaid_upcoming, "field 'recyclerUpcoming'", RecyclerView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        layoutSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        // searchLayout and llHeader are bound as plain View, so no type check runs for them.
        target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
        target.llHeader = Utils.findRequiredView(source, R.id.ll_header, "field 'llHeader'");
    }

    @Override
    public void unbind() {
        UpcomingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a second unbind call hits the IllegalStateException above.
        this.target = null;

        target.tv_total_label = null;
        target.tv_total_amount = null;
        target.tv_filter = null;
        target.tv_no_transactions = null;
        target.recyclerUpcoming = null;
        target.nestedScrollView = null;
        target.swipe_refresh_layout = null;
        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.searchLayout = null;
        target.llHeader = null;

        // Detaching the listeners drops the anonymous handlers, which hold the captured target
        // fragment.
        tvFilterView.setOnClickListener(null);
        tvFilterView = null;
        layoutSearchView.setOnClickListener(null);
        layoutSearchView = null;
    }
}
