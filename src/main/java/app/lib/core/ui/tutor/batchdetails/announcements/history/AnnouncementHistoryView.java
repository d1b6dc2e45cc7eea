/*
 * Callbacks into the announcements history screen. MvpPresenter passes onNoticesLoaded one page at
 * a time, and an empty list rather than null when the server sent nothing.
 */
package app.lib.core.ui.tutor.batchdetails.announcements.history;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import core.app.main.ui.base.CouponHelpView;

/**
 * View of the announcements history (AnnouncementHistoryFragment): a loaded page of notices and a notice's changed
 * status at a list position.
 */
public interface AnnouncementHistoryView extends CouponHelpView {

    void onNoticesLoaded(ArrayList<NoticeHistoryItem> notices);

    void onNoticeStatusChanged(int status, int position);
}
