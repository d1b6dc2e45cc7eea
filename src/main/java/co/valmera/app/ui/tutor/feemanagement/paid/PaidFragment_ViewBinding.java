/*
 * Looks up each view of a PaidFragment's layout by id, stores it in the fragment's fields and
 * wires the filter and search taps to the fragment's handlers. The constructor needs the
 * fragment's inflated view, since every lookup is required. unbind() is its inverse and must run
 * exactly once, when that view goes away; after it, the fragment's view fields are null.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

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
 * Binds the views and click handlers of a PaidFragment (the filter and search taps); unbind()
 * reverses every assignment made here.
 */
public class PaidFragment_ViewBinding implements Unbinder {
    public PaidFragment target;

    /**
     * Kept so unbind can remove the click listener; tvFilterView and layoutSearchView are the same
     * objects as target.tv_filter and target.layout_search.
     */
    public View tvFilterView;

    public View layoutSearchView;

    public PaidFragment_ViewBinding(final PaidFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with an IllegalStateException naming the quoted field when the
        // id is absent from source or the view is not of the given class.
        target.recyclerPaid = Utils.findRequiredViewAsType(source, R.id.rv_paid, "field 'recyclerPaid'", RecyclerView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.tv_no_transactions = Utils.findRequiredViewAsType(source, R.id.tv_no_transactions, "field 'tv_no_transactions'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
        target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        tvFilterView = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap
        // calls onFilterClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilterClicked();
            }
        });
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        // Bound as a plain View, so no type is checked here.
        target.llHeader = Utils.findRequiredView(source, R.id.ll_header, "field 'llHeader'");
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        target.tv_cash_amount = Utils.findRequiredViewAsType(source, R.id.tv_cash_amount, "field 'tv_cash_amount'", TextView.class);
        target.tv_card_amount = Utils.findRequiredViewAsType(source, R.id.tv_card_amount, "field 'tv_card_amount'", TextView.class);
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
        target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    }

    @Override
    public void unbind() {
        PaidFragment target = this.target;
        // A second unbind() throws rather than passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so the binding no longer holds the fragment.
        this.target = null;

        target.recyclerPaid = null;
        target.swipe_refresh_layout = null;
        target.tv_no_transactions = null;
        target.tv_filter = null;
        target.nestedScrollView = null;
        target.llHeader = null;
        target.tv_total_amount = null;
        target.tv_cash_amount = null;
        target.tv_card_amount = null;
        target.layout_search = null;
        target.search_view = null;
        target.searchLayout = null;
        target.tv_search = null;

        // The anonymous listeners hold the fragment; removing them stops these views from calling
        // it after unbinding.
        tvFilterView.setOnClickListener(null);
        tvFilterView = null;
        layoutSearchView.setOnClickListener(null);
        layoutSearchView = null;
    }
}
