/*
 * Runs the tutor screen for marking or updating one batch's attendance on one date, either for a
 * class event or with no event. onCreate reads the batch, the co-owner settings, the date and an
 * optional event from the intent. It then injects and attaches the presenter, builds the views,
 * adds the list fragment and asks the presenter to fetch attendance. The presenter calls back into
 * showAttendanceDetails, which picks mark mode (90) or update mode (93). The main button opens an
 * overview sheet, and saving it submits the fragment's items through the presenter. The attendance
 * mode, topic, event timing and no-event flag are shared by most methods, and the no-event flag
 * replaces the class id with -1 in every request.
 */
package co.valmera.app.ui.tutor.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.view.ViewCompat;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.data.model.attendance.AttendanceItemModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.overview.Timing;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceFragment;
import co.valmera.stdy.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.analytics.EventTracker;
import core.app.shared.ui.attendance.mark.MvpPresenter;
import core.app.shared.ui.attendance.mark.MvpView;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener;
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DateUtils2;
import app.common.DeepLinkNavigator;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Acts as the presenter's view, receiving data and tracking callbacks, and as the attendance
 * fragment's listener; it also owns the header, the search box, the topic row and the submit
 * button.
 */
public class AttendanceActivity extends BaseActivity implements MvpView, AttendanceFragment.Listener {
    @BindView(R.id.layout_search)
    public LinearLayout layout_search;
    @BindView(R.id.tv_add_topic)
    public TextView tv_add_topic;
    @BindView(R.id.ll_topic)
    public LinearLayout ll_topic;
    @BindView(R.id.tv_topic_label)
    public TextView tv_topic_label;
    @BindView(R.id.tv_topic)
    public TextView tv_topic;
    @BindView(R.id.tv_batch_name)
    public TextView tv_batch_name;
    @BindView(R.id.tv_students_total)
    public TextView tv_students_total;
    @BindView(R.id.tv_rating)
    public TextView tv_rating;
    @BindView(R.id.tv_students)
    public TextView tv_students;
    @BindView(R.id.search_view)
    public SearchView search_view;
    @BindView(R.id.tv_search)
    public TextView tv_search;
    @BindView(R.id.frame_layout)
    public FrameLayout frameLayout;
    @BindView(R.id.button_attendance)
    public Button button_attendance;
    @BindView(R.id.iv_rating)
    public ImageView iv_rating;
    @BindView(R.id.iv_down_icon)
    public ImageView iv_down_icon;
    @BindView(R.id.ll_data)
    public LinearLayout ll_data;
    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    /**
     * Injected in initDependencies, which runs only after the intent extras pass validation, so it
     * stays null when onCreate finishes early.
     */
    @Inject
    public MvpPresenter<MvpView> presenter;

    /**
     * Created in addAttendanceFragment during setupViews; every callback and click handler that
     * uses it relies on setupViews having run first.
     */
    public AttendanceFragment attendanceFragment;
    public BatchList batch;
    /**
     * Read by hasEditPermission only when neither the intent flag nor ownership grants edit
     * access.
     */
    public BatchCoownerSettings coownerSettings;
    // 90 = marking attendance, 93 = updating already marked attendance
    public int attendanceMode;
    /**
     * Passed unchanged to every presenter call, and parsed with R.string.date_format when it is
     * reformatted for display.
     */
    public String date;
    public String topicName;
    /**
     * Null when the intent marks the attendance as having no event; every read of a class id is
     * behind a noEventAttendance check, so it is never dereferenced in that case.
     */
    public Timing timing;
    /**
     * Holds the first help video whose type matches mark-attendance; the help row is only shown
     * when this is non-null.
     */
    public HelpVideoData helpVideo = null;
    public Boolean headerExpanded = false;
    public Boolean noEventAttendance = false;
    /**
     * One of the three grants checked by hasEditPermission; it defaults to false when the extra is
     * missing.
     */
    public Boolean canTakeAttendance = false;

    /**
     * Presenter callback with loaded data: it fills the header counts, stores and shows the topic,
     * shows the rating and picks mark or update mode for the list.
     */
    @Override
    public void showAttendanceDetails(AttendanceItemModel attendanceDetails) {
        tv_batch_name.setText(attendanceDetails.getBatchName());
        tv_students_total.setText(String.valueOf(attendanceDetails.getTotalStudents()));
        tv_students.setText(String.valueOf(attendanceDetails.getPresentCount()));
        topicName = attendanceDetails.getTopicName();
        showTopic(topicName);

        // A null average shows the not-updated text and hides the star; otherwise Locale.ENGLISH
        // keeps a dot separator, so 3.67 renders as "3.7".
        if (attendanceDetails.getAverageRating() == null) {
            tv_rating.setText(R.string.not_updated);
            iv_rating.setVisibility(View.GONE);
        } else {
            tv_rating.setText(String.format(Locale.ENGLISH, "%.1f", attendanceDetails.getAverageRating()));
            iv_rating.setVisibility(View.VISIBLE);
        }

        if (attendanceDetails.getAttendanceItems() != null && attendanceDetails.getAttendanceItems().size() > 0) {
            // Only the first item's isMarked flag is read, and that single flag decides the mode
            // for the whole list.
            boolean isTopicUpdated = attendanceDetails.getAttendanceItems().get(0).getIsMarked() == AppConstants.YesNo.YES.getValue();
            if (isTopicUpdated) {
                showUpdateMode(attendanceDetails.getAttendanceItems());
            } else {
                showMarkMode(attendanceDetails.getAttendanceItems());
            }
            button_attendance.setVisibility(View.VISIBLE);
        } else {
            // A null or empty list clears the fragment and hides the button, so nothing can be
            // submitted; attendanceMode keeps whatever value it had before.
            attendanceFragment.setAttendanceList(new ArrayList<>(), false);
            button_attendance.setVisibility(View.GONE);
        }
        // Resets the search so a filter typed against the previous list does not carry over to the
        // new one.
        clearSearchView();
    }

    @Override
    public void refreshTopic() {
        showTopic(topicName);
    }

    @Override
    public void reloadAttendance() {
        // Sends -1 as the class id for no-event attendance, and the event's class id otherwise.
        presenter.fetchAttendance(batch.getBatchId(), date, noEventAttendance ? -1: timing.getClassId());
    }

    /**
     * When notified is false, the non-sms event is logged twice, once without and once with a
     * context.
     */
    @Override
    public void trackAttendanceUpdated(boolean notified) {
        AnalyticsManager.getInstance().getAnalyticsClient(this);
        AppConstants.logEvent("Attendance Update");
        if(!notified) {
            AppConstants.logEvent("Attendance update non sms");
            AppConstants.logEvent(this, "Attendance update non sms");
        }

        // Any exception while building the properties, for example a null subjects list, is logged
        // to the crash logger instead of ending the screen.
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", "Batch attendance updated");
            props.put("batchId", batch.getBatchId());
            props.put("batchCode", batch.getBatchCode());
            props.put("batchName", batch.getName());
            props.put("batchCategory", batch.getCategoryName());
            props.put("batchSubject", batch.getSubjects().toString());
            props.put("batchCourse", batch.getCourseName());
            EventTracker.INSTANCE.track(props, this);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Passing false empties the query without submitting it; the view then loses focus and
     * collapses back to its icon.
     */
    public final void clearSearchView() {
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    @Override
    public void trackAttendanceMarked(boolean notified) {
        AnalyticsManager.getInstance().getAnalyticsClient(this);
        AppConstants.logEvent("Attendance Mark");
        if(!notified) {
            AppConstants.logEvent("Attendance mark non sms");
            AppConstants.logEvent(this, "Attendance mark non sms");
        }

        // Unlike the plain logEvent calls above, the detailed tracker event is sent only when the
        // presenter allows tracking.
        if(presenter.isTrackingAllowed()) {

            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("ACTION", "Batch attendance marked");
                props.put("batchId", batch.getBatchId());
                props.put("batchCode", batch.getBatchCode());
                props.put("batchName", batch.getName());
                props.put("batchCategory", batch.getCategoryName());
                props.put("batchSubject", batch.getSubjects().toString());
                props.put("batchCourse", batch.getCourseName());
                EventTracker.INSTANCE.track(props, this);

            } catch (Exception e) {
                CrashLogger.logException(e);
            }

        }


    }

    @Override
    public void trackTopicUpdated() {
        AnalyticsManager.getInstance().getAnalyticsClient(this);
        AppConstants.logEvent("Attendance Topic Updated");
    }

    @Override
    public void trackTopicMarked() {
        AnalyticsManager.getInstance().getAnalyticsClient(this);
        AppConstants.logEvent("Attendance Topic Mark");
    }

    @Override
    public void reloadAfterUpdate() {
        reloadAttendance();
        attendanceFragment.refreshList();
    }

    @Override
    public void switchToUpdateMode() {
        button_attendance.setText(R.string.update_attendance);
        attendanceMode = 93;
        reloadAttendance();
        attendanceFragment.refreshList();
    }

    /**
     * Does nothing when the presenter has no help video list; otherwise it keeps the first
     * mark-attendance video found and shows the row only if tracking is allowed.
     */
    public final void setupHelpVideo() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData videoData : presenter.getHelpVideos()) {
                if (videoData != null) {
                    if(videoData.getType().equals(AppConstants.HelpVideoType.MARK_ATTENDANCE.getValue())) {
                        helpVideo = videoData;
                        break;
                    }
                }
            }

            if (helpVideo != null && presenter.isTrackingAllowed()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_videoText = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_videoText.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            // The listener is attached even when the row is hidden; a click can only come while
            // the row is visible, and then helpVideo is non-null.
            ll_help_videos.setOnClickListener(v ->{
                onHelpVideoClicked(v);
            });
        }
    }

    private void onHelpVideoClicked(View view) {
        DeepLinkNavigator.DeeplinkNavigator.openHelpVideo(this, helpVideo);
    }

    @OnClick
    public void onAddTopicClicked() {
        AppConstants.logEvent(this, "Add topic click");
        showAddTopicDialog();
    }

    private void hideSearchHint(View view) {
        tv_search.setVisibility(View.GONE);
    }

    /**
     * Its return value is not used by its only caller, the close listener, which returns false by
     * itself.
     */
    private boolean showSearchHint() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * In mark mode the topic only changes the label locally and is sent later with markAttendance;
     * in update mode it goes to the server at once and the label is left unchanged here.
     */
    public final void setTopic(String topicName) {
        this.topicName = topicName;

        if (attendanceMode == 90) {
            refreshTopic();
        } else if (attendanceMode == 93) {
            presenter.updateTopic(batch.getBatchId(), date, this.topicName, noEventAttendance ? -1 : timing.getClassId());
        }
    }

    public final void finishWithResult() {
        // Always returns RESULT_OK with an empty intent, whether the screen is left by the back
        // key or by the toolbar's up button.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // Both the batch and the co-owner settings must be present, because hasEditPermission and
        // every request dereference them.
        if (getIntent() != null && getIntent().getParcelableExtra("param_batch_details") != null &&
                getIntent().getParcelableExtra("param_coowner_settings") != null) {

            // The no-event flag is read first because it decides whether an event extra is
            // required.
            noEventAttendance = getIntent().getBooleanExtra("PARAM_NO_EVENT_ATTENDANCE", false);
            coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
            batch = getIntent().getParcelableExtra("param_batch_details");
            date = getIntent().getStringExtra("PARAM_DATE");
            canTakeAttendance = getIntent().getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false);

            // if class attendance then show class info
            if(!noEventAttendance) {
                // Class attendance without an event cannot show class info or build a class id, so
                // the screen ends here.
                if(getIntent().getParcelableExtra("PARAM_EVENT") != null) {
                    timing = getIntent().getParcelableExtra("PARAM_EVENT");

                    // if classId == 0, the attendance is treated as one without an event
                    if(timing.getClassId() == 0) {
                        noEventAttendance = true;
                    }
                } else {
                    showToast(getString(R.string.error_in_displaying_attendance));
                    finish();
                    // The return stops initDependencies and setupViews from running on a finishing
                    // activity with a null timing.
                    return;
                }
            }

            // the parsed batch creation date is not used
            DateUtils2.parseDate(DateUtils2.formatOnlineTestDate(batch.getCreatedDate(),
                    getString(R.string.date_format_Z_gmt), getString(R.string.valmera_date_format)), getString(R.string.valmera_date_format));
            // The presenter must be injected and the views bound before setupViews, which uses
            // both straight away.
            initDependencies();
            setupViews();
        } else {
            showToastRes(R.string.error_in_displaying_attendance);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    @Override
    public void onDestroy() {
        // The presenter is null here if onCreate finished before injection, which is why the null
        // check is needed.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @OnClick
    public void onMarkUpdateClicked() {
        // The permission check runs before anything else, so users without edit access never reach
        // the overview sheet.
        if (!hasEditPermission()) {
            showErrorRes(R.string.faculty_access_error);
            return;
        }

        if (attendanceFragment.isAttendanceLoaded()) {
            AppConstants.logEvent(this, "Mark attendance click");
            // Every item whose present flag is not YES counts as absent; for example 30 items with
            // 26 YES give 26 present and 4 absent.
            int presentCount = 0;
            int absentCount = 0;

            for (AttendanceItem item : attendanceFragment.getAttendanceItems()) {
                if (item.getIsPresent() == AppConstants.YesNo.YES.getValue()) {
                    presentCount++;
                } else {
                    absentCount++;
                }
            }
            // Only opens the confirmation sheet; nothing is submitted until its save button is
            // pressed.
            showOverviewSheet(DateUtils2.formatDate(date, getString(R.string.date_format), "EEEE, dd MMMM yyyy"),
               presentCount, absentCount, topicName);
            // The tracking action depends on the mode, and no event is sent while the mode is
            // still 0.
            if(attendanceMode == 90 && presenter.isTrackingAllowed()) {
                try {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("ACTION", "Batch Class mark attendance click");
                    props.put("batchId", batch.getBatchId());
                    props.put("batchCode", batch.getBatchCode());
                    props.put("batchName", batch.getName());
                    props.put("batchCategory", batch.getCategoryName());
                    props.put("batchSubject", batch.getSubjects().toString());
                    props.put("batchCourse", batch.getCourseName());
                    EventTracker.INSTANCE.track(props, this);

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            } else if(attendanceMode == 93 && presenter.isTrackingAllowed()) {
                try {
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("ACTION", "Batch update attendance click");
                    props.put("batchId", batch.getBatchId());
                    props.put("batchCode", batch.getBatchCode());
                    props.put("batchName", batch.getName());
                    props.put("batchCategory", batch.getCategoryName());
                    props.put("batchSubject", batch.getSubjects().toString());
                    props.put("batchCourse", batch.getCourseName());
                    EventTracker.INSTANCE.track(props, this);

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        } else {
            // Shown when the fragment reports that its attendance list is not loaded.
            showError(getString(R.string.refresh_attendance_first));
        }
    }

    private void onOverviewSaveClicked(CheckBox checkBox, BottomSheetDialog dialog, View v) {
        // The SMS checkbox becomes the notify flag, and the sheet is dismissed even when
        // submitAttendance only shows an error.
        submitAttendance(checkBox.isChecked());
        dialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the search so a stale filter and its focus are not kept when the screen returns.
        clearSearchView();
    }

    @OnClick
    public void onSearchClicked() {
        // Expands the search only if it is collapsed, hiding the hint text so it does not overlap
        // the field.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    public final void submitAttendance(boolean notify) {
        // Mark mode sends the fragment's full attendance list together with the current topic; an
        // empty list shows an error and makes no request.
        if (attendanceMode == 90) {

            JsonArray attendanceItems = attendanceFragment.getAttendanceToMark();

            if (attendanceItems.size() > 0) {
                presenter.markAttendance(batch.getBatchId(), date, attendanceItems, notify, noEventAttendance ? -1 : timing.getClassId(), topicName);
            } else {
                showError(getString(R.string.error_marking_attendance));
            }
        } else if (attendanceMode == 93) {
            JsonArray absentStudents = attendanceFragment.getAttendanceToUpdate();
            if (absentStudents.size() > 0) {
                presenter.updateAttendance(batch.getBatchId(), date, absentStudents, notify, noEventAttendance ? -1 : timing.getClassId());
            } else {
                showError(getString(R.string.update_at_least_one_attendance));
            }
        }
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Home-as-up shows a back arrow, whose android.R.id.home click is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setTitle(R.string.class_attendance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupSearchView() {
        // search_plate is the SearchView's inner query container, painted white here.
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchHint(v);
            }
        });

        search_view.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                showSearchHint();
                return false;
            }
        });

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke filters the fragment's adapter; an empty query passes "", which
                // drops the filter and restores the full list.
                if (TextUtils.isEmpty(newText)) {
                    attendanceFragment.getAdapter().getFilter().filter("");
                } else {
                    attendanceFragment.getAdapter().getFilter().filter(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView, since filtering
                // already happens on each change.
                return false;
            }
        });
    }

    public final void addAttendanceFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment receives the edit permission, the batch id and the timing's id (not its
        // class id), or -1 when there is no event.
        attendanceFragment = AttendanceFragment.newInstance(hasEditPermission(), batch.getBatchId(), noEventAttendance? -1 : timing.getId());
        // The fragment is also added to the back stack, but back presses still go through
        // finishWithResult.
        transaction.replace(R.id.frame_layout, attendanceFragment, AttendanceFragment.TAG).addToBackStack(AttendanceFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void clearAttendanceList() {
        attendanceFragment.setAttendanceList(new ArrayList<>(), false);
        clearSearchView();
    }

    public final void setupViews() {
        setupToolbar();
        if(!noEventAttendance) {
            // Only event-based attendance has class info to show, so the expand arrow is hidden
            // otherwise.
            setupClassInfo();
        } else {
            iv_down_icon.setVisibility(View.GONE);
        }
        setupSearchView();
        // The fragment field is assigned before the fetch below, so the presenter's callbacks find
        // it non-null.
        addAttendanceFragment();
        ViewCompat.setNestedScrollingEnabled(frameLayout, false);
        presenter.fetchAttendance(batch.getBatchId(), date, noEventAttendance ? -1: timing.getClassId());

        if (!hasEditPermission()) {
            // Read-only users still see the list, together with a persistent warning snackbar.
            showSnackbarForResource(R.string.faculty_access_error, true);
        }

        setupHelpVideo();
    }

    public final void initDependencies() {
        // Injection comes first so the presenter exists, and binding comes next so views are ready
        // before the presenter is attached and may call back.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void showUpdateMode(ArrayList<AttendanceItem> attendanceItems) {
        // Update mode passes false to setAttendanceList, where mark mode passes true.
        attendanceFragment.setAttendanceList(attendanceItems, false);
        button_attendance.setText(R.string.update_attendance);
        attendanceMode = 93;
    }

    public final void showMarkMode(ArrayList<AttendanceItem> attendanceItems) {
        attendanceFragment.setAttendanceList(attendanceItems, true);
        button_attendance.setText(R.string.mark_attendance);
        attendanceMode = 90;
    }

    public final void showTopic(String topic) {
        topicName = topic;
        // Only null shows the add-topic prompt; an empty string is shown as the topic.
        if (topic == null) {
            tv_add_topic.setVisibility(View.VISIBLE);
            ll_topic.setVisibility(View.GONE);
        } else {
            tv_add_topic.setVisibility(View.GONE);
            ll_topic.setVisibility(View.VISIBLE);
            tv_topic.setText(topic);
        }
    }

    public final void showAddTopicDialog() {
        // The dialog is opened prefilled with the current topic, and saving an unchanged topic
        // makes no request.
        if(presenter.isTrackingAllowed()) {

            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("ACTION", "Batch add topic click");
                props.put("batchId", batch.getBatchId());
                props.put("batchCode", batch.getBatchCode());
                props.put("batchName", batch.getName());
                props.put("batchCategory", batch.getCategoryName());
                props.put("batchSubject", batch.getSubjects().toString());
                props.put("batchCourse", batch.getCourseName());
                EventTracker.INSTANCE.track(props, this);

            } catch (Exception e) {
                CrashLogger.logException(e);
            }

        }

        final AddOptionDialog addOptionDialog = AddOptionDialog.newInstance(getString(R.string.topic_for_today_class), getString(R.string.cancel), getString(R.string.done),
                getString(R.string.enter_the_topic), false, topicName);
        addOptionDialog.setListener(new AddOptionListener() {
            @Override
            public void onCancel(String topicName) {
                addOptionDialog.dismiss();
            }

            @Override
            public void onSave(String topicName) {
                // Empty input keeps the dialog open and shows a toast.
                if (TextUtils.isEmpty(topicName)) {
                    showToast(getString(R.string.empty_topic_name));
                } else {
                    addOptionDialog.dismiss();
                    hideKeyboard();
                    if(presenter.isTrackingAllowed()) {

                        try {
                            HashMap<String, Object> props = new HashMap<>();
                            props.put("ACTION", "Batch add topic saved");
                            props.put("batchId", batch.getBatchId());
                            props.put("batchCode", batch.getBatchCode());
                            props.put("batchName", batch.getName());
                            props.put("batchCategory", batch.getCategoryName());
                            props.put("batchSubject", batch.getSubjects().toString());
                            props.put("batchCourse", batch.getCourseName());
                            EventTracker.INSTANCE.track(props, AttendanceActivity.this);

                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }
                    // The field is read through AttendanceActivity.this because the parameter
                    // shadows it; an unchanged topic only shows a toast, and any new one goes
                    // through setTopic.
                    if (AttendanceActivity.this.topicName != null && AttendanceActivity.this.topicName.equals(topicName)) {
                        showToast(getString(R.string.topic_updated));
                    } else {
                        setTopic(topicName);
                    }
                }
            }
        });
        addOptionDialog.show(getSupportFragmentManager(), AddOptionDialog.TAG);
    }

    public final void showOverviewSheet(String date, int present, int absent, String topicName) {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attendance_overview, null);
        TextView dateTextView = dialogView.findViewById(R.id.tv_bottom_sheet_date);

        CheckBox sendSmsCheckBox = dialogView.findViewById(R.id.cb_send_sms);
        TextView totalNumberPresent = dialogView.findViewById(R.id.tv_num_present);
        TextView totalNumberAbsent = dialogView.findViewById(R.id.tv_num_absent);
        TextView classTopicName = dialogView.findViewById(R.id.tv_bottom_sheet_topic);
        Button submitButton = dialogView.findViewById(R.id.btn_bottom_sheet_save);
        View closeButton = dialogView.findViewById(R.id.iv_close);

        // Closing the sheet dismisses it without submitting, leaving the list and mode unchanged.
        closeButton.setOnClickListener(view -> bottomSheetDialog.dismiss());

        dateTextView.setText(date);
        totalNumberPresent.setText(String.valueOf(present));
        totalNumberAbsent.setText(String.valueOf(absent));
        // A null topic is shown as the n_a text instead of an empty line.
        if(topicName == null) {
            classTopicName.setText(R.string.n_a);
        } else {
            classTopicName.setText(topicName);
        }


        submitButton.setOnClickListener(view -> {
            onOverviewSaveClicked(sendSmsCheckBox, bottomSheetDialog, view);
        });

        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();

        // design_bottom_sheet is Material's sheet container; it exists only after show, so the
        // sheet is expanded after that call, fully showing its content.
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public final void setupClassInfo() {
        iv_down_icon.setVisibility(View.VISIBLE);
        TextView tv_subject = findViewById(R.id.tv_subject);
        tv_subject.setText(timing.getSubjectName());
        TextView tv_faculty = findViewById(R.id.tv_faculty);
        tv_faculty.setText(timing.getFacultyName());

        // Each endpoint becomes "day,time"; a missing start or end becomes "", so only an end time
        // shows as " - day,time".
        String day = DateUtils2.formatDate(date, getString(R.string.date_format), getString(R.string.date_format_mount_day));
        String endDate;
        String startDate;

        if (timing.getStart() != null)
            startDate = day + "," + (DateUtils2.formatTime(timing.getStart()));
        else
            startDate = "";

        if (timing.getEnd() != null)
            endDate = day + "," + (DateUtils2.formatTime(timing.getEnd()));
        else
            endDate = "";


        TextView tv_timings = findViewById(R.id.id_tv_timimgs);
        tv_timings.setText(startDate + " - " + endDate);
    }

    @OnClick
    public void switchHeaderVisibilty() {
        // Has no effect for no-event attendance, whose arrow is hidden; otherwise it toggles the
        // details and turns the arrow 180 degrees while they are open.
        if(!noEventAttendance) {
            headerExpanded = !headerExpanded;
            if (headerExpanded) {
                ll_data.setVisibility(View.VISIBLE);
                iv_down_icon.setRotation(180f);
            } else {
                ll_data.setVisibility(View.GONE);
                iv_down_icon.setRotation(0f);
            }
        }
    }

    public final boolean hasEditPermission(){
        // Grants edit access if any of three holds, checked in order: the intent flag, the
        // presenter's isOwner check on the batch owner, or the co-owner attendance permission
        // being YES.
        return canTakeAttendance || presenter.isOwner(batch.getOwnerId()) || coownerSettings.getAttendancePermission() == AppConstants.YesNo.YES.getValue();
    }

}
