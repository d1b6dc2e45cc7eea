/*
 * Displays a paged, swipe-refreshable list of students for one batch or online course, and lets
 * the tutor remove a student, toggle a student's active state, or accept or decline join requests.
 * A factory stores the arguments in a Bundle. onCreateView binds the views, injects the presenter
 * and attaches this view to it, and setUp reads the arguments, builds the adapter and scroll
 * listener, and fetches the first page when asked to. The presenter does the fetching and updates
 * and reports back through StudentsView callbacks such as onStudentsLoaded, onBatchUpdated and
 * onJoinRequestResult. The host activity must implement FragmentInteractionListener, whose
 * canPostAnnouncement check guards the management actions and which receives count and
 * share-button updates.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.stdy.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.analytics.AnalyticsTracker2;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.ViewUtils;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import project.app.common.ui.tutor.batch.students.PresenterWrapper;
import project.app.common.ui.tutor.batch.students.StudentsView;
import app.common.ShareHelper;
import app.common.AppConstants;
import app.core.main.utils.events.BooleanEvent;
import project.app.common.util.events.StudentsUpdatedEvent;
import app.common.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import javax.inject.Inject;

/**
 * Shows one tab of students for either a batch or an online course, chosen by the factory used.
 * Arguments are read in setUp, so fields keep their defaults until the view has been
 * created.
 */
public class StudentsFragment extends BaseFragment implements StudentsView,
        BatchStudentsAdapter.StudentListener {

    public static final String TAG = StudentsFragment.class.getSimpleName();

    /**
     * Bundle keys shared by the two factories and setUp. Each value a factory writes is read back
     * under the same key, so renaming a key on one side alone silently loses that argument.
     */
    private static final String PARAM_BATCH_CODE = "PARAM_BATCH_CODE";
    private static final String PARAM_BATCH_SHARE_MESSAGE = "PARAM_BATCH_SHARE_MESSAGE";
    private static final String PARAM_BATCH_ID = "PARAM_BATCH_ID";
    private static final String PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID";
    private static final String PARAM_IS_ONLINE_BATCH = "PARAM_IS_ONLINE_BATCH";
    private static final String PARAM_IS_ACTIVE = "PARAM_IS_ACTIVE";
    private static final String PARAM_COURSE_ID = "PARAM_COURSE_ID";
    private static final String PARAM_IS_ONLINE_COURSE = "PARAM_IS_ONLINE_COURSE";
    private static final String PARAM_STUDENTS_TYPE = "PARAM_STUDENTS_TYPE";
    private static final String PARAM_PERFORM_API = "PARAM_PERFORM_API";
    private static final String PARAM_COOWNER_SETTINGS = "param_coowner_settings";
    private static final String PARAM_IS_BATCH_JOIN_REQUEST = "PARAM_IS_BATCH_JOIN_REQUEST";
    /**
     * Keys for the analytics event maps built for removal, status change and join-request actions.
     */
    private static final String EVENT_PARAM_BATCH_ID = "batchId";
    private static final String EVENT_PARAM_BATCH_CODE = "batchCode";

    /**
     * These fields are filled by the view binding when initViews runs and are set back to null on
     * unbind, so they must not be used before onCreateView or after unbinding.
     */
    @BindView(R.id.search_layout)
    public View search_layout;

    @BindView(R.id.rv_students)
    public RecyclerView rv_students;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.ll_no_students)
    public LinearLayout ll_no_students;

    @BindView(R.id.tv_empty_msg)
    public TextView tv_empty_msg;

    @BindView(R.id.tv_empty_sub_msg)
    public TextView tv_empty_sub_msg;

    @BindView(R.id.tv_share_wp)
    public TextView tvShareWp;

    @BindView(R.id.share_whatsapp_fl)
    public FrameLayout shareWhatsappFL;

    @BindView(R.id.fab_wp_share)
    public FloatingActionButton fabWPShare;

    /**
     * Injected in initViews. It exposes the paging state, the search query and the current user,
     * and delivers results through the StudentsView callbacks.
     */
    @Inject
    public PresenterWrapper<StudentsView> presenter;

    public BatchStudentsAdapter adapter;
    public String batchCode, shareMessage;
    /**
     * These fields hold 0 until setUp runs. setUp then reads the batch and owner ids with -1 as
     * the missing value, and canManageStudents treats an owner id of -1 as full permission.
     */
    public int batchId, batchOwnerId, courseId;
    public boolean isOnlineBatch = false, isOnlineCourse = false, isBatchJoinRequest = false;

    public FragmentInteractionListener listener;

    /**
     * Holds the CURRENT type until setUp reads the argument. It picks the adapter mode and is the
     * type sent with every fetch.
     */
    public String studentsType = AppConstants.StudentsType.CURRENT.getValue();

    /**
     * Null when the factory received null, in which case canManageStudents grants management.
     */
    public BatchCoownerSettings coownerSettings;
    public Timer timer;
    /**
     * Its pending callbacks are cleared in onDestroy, so nothing posted to it runs after the
     * fragment is destroyed.
     */
    public final Handler handler = new Handler();

    /**
     * Asks for confirmation before removing the student. On the positive button it closes the
     * options sheet, asks the presenter to remove the student from batchCode and, if the presenter
     * allows tracking, logs an event. Cancel does nothing, so the sheet stays open.
     */
    private void showRemoveStudentDialog(BottomSheetDialog bottomSheetDialog, StudentBaseModel studentBaseModel, View view) {
        ConfirmDialog studentsFragmentCustomAlertDialog = new ConfirmDialog(this.requireContext(), 3, R.drawable.ic_delete_dialog,
                getString(R.string.remove_confirmation), getString(R.string.remove_this_student),
                getString(R.string.yes_remove), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int id) {
                bottomSheetDialog.dismiss();
                presenter.removeStudent(studentBaseModel.getStudentId(), batchCode);
                if(presenter.shouldTrackEvents()) {
                    // Tracking is wrapped so that any analytics or context failure is only logged;
                    // the removal request has already been sent.
                    try {
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("ACTION", "Student removed from batch");
                        eventMap.put(EVENT_PARAM_BATCH_ID, batchId);
                        eventMap.put(EVENT_PARAM_BATCH_CODE, batchCode);
                        AnalyticsTracker2.trackEvent(eventMap, requireContext());
                    }catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }
            @Override
            public void onNegativeClick(int id) {
            }
        }, true, getString(R.string.cancel), true);

        studentsFragmentCustomAlertDialog.show();
    }

    /**
     * Icon, title and message all come from the student's current state: an active (YES) student
     * is offered deactivation, any other value is offered activation. The options sheet is
     * dismissed as soon as the dialog shows, whereas removal dismisses it only on confirmation.
     */
    private void showToggleActiveDialog(StudentBaseModel studentBaseModel, BottomSheetDialog bottomSheetDialog, View view) {
        Dialog toggleActiveDialog = new ConfirmDialog(this.requireContext(), 1, studentBaseModel.getIsStudentActive() == AppConstants.YesNo.YES.getValue() ? R.drawable.ic_unpublish_course : R.drawable.ic_publish_course, studentBaseModel.getIsStudentActive() == AppConstants.YesNo.YES.getValue() ? getString(R.string.make_inactive) : getString(R.string.make_active), studentBaseModel.getIsStudentActive() == AppConstants.YesNo.YES.getValue() ? getString(R.string.are_you_sure_you_want_to_make) + " " + studentBaseModel.getName() + " " + getString(R.string.inactive_in_batch) : getString(R.string.are_you_sure_you_want_to_make) + " " + studentBaseModel.getName() + " " + getString(R.string.active_in_batch), getString(R.string.okay), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int id) {
                // Flips the status: a student at 1 is sent 0, and any other value is sent 1. The
                // event label below is chosen from the same value, so it matches the direction of
                // the request.
                presenter.updateStudentStatus(studentBaseModel.getStudentId(), batchCode, studentBaseModel.getIsStudentActive() == 1 ? 0 : 1);
                if(presenter.shouldTrackEvents()) {
                    try {
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("ACTION", studentBaseModel.getIsStudentActive() == 1 ?
                                "Student inactive from batch" : "Student active from batch");
                        eventMap.put(EVENT_PARAM_BATCH_ID, batchId);
                        eventMap.put(EVENT_PARAM_BATCH_CODE, batchCode);
                        AnalyticsTracker2.trackEvent(eventMap, requireContext());
                    }catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }

            @Override
            public void onNegativeClick(int id) {
            }
        }, false, "", true);
        toggleActiveDialog.show();
        bottomSheetDialog.dismiss();
    }

    /**
     * Stops the swipe spinner at once and reloads from the start. showLoading may turn the spinner
     * back on while the request runs.
     */
    private void refreshStudents() {
        swipe_refresh_layout.setRefreshing(false);
        loadStudents(true, studentsType);
    }

    /**
     * The Boolean parameters are unboxed, so passing null for performApiCall, isActive or
     * isBatchJoinRequest throws a NullPointerException. isActive is stored as 1 or 0 because
     * getIsActive reads an int.
     */
    public static StudentsFragment newBatchInstance(String message, String code, int batchId, int batchOwnerId, boolean
            isOnlineBatch, String studentsType, BatchCoownerSettings coOwnerSettings, Boolean performApiCall,
                                                    Boolean isActive, Boolean isBatchJoinRequest) {
        Bundle args = new Bundle();
        args.putString(PARAM_BATCH_SHARE_MESSAGE, message);
        args.putString(PARAM_BATCH_CODE, code);
        args.putInt(PARAM_BATCH_ID, batchId);
        args.putInt(PARAM_BATCH_OWNER_ID, batchOwnerId);
        args.putBoolean(PARAM_IS_ONLINE_BATCH, isOnlineBatch);
        args.putString(PARAM_STUDENTS_TYPE, studentsType);
        args.putBoolean(PARAM_PERFORM_API, performApiCall);
        args.putBoolean(PARAM_IS_BATCH_JOIN_REQUEST, isBatchJoinRequest);
        args.putInt(PARAM_IS_ACTIVE, isActive ? 1 : 0);
        args.putParcelable(PARAM_COOWNER_SETTINGS, coOwnerSettings);
        StudentsFragment fragment = new StudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only course arguments. setUp therefore reads a null batch code and a -1 owner id, and
     * an owner id of -1 makes canManageStudents return true.
     */
    public static StudentsFragment newCourseInstance(boolean isOnlineCourse, int courseId, String studentsType, BatchCoownerSettings coOwnerSettings, Boolean performApiCall, Boolean isActive) {
        Bundle args = new Bundle();
        args.putInt(PARAM_COURSE_ID, courseId);
        args.putBoolean(PARAM_IS_ONLINE_COURSE, isOnlineCourse);
        args.putString(PARAM_STUDENTS_TYPE, studentsType);
        args.putParcelable(PARAM_COOWNER_SETTINGS, coOwnerSettings);
        args.putBoolean(PARAM_PERFORM_API, performApiCall);
        args.putInt(PARAM_IS_ACTIVE, isActive ? 1 : 0);
        StudentsFragment fragment = new StudentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The value lasts only until setUp runs again, because setUp rereads batchCode from the
     * Bundle.
     */
    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    // For Batch's Students List
    public final void updateStudentsList(StudentListModel.StudentList list) {
        // Appends the page, then decides visibility from the adapter's total rather than this
        // page. An empty later page therefore keeps an already filled list visible.
        adapter.setStudentListener(this);
        adapter.addStudents(list.getStudents());
        if (adapter.getItemCount() > 0) {

            // For any non-CURRENT type with rows, the share button is shown and the host receives
            // the count. CURRENT leaves both untouched.
            if(!studentsType.equals(AppConstants.StudentsType.CURRENT.getValue())) {
                fabWPShare.setVisibility(View.VISIBLE);
                listener.setFabVisibility(true);
                listener.updateStudentCount(adapter.getItemCount());
            }
            ll_no_students.setVisibility(View.GONE);
            if (isOnlineBatch || isOnlineCourse) {

            }
        } else {
            // With no rows, the message depends first on whether a search is active, then on the
            // active flag, the join-request flag and whether this is an online batch or course.
            ll_no_students.setVisibility(View.VISIBLE);
            if (isOnlineBatch) {
            } else {
            }
            // A null query means no search. Any non-null query, even an empty one, gives the
            // no-results message.
            if (presenter.getSearchQuery() == null) {
                tv_empty_sub_msg.setVisibility(View.VISIBLE);
                // When isActive is 0, only the join-request case shows the batch-code hint and the
                // share control; otherwise only the inactive message appears.
                if (getIsActive() == 0) {
                    if (isBatchJoinRequest) {
                        tv_empty_msg.setText(getString(R.string.no_new_requests));
                        tv_empty_sub_msg.setVisibility(View.VISIBLE);
                        // The code is shown between &lt; and &gt; entities, so the angle brackets
                        // appear literally around the bold code after Html parsing.
                        tv_empty_sub_msg.setText(Html.fromHtml(getString(R.string.share_batch_code) + " " + "&lt;<b>" + batchCode + "</b>&gt; " + getString(R.string.with_your_students_to_join_the_batch)));
                        tvShareWp.setText(ViewUtils.formatLabel(getString(R.string.share_batch_code)));
                        shareWhatsappFL.setVisibility(View.VISIBLE);
                    } else {/*else inactive count is 0*/
                        tv_empty_msg.setText(getString(R.string.no_inactive_students_in_batch));
                        tv_empty_sub_msg.setVisibility(View.GONE);
                    }
                } else {/*else active case*/
                    tv_empty_sub_msg.setVisibility(View.VISIBLE);
                    if (isOnlineCourse || isOnlineBatch) {
                        tv_empty_msg.setText(getString(R.string.no_students_in_course));
                    } else {
                        tv_empty_msg.setText(getString(R.string.add_your_students));
                    }
                }

            } else {
                tv_empty_msg.setText(getString(R.string.no_results_found));
                tv_empty_sub_msg.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Creates a fresh, empty adapter on every call, so earlier rows are dropped. The management
     * permission is computed once here from the owner id and co-owner settings, so this must run
     * after setUp has read the arguments.
     */
    public final void setupAdapter() {
        // The adapter's mode is TYPE_CURRENT for CURRENT students and TYPE_REQUESTED for any other type.
        adapter = new BatchStudentsAdapter(getActivity(), new ArrayList<>(), studentsType.equals(AppConstants.StudentsType.CURRENT.getValue()) ? BatchStudentsAdapter.TYPE_CURRENT : BatchStudentsAdapter.TYPE_REQUESTED);
        adapter.setOnlineCourse(isOnlineCourse);
        rv_students.setAdapter(adapter);
        adapter.setCanManageStudents(canManageStudents());
        adapter.setStudentListener(this);
        adapter.setProfileClickListener(new BatchStudentsAdapter.ProfileClickListener() {
            @Override
            public void onProfileClick(StudentBaseModel studentBaseModel) {
                // Request code 123 is answered in onActivityResult, which reloads from the start
                // when RESULT_OK comes back.
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", String.valueOf(studentBaseModel.getId()));
                intent.putExtra("EXTRA_OPENED_BATCH_CODE", batchCode);
                startActivityForResult(intent, 123);
            }
        });
        // Both handlers act only when the host permits it, and both send a single-student response
        // with acceptAll false.
        adapter.setJoinRequestListener(new BatchStudentsAdapter.JoinRequestListener() {
            @Override
            public void onDecline(StudentBaseModel studentBaseModel) {
                if (listener.canPostAnnouncement()) {
                    presenter.respondToJoinRequest(batchCode, studentBaseModel.getStudentId(), false, false);
                    try {
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("ACTION", "Join request declined");
                        eventMap.put(EVENT_PARAM_BATCH_ID, batchId);
                        eventMap.put(EVENT_PARAM_BATCH_CODE, batchCode);
                        AnalyticsTracker2.trackEvent(eventMap, requireContext());
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }

            @Override
            public void onAccept(StudentBaseModel studentBaseModel) {
                if (listener.canPostAnnouncement()) {
                    presenter.respondToJoinRequest(batchCode, studentBaseModel.getStudentId(), true, false);
                    // This check guards the whole try block below.
                    if(presenter.shouldTrackEvents())
                    try {
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("ACTION", "Join request accepted");
                        eventMap.put(EVENT_PARAM_BATCH_ID, batchId);
                        eventMap.put(EVENT_PARAM_BATCH_CODE, batchCode);
                        AnalyticsTracker2.trackEvent(eventMap, requireContext());
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }
        });
    }

    /**
     * Builds a two-option bottom sheet: remove, and make active or inactive, with the text and
     * icon chosen from the student's state. Each option opens its confirm dialog and passes this
     * sheet along so the dialog flow can dismiss it.
     */
    @Override
    public void showStudentOptions(StudentBaseModel model) {
        if (listener.canPostAnnouncement()) {
            BottomSheetDialog removeFromBatchBDialog = new BottomSheetDialog(requireContext());
            View view1 = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
            TextView tv_option_1 = view1.findViewById(R.id.tv_option_1);
            TextView tv_option_2 = view1.findViewById(R.id.tv_option_2);
            TextView tv_cancel = view1.findViewById(R.id.tv_cancel);
            LinearLayout ll_header = view1.findViewById(R.id.ll_header);

            tv_option_1.setText(getString(R.string.remove_from_batch));
            // Only 1 counts as active here; any other value gets the make-active option.
            if (model.getIsStudentActive() == 1) {
                tv_option_2.setText(getString(R.string.make_inactive_in_batch));
                tv_option_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course, 0, 0, 0);
            } else {
                tv_option_2.setText(getString(R.string.make_active_in_batch));
                tv_option_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_make_active, 0, 0, 0);
            }
            tv_option_1.setVisibility(View.VISIBLE);
            tv_option_2.setVisibility(View.VISIBLE);
            ll_header.setVisibility(View.GONE);
            tv_option_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0);
            tv_option_1.setOnClickListener(v -> showRemoveStudentDialog(removeFromBatchBDialog, model, v));
            tv_option_2.setOnClickListener(v -> showToggleActiveDialog(model, removeFromBatchBDialog, v));
            tv_cancel.setOnClickListener(v -> removeFromBatchBDialog.dismiss());
            removeFromBatchBDialog.setContentView(view1);

            removeFromBatchBDialog.show();
        }
    }

    /**
     * type is true for accepted and false for declined. The share button is hidden and the count
     * pushed to the host only after accept-all or when the adapter is empty; otherwise visibility
     * is unchanged.
     */
    @Override
    public void onJoinRequestResult(boolean type, boolean acceptAll) {/*Accept or remove join requests*/
        if (type) {
            AppConstants.logEvent("Student request accept");
            AppConstants.trackEvent(getContext(), "Student request accept");
        } else {
            AppConstants.logEvent("Student request denied");
            AppConstants.trackEvent(getContext(), "Student request denied");
        }
        // Any exception here, such as one from a listener cleared in onDestroy, is only logged.
        try {
            if (acceptAll || adapter.getItemCount() == 0) {
                listener.setFabVisibility(false);
                fabWPShare.setVisibility(View.GONE);

                listener.updateStudentCount(adapter.getItemCount());
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Must run before any view or presenter use. It binds the view fields, injects the presenter,
     * attaches this view to it, then hands the root view to the base class.
     */
    public final void initViews(View rootView) {
        setUnbinder(ButterKnife.bind(this, rootView));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setRootView((ViewGroup) rootView);
    }

    /**
     * With reset, it clears the rows and resets the presenter's page and load-more flag before
     * fetching, so the list starts over. Without reset, scroll paging continues from the
     * presenter's current page. Online courses are fetched by courseId and everything else by
     * batchCode.
     */
    public void loadStudents(boolean reset, String studentsType) {
        if (reset) {
            adapter.clearStudents();
            presenter.resetPage();
            presenter.setCanLoadMore(true);
        }
        if (isOnlineCourse) {
            presenter.fetchCourseStudents(courseId, studentsType);
        } else {
            presenter.fetchBatchStudents(batchCode, studentsType);
        }
    }

    /**
     * Reloads from the start, then sends a BooleanEvent carrying whether isActive is 1, followed
     * by a StudentsUpdatedEvent, through the application's event tracker.
     */
    @Override
    public void onBatchUpdated() {
        loadStudents(true, studentsType);
        ((ValmeraApplication) requireContext().getApplicationContext()).getEventTracker().send(new BooleanEvent(getIsActive() == 1));
        ((ValmeraApplication) requireContext().getApplicationContext()).getEventTracker().send(new StudentsUpdatedEvent());
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    /**
     * Fills the list, then asks the parent BatchStudentFragment to update its tab counts. With no
     * parent or a parent of another type, the call throws, the exception is logged and the counts
     * stay unchanged.
     */
    @Override
    public void onStudentsLoaded(StudentListModel.StudentList studentList) {
        updateStudentsList(studentList);
        try {/*For BatchStudentFragment to update active and inactive students count*/
            ((BatchStudentFragment)getParentFragment()).updateTabCounts(studentList.getActiveStudentsCount(), studentList.getInactiveStudentsCount());
        }catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Marks the data as loaded, so a later setUp with PARAM_PERFORM_API set does not fetch again.
     */
    @Override
    public void fetchStudents() {
        loadStudents(true, studentsType);
        setDataLoaded(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Reads the Bundle on each call and returns 1 when the key is absent. It throws if the
     * fragment has no arguments.
     */
    @Override
    public Integer getIsActive() {
        return getArguments().getInt(PARAM_IS_ACTIVE, 1);
    }

    @Override
    public void setUp(View view) {
        // Both factories set arguments. Missing int keys default to -1 for the batch and owner ids
        // but to 0 for courseId.
        batchCode = getArguments().getString(PARAM_BATCH_CODE);
        shareMessage = getArguments().getString(PARAM_BATCH_SHARE_MESSAGE);
        batchId = getArguments().getInt(PARAM_BATCH_ID, -1);
        batchOwnerId = getArguments().getInt(PARAM_BATCH_OWNER_ID, -1);
        isOnlineBatch = getArguments().getBoolean(PARAM_IS_ONLINE_BATCH, false);
        coownerSettings = getArguments().getParcelable(PARAM_COOWNER_SETTINGS);
        studentsType = getArguments().getString(PARAM_STUDENTS_TYPE, AppConstants.StudentsType.CURRENT.getValue());
        isBatchJoinRequest = getArguments().getBoolean(PARAM_IS_BATCH_JOIN_REQUEST, false);
        courseId = getArguments().getInt(PARAM_COURSE_ID);
        isOnlineCourse = getArguments().getBoolean(PARAM_IS_ONLINE_COURSE, false);

        // These are the starting empty-state texts; updateStudentsList replaces them when an empty
        // result arrives.
        if (isOnlineBatch || isOnlineCourse) {
            tv_empty_msg.setText(getString(R.string.no_students_in_course));
            tv_empty_sub_msg.setText(getString(R.string.no_purchase_done_yet));
        }

        // The sub-message is hidden but its text is still set, so a later path that makes it
        // visible shows the no-purchase text until that path replaces it.
        if (getIsActive() == 0) {
            if (isBatchJoinRequest) {
                tv_empty_msg.setText(getString(R.string.no_student_has_sent_join_request));
            } else {
                tv_empty_msg.setText(getString(R.string.no_inactive_students_in_batch));
            }
            tv_empty_sub_msg.setVisibility(View.GONE);
            tv_empty_sub_msg.setText(getString(R.string.no_purchase_done_yet));
        }

        // This must be a LinearLayoutManager, because the scroll listener casts to it.
        rv_students.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupAdapter();
        swipe_refresh_layout.setOnRefreshListener(() -> refreshStudents());
        rv_students.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                // Load the next page once the last item is visible
                if ((layoutManager.findLastVisibleItemPosition() + 1 == layoutManager.getItemCount())
                        && !presenter.isLoading()) {
                    // Example: with 20 rows, the last visible index 19 plus 1 equals the count 20.
                    // If no request is running and more pages remain, the next page is fetched
                    // without reset.
                    if (presenter.canLoadMore()) {
                        loadStudents(false, studentsType);
                    }
                }
            }
        });
        timer = new Timer();

        AppConstants.trackClickEvent(getContext(), "Student tab click tutor");
        // Fetches only when the factory asked for it and no earlier fetch marked the data as
        // loaded. Otherwise the list stays empty until a refresh or a fetchStudents call.
        if (getArguments().getBoolean(PARAM_PERFORM_API, false) && !isDataLoaded()) {
            fetchStudents();
        }
    }

    /**
     * Both request codes reload from the start on RESULT_OK. Code 123 is the profile screen opened
     * from this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1554 && resultCode == Activity.RESULT_OK) {
            loadStudents(true, studentsType);
        }
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            loadStudents(true, studentsType);
        }
    }

    /**
     * Fails immediately when the host lacks the listener, because the actions call it without null
     * checks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_students, container, false);
        initViews(view);
        return view;
    }

    /**
     * Releases the presenter, the host listener and any posted handler callbacks before the base
     * cleanup.
     */
    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        listener = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Taps on online-course rows are ignored. Otherwise, when the host permits, this opens the
     * same profile screen as the profile click, with request code 123.
     */
    @Override
    public void onStudentClick(StudentBaseModel studentBaseModel) {/*on student click*/
        if (listener.canPostAnnouncement()) {
            if (isOnlineCourse)
                return;
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("EXTRA_USER_ID", String.valueOf(studentBaseModel.getId()));
            intent.putExtra("EXTRA_OPENED_BATCH_CODE", batchCode);
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Both share controls send shareMessage and do nothing when it is null or empty, which is the
     * case for course instances because they never store it.
     */
    @OnClick(R.id.fab_wp_share)
    public void setFabWPShare() {
        if (!TextUtils.isEmpty(shareMessage)) {
            ShareHelper.Companion.getInstance().shareOnWhatsApp(shareMessage, requireContext());
        }
    }

    @OnClick(R.id.share_whatsapp_fl)
    public void setShareWhatsappFL() {
        if (!TextUtils.isEmpty(shareMessage)) {
            ShareHelper.Companion.getInstance().shareOnWhatsApp(shareMessage, requireContext());
        }
    }

    /**
     * Like setBatchCode, this lasts only until setUp rereads the arguments.
     */
    public void setBatchCodeAndOwner(String batchCode, int batchOwnerId) {
        this.batchCode = batchCode;
        this.batchOwnerId = batchOwnerId;
    }

    /**
     * Sends a single response with student id -1 and acceptAll true. Tracking here depends on the
     * current user being a tutor, not on shouldTrackEvents.
     */
    public void acceptAllJoinRequests() {/* accept all join requests*/
        if (listener.canPostAnnouncement()) {
            presenter.respondToJoinRequest(batchCode, -1, true, true);
            if(presenter.getCurrentUser().getType() == AppConstants.UserRole.TUTOR.getValue()) {
                try {
                    HashMap<String, Object> eventMap = new HashMap<>();
                    eventMap.put("ACTION", "Join request accepted");
                    eventMap.put(EVENT_PARAM_BATCH_ID, batchId);
                    eventMap.put(EVENT_PARAM_BATCH_CODE, batchCode);
                    AnalyticsTracker2.trackEvent(eventMap, requireContext());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }
    }

    /**
     * Returns true when the owner id is -1, the settings are null, or the current user is the
     * owner. Otherwise only a YES student-management permission allows management. Example: owner
     * 42, settings present, current user 7 with permission NO gives false.
     */
    public final boolean canManageStudents() {
        if (batchOwnerId == -1 || coownerSettings == null || presenter.isCurrentUser(batchOwnerId))
            return true;

        return coownerSettings.getStudentManagementPermission() == AppConstants.YesNo.YES.getValue();
    }

    /**
     * Implemented by the host activity; onAttach requires it.
     */
    public interface FragmentInteractionListener {
        void updateStudentCount(int count);

        void setFabVisibility(boolean visibility);

        boolean canPostAnnouncement();

        void onStudentsChanged();
    }
}
