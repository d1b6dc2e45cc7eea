/*
 * Butter Knife binding for SelectContactsFragment. The constructor writes the fragment's view
 * fields and wires the search text and the done button to their handlers; unbind undoes both. The
 * clicked views are kept in their own fields so unbind can still remove their listeners after the
 * fragment's fields are nulled. Each constructor call pairs with exactly one unbind.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.view.View;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

/**
 * Binds the views and click handlers of a SelectContactsFragment (its @BindView and @OnClick members).
 */
public class SelectContactsFragment_ViewBinding implements Unbinder {
    public SelectContactsFragment target;

    public View view_tv_search;
    public View view_fab_done;

    public SelectContactsFragment_ViewBinding(final SelectContactsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type, so a layout change shows up at bind time.
        target.tv_no_contacts = Utils.findRequiredViewAsType(source, R.id.tv_no_contacts, "field 'tv_no_contacts'", TextView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.rv_contacts = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'rv_contacts'", RecyclerView.class);
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.fab_done = Utils.findRequiredViewAsType(source, R.id.fab_done, "field 'fab_done'", FloatingActionButton.class);
        target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onSearchClicked'");
        view_tv_search = view;
        // The debouncing listener drops taps that arrive before the previous one has been handled,
        // so a double tap starts one search.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_done, "method 'onDoneClicked'");
        view_fab_done = view;
        // Debounced the same way, so a double tap on done calls onDoneClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectContactsFragment target = this.target;
        // A second unbind throws, since the first one nulled the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so the binding itself no longer holds the fragment.
        this.target = null;

        target.tv_no_contacts = null;
        target.tv_search = null;
        target.rv_contacts = null;
        target.search_view = null;
        target.fab_done = null;
        target.progress_bar = null;

        // Removing the listeners releases the anonymous classes, which hold the fragment.
        view_tv_search.setOnClickListener(null);
        view_tv_search = null;
        view_fab_done.setOnClickListener(null);
        view_fab_done = null;
    }
}
