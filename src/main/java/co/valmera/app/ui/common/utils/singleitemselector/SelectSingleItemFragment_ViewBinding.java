/*
 * Connects SelectSingleItemFragment to its inflated layout: the constructor looks up each required
 * view by id, assigns it to the fragment's matching field, and routes clicks on the Done button
 * and the search area to the fragment's handlers. unbind reverses this by clearing the fields and
 * click listeners so the fragment holds no stale view references.
 */
package co.valmera.app.ui.common.utils.singleitemselector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class SelectSingleItemFragment_ViewBinding implements Unbinder {
    public SelectSingleItemFragment target;

    /**
     * Kept so unbind can detach the click listeners set in the constructor.
     */
    public View doneButton;
    public View searchLayout;

    @UiThread
    public SelectSingleItemFragment_ViewBinding(final SelectSingleItemFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at bind time if its id is missing from the layout or the view
        // has the wrong type.
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
        target.tv_no_items = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'tv_no_items'", TextView.class);
        target.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
        target.llEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.llEzCreditLearnMore, "field 'llEzCreditLearnMore'", LinearLayout.class);
        target.tvEzCreditLearnMore = Utils.findRequiredViewAsType(source, R.id.tvEzCreditLearnMore, "field 'tvEzCreditLearnMore'", TextView.class);
        view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
        doneButton = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // calls onDoneClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
        searchLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectSingleItemFragment target = this.target;
        // Clearing target first makes a second unbind call fail instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search_view = null;
        target.tv_search = null;
        target.rv_list = null;
        target.tv_no_items = null;
        target.ll_btn_done = null;
        target.llEzCreditLearnMore = null;
        target.tvEzCreditLearnMore = null;

        // Removing the listeners stops the Done and search views from calling back into the
        // fragment after unbind.
        doneButton.setOnClickListener(null);
        doneButton = null;
        searchLayout.setOnClickListener(null);
        searchLayout = null;
    }
}
