/*
 * Looks up each view of OverviewFragment's layout by id under a root view and stores it in the
 * fragment's matching field. It also attaches click listeners that call fragment methods, and
 * unbind undoes all of this. The constructor does every lookup at once and stops at the first view
 * that is missing or of the wrong class. The nine click-bound views are also kept here in view*
 * fields, because unbind needs them to detach listeners after the fragment's fields are nulled.
 * Each instance serves one inflated layout, and unbind can succeed only once.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import co.valmera.app.ui.custom.CommonTextWithIconButton;
import co.valmera.stdy.R;
import com.github.siyamed.shapeimageview.CircularImageView;

/**
 * ButterKnife binding of OverviewFragment: connects each bound field to its layout view and routes
 * clicks to its handlers (as the ButterKnife generator writes it).
 */
public class OverviewFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, and that null is how a second call is
     * refused.
     */
    public OverviewFragment target;

    /**
     * Each view* field keeps one click-bound view so that unbind can remove its listener after the
     * fragment's own fields are nulled.
     */
    public View viewLlAnnouncementsBody;

    public View viewTvViewAll;

    public View viewLlAttendance;

    public View viewBDone;

    /**
     * Holds tv_view_all_announcements, which has no fragment field, so this is the only reference
     * to that view.
     */
    public View viewTvViewAllAnnouncements;

    public View viewCtwibEditBatchDetails;

    public View viewCtwibAddBatchTimings;

    public View viewTvAddFaculty;

    public View viewIvShareWhatsapp;

    /**
     * source is the root the ids are looked up under. target must declare each field assigned
     * below with a type the looked-up view can be cast to.
     */
    public OverviewFragment_ViewBinding(final OverviewFragment target, View source) {
        this.target = target;

        // Reused for each view that gets both a field and a click listener.
        View view;
        // ButterKnife's Utils throws when the id is missing under source or the view is not of the
        // given class, and the quoted text goes into the message. Fields set before such a failure
        // stay set.
        target.ll_subjects = Utils.findRequiredViewAsType(source, R.id.ll_subjects, "field 'll_subjects'", LinearLayout.class);
        target.ll_course = Utils.findRequiredViewAsType(source, R.id.ll_course, "field 'll_course'", LinearLayout.class);
        target.ll_batch_timings = Utils.findRequiredViewAsType(source, R.id.ll_batch_timings, "field 'll_batch_timings'", LinearLayout.class);
        target.ll_batch_no_timings = Utils.findRequiredViewAsType(source, R.id.ll_batch_no_timings, "field 'll_batch_no_timings'", LinearLayout.class);
        // Split into a lookup and a cast because the plain view is also kept for unbind and given
        // a listener; the description names both the field and the method.
        view = Utils.findRequiredView(source, R.id.ll_attendance, "field 'll_attendance' and method 'onOpenAttendanceClicked'");
        target.ll_attendance = Utils.castView(view, R.id.ll_attendance, "field 'll_attendance'", LinearLayout.class);
        viewLlAttendance = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before it enables itself
        // again, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is not passed on, because the handler takes no arguments.
                target.onOpenAttendanceClicked();
            }
        });
        target.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
        // The b_done button is routed to onAddStudentsClicked.
        view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onAddStudentsClicked'");
        target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
        viewBDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddStudentsClicked();
            }
        });
        target.ll_announcements = Utils.findRequiredViewAsType(source, R.id.ll_announcements, "field 'll_announcements'", LinearLayout.class);
        // Taps anywhere on the announcement body go to onViewAnnouncementClicked.
        view = Utils.findRequiredView(source, R.id.ll_announcements_body, "field 'll_announcements_body' and method 'onViewAnnouncementClicked'");
        target.ll_announcements_body = Utils.castView(view, R.id.ll_announcements_body, "field 'll_announcements_body'", LinearLayout.class);
        viewLlAnnouncementsBody = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewAnnouncementClicked();
            }
        });
        // The plain field bindings that follow get no listener, so they need no view* reference.
        target.tvScoreboard = Utils.findRequiredViewAsType(source, R.id.tvScoreboard, "field 'tvScoreboard'", TextView.class);
        target.rlBackgroundImage = Utils.findRequiredViewAsType(source, R.id.rlBackgroundImage, "field 'rlBackgroundImage'", RelativeLayout.class);
        target.ll_students = Utils.findRequiredViewAsType(source, R.id.ll_students, "field 'll_students'", LinearLayout.class);
        target.ll_faculties = Utils.findRequiredViewAsType(source, R.id.ll_faculties, "field 'll_faculties'", LinearLayout.class);
        target.tv_recent_announcements = Utils.findRequiredViewAsType(source, R.id.tv_recent_announcements, "field 'tv_recent_announcements'", TextView.class);
        target.tv_faculties = Utils.findRequiredViewAsType(source, R.id.tv_faculties, "field 'tv_faculties'", TextView.class);
        target.tv_students = Utils.findRequiredViewAsType(source, R.id.tv_students, "field 'tv_students'", TextView.class);
        // Bound as a plain View, so any view class under this id passes the type check.
        target.layout_students = Utils.findRequiredViewAsType(source, R.id.layout_students, "field 'layout_students'", View.class);
        target.layout_faculties = Utils.findRequiredViewAsType(source, R.id.layout_faculties, "field 'layout_faculties'", View.class);
        target.layout_recent_announcement = Utils.findRequiredViewAsType(source, R.id.layout_recent_announcement, "field 'layout_recent_announcement'", LinearLayout.class);
        target.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field 'tv_total_students'", TextView.class);
        target.tv_faculties_header = Utils.findRequiredViewAsType(source, R.id.tv_faculties_header, "field 'tv_faculties_header'", TextView.class);
        target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
        target.tv_subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
        target.tv_class = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tv_class'", TextView.class);
        // The three student and three faculty images must each be a CircularImageView, or the cast
        // check fails.
        target.iv_student_1 = Utils.findRequiredViewAsType(source, R.id.iv_student_1, "field 'iv_student_1'", CircularImageView.class);
        target.iv_student_2 = Utils.findRequiredViewAsType(source, R.id.iv_student_2, "field 'iv_student_2'", CircularImageView.class);
        target.iv_student_3 = Utils.findRequiredViewAsType(source, R.id.iv_student_3, "field 'iv_student_3'", CircularImageView.class);
        target.iv_faculty_1 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_1, "field 'iv_faculty_1'", CircularImageView.class);
        target.iv_faculty_2 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_2, "field 'iv_faculty_2'", CircularImageView.class);
        target.iv_faculty_3 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_3, "field 'iv_faculty_3'", CircularImageView.class);
        // Only located here; nothing in this class sets an adapter or a layout manager on it.
        target.rv_batches = Utils.findRequiredViewAsType(source, R.id.rv_batches, "field 'rv_batches'", RecyclerView.class);
        target.tv_batch_code = Utils.findRequiredViewAsType(source, R.id.tv_batch_code, "field 'tv_batch_code'", TextView.class);
        target.tv_timings = Utils.findRequiredViewAsType(source, R.id.tv_timings, "field 'tv_timings'", TextView.class);
        target.tv_announcement_text = Utils.findRequiredViewAsType(source, R.id.tv_announcement_text, "field 'tv_announcement_text'", TextView.class);
        target.tv_announcement_details = Utils.findRequiredViewAsType(source, R.id.tv_announcement_details, "field 'tv_announcement_details'", TextView.class);
        target.tv_announcement_empty = Utils.findRequiredViewAsType(source, R.id.tv_announcement_empty, "field 'tv_announcement_empty'", TextView.class);
        // Both batch edit controls are CommonTextWithIconButton views, and each has its own
        // handler.
        view = Utils.findRequiredView(source, R.id.ctwib_edit_batch_details, "field 'ctwib_edit_batch_details' and method 'onEditBatchDetailsClicked'");
        target.ctwib_edit_batch_details = Utils.castView(view, R.id.ctwib_edit_batch_details, "field 'ctwib_edit_batch_details'", CommonTextWithIconButton.class);
        viewCtwibEditBatchDetails = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditBatchDetailsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ctwib_add_batch_timings, "field 'ctwib_add_batch_timings' and method 'onEditBatchTimingsClicked'");
        target.ctwib_add_batch_timings = Utils.castView(view, R.id.ctwib_add_batch_timings, "field 'ctwib_add_batch_timings'", CommonTextWithIconButton.class);
        viewCtwibAddBatchTimings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditBatchTimingsClicked();
            }
        });
        // Despite its tv_ prefix the view must be a CommonTextWithIconButton; clicks call
        // addFaculty.
        view = Utils.findRequiredView(source, R.id.tv_add_faculty, "field 'tv_add_faculty' and method 'addFaculty'");
        target.tv_add_faculty = Utils.castView(view, R.id.tv_add_faculty, "field 'tv_add_faculty'", CommonTextWithIconButton.class);
        viewTvAddFaculty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFaculty();
            }
        });
        // tv_add_student gets a field but no click listener here.
        target.tv_add_student = Utils.findRequiredViewAsType(source, R.id.tv_add_student, "field 'tv_add_student'", CommonTextWithIconButton.class);
        // Clicks on tv_view_all call onViewAllTimingClick.
        view = Utils.findRequiredView(source, R.id.tv_view_all, "field 'tv_view_all' and method 'onViewAllTimingClick'");
        target.tv_view_all = Utils.castView(view, R.id.tv_view_all, "field 'tv_view_all'", TextView.class);
        viewTvViewAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewAllTimingClick();
            }
        });
        target.tv_view_all_batch = Utils.findRequiredViewAsType(source, R.id.tv_view_all_batch, "field 'tv_view_all_batch'", TextView.class);
        // The share icon must be an ImageView; clicks call onWhatsAppShare.
        view = Utils.findRequiredView(source, R.id.iv_share_whatsapp, "field 'iv_share_whatsapp' and method 'onWhatsAppShare'");
        target.iv_share_whatsapp = Utils.castView(view, R.id.iv_share_whatsapp, "field 'iv_share_whatsapp'", ImageView.class);
        viewIvShareWhatsapp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWhatsAppShare();
            }
        });
        target.tv_archive_status = Utils.findRequiredViewAsType(source, R.id.tv_archive_status, "field 'tv_archive_status'", TextView.class);
        // Typed as a plain View, like layout_students and layout_faculties above.
        target.llJoinRequests = Utils.findRequiredViewAsType(source, R.id.llJoinRequests, "field 'llJoinRequests'", View.class);
        target.tv_join_requests = Utils.findRequiredViewAsType(source, R.id.tv_join_requests, "field 'tv_join_requests'", TextView.class);
        target.ll_attachment_status = Utils.findRequiredViewAsType(source, R.id.ll_attachment_status, "field 'll_attachment_status'", LinearLayout.class);
        target.ll_live_stream = Utils.findRequiredViewAsType(source, R.id.ll_live_stream, "field 'll_live_stream'", LinearLayout.class);
        target.ll_zoom_live = Utils.findRequiredViewAsType(source, R.id.ll_zoom_live, "field 'll_zoom_live'", LinearLayout.class);
        target.tvCreditsWarning = Utils.findRequiredViewAsType(source, R.id.tvCreditsWarning, "field 'tvCreditsWarning'", TextView.class);
        target.tv_attendance = Utils.findRequiredViewAsType(source, R.id.tv_attendance, "field 'tv_attendance'", TextView.class);
        target.tv_mark_review_attendance = Utils.findRequiredViewAsType(source, R.id.tv_mark_review_attendance, "field 'tv_mark_review_attendance'", TextView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.ll_challenges = Utils.findRequiredViewAsType(source, R.id.ll_challenges, "field 'll_challenges'", LinearLayout.class);
        target.tv_challenges = Utils.findRequiredViewAsType(source, R.id.tv_challenges, "field 'tv_challenges'", TextView.class);
        target.ivRank = Utils.findRequiredViewAsType(source, R.id.ivRank, "field 'ivRank'", ImageView.class);
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
        target.ivPoints = Utils.findRequiredViewAsType(source, R.id.ivPoints, "field 'ivPoints'", ImageView.class);
        target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tvPoints, "field 'tvPoints'", TextView.class);
        target.textPoints = Utils.findRequiredViewAsType(source, R.id.textPoints, "field 'textPoints'", TextView.class);
        target.rlWinPoints = Utils.findRequiredViewAsType(source, R.id.rlWinPoints, "field 'rlWinPoints'", RelativeLayout.class);
        target.tvWinPoints = Utils.findRequiredViewAsType(source, R.id.tvWinPoints, "field 'tvWinPoints'", TextView.class);
        target.ivBottomPoints = Utils.findRequiredViewAsType(source, R.id.ivBottomPoints, "field 'ivBottomPoints'", ImageView.class);
        target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
        target.textRank = Utils.findRequiredViewAsType(source, R.id.textRank, "field 'textRank'", TextView.class);
        // Bound for its click only: the description names no field, and nothing is written to the
        // fragment for this view.
        view = Utils.findRequiredView(source, R.id.tv_view_all_announcements, "method 'onViewAllAnnouncementsClicked'");
        viewTvViewAllAnnouncements = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewAllAnnouncementsClicked();
            }
        });
    }

    /**
     * Releases the layout's views from both the fragment and this object; a second call throws.
     */
    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the fragment's fields are reset.
        OverviewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, which is what makes the check above reject a second call.
        this.target = null;

        // Drops the fragment's references to the layout's views so it no longer holds them after
        // unbinding.
        target.ll_subjects = null;
        target.ll_course = null;
        target.ll_batch_timings = null;
        target.ll_batch_no_timings = null;
        target.ll_attendance = null;
        target.ll_btn_done = null;
        target.b_done = null;
        target.ll_announcements = null;
        target.ll_announcements_body = null;
        target.tvScoreboard = null;
        target.rlBackgroundImage = null;
        target.ll_students = null;
        target.ll_faculties = null;
        target.tv_recent_announcements = null;
        target.tv_faculties = null;
        target.tv_students = null;
        target.layout_students = null;
        target.layout_faculties = null;
        target.layout_recent_announcement = null;
        target.tv_total_students = null;
        target.tv_faculties_header = null;
        target.tv_batch_name = null;
        target.tv_subject = null;
        target.tv_class = null;
        target.iv_student_1 = null;
        target.iv_student_2 = null;
        target.iv_student_3 = null;
        target.iv_faculty_1 = null;
        target.iv_faculty_2 = null;
        target.iv_faculty_3 = null;
        target.rv_batches = null;
        target.tv_batch_code = null;
        target.tv_timings = null;
        target.tv_announcement_text = null;
        target.tv_announcement_details = null;
        target.tv_announcement_empty = null;
        // The click-bound fields are nulled here as well; their listeners are removed further down
        // through the view* copies.
        target.ctwib_edit_batch_details = null;
        target.ctwib_add_batch_timings = null;
        target.tv_add_faculty = null;
        target.tv_add_student = null;
        target.tv_view_all = null;
        target.tv_view_all_batch = null;
        target.iv_share_whatsapp = null;
        target.tv_archive_status = null;
        target.llJoinRequests = null;
        target.tv_join_requests = null;
        target.ll_attachment_status = null;
        target.ll_live_stream = null;
        target.ll_zoom_live = null;
        target.tvCreditsWarning = null;
        target.tv_attendance = null;
        target.tv_mark_review_attendance = null;
        target.swipe_refresh_layout = null;
        target.ll_challenges = null;
        target.tv_challenges = null;
        target.ivRank = null;
        target.tvRank = null;
        target.ivPoints = null;
        target.tvPoints = null;
        target.textPoints = null;
        target.rlWinPoints = null;
        target.tvWinPoints = null;
        target.ivBottomPoints = null;
        target.ivNext = null;
        target.textRank = null;

        // Each anonymous listener captures target, so removing it stops the view from holding the
        // fragment. The view* reference is then dropped in turn.
        viewLlAnnouncementsBody.setOnClickListener(null);
        viewLlAnnouncementsBody = null;
        viewTvViewAll.setOnClickListener(null);
        viewTvViewAll = null;
        viewLlAttendance.setOnClickListener(null);
        viewLlAttendance = null;
        viewBDone.setOnClickListener(null);
        viewBDone = null;
        // This view only needs its listener removed, since no fragment field refers to it.
        viewTvViewAllAnnouncements.setOnClickListener(null);
        viewTvViewAllAnnouncements = null;
        viewCtwibEditBatchDetails.setOnClickListener(null);
        viewCtwibEditBatchDetails = null;
        viewCtwibAddBatchTimings.setOnClickListener(null);
        viewCtwibAddBatchTimings = null;
        viewTvAddFaculty.setOnClickListener(null);
        viewTvAddFaculty = null;
        // The last of the nine listeners. The order of removal does not matter, since each pair of
        // lines touches only its own view.
        viewIvShareWhatsapp.setOnClickListener(null);
        viewIvShareWhatsapp = null;
    }
}
