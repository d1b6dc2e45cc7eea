/*
 * Lets a tutor choose the type of a test (online, practice or offline), name an offline test, and
 * pick a batch and the students who take it. Arguments from newInstance are read in setUp into a
 * working TestBaseModel, and every later choice is written into that model. Batch and student
 * choices come from two picker activities started with request codes 123 and 103 and folded back
 * in onActivityResult. Each change and the final submit are reported to the host activity through
 * OnFragmentInteractionListener, which onAttach requires, so the host stays in step with the model
 * this fragment edits.
 */
package co.valmera.app.ui.tutor.createtest.testtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.app.ui.tutor.createtest.assignTest.AssignTestToStudentsActivity;
import co.valmera.stdy.R;

import app.analytics.EventTracker;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.ViewUtils;
import shared.app.main.ui.tutor.createtest.testtype.TestTypePresenter;
import shared.app.main.ui.tutor.createtest.testtype.TestTypeView;
import app.common.AppConstants;
import app.common.CrashLogger;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class TestTypeFragment extends BaseFragment implements TestTypeView{

    public static final String TAG = TestTypeFragment.class.getSimpleName();

    /**
     * Injected in bindViews, attached there and detached in onDestroy; setUp reads its settings,
     * so it must be injected before setUp runs.
     */
    @Inject
    public TestTypePresenter<TestTypeView> presenter;

    @BindView(R.id.iv_students_test)
    public ImageView iv_students_test;

    @BindView(R.id.frameLayout)
    public FrameLayout frameLayout;

    @BindView(R.id.ll_name)
    public LinearLayout ll_name;

    @BindView(R.id.tv_test_name_label)
    public TextView tv_test_name_label;

    @BindView(R.id.et_name)
    public EditText et_name;

    @BindView(R.id.practiceTest)
    public RadioButton practiceTest;

    @BindView(R.id.classTest)
    public RadioButton classTest;

    @BindView(R.id.onlineTest)
    public RadioButton onlineTest;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.tv_student_test_1)
    public TextView tv_student_test_1;

    @BindView(R.id.tv_student_test_count)
    public TextView tv_student_test_count;

    @BindView(R.id.ll_practice_test_new)
    public LinearLayout llPracticeTestNew;

    @BindView(R.id.practice_test_new)
    public ImageView newTagPracticeTest;

    @BindView(R.id.tv_practice_test_new)
    public TextView tvPracticeTestNew;

    /**
     * Set in onAttach and cleared in both onDetach and onDestroy; the handlers below call it
     * without a null check, so they rely on running while the fragment is attached.
     */
    public OnFragmentInteractionListener listener;
    /**
     * Working model built in setUp from clone() of the argument test; every handler edits this
     * object, and it is what onTestSubmitted hands to the host.
     */
    public TestBaseModel testModel;
    public ArrayList<Selectable> selectables = new ArrayList<>();
    public ArrayList<BatchBaseModel> batches;
    public BatchBaseModel selectedBatch;
    /**
     * Size of the student list reported by the student picker; stays 0 until that picker returns a
     * result.
     */
    public int studentCount = 0;
    public boolean isEdit = false;
    /**
     * Count passed in for an edited test, defaulting to -1; read only when editing and no new
     * student selection has been made.
     */
    public int studentsInTest = -1;
    /**
     * Becomes true once the student picker returns OK, which switches updateStudentCountLabel from
     * the argument values to the picker's values.
     */
    public boolean hasStudentSelection = false;

    public TestTypeFragment() {

    }

    /**
     * Packs the test, batch list, chosen batch, edit flag and student count into arguments; the
     * test's selected and unselected id lists are also stored as separate integer lists, which
     * setUp writes back onto the working model. test must not be null, since its id lists are read
     * here.
     */
    public static TestTypeFragment newInstance(TestBaseModel test, ArrayList<BatchBaseModel> batches,
                                               BatchBaseModel selectedBatch, boolean isEdit, int studentsInTest) {

        TestTypeFragment fragment = new TestTypeFragment();

        Bundle args = new Bundle();
        args.putParcelable("param_test", test);
        args.putParcelableArrayList("param_batches_list", batches);
        args.putParcelable("param_selected_batch", selectedBatch);
        args.putBoolean("PARAM_IS_EDIT", isEdit);
        args.putInt("param_students_in_test", studentsInTest);
        args.putIntegerArrayList("param_selected_student_ids", test.getSelectedIds());
        args.putIntegerArrayList("param_unselected_student_ids", test.getUnselectedIds());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUp(View view) {

        try {
            testModel = (TestBaseModel) ((TestBaseModel) getArguments().getParcelable("param_test")).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // The practice "new" tag is shown only when settings carry a non-empty message; when there
        // are no settings at all, both views keep their layout visibility.
        if (presenter.getSettings() != null){
            String msg = presenter.getSettings().getPracticeTestTagMsg();
            if (msg != null && !msg.isEmpty()){
                llPracticeTestNew.setVisibility(View.VISIBLE);
                newTagPracticeTest.setVisibility(View.VISIBLE);
                tvPracticeTestNew.setText(msg);
            } else {
                newTagPracticeTest.setVisibility(View.GONE);
                llPracticeTestNew.setVisibility(View.GONE);
            }
        }


        batches = getArguments().getParcelableArrayList("param_batches_list");
        selectedBatch = getArguments().getParcelable("param_selected_batch");
        isEdit = getArguments().getBoolean("PARAM_IS_EDIT");
        // Falls back to -1 when the argument is absent, matching the field's default.
        studentsInTest = getArguments().getInt("param_students_in_test", -1);

        ArrayList<Integer> selectedIds = getArguments().getIntegerArrayList("param_selected_student_ids");
        ArrayList<Integer> unselectedIds = getArguments().getIntegerArrayList("param_unselected_student_ids");

        // The id lists stored separately in the arguments replace whatever lists the cloned model
        // carries.
        testModel.setSelectedIds(selectedIds);
        testModel.setUnselectedIds(unselectedIds);

        // Passing !isEdit keeps the type radios and the name field editable only when a new test
        // is being created.
        applyTestTypeSelection(!isEdit);
        populateTestName(!isEdit);
        updateStudentCountLabel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the label when the fragment comes back to the foreground, for example after a
        // picker activity closes.
        updateStudentCountLabel();
    }

    /**
     * Request code 123 is the batch picker started by openBatchSelector; 103 is the student picker
     * started by addStudentsToTest. Other codes and cancelled results leave the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("test", "test");
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            BatchBaseModel selectedBatch0 = data.getParcelableExtra("param_selected_item");
            selectedBatch = selectedBatch0;
            // The batch code and name are copied into the model before the host is told, so the
            // host sees the updated batch.
            testModel.setBatchCode(selectedBatch0.getBatchCode());
            testModel.setBatchName(selectedBatch.getName());
            listener.onBatchSelected(selectedBatch);
        }

        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // The flag is set before the extras are read, so label logic uses the picker values
            // even when reading an extra throws.
            this.hasStudentSelection = true;

            try {
                testModel.setFirstSelectedStudentName(data.getStringExtra("FIRST_SELECTED_STUDENT"));
                studentCount = data.getIntExtra("PARAM_STUDENT_COUNT", 0);

                // A missing all-selected extra defaults to 1.
                testModel.setIsAllSelected(data.getIntExtra("PARAM_IS_ALL_SELECTED", 1));
                testModel.setSelectedIds(data.getIntegerArrayListExtra("PARAM_SELECTED_IDS"));
                testModel.setUnselectedIds(data.getIntegerArrayListExtra("PARAM_UNSELECTED_IDS"));

                updateStudentCountLabel();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener; any other context fails at attach time
        // with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test_type, container, false);

        bindViews(rootView);

        return rootView;
    }

    public final void bindViews(View rootView) {
        setUnbinder(ButterKnife.bind(this, rootView));
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        setupUi((ViewGroup) rootView);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Checks the radio matching the model's stored type and shows the name field only for offline.
     * A stored type of 0 leaves every radio unchecked, hides the name field and reports 0 to the
     * host. Any other value changes nothing here.
     */
    public final void applyTestTypeSelection(boolean selection) {
        if (testModel.getTestType() == AppConstants.TestType.Online.getValue()) {
            onlineTest.setChecked(true);
            setNameFieldVisible(false);
        } else if (testModel.getTestType() == AppConstants.TestType.Practice.getValue()) {
            practiceTest.setChecked(true);
            setNameFieldVisible(false);
        } else if (testModel.getTestType() == AppConstants.TestType.Offline.getValue()) {
            classTest.setChecked(true);
            setNameFieldVisible(true);
        } else if (testModel.getTestType() == 0) {
            testModel.setTestType(0);
            listener.onTestTypeChanged(0);
            setNameFieldVisible(false);
        }

        // Test type cannot be changed once the test is being edited
        if (!selection) {
            onlineTest.setEnabled(false);
            practiceTest.setEnabled(false);
            classTest.setEnabled(false);
            onlineTest.setAlpha(0.5f);
            frameLayout.setAlpha(0.5f);
            classTest.setAlpha(0.5f);
        }

        // Click listeners are installed even when the radios were just disabled; disabled views
        // receive no clicks, so the handlers stay inactive while editing.
        setupTypeClickListeners();
    }

    /**
     * Shows or hides the name input row and its label together.
     */
    public final void setNameFieldVisible(boolean visible) {
        if (visible) {
            ll_name.setVisibility(View.VISIBLE);
            tv_test_name_label.setVisibility(View.VISIBLE);
            return;
        }
        ll_name.setVisibility(View.GONE);
        tv_test_name_label.setVisibility(View.GONE);
    }

    /**
     * Pre-fills the name only when the model has one; the enabled state is applied either way.
     */
    public final void populateTestName(boolean enable) {
        if (testModel.getTestName() != null) {
            et_name.setText(testModel.getTestName());
        }
        et_name.setEnabled(enable);
    }

    /**
     * Each of the three handlers logs an analytics event, sets the model's type, reports a literal
     * code to the host (1 online, 3 practice, 2 offline), sets the name field's visibility and
     * unchecks the other two radios by hand, so only the tapped type stays checked. Analytics
     * failures, including a null selectedBatch, go to CrashLogger and do not stop the type change.
     */
    public final void setupTypeClickListeners() {
        onlineTest.setOnClickListener(v -> {
            try {
                HashMap<String, Object> params = new HashMap<>();
                params.put("batchId", selectedBatch.getBatchId());
                params.put("batchCode", selectedBatch.getBatchCode());
                params.put("testType", "ONLINE BATCH TEST");

                EventTracker.INSTANCE.logTestTypeEvent(requireContext(), params);

            } catch (Exception e) {
                CrashLogger.logException(e);
            }


            testModel.setTestType(AppConstants.TestType.Online.getValue());
            listener.onTestTypeChanged(1);
            setNameFieldVisible(false);
            classTest.setChecked(false);
            practiceTest.setChecked(false);
        });
        practiceTest.setOnClickListener(v -> {
            try {
                HashMap<String, Object> params = new HashMap<>();
                params.put("batchId", selectedBatch.getBatchId());
                params.put("batchCode", selectedBatch.getBatchCode());
                params.put("testType", "PRACTICE BATCH TEST");

                EventTracker.INSTANCE.logTestTypeEvent(requireContext(), params);

            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            testModel.setTestType(AppConstants.TestType.Practice.getValue());
            listener.onTestTypeChanged(3);
            setNameFieldVisible(false);
            classTest.setChecked(false);
            onlineTest.setChecked(false);
        });
        classTest.setOnClickListener(v -> {
            try {
                HashMap<String, Object> params = new HashMap<>();
                params.put("batchId", selectedBatch.getBatchId());
                params.put("batchCode", selectedBatch.getBatchCode());
                params.put("testType", "OFFLINE BATCH TEST");

                EventTracker.INSTANCE.logTestTypeEvent(requireContext(), params);

            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            testModel.setTestType(AppConstants.TestType.Offline.getValue());
            listener.onTestTypeChanged(2);
            setNameFieldVisible(true);
            onlineTest.setChecked(false);
            practiceTest.setChecked(false);
        });
    }

    /**
     * Opens the student picker with the model's current ids and all-selected flag, so it starts
     * from the existing selection; its answer arrives in onActivityResult under code 103.
     */
    @OnClick(R.id.addStudentsButton)
    public void addStudentsToTest() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("batchId", selectedBatch.getBatchId());
            params.put("batchCode", selectedBatch.getBatchCode());

            EventTracker.INSTANCE.logAddStudentsEvent(requireContext(), params);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        if (selectedBatch == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), AssignTestToStudentsActivity.class);
        intent.putIntegerArrayListExtra("PARAM_SELECTED_IDS", testModel.getSelectedIds());
        intent.putIntegerArrayListExtra("PARAM_UNSELECTED_IDS", testModel.getUnselectedIds());
        intent.putExtra("PARAM_IS_ALL_SELECTED", testModel.getIsAllSelected());
        // Unlike the analytics call above, this line needs a batch, so the student picker is not
        // opened while selectedBatch is null.
        intent.putExtra("PARAM_BATCH_CODE", selectedBatch.getBatchCode());

        startActivityForResult(intent, 103);
    }

    /**
     * Chooses the student label text. With no picker result yet, an edited test with unselected
     * ids shows studentsInTest, and every other case shows all students. After a pick with the
     * all-selected flag on, the text is the total minus the unselected ids; otherwise it is the
     * number of selected ids, or all students when that number equals the total.
     */
    public final void updateStudentCountLabel() {
        // The separate count view is hidden on every refresh; only tv_student_test_1 carries the
        // text.
        tv_student_test_count.setVisibility(View.GONE);
        Resources res = getResources();

        if (!this.hasStudentSelection) {
            if (isEdit) {
                if (testModel.getUnselectedIds().isEmpty()) {
                    tv_student_test_1.setText(R.string.all_students);
                } else {
                    tv_student_test_1.setText(res.getQuantityString(R.plurals.student, studentsInTest, studentsInTest));
                }
            } else {
                tv_student_test_1.setText(R.string.all_students);
            }
        } else if (ViewUtils.isTrue(testModel.getIsAllSelected())) {
            if (testModel.getUnselectedIds().isEmpty()) {
                tv_student_test_1.setText(R.string.all_students);
            } else {
                // Example: 30 students in the batch with 4 unselected gives 26, shown with the
                // plural string for 26.
                int remaining = studentCount - testModel.getUnselectedIds().size();
                tv_student_test_1.setText(res.getQuantityString(R.plurals.student, remaining, remaining));
            }
        } else if (testModel.getSelectedIds().size() == studentCount) {
            tv_student_test_1.setText(R.string.all_students);
        } else {
            int selectedSize = testModel.getSelectedIds().size();
            tv_student_test_1.setText(res.getQuantityString(R.plurals.student, selectedSize, selectedSize));
        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        showLoading();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        hideLoading();
    }


    /**
     * A loaded batch list is saved, passed to the host and then opened straight away in the batch
     * picker.
     */
    @Override
    public void onBatchesLoaded(ArrayList<BatchBaseModel> batchList) {
        batches = batchList;
        listener.onBatchListUpdated(batchList);
        openBatchSelector();
    }

    /**
     * Passes the current batch when there is one, so the picker can start from it; the result
     * comes back under request code 123.
     */
    public final void openBatchSelector(){
        Intent intent = new Intent(getActivity(), SelectSingleItemActivity.class);
        intent.putParcelableArrayListExtra("param_selectable_list", batches);
        if (selectedBatch != null) {
            intent.putExtra("param_selected_item", selectedBatch);
        }
        startActivityForResult(intent, 123);
    }



    /**
     * Submits only when one of the type radios is checked; an offline test must also have a name
     * of at least four characters. For example "abc" is refused with a toast and "Quiz" is
     * accepted. The name is written to the model only for offline tests.
     */
    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("batchId", selectedBatch.getBatchId());
            params.put("batchCode", selectedBatch.getBatchCode());

            EventTracker.INSTANCE.logDoneEvent(requireContext(), params);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        // Practice submissions get an extra analytics event apart from the done event logged
        // above.
        if (practiceTest.isChecked()) {
            logPracticeAction("Assign practice test");
        }
        if (!classTest.isChecked() && !onlineTest.isChecked() && !practiceTest.isChecked()) {
            showToast(getString(R.string.select_test_type_msg));
        } else {

            if (testModel.getTestType() == AppConstants.TestType.Offline.getValue()) {
                if (TextUtils.isEmpty(et_name.getText()) || String.valueOf(et_name.getText()).length() < 4) {
                    showToast(getString(R.string.enter_test_name_alert));
                    return;
                }
                testModel.setTestName(String.valueOf(et_name.getText()));
            }

            listener.onTestSubmitted(testModel);
        }
    }

    /**
     * Adds the batch id and code only when a batch is selected, so the event can still be logged
     * without one; any failure goes to CrashLogger.
     */
    public final void logPracticeAction(String action) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", action);
            if (selectedBatch != null) {
                params.put("batchId", selectedBatch.getBatchId());
                params.put("batchCode", selectedBatch.getBatchCode());
            }
            params.put("testType", "PRACTICE TEST");

            EventTracker.INSTANCE.logTestTypeEvent(requireContext(), params);

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Callbacks the host activity must implement: a type change carries the literal code given by
     * the handlers, and submit carries the working model.
     */
    public interface OnFragmentInteractionListener {
        void onTestTypeChanged(int testType);
        void onTestSubmitted(TestBaseModel test);

        void onBatchListUpdated(ArrayList<BatchBaseModel> batches);

        void onBatchSelected(BatchBaseModel batch);
    }
}
