/*
 * Renders one batch's overview screen for a tutor or a student: header, subjects and course,
 * timings, announcements, students and faculties, two live-class cards, scoreboard and a credits
 * warning. One of the two factories packs the batch and the user type into arguments, and setUp
 * reads them back, draws the header and then passes the batch to showBatchDetails, which the
 * presenter also calls after each fetch. Refreshes go through presenter.fetchTutorBatch or
 * fetchStudentBatch; they are triggered by a swipe, by rx-bus events, by a request-code-435
 * result, or by onResume when resumeRefresh was set before leaving the screen. The fields
 * batchDetails, coownerSettings and studentCount are shared by rendering and click handlers, so
 * handlers always act on the latest rendered batch. Navigation and screen-level state such as
 * archiving belong to the host activity through OverviewListener.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.days.Day;
import co.valmera.app.data.model.dynamiccards.CTAModel;
import co.valmera.app.data.model.liveClasses.CreditsExhaustedMessage;
import co.valmera.app.data.model.liveClasses.CreditsExhaustedPrompt;
import co.valmera.app.data.model.notices.history.NoticeHistory;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity;
import co.valmera.app.ui.custom.CommonTextWithIconButton;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.analytics.AnalyticsTracker2;
import app.analytics.EventTracker;
import app.main.core.data.analytics.uxcam.UxCamHelper;
import co.valmera.app.ui.base.BaseFragment;
import shared.app.main.ui.common.widgets.decoration.SpacingItemDecoration;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import shared.app.main.ui.tutor.batchdetails.overview.BatchTimingsAdapter;
import shared.app.main.ui.tutor.batchdetails.overview.OverviewPresenter;
import shared.app.main.ui.tutor.batchdetails.overview.OverviewView;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DateUtils2;
import app.common.DeepLinkNavigator;
import app.common.ImageUtils;
import app.common.ShareHelper;
import co.valmera.app.utils.events.BatchCodeEvent;
import app.core.main.utils.events.BooleanEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;



/**
 * Acts as the OverviewView the presenter calls back, and forwards navigation to the host through
 * OverviewListener, which onAttach requires the context to implement.
 */
public class OverviewFragment extends BaseFragment implements OverviewView {
    public static final String TAG = OverviewFragment.class.getSimpleName();

    /**
     * Filled by getActivityComponent().inject in bindViews; only logOverviewEvent uses it, while
     * the other analytics go through AnalyticsTracker2 or EventTracker.
     */
    @Inject
    public UxCamHelper analyticsHelper;

    /**
     * ButterKnife fills these views in bindViews, so every method that touches them needs
     * bindViews to have run; the subject and course rows are shown or hidden again on each
     * updateBatchHeader call.
     */
    @BindView(R.id.ll_subjects)
    public LinearLayout ll_subjects;

    @BindView(R.id.ll_course)
    public LinearLayout ll_course;

    /**
     * updateBatchHeader and setBatchTimings both toggle this pair of panels, so the later call in
     * a render decides which one stays visible.
     */
    @BindView(R.id.ll_batch_timings)
    public LinearLayout ll_batch_timings;

    @BindView(R.id.ll_batch_no_timings)
    public LinearLayout ll_batch_no_timings;
    @BindView(R.id.ll_attendance)
    public LinearLayout ll_attendance;
    @BindView(R.id.ll_btn_done)
    public LinearLayout ll_btn_done;
    /**
     * updateArchiveState sets its label to unarchive, mark attendance or add students; taps go to
     * onAddStudentsClicked.
     */
    @BindView(R.id.b_done)
    public Button b_done;
    @BindView(R.id.ll_announcements)
    public LinearLayout ll_announcements;
    @BindView(R.id.ll_announcements_body)
    public LinearLayout ll_announcements_body;

    /**
     * Injected together with the views, attached in bindViews and detached in onDestroy; nearly
     * every render and click path asks it about the user's role or ownership.
     */
    @Inject
    public OverviewPresenter<OverviewView> presenter;

    @BindView(R.id.tvScoreboard)
    public TextView tvScoreboard;

    @BindView(R.id.rlBackgroundImage)
    public RelativeLayout rlBackgroundImage;

    @BindView(R.id.ll_students)
    public LinearLayout ll_students;
    @BindView(R.id.ll_faculties)
    public LinearLayout ll_faculties;
    @BindView(R.id.tv_recent_announcements)
    public TextView tv_recent_announcements;
    @BindView(R.id.tv_faculties)
    public TextView tv_faculties;
    @BindView(R.id.tv_students)
    public TextView tv_students;
    @BindView(R.id.layout_students)
    public View layout_students;

    @BindView(R.id.layout_faculties)
    public View layout_faculties;
    @BindView(R.id.layout_recent_announcement)
    public LinearLayout layout_recent_announcement;
    @BindView(R.id.tv_total_students)
    public TextView tv_total_students;

    @BindView(R.id.tv_faculties_header)
    public TextView tv_faculties_header;

    @BindView(R.id.tv_batch_name)
    public TextView tv_batch_name;

    @BindView(R.id.tv_subject)
    public TextView tv_subject;

    @BindView(R.id.tv_class)
    public TextView tv_class;

    /**
     * Up to three avatar slots, filled in list order by updateStudents; the faculty slots below
     * work the same way in updateFaculties.
     */
    @BindView(R.id.iv_student_1)
    public CircularImageView iv_student_1;
    @BindView(R.id.iv_student_2)
    public CircularImageView iv_student_2;
    @BindView(R.id.iv_student_3)
    public CircularImageView iv_student_3;
    @BindView(R.id.iv_faculty_1)
    public CircularImageView iv_faculty_1;
    @BindView(R.id.iv_faculty_2)
    public CircularImageView iv_faculty_2;
    @BindView(R.id.iv_faculty_3)
    public CircularImageView iv_faculty_3;
    /**
     * A horizontal list whose adapter is replaced by a new BatchTimingsAdapter on each
     * setBatchTimings call, including an empty one when there are no timings.
     */
    @BindView(R.id.rv_batches)
    public RecyclerView rv_batches;
    @BindView(R.id.tv_batch_code)
    public TextView tv_batch_code;
    @BindView(R.id.tv_timings)
    public TextView tv_timings;
    @BindView(R.id.tv_announcement_text)
    public TextView tv_announcement_text;
    @BindView(R.id.tv_announcement_details)
    public TextView tv_announcement_details;
    @BindView(R.id.tv_announcement_empty)
    public TextView tv_announcement_empty;
    /**
     * Hidden in setUp for students and institutes, and faded to half alpha by updateArchiveState
     * while the batch is archived.
     */
    @BindView(R.id.ctwib_edit_batch_details)
    public CommonTextWithIconButton ctwib_edit_batch_details;
    @BindView(R.id.ctwib_add_batch_timings)
    public CommonTextWithIconButton ctwib_add_batch_timings;
    @BindView(R.id.tv_add_faculty)
    public CommonTextWithIconButton tv_add_faculty;
    @BindView(R.id.tv_add_student)
    public CommonTextWithIconButton tv_add_student;

    @BindView(R.id.tv_view_all)
    public TextView tv_view_all;
    @BindView(R.id.tv_view_all_batch)
    public TextView tv_view_all_batch;
    @BindView(R.id.iv_share_whatsapp)
    public ImageView iv_share_whatsapp;
    @BindView(R.id.tv_archive_status)
    public TextView tv_archive_status;
    /**
     * Shown only when the batch reports join requests; its text then opens the student list in
     * requested mode.
     */
    @BindView(R.id.llJoinRequests)
    public View llJoinRequests;
    @BindView(R.id.tv_join_requests)
    public TextView tv_join_requests;
    @BindView(R.id.ll_attachment_status)
    public LinearLayout ll_attachment_status;
    /**
     * The two live containers hold the same inner view ids, so each update method looks its views
     * up inside its own container instead of using bound fields.
     */
    @BindView(R.id.ll_live_stream)
    public LinearLayout ll_live_stream;
    @BindView(R.id.ll_zoom_live)
    public LinearLayout ll_zoom_live;
    /**
     * Filled by showCreditsWarning, which may add a tappable recharge link, and hidden by
     * hideCreditsWarning.
     */
    @BindView(R.id.tvCreditsWarning)
    public TextView tvCreditsWarning;
    @BindView(R.id.tv_attendance)
    public TextView tv_attendance;
    @BindView(R.id.tv_mark_review_attendance)
    public TextView tv_mark_review_attendance;

    /**
     * Works both as the pull-to-refresh control and as the busy flag that isRefreshing reads
     * before a fetch starts.
     */
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.ll_challenges)
    public LinearLayout ll_challenges;
    @BindView(R.id.tv_challenges)
    public TextView tv_challenges;
    @BindView(R.id.ivRank)
    public ImageView ivRank;
    @BindView(R.id.tvRank)
    public TextView tvRank;
    @BindView(R.id.ivPoints)
    public ImageView ivPoints;
    @BindView(R.id.tvPoints)
    public TextView tvPoints;
    @BindView(R.id.textPoints)
    public TextView textPoints;
    @BindView(R.id.rlWinPoints)
    public RelativeLayout rlWinPoints;
    @BindView(R.id.tvWinPoints)
    public TextView tvWinPoints;
    @BindView(R.id.ivBottomPoints)
    public ImageView ivBottomPoints;
    @BindView(R.id.ivNext)
    public ImageView ivNext;
    @BindView(R.id.textRank)
    public TextView textRank;
    /**
     * The batch currently shown. setUp reads it from the arguments, showBatchDetails replaces it
     * and handleRxEvent can change its code; most handlers dereference it without a null check.
     */
    public BatchList batchDetails;
    /**
     * Read from the arguments only for tutors, so it stays null for students unless
     * setCoownerSettings is called. onEditBatchDetailsClicked checks it for null, but the two
     * has...Permission methods do not, so they need it set whenever the user is not the owner.
     */
    public BatchCoownerSettings coownerSettings;
    /**
     * Copied from the batch's current student count in showBatchDetails. Live-card clicks,
     * attendance taps and the label of b_done all branch on whether it is above zero.
     */
    public int studentCount = 0;

    /**
     * Assigned by subscribeToRxBus and disposed in onDestroy.
     */
    public Disposable busSubscription;
    /**
     * The host activity, taken in onAttach and set to null in onDestroy.
     */
    public OverviewListener listener;
    /**
     * The first announcement of the last non-empty list shown to a non-tutor; an empty list or a
     * tutor render does not clear it.
     */
    public NoticeHistoryItem latestAnnouncement;
    /**
     * Timings passed in only through newStudentInstance; updateBatchHeader reapplies them for
     * students each time it runs.
     */
    public ArrayList<Timing> batchTimings;
    /**
     * Read from the arguments in setUp; it picks the tutor or the student fetch in every refresh
     * path.
     */
    public AppConstants.UserRole userType;

    /**
     * Builds a tutor instance. The argument keys written here are the ones setUp reads back, and
     * the TUTOR role makes setUp load the co-owner settings instead of timings.
     */
    public static OverviewFragment newTutorInstance(BatchList batchDetails, BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batchDetails);
        args.putParcelable("param_coowner_settings", coownerSettings);
        args.putSerializable("param_user_type", AppConstants.UserRole.TUTOR);

        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the second live card from liveCard, or hides it when liveCard is null. The no-students
     * dialog is built on every call, even for a null card, and is shared by both click handlers
     * below; its positive button asks the host to add students.
     */
    public final void updateZoomLiveCard(BatchList.LiveCard liveCard) {
        ConfirmDialog confirmDialog = new ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.no_students_added),
                getString(R.string.there_are_no_students_in_batch), getString(R.string.add_students), new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onPositiveClick(int from) {
                listener.onAddStudentsRequested();
            }

            @Override
            public void onNegativeClick(int from) {

            }
        }, true, getString(R.string.cancel_caps), true);
        if (liveCard != null) {
            ll_zoom_live.setVisibility(View.VISIBLE);
            ImageView iv_thumbnail = ll_zoom_live.findViewById(R.id.iv_thumbnail);
            TextView tv_live_text = ll_zoom_live.findViewById(R.id.tv_live_text);
            TextView tv_go_live = ll_zoom_live.findViewById(R.id.tv_go_live);
            TextView tv_bottom_text = ll_zoom_live.findViewById(R.id.tv_bottom_text);
            ImageView iv_bottom_icon = ll_zoom_live.findViewById(R.id.iv_bottom_text);
            TextView tv_center = ll_zoom_live.findViewById(R.id.tv_center);
            TextView tv_label = ll_zoom_live.findViewById(R.id.tv_label);
            LinearLayout ll_label = ll_zoom_live.findViewById(R.id.llLabel);
            LinearLayout llRightAction = ll_zoom_live.findViewById(R.id.ll_right_action);
            ImageView ivDots = ll_zoom_live.findViewById(R.id.iv_dots);
            // The thumbnail shows only when a URL is present; ic_go_live is the placeholder while
            // the image loads.
            if (!TextUtils.isEmpty(liveCard.getImageUrl())) {
                iv_thumbnail.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(iv_thumbnail, liveCard.getImageUrl(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live));
            } else {
                iv_thumbnail.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liveCard.getText())) {
                tv_live_text.setVisibility(View.VISIBLE);
                tv_live_text.setText(liveCard.getText());
            } else {
                tv_live_text.setVisibility(View.GONE);
            }
            // The check further down, which combines three flags, sets ivDots again, so that later
            // check decides its final visibility.
            if (liveCard.getCanEdit() == AppConstants.YesNo.YES.getValue()) {
                ivDots.setVisibility(View.VISIBLE);
            } else {
                ivDots.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(liveCard.getText2())) {
                tv_center.setVisibility(View.VISIBLE);
                tv_center.setText(liveCard.getText2());
            } else {
                tv_center.setVisibility(View.GONE);
            }
            // When the CTA exists but its text is empty, tv_go_live keeps whatever visibility and
            // text it already had; without a CTA it is hidden and gets no listener.
            if (liveCard.getCta() != null) {
                if (!TextUtils.isEmpty(liveCard.getCta().getText())) {
                    tv_go_live.setVisibility(View.VISIBLE);
                    tv_go_live.setText(liveCard.getCta().getText());
                }
                // This listener is attached only when getCta() is non-null, which is why
                // onZoomLiveActionClicked can call getCta() without checking it.
                tv_go_live.setOnClickListener(v -> onZoomLiveActionClicked(liveCard, confirmDialog, tv_go_live ,v));
            } else {
                tv_go_live.setVisibility(View.GONE);
            }
            // The whole card is also clickable and routes to handleZoomLiveCardClick, which itself
            // checks the CTA for null.
            ll_zoom_live.setOnClickListener(v -> {
                handleZoomLiveCardClick(liveCard, confirmDialog, tv_go_live ,v);
            });
            // The bottom emblem shows only with non-empty text; its icon is optional and falls
            // back to a clock placeholder while loading.
            if (liveCard.getEmblem() != null && !TextUtils.isEmpty(liveCard.getEmblem().getText())) {
                tv_bottom_text.setVisibility(View.VISIBLE);
                tv_bottom_text.setText(liveCard.getEmblem().getText());
                if (!TextUtils.isEmpty(liveCard.getEmblem().getIconUrl())) {
                    iv_bottom_icon.setVisibility(View.VISIBLE);
                    ImageUtils.loadIconWithPlaceholder(iv_bottom_icon, liveCard.getEmblem().getIconUrl(), R.drawable.ic_clock_time_colorsecondarytext);
                } else {
                    iv_bottom_icon.setVisibility(View.GONE);
                }
            } else {
                tv_bottom_text.setVisibility(View.GONE);
                iv_bottom_icon.setVisibility(View.GONE);
            }
            // The top label uses emblem2's colors, with white text by default. Color.parseColor
            // throws on a malformed or null color, so the tint is set inside try; a failure is
            // logged and the background keeps its previous tint.
            if (liveCard.getEmblem2() != null && !TextUtils.isEmpty(liveCard.getEmblem2().getText())) {
                ll_label.setVisibility(View.VISIBLE);
                tv_label.setText(liveCard.getEmblem2().getText());
                ImageUtils.setTextColorFromHex(tv_label, liveCard.getEmblem2().getColor(), "#FFFFFF");
                try {
                    Drawable background = ll_label.getBackground();
                    ImageUtils.setDrawableTint(background, Color.parseColor(liveCard.getEmblem2().getBgColor()));
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            } else {
                ll_label.setVisibility(View.GONE);
            }
            // The right-hand action area stays visible whenever emblem2 exists, even if its text
            // is empty and the label inside it is hidden.
            if (liveCard.getCanEdit() == AppConstants.YesNo.YES.getValue() || liveCard.getEmblem2() != null) {
                llRightAction.setVisibility(View.VISIBLE);
            } else {
                llRightAction.setVisibility(View.GONE);
            }

            // The menu dots appear if any one of edit, delete or start-new is YES; each option's
            // own visibility is set later in showLiveCardBottomSheet.
            if (liveCard.getCanEdit() == AppConstants.YesNo.YES.getValue() || liveCard.getCanDelete() == AppConstants.YesNo.YES.getValue() || liveCard.getCanStartnew() == AppConstants.YesNo.YES.getValue()) {
                ivDots.setVisibility(View.VISIBLE);
            } else {
                ivDots.setVisibility(View.GONE);
            }
            ivDots.setOnClickListener(v ->
                    showLiveCardMenu(liveCard ,v)
            );
        } else {
            ll_zoom_live.setVisibility(View.GONE);
        }
    }

    /**
     * For a non-student in a batch with no students, this either opens the add-students dialog or,
     * without student-management permission, shows an access error; otherwise it follows the CTA's
     * deep link. The event is tracked in every case, using the button's current label as the
     * action name.
     */
    private void handleZoomLiveCardClick(BatchList.LiveCard liveCard, ConfirmDialog confirmDialog, TextView tv_go_live , View view) {
        if (!presenter.isStudent() && studentCount <= 0) {
            if (hasStudentManagementPermission()) {
                // The isShowing check keeps repeated taps from calling show on a dialog that is
                // already on screen.
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            } else {
                showErrorRes(R.string.faculty_access_error);
            }
        } else if (liveCard.getCta() != null && liveCard.getCta().getDeeplink() != null) {
            // Setting resumeRefresh before leaving makes onResume refetch the batch on return, so
            // the card reflects what happened on the other screen.
            resumeRefresh = true;
            DeepLinkNavigator.navigate(requireContext(), liveCard.getCta().getDeeplink(), null);
        }
        if (!TextUtils.isEmpty(tv_go_live.getText())){
            trackEvent(tv_go_live.getText().toString(), batchDetails, false);
        }
    }

    /**
     * Same flow as handleZoomLiveCardClick, but the permission-less case shows a message asking
     * for students to be added first. It is reached only through the listener that is attached
     * when the CTA is non-null.
     */
    private void onZoomLiveActionClicked(BatchList.LiveCard liveCard, ConfirmDialog confirmDialog, TextView tv_go_live, View view) {
        if (!presenter.isStudent() && studentCount <= 0) {
            if (hasStudentManagementPermission()) {
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            } else {
                showError(getString(R.string.please_add_student_to_batch_frist));
            }
        } else if (liveCard.getCta().getDeeplink() != null) {
            resumeRefresh = true;
            DeepLinkNavigator.navigate(requireContext(), liveCard.getCta().getDeeplink(), null);
        }
        if (!TextUtils.isEmpty(tv_go_live.getText())) {
            trackEvent(tv_go_live.getText().toString(), batchDetails, false);
        }
    }

    /**
     * The clicked view is not used; this only opens the bottom sheet for the card.
     */
    private void showLiveCardMenu(BatchList.LiveCard liveCard, View v) {
        showLiveCardBottomSheet(liveCard);
    }

    /**
     * Builds a three-option sheet for one live card. An option is made visible only when its flag
     * equals YES; otherwise it keeps the visibility the inflated layout gives it. Each option
     * dismisses the sheet before acting.
     */
    public final void showLiveCardBottomSheet(BatchList.LiveCard liveCard) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);
        TextView tv_edit = sheetView.findViewById(R.id.tv_option_1);
        TextView tv_delete = sheetView.findViewById(R.id.tv_option_2);
        TextView tv_start_new = sheetView.findViewById(R.id.tv_option_3);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        tv_edit.setText(R.string.edit_live_class);
        tv_delete.setText(R.string.delete_live_class);
        tv_start_new.setText(R.string.start_new_live_class);
        tv_edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0);
        tv_delete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0, 0, 0);
        tv_start_new.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_go_live_bottom_sheet, 0, 0, 0);
        if (liveCard.getCanEdit() == AppConstants.YesNo.YES.getValue()) {
            tv_edit.setVisibility(View.VISIBLE);
        }
        if (liveCard.getCanDelete() == AppConstants.YesNo.YES.getValue()) {
            tv_delete.setVisibility(View.VISIBLE);
        }
        if (liveCard.getCanStartnew() == AppConstants.YesNo.YES.getValue()) {
            tv_start_new.setVisibility(View.VISIBLE);
        }
        tv_edit.setOnClickListener(v -> onEditLiveSessionClicked(bottomSheetDialog, liveCard, v));
        tv_delete.setOnClickListener(v -> onDeleteLiveSessionClicked(bottomSheetDialog, liveCard, v));
        tv_start_new.setOnClickListener(v -> openBatchLiveSession(bottomSheetDialog, liveCard, v));
        tv_cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Opens the live-classes screen through buildSessionIntent with the session id as a string;
     * getIsAgora() equal to 1 is passed as the boolean flag.
     */
    private void onEditLiveSessionClicked(BottomSheetDialog bottomSheetDialog, BatchList.LiveCard liveCard, View v) {
        bottomSheetDialog.dismiss();
        resumeRefresh = true;
        startActivity(AgoraLiveClassesActivity.IntentFactory.buildSessionIntent(requireContext(),
                String.valueOf(liveCard.getLiveSessionId()),
                liveCard.getIsAgora() == 1));
    }

    /**
     * Opens the live-classes screen through buildEditIntent for this batch, passing the BATCH
     * course type and the batch id as strings. resumeRefresh is set so the card is refetched on
     * return.
     */
    private void openBatchLiveSession(BottomSheetDialog bottomSheetDialog, BatchList.LiveCard liveCard, View v) {
        bottomSheetDialog.dismiss();
        resumeRefresh = true;
        startActivity(AgoraLiveClassesActivity.IntentFactory.buildEditIntent(requireContext(),
                String.valueOf(AppConstants.CourseType.BATCH.getValue()),
                String.valueOf(batchDetails.getBatchId()),
                liveCard.getIsAgora() == 1));
    }

    /**
     * Asks for confirmation first and only calls presenter.cancelLiveSession on the positive
     * button; the cancel button just closes the dialog.
     */
    private void onDeleteLiveSessionClicked(BottomSheetDialog bottomSheetDialog, BatchList.LiveCard liveCard, View v) {
        bottomSheetDialog.dismiss();
        ConfirmDialog dialog = new ConfirmDialog(requireContext(), 3, R.drawable.ic_delete_dialog, getString(R.string.remove_confirmation),
                getString(R.string.cancel_this_live_session_msg), getString(R.string.yes_remove), new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onPositiveClick(int from) {
                presenter.cancelLiveSession(liveCard.getLiveSessionId(), liveCard.getIsAgora() == 1);
            }

            @Override
            public void onNegativeClick(int from) {

            }
        }, true, getString(R.string.cancel_caps), true);

        dialog.show();
    }

    /**
     * Builds a student instance. No co-owner settings are passed, so coownerSettings stays null on
     * this path, and the supplied timings are what the student sees in the timings strip.
     */
    public static OverviewFragment newStudentInstance(BatchList batchDetails, ArrayList<Timing> batchTimings) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batchDetails);
        args.putParcelableArrayList("param_timings", batchTimings);
        args.putSerializable("param_user_type", AppConstants.UserRole.STUDENT);

        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement OverviewListener,
     * because setUp and almost every handler call the listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OverviewListener) {
            listener = (OverviewListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        // Binding, injection and attaching the presenter must all finish before setUp uses
        // the presenter and the bound views.
        bindViews(view);
        return view;
    }

    /**
     * Binds the views, injects presenter and analyticsHelper, attaches the presenter to this view
     * and hands the root to the base class. The unbinder goes to the base class through
     * setUnbinder.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        // presenter is null until the inject call just above fills it, so these two calls cannot
        // swap places.
        presenter.onAttach(this);
        setRootView((ViewGroup)view);
    }

    /**
     * Reads the arguments, draws the header, asks the host to load its data, renders the argument
     * batch and subscribes to the event bus. batchDetails must be read before updateBatchHeader,
     * which dereferences it, and for students batchTimings must be read before it too, because the
     * header calls setBatchTimings with them.
     */
    @Override
    public void setUp(View view) {
        if (presenter.isStudent() || presenter.isInstitute()) {
            ctwib_edit_batch_details.setVisibility(View.GONE);
            ctwib_add_batch_timings.setVisibility(View.GONE);
        }
        rv_batches.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // getDimension returns a float; the cast truncates it to whole pixels for the spacing
        // decoration.
        rv_batches.addItemDecoration(new SpacingItemDecoration(
                (int) getContext().getResources().getDimension(R.dimen.ayp_16dp), 0));

        batchDetails = getArguments().getParcelable("param_batch_details");
        userType = (AppConstants.UserRole) getArguments().getSerializable("param_user_type");

        if (userType == AppConstants.UserRole.TUTOR) {
            coownerSettings = getArguments().getParcelable("param_coowner_settings");
        } else {
            batchTimings = getArguments().getParcelableArrayList("param_timings");
            // Students never see the student, faculty, attendance, done-button or share sections;
            // showBatchDetails later sets the share icon again, and it stays hidden there for
            // anyone who is not a tutor.
            hideTutorOnlyViews();
        }

        updateBatchHeader();
        // A pull-to-refresh gesture runs onSwipeRefresh, which chooses the fetch by user type.
        swipe_refresh_layout.setOnRefreshListener(this::onSwipeRefresh);
        // The host loads its own data before this fragment renders the batch it received in the
        // arguments.
        listener.loadData();
        showBatchDetails(batchDetails);
        subscribeToRxBus();
    }

    /**
     * The fetch starts only when isRefreshing() is false, which happens when the layout is missing
     * or its spinner is already showing; with the layout present and no spinner showing, nothing
     * is fetched.
     */
    private void onSwipeRefresh() {
        if (!isRefreshing()) {
            if (userType == AppConstants.UserRole.TUTOR) {
                presenter.fetchTutorBatch(batchDetails.getBatchCode());
            } else {
                presenter.fetchStudentBatch(batchDetails.getBatchCode());
            }
        }
    }

    /**
     * Turns the spinner on first. Traced: setRefreshing(true) makes the layout report true,
     * isRefreshing() then returns false, and the guard lets the fetch run, so with the layout
     * present a call here always fetches.
     */
    @Override
    public void refreshBatch() {
        swipe_refresh_layout.setRefreshing(true);
        if (!isRefreshing()) {
            if (userType == AppConstants.UserRole.TUTOR) {
                presenter.fetchTutorBatch(batchDetails.getBatchCode());
            } else {
                presenter.fetchStudentBatch(batchDetails.getBatchCode());
            }
        }
    }

    /**
     * Lets the host replace the co-owner settings after creation; the permission checks read this
     * field each time a click is handled.
     */
    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * Owners always pass. The || short-circuits, so coownerSettings is read only for non-owners,
     * and then only a value equal to YES grants the permission.
     */
    public final boolean hasAttendancePermission() {
        return presenter.isOwner(batchDetails.getOwnerId()) || coownerSettings.getAttendancePermission() == AppConstants.YesNo.YES.getValue();
    }

    public final boolean hasStudentManagementPermission() {
        return presenter.isOwner(batchDetails.getOwnerId()) || coownerSettings.getStudentManagementPermission() == AppConstants.YesNo.YES.getValue();
    }

    /**
     * Called only from setUp, for non-tutor users.
     */
    public final void hideTutorOnlyViews() {
        ll_students.setVisibility(View.GONE);
        ll_btn_done.setVisibility(View.GONE);
        ll_attendance.setVisibility(View.GONE);
        ll_faculties.setVisibility(View.GONE);
        iv_share_whatsapp.setVisibility(View.GONE);
    }

    public boolean isRefreshing() {
        // This returns true when the layout exists and isRefreshing() is false. Callers start a fetch only
        // when this is false.
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    /**
     * requestCode is not checked. A refusal shows the storage message; a grant opens nothing by
     * itself, so the user has to tap the announcement again.
     */
    @Override
    public void onPermissionResult(int requestCode, boolean allPermissionsGrant) {
        if (!allPermissionsGrant) {
            showErrorRes(R.string.storage_permission_for_announcements);
        }
    }

    /**
     * This and onLoadingFinished are the pair the presenter brackets its requests with; they keep
     * the base loader and the swipe spinner in step.
     */
    @Override
    public void onLoadingStarted() {
        showLoading();
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Opens a deep link the presenter resolved and sets resumeRefresh so the batch is refetched
     * when the user comes back.
     */
    @Override
    public void onDeeplinkOpened(DeeplinkModel deeplinkModel) {
        resumeRefresh = true;
        DeepLinkNavigator.navigate(requireContext(), deeplinkModel, null);
    }

    /**
     * Full render of a fetched batch. The order matters: the field is replaced first so later
     * reads see the new batch; the archive flag is pushed to the host before updateArchiveState
     * reads it back; and studentCount is updated before updateArchiveState picks the done-button
     * label. For example, isArchive 1 makes setArchived(true), and the later updateArchiveState
     * shows the archived state.
     */
    @Override
    public void showBatchDetails(BatchList batchDetails) {
        presenter.storeBatch(batchDetails);
        setBatchList(batchDetails);
        setBatchTimings(batchDetails.getTimings());

        listener.setArchived(batchDetails.getIsArchive() == 1);

        // Any marked attendance, for example 0 present and 3 absent, shows the presenter's summary
        // with an update action; only 0 and 0 shows the not-marked text with a mark action.
        if (batchDetails.getPresentStudents() > 0 || batchDetails.getAbsentStudents() > 0) {
            tv_attendance.setText(presenter.getAttendanceText(batchDetails.getPresentStudents(), batchDetails.getAbsentStudents()));
            tv_mark_review_attendance.setText(R.string.update);
        } else {
            tv_attendance.setText(R.string.no_attendance_marked);
            tv_mark_review_attendance.setText(R.string.mark);
        }
        // Faculty adding is hidden for tutor-only batches, but this call never sets it back to
        // visible.
        if (presenter.isTutorOnlyBatch()) {
            tv_add_faculty.setVisibility(View.GONE);
        }
        updateBatchHeader();
        updateLiveStreamCard(batchDetails.getLiveCard());
        updateZoomLiveCard(batchDetails.getZoomLiveCard());
        updateAnnouncements(batchDetails.getAnnouncements());
        updateStudents(batchDetails.getStudents(), batchDetails.getCurrentStudentsCount());
        updateFaculties(batchDetails.getFaculties(), batchDetails.getCurrentFacultiesCount());
        studentCount = batchDetails.getCurrentStudentsCount();

        updateArchiveState();

        // Example: a count of 12 fills the students_count string with 12.
        tv_total_students.setText(getString(R.string.students_count, batchDetails.getCurrentStudentsCount()));
        // A positive request count, for example 2, shows the join-request row with that number;
        // zero or less hides it.
        if (batchDetails.getRequestedStudentsCount() > 0) {
            llJoinRequests.setVisibility(View.VISIBLE);
            tv_join_requests.setText(getString(R.string.x_join_requests, batchDetails.getRequestedStudentsCount()));
            tv_join_requests.setOnClickListener(this::onJoinRequestsClicked);
        } else {
            llJoinRequests.setVisibility(View.GONE);
        }
        // The student list opens in normal mode here and in requested mode from the join-request
        // row.
        layout_students.setOnClickListener(this::onStudentsClicked);

        // Reads the field, which setBatchList has just set to the same batch. Archived batches
        // never show the share icon; otherwise it shows only for a tutor and only when the batch
        // has a share message.
        if (this.batchDetails.getIsArchive() == AppConstants.YesNo.YES.getValue()) {
            iv_share_whatsapp.setVisibility(View.GONE);
        } else if (presenter.isTutor() && !TextUtils.isEmpty(this.batchDetails.getShareMessage())) {
            iv_share_whatsapp.setVisibility(View.VISIBLE);
        } else {
            iv_share_whatsapp.setVisibility(View.GONE);
        }
    }

    private void onStudentsClicked(View view) {
        listener.showStudents(false);
    }

    private void onJoinRequestsClicked(View view) {
        listener.showStudents(true);
    }

    /**
     * Set before opening another screen and consumed in onResume, which refetches once and resets
     * it.
     */
    public boolean resumeRefresh = false;

    /**
     * Reads the archive flag from the host, not from the batch. While archived, the edit, timing
     * and add buttons are dimmed to half alpha; their handlers check the archive flag themselves,
     * so the dimming is only visual. When not archived, b_done reads mark attendance when
     * studentCount is above zero and add students otherwise.
     */
    public final void updateArchiveState() {
        if (listener.isArchived()) {
            tv_archive_status.setVisibility(View.VISIBLE);
            b_done.setText(R.string.unarchive_batch);
            ctwib_edit_batch_details.setAlpha(0.5f);
            ctwib_add_batch_timings.setAlpha(0.5f);
            tv_add_faculty.setAlpha(0.5f);
            tv_add_student.setAlpha(0.5f);
        } else {
            tv_archive_status.setVisibility(View.GONE);
            ctwib_edit_batch_details.setAlpha(1.0f);
            ctwib_add_batch_timings.setAlpha(1.0f);
            tv_add_faculty.setAlpha(1.0f);
            tv_add_student.setAlpha(1.0f);
            if (studentCount > 0) {
                b_done.setText(R.string.mark_attendance);
            } else {
                b_done.setText(R.string.add_students);
            }
        }
    }

    public void setBatchList(BatchList batchList) {
        batchDetails = batchList;
    }

    /**
     * Non-empty timings fill the strip and send the presenter's day mapping to the host with
     * replaceAll false. Tutors get tv_view_all and everyone else gets tv_view_all_batch. Empty or
     * null timings install an empty adapter so no old rows stay visible, do not call the host, and
     * switch to the no-timings panel only for students and institutes.
     */
    public void setBatchTimings(ArrayList<Timing> listTimings) {
        if (listTimings != null && listTimings.size() > 0) {
            ll_batch_timings.setVisibility(View.VISIBLE);
            ll_batch_no_timings.setVisibility(View.GONE);
            BatchTimingsAdapter adapter = new BatchTimingsAdapter(getContext(), listTimings, 0, false);
            rv_batches.setAdapter(adapter);
            listener.updateBatchTimings(presenter.mapTimingsToDays(listTimings), false);
            if (!presenter.isTutor()){
                tv_view_all_batch.setVisibility(View.VISIBLE);
                tv_view_all.setVisibility(View.GONE);
            }else {
                tv_view_all_batch.setVisibility(View.GONE);
                tv_view_all.setVisibility(View.VISIBLE);
            }
        } else {
            tv_view_all.setVisibility(View.GONE);
            // Tutors keep ll_batch_timings as updateBatchHeader left it, so their add-timing
            // button stays reachable when there are no timings.
            if (presenter.isStudent() || presenter.isInstitute()) {
                ll_batch_timings.setVisibility(View.GONE);
                ll_batch_no_timings.setVisibility(View.VISIBLE);
            }
            tv_view_all_batch.setVisibility(View.GONE);
            BatchTimingsAdapter adapter = new BatchTimingsAdapter(getContext(), new ArrayList<>(), 0, false);
            rv_batches.setAdapter(adapter);
        }
    }

    @Override
    public void hideCreditsWarning() {
        tvCreditsWarning.setVisibility(View.GONE);
    }

    /**
     * Shows the credits message, with the recharge CTA appended as a link when it has text. A null
     * message text becomes "", and without any CTA an empty text hides the view again.
     */
    @Override
    public void showCreditsWarning(CreditsExhaustedMessage creditsExhaustedMessage) {
        tvCreditsWarning.setVisibility(View.VISIBLE);
        String title = "";
        if (creditsExhaustedMessage.getText() != null){
            title = creditsExhaustedMessage.getText();
        }
        SpannableString spannableString = null;
        if (creditsExhaustedMessage.getRechargeCta() != null) {
            String ctaText = creditsExhaustedMessage.getRechargeCta().getText();
            if (ctaText != null && !TextUtils.isEmpty(ctaText)){
                // The link is placed after the title and one space. Example: title "Low credits"
                // (11 chars) and CTA "Recharge" (8 chars) give the span 12 to 20. With an empty
                // title the string is " Recharge" and the span runs from 1 to 9.
                spannableString = new SpannableString(title + " " + ctaText);
            }

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The deep link is read when the link is tapped, so a null link makes the tap
                    // do nothing.
                    if (creditsExhaustedMessage.getRechargeCta().getDeeplink() != null){
                       DeepLinkNavigator.navigate(requireContext(),creditsExhaustedMessage.getRechargeCta().getDeeplink(),null);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getContext().getResources().getColor(R.color.colorAccent));
                }
            };
            // When the CTA text is null or empty no link is made and only the title is set, which
            // keeps the view visible even if the title is empty.
            if (spannableString != null) {
                spannableString.setSpan(clickableSpan, title.length() + 1, title.length() + 1 + ctaText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCreditsWarning.setText(spannableString);
                // LinkMovementMethod is what lets the ClickableSpan receive taps inside a
                // TextView; the transparent highlight removes the colored box drawn while the link
                // is pressed.
                tvCreditsWarning.setMovementMethod(LinkMovementMethod.getInstance());
                tvCreditsWarning.setHighlightColor(Color.TRANSPARENT);
            }else {
                tvCreditsWarning.setText(title);
            }

        } else {
            if (!TextUtils.isEmpty(title)) {
                tvCreditsWarning.setText(title);
            } else {
                hideCreditsWarning();
            }
        }
    }

    /**
     * A lighter refresh: it stores the batch in the presenter and redraws the announcements, both
     * live cards and the scoreboard, but leaves this.batchDetails and the header alone. The
     * scoreboard is redrawn only through this method.
     */
    @Override
    public void updateBatchCards(BatchList batchDetails) {
        presenter.storeBatch(batchDetails);
        updateAnnouncements(batchDetails.getAnnouncements());
        updateLiveStreamCard(batchDetails.getLiveCard());
        updateZoomLiveCard(batchDetails.getZoomLiveCard());
        updateScoreboard(batchDetails.getScoreboardSummary());
    }

    /**
     * Redraws name, subjects, course, code and created date from batchDetails, whose name must be
     * non-null because it is trimmed. A tutor sees prompts in the progress color where data is
     * missing, and tapping them opens the editor; other users just lose the empty rows.
     */
    public void updateBatchHeader() {
        ll_subjects.setVisibility(View.VISIBLE);
        ll_course.setVisibility(View.VISIBLE);
        tv_batch_name.setText(batchDetails.getName().trim());
        if (batchDetails.getSubjects() != null && batchDetails.getSubjects().size() > 0) {
            // singletonList wraps the whole list, so the join yields the list's own toString, and
            // the replaces strip its brackets. Example: [Math, Physics] becomes "Math, Physics".
            // Any bracket inside a subject name is removed as well.
            tv_subject.setText(TextUtils.join(", ", Collections.singletonList(batchDetails.getSubjects()))
                    .replace("[", "")
                    .replace("]", "")
                    .trim());
            ll_batch_timings.setVisibility(View.VISIBLE);
            ll_batch_no_timings.setVisibility(View.GONE);
            tv_subject.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else if (presenter.isTutor()) {
            tv_subject.setText(R.string.add_subjects);
            tv_subject.setTextColor(ContextCompat.getColor(requireContext(), R.color.progress_front));
            ll_batch_timings.setVisibility(View.VISIBLE);
            ll_batch_no_timings.setVisibility(View.GONE);
        } else {
            ll_subjects.setVisibility(View.GONE);
            ll_batch_timings.setVisibility(View.GONE);
            ll_batch_no_timings.setVisibility(View.VISIBLE);
        }
        if (batchDetails.getCourseName() != null && !batchDetails.getCourseName().isEmpty()) {
            tv_class.setText(batchDetails.getCourseName());
            tv_class.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
        } else if (presenter.isTutor()) {
            tv_class.setText(R.string.add_course);
            tv_class.setTextColor(ContextCompat.getColor(requireContext(), R.color.progress_front));
        } else {
            ll_course.setVisibility(View.GONE);
        }
        tv_batch_code.setText(batchDetails.getBatchCode());
        // Turns the created date from the resource format into day/month/year, for example
        // 07/03/2024.
        tv_timings.setText(DateUtils2.formatDate(batchDetails.getCreatedDate(), getContext().getString(R.string.date_format_Z_gmt), "dd/MM/yyyy"));
        // For students the timings from the arguments are applied last, so they override the panel
        // choice made above.
        if (userType == AppConstants.UserRole.STUDENT) {
            setBatchTimings(batchTimings);
        }

        tv_class.setOnClickListener(this::onCourseClicked);
        tv_subject.setOnClickListener(this::onSubjectsClicked);
    }

    /**
     * Acts only for a tutor whose course is empty; onEditBatchDetailsClicked then applies the
     * archive and permission checks.
     */
    private void onCourseClicked(View view) {
        if (presenter.isTutor() && TextUtils.isEmpty(batchDetails.getCourseName())) {
            onEditBatchDetailsClicked();
        }
    }

    /**
     * Acts only for a tutor with a null or empty subject list, the same state in which the header
     * shows the add-subjects prompt.
     */
    private void onSubjectsClicked(View view) {
        if (presenter.isTutor() && (batchDetails.getSubjects() == null || batchDetails.getSubjects().size() <= 0)) {
            onEditBatchDetailsClicked();
        }
    }

    /**
     * The whole announcement body is gated by canPostAnnouncement.
     */
    @OnClick(R.id.ll_announcements_body)
    public void onViewAnnouncementClicked() {
        if (listener.canPostAnnouncement()) {
            // Opening an announcement needs write-storage permission first. If it is refused, a
            // toast is shown in onPermissionResult and nothing opens.
            if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // latestAnnouncement is null until a non-empty announcement list has been rendered
                // for a non-tutor, so the tap does nothing before that.
                if (latestAnnouncement != null) {
                    listener.onNoticeSelected(latestAnnouncement);
                }
            } else {
                // Request code 1 comes back through onPermissionResult, which does not check it.
                requestPermissionsForRequest(1,
                        presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }
    }

    @OnClick(R.id.tv_view_all)
    public void onViewAllTimingClick() {
        listener.openTimings();
    }

    /**
     * On an archived batch the owner gets an unarchive confirmation and anyone else a message, and
     * the method returns. Otherwise, with canPostAnnouncement true, a batch with students opens
     * attendance for users who hold attendance permission, and a batch without students asks to
     * add students for users who hold student-management permission.
     */
    @OnClick({R.id.ll_attendance})
    public void onOpenAttendanceClicked() {
        if (listener.isArchived()) {
            if (presenter.isOwner(batchDetails.getOwnerId())) {
                ConfirmDialog dialog = new ConfirmDialog(requireContext(), 4, R.drawable.ic_unarchive_dialog, getString(R.string.unarchive_confirmation),
                        getString(R.string.you_are_about_to_unarchive), getString(R.string.yes_unarchive), new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onPositiveClick(int from) {
                        trackEvent("Unarchive batch click", batchDetails, false);
                        // The two YesNo values are passed to the presenter unchanged.
                        presenter.unarchiveBatch(batchDetails.getBatchCode(), AppConstants.YesNo.NO.getValue(), AppConstants.YesNo.YES.getValue());
                    }

                    @Override
                    public void onNegativeClick(int from) {

                    }
                }, true, getString(R.string.cancel_caps), true);

                dialog.show();
            } else {
                showMessage(getString(R.string.ask_onwer_to_unarchive));
            }
            return;
        }

        if (listener.canPostAnnouncement()) {
            // Analytics run inside try so a tracking failure is logged and does not stop the
            // navigation below.
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("batchId", batchDetails.getBatchId());
                map.put("batchCode", batchDetails.getBatchCode());
                map.put("batchName", batchDetails.getName());
                EventTracker.trackAttendance(requireContext(), map);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            if (studentCount > 0) {
                if (hasAttendancePermission()) {
                    listener.openAttendance();
                } else {
                    showErrorRes(R.string.faculty_access_error);
                }
            } else {
                if (hasStudentManagementPermission()) {
                    listener.onAddStudentsRequested();
                } else {
                    showErrorRes(R.string.faculty_access_error);
                }
            }
        }
    }

    /**
     * Does nothing when canPostAnnouncement is false or the batch is archived; otherwise it tracks
     * the tap with "OVERVIEW" as its source and asks the host to add students if the user holds
     * student-management permission.
     */
    @OnClick(R.id.b_done)
    public void onAddStudentsClicked() {
        if (listener.canPostAnnouncement() && !listener.isArchived()) {

            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("batchId", batchDetails.getBatchId());
                map.put("batchCode", batchDetails.getBatchCode());
                map.put("batchName",batchDetails.getName());
                map.put("from","OVERVIEW");
                EventTracker.trackAddStudents(requireContext(), map);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            if(hasStudentManagementPermission()) {
                listener.onAddStudentsRequested();
            }else{
                showErrorRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Tutors need canPostAnnouncement to open the announcements; every other role opens them
     * directly.
     */
    @OnClick(R.id.tv_view_all_announcements)
    public void onViewAllAnnouncementsClicked() {
        if (presenter.isTutor()) {
            if (listener.canPostAnnouncement()) {
                listener.openAnnouncements();
            }
        } else {
            listener.openAnnouncements();
        }
    }

    /**
     * Blocks archived batches, then blocks non-owners unless co-owner settings exist with
     * batch-edit permission equal to YES. The edit request sits in finally, so it still runs when
     * the tracking code throws.
     */
    @OnClick(R.id.ctwib_edit_batch_details)
    public void onEditBatchDetailsClicked() {
        if (listener.isArchived()) {
            showErrorRes(R.string.archive_batch);
            return;
        }

        if (!presenter.isOwner(batchDetails.getOwnerId())) {
            if (coownerSettings == null || coownerSettings.getBatchEditPermission() != AppConstants.YesNo.YES.getValue()) {
                showErrorRes(R.string.faculty_access_error);
                return;
            }
        }
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("batchId", batchDetails.getBatchId());
            map.put("batchCode", batchDetails.getBatchCode());
            EventTracker.trackEditBatch(getContext(), map);
        } catch (Exception e) {
            CrashLogger.logException(e);
        } finally {
            listener.requestEdit(12311, false);
        }
    }

    /**
     * Tutors are sent to the batch editor first when the batch has no subjects: non-owners still
     * need batch-edit permission, and the dialog's positive button requests the edit with code
     * 1231190. Tutors with subjects, and every other role, go straight to the timings screen.
     */
    @OnClick(R.id.ctwib_add_batch_timings)
    public void onEditBatchTimingsClicked() {
        if (listener.isArchived()) {
            showErrorRes(R.string.archive_batch);
            return;
        }

        if (presenter.isTutor()) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("ACTION", "Batch edit timing icon click");
                map.put("batchId", batchDetails.getBatchId());
                map.put("batchCode", batchDetails.getBatchCode());
                map.put("batchName", batchDetails.getName());
                // A null subject list throws here; the exception is logged, and the subjects check
                // below still sends the user through the missing-details path.
                map.put("batchCategory", batchDetails.getSubjects().toString());
                map.put("batchCourse",batchDetails.getCourseName());

                AnalyticsTracker2.INSTANCE.trackEvent(map, requireContext());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            if (batchDetails.getSubjects() == null || batchDetails.getSubjects().size() <= 0) {
                if (!presenter.isOwner(batchDetails.getOwnerId())) {
                    if (coownerSettings == null || coownerSettings.getBatchEditPermission() != AppConstants.YesNo.YES.getValue()) {
                        showErrorRes(R.string.faculty_access_error);
                        return;
                    }
                }

                ConfirmDialog dialog = new ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.missing_info),
                        getString(R.string.we_require_few_details), getString(R.string.add_batch_details), new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onPositiveClick(int from) {
                        listener.requestEdit(1231190, false);
                    }

                    @Override
                    public void onNegativeClick(int from) {

                    }
                }, true, getString(R.string.cancel_caps), true);

                dialog.show();
                return;
            }
        }

        listener.openTimings();
    }

    /**
     * Only the owner of a non-archived batch who can post announcements gets the two-option sheet;
     * non-owners see an owner-only message, and the other cases return silently.
     */
    @OnClick(R.id.tv_add_faculty)
    public void addFaculty() {
        if (!listener.canPostAnnouncement() || listener.isArchived()) return;

        if (presenter.isOwner(batchDetails.getOwnerId())) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("batchId", batchDetails.getBatchId());
                map.put("batchCode", batchDetails.getBatchCode());
                EventTracker.trackAddFaculty(getContext(), map);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
            TextView tv_header = sheetView.findViewById(R.id.tv_option_header);
            TextView tv_option_1 = sheetView.findViewById(R.id.tv_option_1);
            TextView tv_option_2 = sheetView.findViewById(R.id.tv_option_2);
            TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
            tv_header.setText(getString(R.string.add_new_faculty));
            tv_option_1.setText(R.string.add_manually);
            tv_option_2.setText(getString(R.string.add_from_contacts));
            tv_option_1.setVisibility(View.VISIBLE);
            tv_option_2.setVisibility(View.VISIBLE);
            tv_header.setVisibility(View.VISIBLE);

            tv_option_1.setOnClickListener(v -> onAddFacultyManuallyClicked(dialog, v));
            tv_option_2.setOnClickListener(v -> onAddFacultyFromContactsClicked(dialog, v));
            tv_cancel.setOnClickListener(v -> dialog.dismiss());

            dialog.setContentView(sheetView);
            dialog.show();
        } else {
            showMessage(getString(R.string.this_activity_can_performed_by_owner));
        }
    }

    /**
     * Both choices close the sheet first. Contacts maps to addFacultyFlow(false), and the manual
     * choice to true.
     */
    private void onAddFacultyFromContactsClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        addFacultyFlow(false);
    }

    private void onAddFacultyManuallyClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        addFacultyFlow(true);
    }

    /**
     * Checks ownership again. true opens the co-owner details screen in add mode with no details;
     * false opens the contact picker in faculty mode. Both start for result with 435.
     */
    public void addFacultyFlow(boolean isCownerFlow) {
        if (presenter.isOwner(batchDetails.getOwnerId())) {
            AppConstants.logEvent(getContext(), "Add faculty click ");
            if (isCownerFlow) {
                openCownerDetails(null, true);
            } else {
                openAddFacultyFromContacts();
            }
        } else {
            showMessage(getString(R.string.this_activity_can_performed_by_owner));
        }
    }

    /**
     * Logs the share tap and then hands the batch's share message to ShareHelper; an empty message
     * skips the share but is still tracked. A null subject list makes the tracking throw, which is
     * logged.
     */
    @OnClick(R.id.iv_share_whatsapp)
    public void onWhatsAppShare() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            AnalyticsTracker2 tracker = AnalyticsTracker2.INSTANCE;
            map.put("ACTION", "Batch share WhatsApp");
            map.put("batchId", batchDetails.getBatchId());
            map.put("batchCode", batchDetails.getBatchCode());
            map.put("batchName", batchDetails.getName());
            map.put("batchCategory", batchDetails.getSubjects().toString());
            map.put("batchCourse",batchDetails.getCourseName());
            tracker.trackEvent(map, requireContext());

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        if (!TextUtils.isEmpty(batchDetails.getShareMessage())) {
            ShareHelper.Companion.getInstance().shareText(batchDetails.getShareMessage(), requireContext());
        }
    }

    /**
     * Tutors never see this section. For others, the first notice in the list is wrapped as
     * latestAnnouncement and shown in two lines with the presenter's detail line and an attachment
     * marker; getAttachments() must be non-null. An empty or null list shows the empty text
     * instead.
     */
    public final void updateAnnouncements(ArrayList<NoticeHistory> announcements) {
        if (presenter.isTutor()) {
            ll_announcements.setVisibility(View.GONE);
        } else {
            ll_announcements.setVisibility(View.VISIBLE);
            if (announcements != null && announcements.size() > 0) {
                latestAnnouncement = new NoticeHistoryItem(announcements.get(0));
                tv_announcement_text.setMaxLines(2);
                tv_announcement_text.setText(latestAnnouncement.getDescription());
                tv_announcement_details.setText(presenter.getAnnouncementDetails(latestAnnouncement));
                if (latestAnnouncement.getAttachments().size() > 0) {
                    ll_attachment_status.setVisibility(View.VISIBLE);
                } else {
                    ll_attachment_status.setVisibility(View.GONE);
                }
                ll_announcements_body.setVisibility(View.VISIBLE);
                tv_announcement_empty.setVisibility(View.GONE);
            } else {
                ll_announcements_body.setVisibility(View.GONE);
                tv_announcement_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The second parameter is not read; the presenter text and the header both use the list size.
     * Example: two faculties give "Faculties (2)", the first two avatars and a hidden third. A
     * null entry at index 1 or 2 hides the slots from there on. The click listener is set even
     * when the section is hidden.
     */
    public final void updateFaculties(ArrayList<BatchOwner> faculties, int removableFaculties) {
        if (faculties != null && faculties.size() > 0) {
            layout_faculties.setVisibility(View.VISIBLE);
            tv_faculties.setText(presenter.getFacultiesText(faculties, faculties.size()));
            tv_faculties_header.setText("Faculties (" + faculties.size() + ")");
            UserBaseModel user = faculties.get(0);
            ImageUtils.loadProfileImage(iv_faculty_1, user.getImageUrl(), user.getName());
            iv_faculty_1.setVisibility(View.VISIBLE);
            if (faculties.size() >= 2 && faculties.get(1) != null) {
                user = faculties.get(1);
                ImageUtils.loadProfileImage(iv_faculty_2, user.getImageUrl(), user.getName());
                iv_faculty_2.setVisibility(View.VISIBLE);

                if (faculties.size() >= 3 && faculties.get(2) != null) {
                    user = faculties.get(2);
                    ImageUtils.loadProfileImage(iv_faculty_3, user.getImageUrl(), user.getName());
                    iv_faculty_3.setVisibility(View.VISIBLE);
                } else {
                    iv_faculty_3.setVisibility(View.GONE);
                }
            } else {
                iv_faculty_2.setVisibility(View.GONE);
                iv_faculty_3.setVisibility(View.GONE);
            }
        } else {
            layout_faculties.setVisibility(View.GONE);
        }
        layout_faculties.setOnClickListener(this::onFacultiesClicked);
    }

    /**
     * Same avatar logic as updateFaculties, but the presenter text gets removableStudents, which
     * showBatchDetails fills with the current student count. The click listener for this section
     * is set in showBatchDetails.
     */
    public final void updateStudents(ArrayList<StudentBaseModel> students, int removableStudents) {
        if (students != null && students.size() > 0) {
            layout_students.setVisibility(View.VISIBLE);
            tv_students.setText(presenter.getStudentsText(students, removableStudents));

            StudentBaseModel user = students.get(0);
            ImageUtils.loadProfileImage(iv_student_1, user.getImageUrl(), user.getName());
            iv_student_1.setVisibility(View.VISIBLE);
            if (students.size() >= 2 && students.get(1) != null) {
                user = students.get(1);
                ImageUtils.loadProfileImage(iv_student_2, user.getImageUrl(), user.getName());
                iv_student_2.setVisibility(View.VISIBLE);

                if (students.size() >= 3 && students.get(2) != null) {
                    user = students.get(2);
                    ImageUtils.loadProfileImage(iv_student_3, user.getImageUrl(), user.getName());
                    iv_student_3.setVisibility(View.VISIBLE);
                } else {
                    iv_student_3.setVisibility(View.GONE);
                }
            } else {
                iv_student_2.setVisibility(View.GONE);
                iv_student_3.setVisibility(View.GONE);
            }
        } else {
            layout_students.setVisibility(View.GONE);
        }
    }


    /**
     * A null summary hides both the title and the card. A summary with a null card shows the title
     * and leaves the card's views as an earlier call set them. When present, getInfo, getInfo2 and
     * getCta must be non-null; the footer is optional, and the colors fall back to the given hex
     * values.
     */
    public final void updateScoreboard(ScoreBoardSummary scoreboardSummary) {
        if (scoreboardSummary != null) {
            tv_challenges.setVisibility(View.VISIBLE);
            ll_challenges.setVisibility(View.VISIBLE);
            tv_challenges.setText(scoreboardSummary.getTitle());

            ScoreBoardCard scoreboardCard = scoreboardSummary.getScoreboardCard();
            if (scoreboardCard != null) {
                ImageUtils.loadImage(ivRank, scoreboardCard.getInfo().getIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank));
                tvRank.setText(scoreboardCard.getInfo().getSubHeading());
                textRank.setText(scoreboardCard.getInfo().getHeading());

                ImageUtils.loadImage(ivPoints,scoreboardCard.getInfo2().getIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut));
                tvPoints.setText(scoreboardCard.getInfo2().getSubHeading());
                textPoints.setText(scoreboardCard.getInfo2().getHeading());

                ImageUtils.loadBackgroundImage(rlBackgroundImage, scoreboardCard.getBackgroundUrl());
                tvScoreboard.setText(scoreboardCard.getCta().getText());
                ImageUtils.setTextColorFromHex(tvScoreboard, scoreboardCard.getCta().getTextColor(), "#009AE0");
                tvScoreboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tracked event carries the screen name, because isAdditionalEvent is
                        // true; the link is followed only when it is non-null.
                        trackEvent("Scoreboard click", batchDetails, true);
                        if (scoreboardCard.getCta().getDeeplink() != null) {
                            DeeplinkModel deeplink = scoreboardCard.getCta().getDeeplink();
                            DeepLinkNavigator.navigate(requireContext(), deeplink, null);
                        }
                    }
                });
                if(scoreboardCard.getFooter() != null){
                    rlWinPoints.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(ivBottomPoints, scoreboardCard.getFooter().getLeftIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_win_points));
                    ImageUtils.loadImage(ivNext, scoreboardCard.getFooter().getRightIcon(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
                    tvWinPoints.setText(scoreboardCard.getFooter().getText());
                    ImageUtils.setTextColorFromHex(tvWinPoints, scoreboardCard.getFooter().getTextColor(), "#000000");
                    rlWinPoints.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackEvent("View all challenges click", batchDetails, true);
                            if (scoreboardCard.getFooter().getDeeplink() != null){
                                DeepLinkNavigator.navigate(requireContext(), scoreboardCard.getFooter().getDeeplink(), null);
                            }
                        }
                    });
                }else{
                    rlWinPoints.setVisibility(View.GONE);
                }
            }

        } else {
            tv_challenges.setVisibility(View.GONE);
            ll_challenges.setVisibility(View.GONE);
        }
    }

    private void onFacultiesClicked(View view) {
        listener.openFacultyList();
    }

    /**
     * The type extra is 78 in add mode and 79 in edit mode, where the details are attached too. A
     * RESULT_OK for request 435 makes onActivityResult refetch the tutor batch.
     */
    public final void openCownerDetails(BatchOwner cownerDetails, boolean isAddCowner) {
        Intent intent = new Intent(getContext(), CownerDetailsActivity.class);
        intent.putExtra("param_batch_details", batchDetails);
        if (isAddCowner) {
            intent.putExtra("param_cowner_type", 78);
        } else {
            intent.putExtra("param_cowner_type", 79);
            intent.putExtra("param_cowner_details", cownerDetails);
        }

        startActivityForResult(intent, 435);
    }

    /**
     * Uses the same request code 435 as openCownerDetails, so a successful return from either
     * screen refetches the batch.
     */
    public final void openAddFacultyFromContacts() {
        startActivityForResult(new Intent(getContext(), AddStudentFromContactsActivity.class)
                .putExtra("PARAM_BATCH_CODE", batchDetails.getBatchCode())
                .putExtra("PARAM_ADD_FACULTY", true)
                .putExtra("PARAM_BATCH_ID", batchDetails.getBatchId()), 435);
    }

    /**
     * Any value other than 1 is tracked as unarchived.
     */
    @Override
    public void onArchiveToggled(int isArchive) {
        if (isArchive == 1) {
            trackEvent("Batch archived", batchDetails, false);
        } else {
            trackEvent("Batch unarchived", batchDetails, false);
        }
    }

    /**
     * Returns early when the presenter has not been injected. Tutors refetch without a code check;
     * students refetch only with a non-empty code. The spinner starts in both cases, even when no
     * fetch was issued.
     */
    @Override
    public void onRetry() {
        if (presenter == null) return;

        if (userType == AppConstants.UserRole.TUTOR) {
            presenter.fetchTutorBatch(batchDetails.getBatchCode());
        } else if (batchDetails != null && batchDetails.getBatchCode() != null && !batchDetails.getBatchCode().isEmpty()) {
            presenter.fetchStudentBatch(batchDetails.getBatchCode());
        }

        onLoadingStarted();
    }

    @Override
    public void onDestroy() {
        // Detaching first stops the presenter from calling back into views that are being torn
        // down.
        if (presenter != null) {
            presenter.onDetach();
        }

        // busSubscription is only assigned in subscribeToRxBus from setUp. If the fragment
        // is destroyed before that runs, this dereference is on null.
        if (!busSubscription.isDisposed()) {
            busSubscription.dispose();
        }

        // Drops the reference to the host taken in onAttach; handlers that run after this point
        // have no listener to call.
        listener = null;
        super.onDestroy();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    /**
     * Consumes the flag set before opening another screen. refreshBatch shows the spinner and
     * starts the fetch, and the flag is then reset so the next resume does not fetch again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumeRefresh) {
            refreshBatch();
            resumeRefresh = false;
        }
    }

    /**
     * Both requests with code 435 start from tutor paths, so only the tutor fetch is issued here;
     * a cancelled result changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 435 && resultCode == Activity.RESULT_OK) {
                presenter.fetchTutorBatch(batchDetails.getBatchCode());
        }
    }

    /**
     * The parameter shadows the field, so callers choose which batch is described. Example:
     * trackEvent("Scoreboard click", batch, true) sends the ACTION, the six batch fields and
     * "Screen name" set to Batch_overview. A null batch or getter failure is logged, not thrown.
     */
    public final void trackEvent(String event, BatchList batchDetails, boolean isAdditionalEvent) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION", event);
            map.put("batchId", batchDetails.getBatchId());
            map.put("batchCode", batchDetails.getBatchCode());
            map.put("batchName", batchDetails.getName());
            map.put("batchCategory", batchDetails.getCategoryName());
            map.put("batchSubject", batchDetails.getSubjectName());
            map.put("batchCourse", batchDetails.getCourseName());
            if (isAdditionalEvent) {
                map.put("Screen name", "Batch_overview");
            }
            AnalyticsTracker2.INSTANCE.trackEvent(map, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Listens on the application's event observable for the whole time the fragment lives;
     * onDestroy disposes it.
     */
    public final void subscribeToRxBus() {
        busSubscription = ((ValmeraApplication) requireActivity().getApplicationContext()).getEventTracker().toObservable()
                .subscribe(this::handleRxEvent);
    }

    /**
     * Two independent checks. A BatchCodeEvent first writes the new code into batchDetails so the
     * refresh fetches with it; a BooleanEvent refreshes whatever value it carries. Other events
     * are ignored.
     */
    private void handleRxEvent(Object event) throws Exception {
        if (event instanceof BatchCodeEvent) {
            batchDetails.setBatchCode(((BatchCodeEvent) event).getBatchCode());
            refreshBatch();
        }

        if (event instanceof BooleanEvent) {
            refreshBatch();
        }
    }

    /**
     * Goes through the injected helper without a try, unlike trackEvent, so a null batch throws
     * here.
     */
    public final void logOverviewEvent(String event, BatchList batchDetails) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("batchId", batchDetails.getBatchId());
        params.put("batchCode", batchDetails.getBatchCode());
        params.put("batchName", batchDetails.getName());
        analyticsHelper.logEvent(event, params);
    }


    /**
     * Same rendering as updateZoomLiveCard, with three differences: the credits message is stored
     * in the presenter, a scheduled-session CTA switches the labels at its start time, and clicks
     * also check eligibility before acting.
     */
    public final void updateLiveStreamCard(BatchList.LiveCard liveCard) {
        ConfirmDialog confirmDialog = new ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.no_students_added),
                getString(R.string.there_are_no_students_in_batch), getString(R.string.add_students), new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onPositiveClick(int from) {
               listener.onAddStudentsRequested();
            }

            @Override
            public void onNegativeClick(int from) {

            }
        }, true, getString(R.string.cancel_caps), true);
        if (liveCard != null) {
            ll_live_stream.setVisibility(View.VISIBLE);
            ImageView iv_thumbnail = ll_live_stream.findViewById(R.id.iv_thumbnail);
            TextView tv_live_text = ll_live_stream.findViewById(R.id.tv_live_text);
            TextView tv_go_live = ll_live_stream.findViewById(R.id.tv_go_live);
            TextView tv_bottom_text = ll_live_stream.findViewById(R.id.tv_bottom_text);
            ImageView iv_bottom_icon = ll_live_stream.findViewById(R.id.iv_bottom_text);
            TextView tv_center = ll_live_stream.findViewById(R.id.tv_center);
            TextView tv_label = ll_live_stream.findViewById(R.id.tv_label);
            LinearLayout ll_label = ll_live_stream.findViewById(R.id.llLabel);
            LinearLayout llRightAction = ll_live_stream.findViewById(R.id.ll_right_action);
            ImageView ivDots = ll_live_stream.findViewById(R.id.iv_dots);
            if (!TextUtils.isEmpty(liveCard.getImageUrl())) {
                iv_thumbnail.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(iv_thumbnail, liveCard.getImageUrl(), ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live));
            } else {
                iv_thumbnail.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(liveCard.getText())) {
                tv_live_text.setVisibility(View.VISIBLE);
                tv_live_text.setText(liveCard.getText());
            } else {
                tv_live_text.setVisibility(View.GONE);
            }

            // Stored even when null, so the presenter always holds the message of the latest card
            // drawn.
            presenter.storeCreditsMessage(liveCard.getCreditsExhaustedMessage());
            if (liveCard.getCanEdit() == AppConstants.YesNo.YES.getValue()) {
                ivDots.setVisibility(View.VISIBLE);
            } else {
                ivDots.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(liveCard.getText2())) {
                tv_center.setVisibility(View.VISIBLE);
                tv_center.setText(liveCard.getText2());
            } else {
                tv_center.setVisibility(View.GONE);
            }
            if (liveCard.getCta() != null) {
                if (!TextUtils.isEmpty(liveCard.getCta().getText())) {
                    tv_go_live.setVisibility(View.VISIBLE);
                    tv_go_live.setText(liveCard.getCta().getText());
                    // getScreen() must be non-null because equals is called on it. paramOne is
                    // read as the start time in epoch milliseconds.
                    if (liveCard.getCta().getDeeplink() != null && liveCard.getCta().getDeeplink().getScreen().equals("AGORA_SCHEDULED")) {
                        try {
                            Long currentTime = Calendar.getInstance().getTimeInMillis();
                            Long diff = Long.valueOf(liveCard.getCta().getDeeplink().getParamOne()) - currentTime;
                            // Example: a start 60000 ms ahead switches the labels after one
                            // minute, while a start already past gives a negative diff that
                            // becomes 1 ms, so the switch runs on the next loop turn. A
                            // non-numeric paramOne throws NumberFormatException, which is logged,
                            // and no switch is posted.
                            if (diff < 0)
                                diff = 1L;
                            // switch the card labels once the scheduled start time is reached
                            new Handler().postDelayed(() -> updateGoLiveLabels(tv_go_live, tv_live_text), diff);
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                }
                // Only attached when a CTA exists; taps go through onLiveCardActionClicked, which
                // handles eligibility.
                tv_go_live.setOnClickListener(v -> onLiveCardActionClicked(liveCard, confirmDialog, v));
            } else {
                tv_go_live.setVisibility(View.GONE);
            }
            ll_live_stream.setOnClickListener(v -> this.onLiveStreamCardClicked(liveCard, confirmDialog, v));
            if (liveCard.getEmblem() != null && !TextUtils.isEmpty(liveCard.getEmblem().getText())) {
                tv_bottom_text.setVisibility(View.VISIBLE);
                tv_bottom_text.setText(liveCard.getEmblem().getText());
                if (!TextUtils.isEmpty(liveCard.getEmblem().getIconUrl())) {
                    iv_bottom_icon.setVisibility(View.VISIBLE);
                    ImageUtils.loadIconWithPlaceholder(iv_bottom_icon, liveCard.getEmblem().getIconUrl(), R.drawable.ic_clock_time_colorsecondarytext);
                } else {
                    iv_bottom_icon.setVisibility(View.GONE);
                }
            } else {
                tv_bottom_text.setVisibility(View.GONE);
                iv_bottom_icon.setVisibility(View.GONE);
            }
            if (liveCard.getEmblem2() != null && !TextUtils.isEmpty(liveCard.getEmblem2().getText())) {
                ll_label.setVisibility(View.VISIBLE);
                tv_label.setText(liveCard.getEmblem2().getText());
                ImageUtils.setTextColorFromHex(tv_label, liveCard.getEmblem2().getColor(), "#FFFFFF");
                try {
                    Drawable background = ll_label.getBackground();
                    ImageUtils.setDrawableTint(background, Color.parseColor(liveCard.getEmblem2().getBgColor()));
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            } else {
                ll_label.setVisibility(View.GONE);
            }
            if (liveCard.getCanEdit() == AppConstants.YesNo.YES.getValue() || liveCard.getEmblem2() != null) {
                llRightAction.setVisibility(View.VISIBLE);
            } else {
                llRightAction.setVisibility(View.GONE);
            }

            if (liveCard.getCanEdit() == AppConstants.YesNo.YES.getValue() || liveCard.getCanDelete() == AppConstants.YesNo.YES.getValue() || liveCard.getCanStartnew() == AppConstants.YesNo.YES.getValue()) {
                ivDots.setVisibility(View.VISIBLE);
            } else {
                ivDots.setVisibility(View.GONE);
            }
            ivDots.setOnClickListener(v -> onLiveStreamMenuClicked(liveCard, v));
        } else {
            ll_live_stream.setVisibility(View.GONE);
        }
    }

    /**
     * Shows both texts and sets the join wording for students or the go-live wording for tutors;
     * for any other role only the visibility changes.
     */
    private void updateGoLiveLabels(TextView tv_go_live, TextView tv_live_text) {
        tv_go_live.setVisibility(View.VISIBLE);
        tv_live_text.setVisibility(View.VISIBLE);
        if (presenter.isStudent()) {
            tv_go_live.setText(R.string.join_now_caps);
            tv_live_text.setText(R.string.click_on_join_now);
        } else if (presenter.isTutor()) {
            tv_go_live.setText(R.string.go_live_caps);
            tv_live_text.setText(R.string.click_on_go_live);
        }
    }


    private void onLiveStreamMenuClicked(BatchList.LiveCard liveCard, View v) {
        showLiveCardBottomSheet(liveCard);
    }

    /**
     * Non-students with no students get the add-students dialog or an access error. Otherwise an
     * eligible card hands its CTA to the presenter when the CTA has a deep link, and an ineligible
     * one opens the buy sheet; a card without a CTA does nothing.
     */
    private void onLiveStreamCardClicked(BatchList.LiveCard liveCard, ConfirmDialog confirmDialog, View v) {
        if (!presenter.isStudent() && studentCount <= 0) {
            if (hasStudentManagementPermission()) {
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            } else {
                showErrorRes(R.string.faculty_access_error);
            }
            return;
        }

        if (liveCard.getCta() != null) {
            if (liveCard.getIsLiveClassEligible() == 1) {
                if (liveCard.getCta().getDeeplink() != null) {
                    presenter.handleCta(liveCard.getCta());
                }
            } else {
                showBuyCourseSheet(liveCard);
            }
        }
    }

    /**
     * Tutors are logged through analyticsHelper first. Past the student check, an eligible card
     * with a deep link has its existing-session value copied into paramThree when it equals YES,
     * then goes to presenter.handleCta. The copy changes the shared card object, so later taps
     * carry it as well.
     */
    private void onLiveCardActionClicked(BatchList.LiveCard liveCard, ConfirmDialog confirmDialog, View v) {
        if (presenter.isTutor())
            logOverviewEvent("Go Live Overview Click", batchDetails);
        if (!presenter.isStudent() && studentCount <= 0) {
            if (hasStudentManagementPermission()) {
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            } else {
                showError(getString(R.string.please_add_student_to_batch_frist));
            }
            return;
        }
        if (liveCard.getIsLiveClassEligible() == 1) {
            if (liveCard.getCta() != null && liveCard.getCta().getDeeplink() != null) {
                if (liveCard.getCta().isExistingSession() == AppConstants.YesNo.YES.getValue()) {
                    liveCard.getCta().getDeeplink().setParamThree(String.valueOf(liveCard.getCta().isExistingSession()));
                }
                presenter.handleCta(liveCard.getCta());
            }
        } else {
            showBuyCourseSheet(liveCard);
        }
    }

    /**
     * The recharge screen opens with the live extra only when getShowRechargeButton() is 1; the
     * sheet is dismissed in every case.
     */
    private void onRechargeClicked(BatchList.LiveCard liveCard, BottomSheetDialog dialog, View v) {
        if (liveCard.getShowRechargeButton() == 1) {
            Intent intent = new Intent(requireContext(), SmsRechargeActivity.class);
            intent.putExtra("live", true);
            startActivity(intent);
        }
        dialog.dismiss();
    }

    /**
     * Shows the card's eligibility text. With the recharge flag equal to 1 there are two buttons,
     * recharge now and do it later; otherwise a single OK button only closes the sheet through
     * onRechargeClicked.
     */
    public final void showBuyCourseSheet(BatchList.LiveCard liveCard) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_video_course_buy, null);
        Button btn_add_student = sheetView.findViewById(R.id.btn_purchase);
        TextView tv_cancel = sheetView.findViewById(R.id.btn_go_back);
        TextView tv_message = sheetView.findViewById(R.id.title_tv);
        TextView tv_description = sheetView.findViewById(R.id.description_tv);
        tv_message.setText(R.string.live_classes);
        tv_description.setText(liveCard.getEligibilityText());
        if (liveCard.getShowRechargeButton() == 1) {
            btn_add_student.setText(R.string.recharge_now);
            tv_cancel.setText(R.string.do_it_later);
            tv_cancel.setVisibility(View.VISIBLE);
            btn_add_student.setVisibility(View.VISIBLE);
        } else {
            btn_add_student.setText(R.string.ok);
            tv_cancel.setVisibility(View.GONE);
            btn_add_student.setVisibility(View.VISIBLE);
        }
        tv_cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        btn_add_student.setOnClickListener(v -> onRechargeClicked(liveCard, bottomSheetDialog, v));
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Null title, message or button text from the prompt become empty strings;
     * getCreditsExhaustedPrompt() must be non-null. The positive button sets resumeRefresh even
     * when there is no deep link to open.
     */
    @Override
    public void showCreditsExhaustedDialog(CTAModel cta) {
        CreditsExhaustedPrompt creditsExhaustedPrompt = cta.getCreditsExhaustedPrompt();
        Dialog dialog;
        dialog = new ConfirmDialog(requireContext(), 0, R.drawable.ic_live_session_warning, creditsExhaustedPrompt.getTitle() != null ? creditsExhaustedPrompt.getTitle() : "", creditsExhaustedPrompt.getMessage() != null ? creditsExhaustedPrompt.getMessage() : "", creditsExhaustedPrompt.getButtonText() != null ? creditsExhaustedPrompt.getButtonText() : "",
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(int from) {
                        resumeRefresh = true;
                        if (cta.getDeeplink() != null) {
                            DeepLinkNavigator.navigate(requireContext(), cta.getDeeplink(), null);
                        }
                    }

                    @Override
                    public void onNegativeClick(int from) {

                    }
                }, false, "", true);
        dialog.show();
    }


    /**
     * The contract the host activity must meet; onAttach enforces it. The fragment leaves archive
     * state, editing, navigation and permission to post to the host.
     */
    public interface OverviewListener {

        /**
         * This fragment always passes replaceAll as false.
         */
        void updateBatchTimings(ArrayList<Day> list, boolean replaceAll);

        void openTimings();

        void openAnnouncements();

        void loadData();

        /**
         * Called with 12311 from onEditBatchDetailsClicked and 1231190 from the missing-details
         * dialog, always with isReset false.
         */
        void requestEdit(int editFrom, boolean isReset);

        /**
         * Returns a boxed Boolean that every caller here unboxes in a condition, so it must not
         * return null.
         */
        Boolean isArchived();

        void openFacultyList();

        void openAttendance();

        void showStudents(boolean isRequested);

        void onNoticeSelected(NoticeHistoryItem notice);

        /**
         * Besides announcements, this gates the attendance, add-students and add-faculty handlers
         * and taps on the announcement body.
         */
        boolean canPostAnnouncement();

        /**
         * showBatchDetails passes true exactly when the batch's isArchive is 1.
         */
        void setArchived(Boolean isArchived);

        void onAddStudentsRequested();
    }
}
