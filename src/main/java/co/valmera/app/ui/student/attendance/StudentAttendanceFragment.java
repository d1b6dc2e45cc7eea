/*
 * Fragment screen that shows a student's attendance for one batch, one month at a time: totals, a
 * present/absent pie chart, a monthly progress bar and a paged history list. The month being
 * viewed lives in the presenter; the arrows and the date picker change it, then reload the first
 * page and redraw the header. The presenter calls back into the AttendanceView methods with data
 * and loading state. A scroll listener asks for further pages, and a tap on a row opens either a
 * read-only feedback sheet or the feedback form. The host must set the DataSource before setUp, so
 * that the batch start date is known and the first load is requested.
 */
package co.valmera.app.ui.student.attendance;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.student.attendance.feedback.PostFeedbackFragment;
import co.valmera.stdy.R;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.MaterialDatePicker;

import app.analytics.AnalyticsTracker2;
import co.valmera.app.ui.base.BaseFragment;
import common.app.core.ui.student.attendance.AttendancePresenter;
import common.app.core.ui.student.attendance.AttendanceView;
import common.app.core.ui.widgets.chart.PieChartHelper;
import co.valmera.app.ui.common.utils.ViewUtils;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DatePickerFactory;
import app.common.DateUtils2;
import app.common.ImageUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Acts both as the presenter's view and as the adapter's row-click listener.
 */
public class StudentAttendanceFragment extends BaseFragment implements AttendanceView, AttendanceHistoryAdapter.OnItemClickListener {

    public static final String TAG = StudentAttendanceFragment.class.getSimpleName();

    /**
     * Supplied by the host: onLoadRequested asks the host to start loading, and
     * getBatchCreatedDate gives the earliest month that can be browsed.
     */
    public interface DataSource {
        void onLoadRequested();
        String getBatchCreatedDate();
    }

    @BindView(R.id.rl_attendance_overview)
    public View rl_attendance_overview;

    @BindView(R.id.tv_date)
    public TextView tv_date;

    @BindView(R.id.date_left_arrow)
    public ImageView date_left_arrow;

    @BindView(R.id.date_right_arrow)
    public ImageView date_right_arrow;

    @BindView(R.id.ll_attendance_data_present)
    public LinearLayout ll_attendance_data_present;

    @BindView(R.id.pc_attendance)
    public PieChart pc_attendance;

    @BindView(R.id.tv_num_classes_attended)
    public TextView tv_num_classes_attended;

    @BindView(R.id.tv_num_total_classes)
    public TextView tv_num_total_classes;

    @BindView(R.id.ll_no_data)
    public LinearLayout ll_no_data;

    @BindView(R.id.ll_this_month)
    public TextView ll_this_month;

    @BindView(R.id.pb_this_month_attendance)
    public ProgressBar pb_this_month_attendance;

    @BindView(R.id.tv_this_month_attendance_ratio)
    public TextView tv_this_month_attendance_ratio;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.rv_attendance)
    public RecyclerView rv_attendance;

    @BindView(R.id.cv_date_picker)
    public View cv_date_picker;

    /**
     * Injected in initViews; null until then, which is why fetchAttendance and onDestroy check it.
     */
    @Inject
    public AttendancePresenter<AttendanceView> presenter;

    public DataSource dataSource;
    public AttendanceHistoryAdapter adapter;

    /**
     * Stays null when there is no data source or the date is empty. In that case updateDateUi does
     * nothing, the left arrow and the date picker do not respond, and only the right arrow still
     * works.
     */
    public Calendar batchCreatedDate;
    public String batchCode;
    public int batchId;

    /**
     * Batch code, batch id and student travel in the arguments bundle, so they are restored with
     * the fragment; setUp reads them back under the same keys.
     */
    public static StudentAttendanceFragment newInstance(String batchCode, int batchId, StudentBaseModel student) {
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putParcelable("param_student", student);
        StudentAttendanceFragment fragment = new StudentAttendanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void injectComponent() {
        AnalyticsManager.getInstance().getTracker(super.getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_attendance, container, false);
        initViews(view);
        return view;
    }

    /**
     * Views must be bound before injection and attaching the presenter, because presenter
     * callbacks may use the bound views right away.
     */
    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void setUp(View view) {
        // Parsed with the date_format_Z_gmt pattern from resources; setUp must run after
        // setDataSource for this to find a value.
        String batchCreatedSMS = dataSource != null ? dataSource.getBatchCreatedDate() : null;
        if(ViewUtils.isNotEmpty(batchCreatedSMS)) {
            batchCreatedDate = DateUtils2.toCalendar(batchCreatedSMS, requireContext().getResources().getString(R.string.date_format_Z_gmt));
        }
        // Browsing starts at the current month. updateDateUi has to run after batchCreatedDate is
        // set, because it returns early while that is null.
        presenter.setSelectedCalendar(Calendar.getInstance());
        updateDateUi();
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchId = getArguments().getInt("PARAM_BATCH_ID");
        StudentBaseModel student = getArguments().getParcelable("param_student");
        presenter.setStudent(student);
        rl_attendance_overview.setVisibility(View.VISIBLE);
        // Nested scrolling is turned off on the list and the overview, so they scroll together
        // with the enclosing layout instead of on their own.
        ViewCompat.setNestedScrollingEnabled(rv_attendance, false);
        ViewCompat.setNestedScrollingEnabled(rl_attendance_overview, false);
        setupRecyclerView();
        swipe_refresh_layout.setOnRefreshListener(() -> {
            onSwipeRefresh();
        });
        if (dataSource != null)
            dataSource.onLoadRequested();
        cv_date_picker.setOnClickListener(view1 -> {
            onDatePickerClick(view1);
        });
    }

    private void onSwipeRefresh() {
        // SwipeRefreshLayout is already refreshing when it calls this listener, so a real swipe
        // passes the check. A missing layout also counts as not idle.
        if(!isSwipeIdle()){
            refreshAttendance();
        }
    }

    @Override
    public void loadData() {
        refreshAttendance();
    }

    @Override
    public void refreshAttendance() {
        // Always loads the first page of the selected month, then marks the fragment's data as
        // loaded.
        fetchAttendance();
        setDataLoaded(true);
    }

    private void onDatePickerClick(View view) {
        // Without a batch start date the picker would have no lower bound, so the tap is ignored.
        if(batchCreatedDate != null) {
            MaterialDatePicker datePickerFragment = createDatePicker();
            datePickerFragment.show(getChildFragmentManager(), "TAG_DATE_PICKER");
        }
    }

    public final MaterialDatePicker createDatePicker() {
        Calendar selectedCalendar = presenter.getSelectedCalendar();
        // Dates can be picked from the batch's creation up to today, and the picker opens on the
        // month currently being viewed.
        MaterialDatePicker datePicker = DatePickerFactory.INSTANCE.createDatePicker(batchCreatedDate.getTimeInMillis(), Calendar.getInstance().getTimeInMillis(), selectedCalendar.getTimeInMillis());
        datePicker.addOnPositiveButtonClickListener(selection -> {
            onDatePicked(selection);
        });
        return datePicker;
    }

    private void onDatePicked(Object selection) {
        // MaterialDatePicker reports a single-date selection as a Long of epoch milliseconds,
        // hence the cast.
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTimeInMillis((Long) selection);
        presenter.setSelectedCalendar(selectedCalendar);
        fetchAttendance();
        updateDateUi();
    }

    public final void setupRecyclerView() {
        rv_attendance.setHasFixedSize(true);
        rv_attendance.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with its own empty list and is filled later through updateData from
        // showAttendance.
        adapter = new AttendanceHistoryAdapter(new ArrayList<>(), getActivity(), presenter, this);
        rv_attendance.setAdapter(adapter);
        // Loads the next page once the last row becomes visible.
        rv_attendance.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The last row counts as visible when its index plus one equals the item count;
                // for example, index 19 of 20 rows. The isLoading check stops repeated requests
                // while a page is already loading, and false asks the presenter to append rather
                // than replace.
                if (layoutManager.findLastVisibleItemPosition() + 1 == rv_attendance.getAdapter().getItemCount()
                        && !presenter.isLoading() && presenter.hasMore()) {
                    presenter.loadAttendance(batchId, false);
                }
            }
        });
    }

    @Override
    public void showAttendance(StudentAttendanceModel.AttendanceData attendanceData, boolean initial) {
        presenter.setLoading(false);
        if (attendanceData != null) {
            tv_num_classes_attended.setText(String.valueOf(attendanceData.getTotalPresentCount()));
            tv_num_total_classes.setText(String.valueOf(attendanceData.getTotalAttendance()));
            adapter.updateData(attendanceData.getStudentAttendances(), initial);
            // The chart is drawn only when there is at least one class, which avoids dividing by
            // zero. With 7 present out of 10, the slices are 70 and 30.
            if (attendanceData.getTotalAttendance() > 0) {
                ArrayList<Float> yVals = new ArrayList<>();
                float present = (float) attendanceData.getTotalPresentCount();
                float total = (float) attendanceData.getTotalAttendance();
                yVals.add(present / total * 100f);
                yVals.add((total - present) / total * 100f);
                PieChartHelper pieChartHelper = new PieChartHelper();
                pieChartHelper.drawChart(pc_attendance, yVals, getActivity());
            }

            if (attendanceData.getMonthTotalCount() > 0) {
                // The float result is cut down to an int, not rounded: 5 present out of 8 gives
                // 62.5, shown as 62.
                int attendancePercent = (int) (((float) attendanceData.getMonthPresentCount() / (float) attendanceData.getMonthTotalCount()) * 100f);
                pb_this_month_attendance.setProgress(attendancePercent);
                ll_this_month.setText(getString(R.string.label_attendance_this_month_percent, attendancePercent));
                tv_this_month_attendance_ratio.setText(getString(R.string.label_attendance_ratio, attendanceData.getMonthPresentCount(), attendanceData.getMonthTotalCount()));
                int rColor;
                // Below 31 uses progress_0_30, 31 to 59 uses progress_31_60, and 60 or above uses
                // progress_61_100. So exactly 60 already gets the highest colour.
                if (attendancePercent < 31) {
                    rColor = R.color.progress_0_30;
                } else if (attendancePercent < 60) {
                    rColor = R.color.progress_31_60;
                } else {
                    rColor = R.color.progress_61_100;
                }
                // Only the progress layer of the bar's LayerDrawable is tinted, which leaves the
                // background track as it was.
                LayerDrawable layerDrawable = (LayerDrawable) pb_this_month_attendance.getProgressDrawable();
                Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                ImageUtils.setDrawableTint(progressDrawable, ContextCompat.getColor(requireContext(), rColor));
            }
            // The empty state depends on the adapter's total rows, not just this page, so an empty
            // later page still keeps earlier rows on screen.
            if (adapter.getItemCount() > 0) {
                ll_no_data.setVisibility(View.GONE);
                ll_attendance_data_present.setVisibility(View.VISIBLE);
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
                ll_attendance_data_present.setVisibility(View.GONE);
            }
        } else {
            // No data at all shows the empty state and leaves the counters and chart as they were.
            ll_no_data.setVisibility(View.VISIBLE);
            ll_attendance_data_present.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public void onAttendanceUpdated(StudentAttendance studentAttendance) {
        // After a feedback change the first page is loaded again, so the row shows the saved
        // rating.
        fetchAttendance();
    }

    @Override
    public void onItemClick(StudentAttendance studentAttendance) {
        // The read-only sheet opens when remarks are shown, feedback is disabled, or a rating
        // already exists. Only an unrated row with feedback allowed opens the form.
        if (presenter.isRemarkVisible() || presenter.isFeedbackDisabled()
                || studentAttendance.getRating() != AppConstants.YesNo.NO.getValue()) {
            showFeedbackSheet(studentAttendance);
        } else {
            showFeedbackForm(studentAttendance, studentAttendance.getIsPresent() == 1);
        }
    }

    /**
     * Always asks for the first page (refresh true); it does nothing before the presenter has been
     * injected.
     */
    public void fetchAttendance() {
        if (presenter != null)
            presenter.loadAttendance(batchId, true);
    }

    public final void showFeedbackForm(StudentAttendance studentAttendance, boolean present) {
        // Tracking errors are only logged, so a failed analytics call never stops the form from
        // opening.
        try {
            HashMap<String, Object> propertiesMap = new HashMap<>();
            propertiesMap.put("ACTION", "Submit feedback click");
            propertiesMap.put("batchCode", batchCode);
            propertiesMap.put("batchId", batchId);
            propertiesMap.put("batchCreatedDate", batchCreatedDate);
            propertiesMap.put("classId", studentAttendance.getClassId());
            propertiesMap.put("facultyName", studentAttendance.getFacultyName());
            propertiesMap.put("subjectName", studentAttendance.getSubjectName());
            propertiesMap.put("isPresent", present);
            AnalyticsTracker2.trackEvent(propertiesMap, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        PostFeedbackFragment postFeedbackFragment = PostFeedbackFragment.newInstance(studentAttendance, present);
        // The form does not save anything itself; the result comes back here, and this fragment
        // dismisses the form and submits.
        postFeedbackFragment.setFeedbackListener((rating, comment) -> {
            onFeedbackSubmitted(postFeedbackFragment, studentAttendance, present, rating, comment);
        });
        postFeedbackFragment.show(getChildFragmentManager(), PostFeedbackFragment.TAG);
    }

    private void onFeedbackSubmitted(PostFeedbackFragment postFeedbackFragment, StudentAttendance studentAttendance, boolean present, int rating, String comment) {
        postFeedbackFragment.dismiss();
        // The record is updated in place before it is sent, so the submit request and the
        // analytics below carry the new rating. An empty comment is stored as null.
        studentAttendance.setRating(rating);
        if (!TextUtils.isEmpty(comment)) {
            studentAttendance.setFeedback(comment);
        } else {
            studentAttendance.setFeedback(null);
        }

        try {
            HashMap<String, Object> propertiesMap = new HashMap<>();
            propertiesMap.put("ACTION", "Submit feedback done");
            propertiesMap.put("batchCode", batchCode);
            propertiesMap.put("batchId", batchId);
            propertiesMap.put("batchCreatedDate", batchCreatedDate);
            propertiesMap.put("classId", studentAttendance.getClassId());
            propertiesMap.put("facultyName", studentAttendance.getFacultyName());
            propertiesMap.put("subjectName", studentAttendance.getSubjectName());
            propertiesMap.put("remark", studentAttendance.getRemark());
            propertiesMap.put("rating", studentAttendance.getRating());
            propertiesMap.put("feedback", studentAttendance.getFeedback());
            propertiesMap.put("isPresent", present);
            AnalyticsTracker2.trackEvent(propertiesMap, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        // The presenter sends the change, and the reload happens later through
        // onAttendanceUpdated.
        presenter.submitFeedback(batchId, studentAttendance);
    }

    public final void showFeedbackSheet(StudentAttendance studentAttendance) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View feedbackView = getActivity().getLayoutInflater().inflate(R.layout.layout_bottomsheet_attendance_feedback, null);

        TextView tv_feedback = feedbackView.findViewById(R.id.tv_feedback);
        TextView tv_topic = feedbackView.findViewById(R.id.tv_topic);
        TextView tv_remarks = feedbackView.findViewById(R.id.tv_remarks);
        LinearLayout ll_remarks = feedbackView.findViewById(R.id.ll_remarks);
        RatingBar rb_feedback = feedbackView.findViewById(R.id.rb_feedback);
        // The rating bar only displays a value and cannot be changed here.
        rb_feedback.setEnabled(false);
        // A rating at or below YesNo.NO's value counts as not given, so the bar is hidden and
        // not_updated is shown instead of feedback text.
        if (studentAttendance.getRating() <= AppConstants.YesNo.NO.getValue()) {
            tv_feedback.setText(R.string.not_updated);
            rb_feedback.setVisibility(View.GONE);
        } else {
            rb_feedback.setRating(studentAttendance.getRating());
            tv_feedback.setText(studentAttendance.getFeedback());
        }
        // A missing topic or remark is shown as label_not_available instead of an empty value.
        tv_topic.setText(getString(R.string.label_topic, studentAttendance.getTopicName() == null ? getString(R.string.label_not_available) : studentAttendance.getTopicName()));
        // The remarks row is made visible only when the presenter allows remarks.
        if (presenter.isRemarkVisible()) {
            ll_remarks.setVisibility(View.VISIBLE);
            tv_remarks.setText(getString(R.string.label_remark, studentAttendance.getRemark() == null ? getString(R.string.label_not_available) : studentAttendance.getRemark()));
        }

        // The close icon and the done button both just dismiss the sheet.
        feedbackView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });

        feedbackView.findViewById(R.id.b_done).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(feedbackView);
        dialog.show();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the fragment is destroyed, so late callbacks do not
        // reach this view.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    public boolean isSwipeIdle() {
        // Idle means the layout exists and is not refreshing.
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @OnClick(R.id.date_left_arrow)
    public void onLeftDateClick() {
        Calendar selectedCalendar = presenter.getSelectedCalendar();
        // Going back is blocked when the batch date is unknown or the selected month is already
        // the batch's first month. Month and year are compared together, so the same month in an
        // earlier year still moves.
        if(batchCreatedDate != null && (batchCreatedDate.get(Calendar.MONTH) != selectedCalendar.get(Calendar.MONTH)
                || batchCreatedDate.get(Calendar.YEAR) != selectedCalendar.get(Calendar.YEAR))) {
            // Calendar.add carries over into the year, so January minus one month becomes December
            // of the year before.
            selectedCalendar.add(Calendar.MONTH, -1);
            presenter.setSelectedCalendar(selectedCalendar);
            fetchAttendance();
            updateDateUi();
        }
    }

    @OnClick(R.id.date_right_arrow)
    public void onRightDateClick() {
        Calendar selectedCalendar = presenter.getSelectedCalendar();
        Calendar curCalendar = Calendar.getInstance();
        // Going forward stops at the current month. There is no batch-date check here, so this
        // arrow also works when the batch date is unknown.
        if(curCalendar.get(Calendar.MONTH) != selectedCalendar.get(Calendar.MONTH)
                || curCalendar.get(Calendar.YEAR) != selectedCalendar.get(Calendar.YEAR)) {
            selectedCalendar.add(Calendar.MONTH, 1);
            presenter.setSelectedCalendar(selectedCalendar);
            fetchAttendance();
            updateDateUi();
        }
    }

    public final void updateDateUi() {
        // With no batch start date the month label and the arrow tints are left unchanged.
        if (batchCreatedDate == null) return;
        Calendar selectedCal = presenter.getSelectedCalendar();
        // The month label shows the full month name and the four-digit year.
        tv_date.setText(DateUtils2.formatDate(selectedCal.getTime(), "MMMM, yyyy"));
        // The arrows are greyed out at the batch's first month and at the current month.
        if (batchCreatedDate.get(Calendar.MONTH) == selectedCal.get(Calendar.MONTH)
                && batchCreatedDate.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR)) {
            date_left_arrow.setColorFilter(getResources().getColor(R.color.grayE5));
        } else {
            date_left_arrow.setColorFilter(getResources().getColor(R.color.color_666666));
        }
        Calendar curCal = Calendar.getInstance();
        if (curCal.get(Calendar.MONTH) == selectedCal.get(Calendar.MONTH)
                && curCal.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR)) {
            date_right_arrow.setColorFilter(getResources().getColor(R.color.grayE5));
        } else {
            date_right_arrow.setColorFilter(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Must be called before setUp, which reads the batch date and asks the host to load through
     * this object.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

}
