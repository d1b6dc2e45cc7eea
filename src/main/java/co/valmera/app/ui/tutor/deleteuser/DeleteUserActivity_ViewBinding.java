/*
 * Binds the user-deletion activity's views from its layout and wires the search row's click, in
 * the ButterKnife style. The constructor assigns each required view to the activity's fields. Only
 * the search row also gets a listener, so it alone is kept for unbind to detach. unbind may run
 * once: it nulls the target and every bound field, so the activity no longer holds its views.
 */
package co.valmera.app.ui.tutor.deleteuser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.stdy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeleteUserActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null value marks the bindings as already cleared.
     */
    public DeleteUserActivity target;
    /**
     * Kept only so that unbind can remove the search row's click listener.
     */
    public View layoutSearchView;

    public DeleteUserActivity_ViewBinding(final DeleteUserActivity deleteUserActivity, View source) {
        this.target = deleteUserActivity;
        deleteUserActivity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Looked up untyped first because the same view becomes both a field and a click target.
        // If it is missing, the error names both uses.
        View view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        deleteUserActivity.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        this.layoutSearchView = view;
        // The debouncing listener drops rapid repeat taps, so onSearchClicked runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                deleteUserActivity.onSearchClicked();
            }
        });
        // Each required lookup throws if the id is missing or the view has another type.
        deleteUserActivity.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        deleteUserActivity.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        deleteUserActivity.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        deleteUserActivity.tvUsersCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvUsersCount'", TextView.class);
        deleteUserActivity.llDeleteUsers = Utils.findRequiredViewAsType(source, R.id.llDeleteUsers, "field 'llDeleteUsers'", LinearLayout.class);
        deleteUserActivity.llFilters = Utils.findRequiredViewAsType(source, R.id.llFilters, "field 'llFilters'", LinearLayout.class);
        deleteUserActivity.rv_users = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'rv_users'", RecyclerView.class);
        deleteUserActivity.tv_no_users = Utils.findRequiredViewAsType(source, R.id.tv_no_users, "field 'tv_no_users'", TextView.class);
    }

    @Override
    public void unbind() {
        DeleteUserActivity deleteUserActivity = this.target;
        if (deleteUserActivity == null) {
            // Fails fast on a second unbind.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        deleteUserActivity.toolbar = null;
        deleteUserActivity.layout_search = null;
        deleteUserActivity.search_view = null;
        deleteUserActivity.tv_search = null;
        deleteUserActivity.llHeader = null;
        deleteUserActivity.tvUsersCount = null;
        deleteUserActivity.llDeleteUsers = null;
        deleteUserActivity.llFilters = null;
        deleteUserActivity.rv_users = null;
        deleteUserActivity.tv_no_users = null;
        // The listener is removed before the reference is dropped, so the row no longer calls into
        // the activity.
        this.layoutSearchView.setOnClickListener(null);
        this.layoutSearchView = null;
    }
}
