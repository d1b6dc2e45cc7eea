/*
 * Lets a tutor set a test's maximum marks, optional per-section marks and each student's marks,
 * then hands the results to the host activity through EditMarksListener. setUp reads the test and
 * its batch stats from the arguments and builds a paged student-marks list and a sections list. It
 * then picks a starting mode: with zero max marks it opens the editable max-marks view, otherwise
 * a read-only summary above the student list. updateSectionsVisibility switches between these
 * modes. The one upload button either saves the max marks and sections or, while the student list
 * is showing, confirms student marks in a bottom sheet. The presenter holds the test model, paging
 * state and date formatting, and pushes loaded students back through onStudentsLoaded.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.data.model.tests.student.StudentTestStatsv2;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.testdetails.StudentMarkAdapter;
import co.valmera.stdy.R;

import app.analytics.AnalyticsTracker2;
import app.common.AppConstants;
import app.common.CrashLogger;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tests.sections.SectionsAdapter;
import app.mobile.core.ui.tutor.tests.stats.TestStatsPresenter;
import app.mobile.core.ui.tutor.tests.stats.TestStatsView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import javax.inject.Inject;

public class EditTestMarksFragment extends BaseFragment implements TestStatsView, SectionsAdapter.SectionClickListener, StudentMarkAdapter.StudentMarkListener {
    public static final String TAG = EditTestMarksFragment.class.getSimpleName();


    @BindView(R.id.tv_test_name)
    public TextView tv_test_name;
    @BindView(R.id.tv_assignee_name)
    public TextView tv_assignee_name;
    @BindView(R.id.tv_test_time)
    public TextView tv_test_time;
    @BindView(R.id.tv_test_date)
    public TextView tv_test_date;
    @BindView(R.id.ll_online_label)
    public LinearLayout ll_online_label;
    @BindView(R.id.ll_offline_label)
    public LinearLayout ll_offline_label;
    @BindView(R.id.common_layout_footer)
    public View common_layout_footer;
    @BindView(R.id.et_total_marks)
    public EditText et_total_marks;
    @BindView(R.id.rv_students_marks)
    public RecyclerView rv_students_marks;
    @BindView(R.id.b_upload_marks)
    public Button b_upload_marks;
    @BindView(R.id.ll_student_list)
    public LinearLayout ll_student_list;
    @BindView(R.id.tv_edit_max_marks)
    public TextView tv_edit_max_marks;
    @BindView(R.id.iv_edit_marks)
    public ImageView iv_edit_marks;
    @BindView(R.id.cb_enable_sections)
    public CheckBox cb_enable_sections;
    @BindView(R.id.tv_no_sections)
    public TextView tv_no_sections;
    @BindView(R.id.ll_sections_enabled)
    public View ll_sections_enabled;
    @BindView(R.id.rv_sections)
    public RecyclerView rv_sections;
    @BindView(R.id.ll_add_section)
    public View ll_add_section;
    @BindView(R.id.layout_rv_students)
    public View layout_rv_students;
    @BindView(R.id.layout_rv_sections)
    public View layout_rv_sections;
    @BindView(R.id.ll_sections_header)
    public View ll_sections_header;

    /**
     * Injected in initViews, which attaches this view to the presenter right after injection; it
     * is detached again in onDestroy.
     */
    @Inject
    public TestStatsPresenter<TestStatsView> presenter;

    /**
     * Host activity callback, set in onAttach and set back to null in onDetach.
     */
    public EditMarksListener listener;
    public StudentMarkAdapter marksAdapter;
    /**
     * Read from the arguments in setUp and handed to the presenter; the header and upload code
     * read it back through presenter.getTestModel(), while the paging code uses this field.
     */
    public TestBaseModel testModel;
    /**
     * Stats snapshot from the arguments; its max marks pick the starting mode and its student
     * counts feed the upload summary.
     */
    public BatchStats batchStats;
    public SectionsAdapter sectionAdapter;

    /**
     * Presenter callback for each fetched page of students; clear is handed to the adapter
     * unchanged.
     */
    @Override
    public void onStudentsLoaded(BatchStats batchStats, boolean clear) {
        // An empty page is skipped entirely, so it never reaches the adapter even when clear is
        // true.
        if (!batchStats.getStudents().isEmpty()) {
            marksAdapter.addStudents(batchStats.getStudents(), clear);
        }
    }

    @Override
    public void onStudentMarkChanged(StudentMarks marks, boolean isNewMark) {
    }

    /**
     * Sends an analytics event with the action, batch id and test name. Any exception, including
     * requireContext failing once the fragment is detached, is logged rather than thrown.
     */
    public final void logTestEvent(String action, TestBaseModel testModel) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION",action);
            params.put("batchId", testModel.getBatchId());
            params.put("testName", testModel.getTestName());
            AnalyticsTracker2.trackEvent(params, requireContext());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Runs when the bottom sheet's save button is tapped. It logs an event for offline tests only,
     * then passes the batch test id, the max marks typed in et_total_marks, the adapter's student
     * marks, the sheet's SMS choice and the set of results to update to the host, and finally
     * closes the sheet.
     */
    private void onUploadMarksConfirmed(CheckBox cb_send_sms, BottomSheetDialog sheetDialog, View view) {
        if (presenter.getTestModel().getTestType() == AppConstants.TestType.Offline.getValue()) {
            logTestEvent("Offline test edit marks click", presenter.getTestModel());
        }
        listener.saveMarks(presenter.getTestModel().getBatchTestId(), Integer.parseInt(et_total_marks.getText().toString()), marksAdapter.getStudentMarks(),
                cb_send_sms.isChecked(), marksAdapter.getTestResultsToUpdate());
        sheetDialog.dismiss();
    }

    /**
     * True while the student list is gone; the upload button uses this to tell the max-marks and
     * section editing modes from the student-marks mode.
     */
    public final boolean isStudentListHidden() {
        return ll_student_list.getVisibility() == View.GONE;
    }

    public EditTestMarksFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the test and its batch stats into the arguments under the same keys that setUp reads
     * back.
     */
    public static EditTestMarksFragment newInstance(TestBaseModel testModel, BatchStats batchStats) {
        EditTestMarksFragment fragment = new EditTestMarksFragment();
        Bundle args = new Bundle();
        args.putParcelable("param_test", testModel);
        args.putParcelable("PARAM_TEST_STATS", batchStats);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores state from the arguments and builds the screen. The recycler views must exist
     * before the mode is chosen, because updateSectionsVisibility and the zero-max branch call
     * into sectionAdapter and marksAdapter.
     */
    @Override
    public void setUp(View view) {
        testModel = getArguments().getParcelable("param_test");
        // Set before bindTestDetails runs, since that method reads the test only through the
        // presenter.
        presenter.setTestModel(testModel);
        batchStats = getArguments().getParcelable("PARAM_TEST_STATS");
        setupRecyclerViews();
        bindTestDetails();
        setupEmptyHook();
        // Zero max marks means none have been set yet. Max marks 0 opens the editable view with
        // 100 in the field and two sections added to the section list; max marks 75.0 shows 75 in
        // read-only mode.
        if (batchStats.getMaxMarks() == 0) {
            updateSectionsVisibility(false, false);
            et_total_marks.setText(String.valueOf(100));
            sectionAdapter.addSection();
            sectionAdapter.addSection();
        } else {
            // The cast truncates for display, so 72.5 shows as 72, while the adapter is given the
            // unrounded value.
            et_total_marks.setText(String.valueOf((int) (batchStats.getMaxMarks())));
            marksAdapter.setMaxMarks(batchStats.getMaxMarks());
            // Sections count as enabled for the student list only when the stats carry at least
            // one section; a null list and an empty list both disable them.
            if (batchStats.getTestSections() == null || batchStats.getTestSections().size() < 1) {
                marksAdapter.setSectionsEnabled(false);
            } else {
                marksAdapter.setSectionsEnabled(true);
            }
            updateSectionsVisibility(true, true);
        }

        // Registered after the starting mode is set, so setUp's own calls never trigger it. Later,
        // a call to updateSectionsVisibility that checks a previously unchecked box does.
        // Unchecking keeps the sections in the adapter but hides them.
        cb_enable_sections.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSectionsVisibility(false, isChecked);
                if (isChecked) {
                    logTestEvent("Offline test enable section", testModel);

                    // Two sections are seeded only when the adapter is empty, so sections already
                    // entered survive unchecking and rechecking the box.
                    if (sectionAdapter.getItemCount() < 1) {
                        sectionAdapter.addSection();
                        sectionAdapter.addSection();
                    }
                }
            }
        });
    }

    /**
     * The host must implement EditMarksListener; any other context fails at attach time with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditMarksListener) {
            listener = (EditMarksListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public BaseActivity provideBaseActivity() {
        return getBaseActivity();
    }

    @Override
    public void onTestLinkReceived(TestLinkModel.TestLink data, TestBaseModel testModel) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_test_edit_marks, container, false);
        initViews(view);
        return view;
    }

    /**
     * Order matters: fields are bound first, and injection then provides the presenter, which can
     * only be attached once it exists. setupUi then runs on the bound view tree.
     */
    public final void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setupUi((ViewGroup) view);
    }

    /**
     * One button serves both modes. With the student list hidden, it validates the max marks and
     * saves them with or without sections. With the list shown, it requires every student's mark
     * and then opens the confirmation sheet. The host can stop either path through canProceed.
     */
    @OnClick(R.id.b_upload_marks)
    public void onEditMarksDoneClicked() {
        if (!listener.canProceed()) {
            return;
        }

        if (isStudentListHidden()) {
            // Checks run in order: empty text, then a zero value. "0" passes the first check and
            // fails the second; "50" with sections unchecked saves max marks 50 and no sections.
            if (TextUtils.isEmpty(et_total_marks.getText())) {
                showErrorRes(R.string.max_marks_cannot_be_empty_exclamation);
            } else if (Integer.parseInt(et_total_marks.getText().toString()) == 0) {
                showErrorRes(R.string.max_marks_should_be_greater_than_zero);
            } else if (cb_enable_sections.isChecked()) {
                // If the sections are not all valid, a toast is shown and nothing is saved.
                if (sectionAdapter.areSectionsValid()) {
                    listener.saveSectionMarks(presenter.getTestModel().getBatchTestId(), sectionAdapter.getSections(), Integer.parseInt(et_total_marks.getText().toString()));
                } else {
                    Toast.makeText(requireContext(), R.string.enter_name_marks_of_all_sections, Toast.LENGTH_SHORT).show();
                }
            } else {
                // With sections unchecked, null is passed in place of the section list, along with
                // the max marks.
                listener.saveSectionMarks(presenter.getTestModel().getBatchTestId(), null, Integer.parseInt(et_total_marks.getText().toString()));
            }
        } else {
            if (marksAdapter.areAllMarksEntered()) {
                showOfflineMarksSheet();
            } else {
                showToast(getString(R.string.enter_all_students_marks_exclamation));
            }
        }

    }

    /**
     * Leaves the read-only summary for the editing mode and restores the section checkbox from the
     * stats' YES/NO flag. When the flag is YES, the resulting setChecked(true) can also fire the
     * checkbox listener set in setUp.
     */
    @OnClick(R.id.ll_edit_marks)
    public void onEditMarksOptionClicked() {
        if (!listener.canProceed()) {
            return;
        }

        AppConstants.logEvent(getContext(), "Offline test score update");
        updateSectionsVisibility(false, batchStats.getIsSectionsEnabled() == AppConstants.YesNo.YES.getValue());
    }

    @OnClick(R.id.ll_add_section)
    public void onAddSectionClicked() {
        // sectionAdapter is null until setupRecyclerViews runs, so a tap that comes earlier is
        // ignored.
        if (sectionAdapter != null) {
            sectionAdapter.addSection();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before injection ran.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void onStatsFetchFailed() {
        showErrorRes(R.string.error_fetching_stats_try_again);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onStudentStatsLoaded(StudentTestStatsv2 studentTestStats) {
    }

    /**
     * Container Activity must implement this interface
     */
    public interface EditMarksListener {
        /**
         * Saves student marks: testId carries the batch test id and totalMarks the max marks,
         * together with the SMS choice and the set of results to update.
         */
        void saveMarks(int testId, int totalMarks, ArrayList<StudentMarks> marks, boolean sendSmsEnabled, HashSet<Integer> testResultsToUpdate);

        /**
         * Saves max marks, with the section list or with null when sections are off.
         */
        void saveSectionMarks(int testId, ArrayList<TestSections> marks, int maxMarks);

        /**
         * Checked first by the upload and edit-marks handlers; false makes the tap do nothing.
         */
        boolean canProceed();
    }

    /**
     * Fills the header from the presenter's test model. Online tests show a start-to-end date-time
     * range when the online type is CLP_CMS, and otherwise only the end time; offline tests show
     * the start time. Exactly one of the online and offline labels stays visible.
     */
    public final void bindTestDetails() {
        tv_test_name.setText(presenter.getTestModel().getTestName());
        tv_assignee_name.setText(getString(R.string.by_person, presenter.getTestModel().getTutorName()));
        tv_test_date.setVisibility(View.GONE);
        if (presenter.getTestModel().getTestType() == AppConstants.TestType.Online.getValue()) {
            if (presenter.getTestModel().getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue()) {
                tv_test_time.setText(String.format(Locale.ENGLISH, "%s - %s",
                        presenter.formatDateTime(presenter.getTestModel().getStartTime()),
                        presenter.formatDateTime(presenter.getTestModel().getEndTime())));
            } else {
                tv_test_time.setText(getString(R.string.label_ends_at_xs, presenter.formatTime(presenter.getTestModel().getEndTime())));
            }
            ll_online_label.setVisibility(View.VISIBLE);
            ll_offline_label.setVisibility(View.GONE);
        } else {
            tv_test_time.setText(getString(R.string.label_starts_at_xs, presenter.formatTime(presenter.getTestModel().getStartTime())));
            ll_offline_label.setVisibility(View.VISIBLE);
            ll_online_label.setVisibility(View.GONE);
        }
        common_layout_footer.setVisibility(View.GONE);
    }

    /**
     * Starts the student list with the students already in batchStats and a max of 0.0; setUp sets
     * the real max afterwards when it is non-zero. It then starts a fetch of student marks, and
     * later pages are requested by the scroll listener with false as the first argument.
     */
    public final void setupRecyclerViews() {
        marksAdapter = new StudentMarkAdapter(getActivity(), batchStats.getStudents(), 0.0, this, true, false);
        rv_students_marks.setHasFixedSize(true);
        rv_students_marks.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_students_marks.setAdapter(marksAdapter);
        presenter.fetchStudentMarks(true, testModel.getBatchTestId());

        // A null section list from the stats is replaced with an empty one, so the adapter always
        // gets a list.
        sectionAdapter = new SectionsAdapter(requireContext(),
                batchStats.getTestSections() == null ? new ArrayList<>() : batchStats.getTestSections(),
                true, false, this
        );
        rv_sections.setAdapter(sectionAdapter);
        rv_sections.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Scroll-based paging; any exception in the check is printed rather than thrown out of the
        // scroll callback.
        rv_students_marks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // Load the next page once the list has stopped at its bottom
                    if (!recyclerView.canScrollVertically(1)) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // These guards stop a second request while one is in flight and stop
                            // requests past the last page when the list settles at its bottom
                            // again.
                            if (!presenter.isLoading() && presenter.hasMoreItems()) {
                                presenter.fetchStudentMarks(false, testModel.getBatchTestId());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses the attendance overview bottom sheet to summarize the upload. Topic rows are hidden
     * and labels switch to test wording; the sheet shows the current date and the present and
     * absent counts, and its save button calls onUploadMarksConfirmed.
     */
    public final void showOfflineMarksSheet() {
        AppConstants.logEvent(getContext(), "Offline test marks update");
        BottomSheetDialog sheetDialog = new BottomSheetDialog(getContext());

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog takes the view in setContentView.
        View sheetView = inflater.inflate(R.layout.layout_bottom_sheet_attendance_overview, null);

        TextView tv_bottom_sheet_date = sheetView.findViewById(R.id.tv_bottom_sheet_date);
        TextView tv_overview_title = sheetView.findViewById(R.id.tv_overview_title);
        CheckBox cb_send_sms = sheetView.findViewById(R.id.cb_send_sms);
        TextView tv_num_present = sheetView.findViewById(R.id.tv_num_present);
        TextView tv_num_absent = sheetView.findViewById(R.id.tv_num_absent);
        TextView tv_subtitle_label1 = sheetView.findViewById(R.id.tv_subtitle_label1);
        TextView tv_subtitle_label2 = sheetView.findViewById(R.id.tv_subtitle_label2);
        LinearLayout ll_topic_covered_main = sheetView.findViewById(R.id.ll_topic_covered_main);
        ll_topic_covered_main.setVisibility(View.GONE);

        tv_overview_title.setText(R.string.test_overview);
        tv_subtitle_label1.setText(R.string.students_present);
        tv_subtitle_label2.setText(R.string.student_absent);

        TextView tvTopicCovered = sheetView.findViewById(R.id.tv_bottom_sheet_topic);
        tvTopicCovered.setVisibility(View.GONE);

        int marksPresentCount;
        int marksAbsentCount;

        // With no students appeared yet, absentees are counted from the adapter's marks and the
        // rest count as present: 30 total with 4 marked absent gives 26 present and 4 absent.
        // Otherwise present is the earlier count plus newly present students: 20 appeared plus 3
        // new out of 30 gives 23 present and 7 absent.
        if (batchStats.getAppearedStudents() == 0) {
            marksAbsentCount = 0;
            for (StudentMarks marks : marksAdapter.getStudentMarks()) {
                if (marks.getIsPresent() == AppConstants.YesNo.NO.getValue()) {
                    marksAbsentCount++;
                }
            }
            marksPresentCount = batchStats.getTotalStudents() - marksAbsentCount;
        } else {
            marksPresentCount = batchStats.getAppearedStudents() + marksAdapter.getNewlyPresentCount();
            marksAbsentCount = batchStats.getTotalStudents() - marksPresentCount;
        }

        Button btn_bottom_sheet_save = sheetView.findViewById(R.id.btn_bottom_sheet_save);

        // The pattern comes from a string resource and is applied with the English locale to the
        // current device time.
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.date_format_month_full), Locale.ENGLISH);
        tv_bottom_sheet_date.setText(df.format(Calendar.getInstance().getTime()));
        tv_num_present.setText(String.valueOf(marksPresentCount));
        tv_num_absent.setText(String.valueOf(marksAbsentCount));
        btn_bottom_sheet_save.setText(R.string.upload_marks);

        // The lambda captures the sheet's checkbox and dialog, so the SMS choice is read at tap
        // time and the sheet can be dismissed.
        btn_bottom_sheet_save.setOnClickListener(view -> onUploadMarksConfirmed(cb_send_sms, sheetDialog, view));

        sheetDialog.setContentView(sheetView);
        sheetDialog.show();
    }

    public final void setupEmptyHook() {

    }

    /**
     * Switches among three modes. Read-only mode locks max marks, shows the edit affordance, the
     * section list without an add button and the student list, labels the button as upload, and
     * ignores sectionsEnabled. Editable with sections shows editable sections with the add button
     * and hides the students. Editable without sections unlocks max marks, shows the no-sections
     * text and hides both lists. Both editable modes hide the student list, which is what
     * isStudentListHidden detects.
     */
    public final void updateSectionsVisibility(boolean isReadOnly, boolean sectionsEnabled) {
        if (isReadOnly) {
            et_total_marks.setEnabled(false);
            tv_edit_max_marks.setVisibility(View.VISIBLE);
            iv_edit_marks.setVisibility(View.VISIBLE);
            cb_enable_sections.setVisibility(View.GONE);
            tv_no_sections.setVisibility(View.GONE);

            layout_rv_sections.setVisibility(View.VISIBLE);
            // In read-only mode the section header is shown only when there are sections under it.
            if (sectionAdapter.getItemCount() > 0) {
                ll_sections_header.setVisibility(View.VISIBLE);
            } else {
                ll_sections_header.setVisibility(View.GONE);
            }

            ll_add_section.setVisibility(View.GONE);
            ll_student_list.setVisibility(View.VISIBLE);
            layout_rv_students.setVisibility(View.VISIBLE);

            sectionAdapter.setEditable(false);
            b_upload_marks.setText(R.string.upload_marks);

        } else {
            if (sectionsEnabled) {
                // Max marks stay locked while sections are on; recalculateTotalMarks writes their
                // sum into this field.
                et_total_marks.setEnabled(false);
                // Fires the checkbox listener only if the box was unchecked; the listener reruns
                // this branch and logs the enable event.
                cb_enable_sections.setChecked(true);
                tv_no_sections.setVisibility(View.GONE);
                layout_rv_sections.setVisibility(View.VISIBLE);
                ll_sections_header.setVisibility(View.VISIBLE);
                ll_add_section.setVisibility(View.VISIBLE);
                tv_edit_max_marks.setVisibility(View.GONE);
                iv_edit_marks.setVisibility(View.GONE);
                cb_enable_sections.setVisibility(View.VISIBLE);
                ll_student_list.setVisibility(View.GONE);
                layout_rv_students.setVisibility(View.GONE);

                sectionAdapter.setEditable(true);
                b_upload_marks.setText(R.string.done);
            } else {
                et_total_marks.setEnabled(true);
                tv_edit_max_marks.setVisibility(View.GONE);
                iv_edit_marks.setVisibility(View.GONE);
                cb_enable_sections.setVisibility(View.VISIBLE);
                tv_no_sections.setVisibility(View.VISIBLE);

                layout_rv_sections.setVisibility(View.GONE);
                ll_sections_header.setVisibility(View.VISIBLE);
                ll_add_section.setVisibility(View.GONE);

                ll_student_list.setVisibility(View.GONE);
                layout_rv_students.setVisibility(View.GONE);

                sectionAdapter.setEditable(false);
                b_upload_marks.setText(R.string.done);
            }
        }
    }


    /**
     * Listener callback that sums each section's max marks, counting null as zero, and writes the
     * sum into the max-marks field. For example, sections of 40, null and 35 give 75.
     */
    @Override
    public void recalculateTotalMarks() {
        int totalMarks = 0;
        for (TestSections testSection : sectionAdapter.getSections()) {
            if (testSection.getMaxMarks() != null) {
                totalMarks += testSection.getMaxMarks();
            }
        }
        et_total_marks.setText(String.valueOf(totalMarks));
    }
}
