/*
 * Connects a ChatsListFragment to its layout: the constructor finds eighteen views by id in source
 * and stores them in fragment fields, and unbind nulls those fields. Only layout_search gets a
 * click handler, a debouncing listener that calls onSearchClicked, and that view is kept in
 * layoutSearchView rather than in a fragment field. unbind treats a null target as the sign that
 * the binding was already released, so it can run once.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatsListFragment_ViewBinding implements Unbinder {
    public ChatsListFragment target;

    /**
     * Only reference to the clickable layout_search view, kept so unbind can detach its listener.
     */
    public View layoutSearchView;

    public ChatsListFragment_ViewBinding(final ChatsListFragment target, View source) {
        this.target = target;

        // The ll_no_chat field takes the view with id sv_no_chat and is typed as a plain View, so
        // no type check runs.
        target.ll_no_chat = Utils.findRequiredView(source, R.id.sv_no_chat, "field 'll_no_chat'");
        target.recyclerViewConversations = Utils.findRequiredViewAsType(source, R.id.rv_Conversations, "field 'recyclerViewConversations'", RecyclerView.class);
        target.rvUnRepliedConversations = Utils.findRequiredViewAsType(source, R.id.rvUnRepliedConversations, "field 'rvUnRepliedConversations'", RecyclerView.class);
        target.llUnRepliedConversationContainer = Utils.findRequiredViewAsType(source, R.id.llUnRepliedConversationContainer, "field 'llUnRepliedConversationContainer'", LinearLayout.class);
        target.tvUnreadConversationTitle = Utils.findRequiredViewAsType(source, R.id.tvUnreadConversationTitle, "field 'tvUnreadConversationTitle'", TextView.class);
        target.tvDisappearingGroupTitle = Utils.findRequiredViewAsType(source, R.id.tvDisappearingGroupTitle, "field 'tvDisappearingGroupTitle'", TextView.class);
        target.rvDisappearingGroup = Utils.findRequiredViewAsType(source, R.id.rvDisappearingGroup, "field 'rvDisappearingGroup'", RecyclerView.class);
        target.llDisappearingGroupsContainer = Utils.findRequiredViewAsType(source, R.id.llDisappearingGroupsContainer, "field 'llDisappearingGroupsContainer'", LinearLayout.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.fabChat = Utils.findRequiredViewAsType(source, R.id.fabChat, "field 'fabChat'", FloatingActionButton.class);
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
        target.tvMessages = Utils.findRequiredViewAsType(source, R.id.tvMessages, "field 'tvMessages'", TextView.class);
        target.tvStudentGroups = Utils.findRequiredViewAsType(source, R.id.tvStudentGroups, "field 'tvStudentGroups'", TextView.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
        // Several fields take ids with other names, such as svBatches from search_view and
        // llSearchLayout from layout_search_container, so renaming a layout id means editing the
        // id here, not the field.
        target.svBatches = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'svBatches'", SearchView.class);
        target.llSearchLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_container, "field 'llSearchLayout'", LinearLayout.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
        View view;
        // layout_search is looked up only to attach the click handler; no fragment field receives
        // it, which is why the description names just the method.
        view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
        layoutSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ChatsListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated unbind call throws instead of nulling twice.
        this.target = null;

        target.ll_no_chat = null;
        target.recyclerViewConversations = null;
        target.rvUnRepliedConversations = null;
        target.llUnRepliedConversationContainer = null;
        target.tvUnreadConversationTitle = null;
        target.tvDisappearingGroupTitle = null;
        target.rvDisappearingGroup = null;
        target.llDisappearingGroupsContainer = null;
        target.swipe_refresh_layout = null;
        target.fabChat = null;
        target.llHeader = null;
        target.tvHeaderTitle = null;
        target.tvMessages = null;
        target.tvStudentGroups = null;
        target.ll_help_videos = null;
        target.svBatches = null;
        target.llSearchLayout = null;
        target.tvSearch = null;

        // Removing the listener drops the anonymous handler that holds the captured target
        // fragment.
        layoutSearchView.setOnClickListener(null);
        layoutSearchView = null;
    }
}
