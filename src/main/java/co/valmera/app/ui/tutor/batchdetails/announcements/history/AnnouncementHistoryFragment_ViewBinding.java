/*
 * Binds the fragment's view fields to their layout views by id and routes clicks on the search row
 * and the make-announcement button to the fragment's handlers. unbind reverses every assignment
 * and removes both click listeners.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.stdy.R;

public class AnnouncementHistoryFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a second unbind finds it null and throws.
     */
    public AnnouncementHistoryFragment target;

    /**
     * Kept, as is the button view below, only so unbind can detach their click listeners.
     */
    public View layoutSearchView;

    public View makeAnnouncementView;

    public AnnouncementHistoryFragment_ViewBinding(final AnnouncementHistoryFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, using the description
        // string in its message.
        view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        layoutSearchView = view;
        // ButterKnife's debouncing listener drops a further click arriving right after one has
        // been handled, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.recyclerViewNotices = Utils.findRequiredViewAsType(source, R.id.recyclerviewNotices, "field 'recyclerViewNotices'", RecyclerView.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tv_empty_title, "field 'tvEmptyTitle'", TextView.class);
        target.ll_no_announcements = Utils.findRequiredView(source, R.id.ll_no_announcements, "field 'll_no_announcements'");
        target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
        // Bound like the search row: a required view cast to Button, with a debounced click that
        // calls onAddNoticeClicked.
        view = Utils.findRequiredView(source, R.id.btn_make_announcement, "field 'btn_make_announcement' and method 'onAddNoticeClicked'");
        target.btn_make_announcement = Utils.castView(view, R.id.btn_make_announcement, "field 'btn_make_announcement'", Button.class);
        makeAnnouncementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddNoticeClicked();
            }
        });
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AnnouncementHistoryFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field, so fragment code that runs after unbind and reads these views
        // meets null references.
        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.recyclerViewNotices = null;
        target.tvEmptyTitle = null;
        target.ll_no_announcements = null;
        target.tv_empty_sub_msg = null;
        target.btn_make_announcement = null;
        target.swipe_refresh_layout = null;
        target.ll_help_videos = null;

        // Removing the listeners keeps the views from holding the fragment through their click
        // handlers.
        layoutSearchView.setOnClickListener(null);
        layoutSearchView = null;
        makeAnnouncementView.setOnClickListener(null);
        makeAnnouncementView = null;
    }
}
