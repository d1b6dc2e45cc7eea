/*
 * Collects a batch's name, code, start date and, when editing, its category, course and subjects,
 * then hands the built BatchBaseModel to the host activity through OnBatchSaveListener. Arguments
 * from newInstance seed the presenter, which holds the batch, the category, course and subject
 * lists and selections, and the start-date Calendar, while the fragment mirrors that state into
 * its views. Edits to the code field are debounced and validated, and the presenter reports its
 * server check back through showBatchCodeStatus, which sets the flag that submission depends on.
 * Course and subject picking goes through SelectActivity under request code 1234, and the results
 * return in onActivityResult. In create mode the name drives a generated code and the category,
 * course and subject rows stay hidden.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.stdy.R;

import app.analytics.AnalyticsTracker2;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BatchInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BatchInfoFragment extends BaseFragment implements BatchInfoView,
        AdapterView.OnItemSelectedListener, TextWatcher {
    public static final String TAG = BatchInfoFragment.class.getSimpleName();
    /**
     * Created with the fragment, so posted work runs on the looper of the thread that built it;
     * the code watcher uses it to get off the Timer thread before touching views.
     */
    public final Handler handler = new Handler();

    @BindView(R.id.et_batch_code)
    public EditText et_batch_code;
    @BindView(R.id.et_batch_name)
    public EditText et_batch_name;
    @BindView(R.id.iv_tick)
    public ImageView iv_tick;
    @BindView(R.id.tv_select_course)
    public TextView tv_select_course;
    @BindView(R.id.tv_select_subject)
    public TextView tv_select_subject;
    @BindView(R.id.tv_batch_create_date)
    public TextView tv_batch_create_date;
    @BindView(R.id.b_done)
    public Button b_done;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.rl_progress_bar_batch_code)
    public RelativeLayout rl_progress_bar_batch_code;
    @BindView(R.id.spinner_categories)
    public Spinner spinner_categories;
    @BindView(R.id.ll_subjects)
    public LinearLayout ll_subjects;
    @BindView(R.id.ll_course)
    public LinearLayout ll_course;
    @BindView(R.id.ll_categories)
    public LinearLayout ll_categories;
    /**
     * Set from the arguments in setupViews; when true, the loaded batch's start date is replaced
     * by the current time.
     */
    public boolean isDuplicate = false;
    /**
     * True only after showBatchCodeStatus reports no error; submission is refused while it is
     * false.
     */
    public boolean isBatchCodeAvailable;
    /**
     * Replaced in populateFromModel by the start date as loaded, then compared with the edited
     * date at submit to decide whether saving needs confirmation.
     */
    public Date createDate = Calendar.getInstance().getTime();
    public boolean initialSelectionSkipped = false;
    /**
     * Set once, the first time the code field gains focus in create mode.
     */
    public boolean batchCodeFocused = false;

    /**
     * Injected in bindViews; every other method here assumes that has already happened.
     */
    @Inject
    public BatchInfoPresenter<BatchInfoView> presenter;

    /**
     * Set in onAttach from the host activity and cleared in onDestroy; each successful submit ends
     * in its onSaveBatch.
     */
    public OnBatchSaveListener listener;

    public BatchInfoFragment() {

    }


    /**
     * Stores the arguments under the keys setupViews reads back. isDuplicate is unboxed by
     * putBoolean, so a null value throws.
     */
    public static BatchInfoFragment newInstance(BatchBaseModel batchBaseModel, boolean isUpdate, Boolean isDuplicate) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch", batchBaseModel);
        args.putBoolean("param_is_update", isUpdate);
        args.putBoolean("param_is_duplicate", isDuplicate);
        BatchInfoFragment fragment = new BatchInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Moves the arguments into the presenter, adds the placeholder category, wires the spinner and
     * listeners, then fills the views from the model. Listeners are attached before
     * populateFromModel, so the code it writes is validated by the debounced watcher just like
     * typed text.
     */
    @Override
    public void setupViews(View v) {
        isDuplicate = getArguments().getBoolean("param_is_duplicate", false);
        presenter.setBatch((BatchBaseModel) getArguments().getParcelable("param_batch"));
        presenter.setUpdate(getArguments().getBoolean("param_is_update"));
        presenter.setCategories(AppConstants.getBatchCategories());
        // The placeholder with id 0 goes at index 0 of the presenter's own list, so spinner
        // position 0 means no category: getSelectedCategory returns null there and
        // findCategoryPosition falls back to it.
        presenter.getCategories().add(0, new NameId("Select Category", 0));

        ArrayAdapter<NameId> adapter = new ArrayAdapter<NameId>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                presenter.getCategories());
        spinner_categories.setAdapter(adapter);

        spinner_categories.setOnItemSelectedListener(this);

        setupListeners();

        populateFromModel();


        // Create mode collects only name, code and date.
        if (!presenter.isUpdate()) {
            ll_categories.setVisibility(View.GONE);
            ll_course.setVisibility(View.GONE);
            ll_subjects.setVisibility(View.GONE);

        }
    }

    /**
     * Only create mode derives the code from the name; the debounced validator is attached in both
     * modes.
     */
    public final void setupListeners() {
        if (!presenter.isUpdate()) {
            et_batch_name.addTextChangedListener(this);
            et_batch_code.setOnFocusChangeListener((v, hasFocus) -> onBatchCodeFocusChanged(v, hasFocus));
        }
        et_batch_code.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: validate the code only after typing has paused
                timer.cancel();
                // A cancelled Timer cannot schedule again, so each edit needs a fresh instance;
                // the result is that validation runs 500 ms after the last keystroke.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer's background thread, so validation is posted
                        // to handler before it reads or writes views.
                        handler.post(() -> validateBatchCode(editable));
                    }
                }, DELAY);
            }

            // Checks run in order and the first match wins. Spaces are stripped first: "ab c1" is
            // rewritten to "abc1", which fires this watcher again and validates the clean text
            // after another delay. Non-alphanumeric codes are errors. In update mode a code equal
            // to the stored one, ignoring case, is accepted without a server check. Codes longer
            // than three characters go to the presenter, which answers through
            // showBatchCodeStatus. Shorter ones, such as "ab1", are errors.
            private void validateBatchCode(Editable editable) {
                String batchCode = String.valueOf(editable).replace(" ", "");
                if (!String.valueOf(editable).equals(batchCode)) {
                    et_batch_code.setText(batchCode);
                    // setText resets the cursor, so this puts it back at the end of the rewritten
                    // code.
                    et_batch_code.setSelection(et_batch_code.getText().length());
                } else if (!DateUtils2.isAlphanumeric(batchCode)) {
                    showToast(getString(R.string.batch_code_only_alpha_numeric));
                    showBatchCodeStatus(false, true);
                } else if (presenter.getBatch() != null && presenter.getBatch().getBatchCode() != null && presenter.getBatch().getBatchCode().toLowerCase().equals(batchCode.toLowerCase()) && presenter.isUpdate()) {
                    showBatchCodeStatus(false, false);
                } else if (batchCode.length() > 3) {
                    presenter.checkBatchCode(batchCode);
                } else {
                    showBatchCodeStatus(false, true);
                }
            }
        });
    }

    /**
     * Records only the first gain of focus; later focus changes leave the flag as it is.
     */
    private void onBatchCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && !batchCodeFocused) {
            batchCodeFocused = true;
        }
    }

    /**
     * Name is written before code. In create mode, writing the name regenerates the code through
     * afterTextChanged, so the model's code, written next, replaces the generated one. Category,
     * course and subjects are restored only in update mode.
     */
    public final void populateFromModel() {
        if (presenter.getBatch() != null) {
            BatchBaseModel batchBaseModel = presenter.getBatch();
            if (batchBaseModel.getName() != null && !TextUtils.isEmpty(batchBaseModel.getName())) {
                et_batch_name.setText(batchBaseModel.getName());
            }
            if (batchBaseModel.getBatchCode() != null && !TextUtils.isEmpty(batchBaseModel.getBatchCode())) {
                et_batch_code.setText(batchBaseModel.getBatchCode());
            }
            if (presenter.isUpdate()) {
                // A category needs both a name and a non-zero id to be restored; otherwise the
                // placeholder is selected.
                if (batchBaseModel.getCategoryName() != null && batchBaseModel.getCategoryId() != 0) {
                    spinner_categories.setSelection(findCategoryPosition(batchBaseModel.getCategoryId()));
                } else {
                    spinner_categories.setSelection(findCategoryPosition(0));
                    // Posted so the grey styling runs after the spinner has laid out the selected
                    // view it recolours.
                    spinner_categories.post(this::styleSelectedCategory);
                }
                if (batchBaseModel.getCourseName() != null && batchBaseModel.getCourseId() != 0) {
                    presenter.setSelectedCourse(new NameId(batchBaseModel.getCourseName(), batchBaseModel.getCourseId()));
                    tv_select_course.setText(presenter.getSelectedCourse().getName());
                } else {
                    tv_select_course.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                }
                if (batchBaseModel.getSubjects() != null && batchBaseModel.getSubjects().size() > 0) {
                    presenter.setSelectedSubjects(batchBaseModel.getSubjects());
                    // Joining a one-element list yields the subject list's own string form;
                    // removing the square brackets leaves the entries separated as that form
                    // separates them.
                    tv_select_subject.setText(org.jsoup.internal.StringUtil.join(Collections.singletonList(batchBaseModel.getSubjects()), ", ").replace("[", "").replace("]", ""));
                } else {
                    tv_select_subject.setTextColor(getContext().getResources().getColor(R.color.color_666666));
                }
            }
            // A duplicate starts from the current time, while other batches keep their stored
            // date, parsed with the same GMT format used when saving.
            if (!TextUtils.isEmpty(batchBaseModel.getCreatedDate())) {
                if (isDuplicate) {
                    presenter.setCreatedDate(Calendar.getInstance());
                } else {

                    presenter.setCreatedDate(DateUtils2.parseToCalendar(batchBaseModel.getCreatedDate(), getString(R.string.date_format_Z_gmt)));
                }
            }
        }else {
            // Without a model the placeholder category is selected.
            spinner_categories.setSelection(0);
        }
        // Captures the start date as loaded, before any edit, for the attendance check in
        // onSubmitClicked.
        createDate = presenter.getCreatedDate().getTime();
        updateCreateDateText();
    }

    public final void updateCreateDateText() {
        // Shown as day, short month and four-digit year; onSubmitClicked also tests this label for
        // emptiness.
        tv_batch_create_date.setText(DateUtils2.formatDate(presenter.getCreatedDate().getTime(), "dd MMM yyyy"));
    }

    /**
     * Order matters: the presenter must be injected before onAttach can be called on it.
     */
    public final void bindViews(View v) {
        setUnbinder(ButterKnife.bind(this, v));

        getActivityComponent().inject(this);

        presenter.onAttach(this);
    }

    /**
     * Both openers reuse the list the presenter already holds.
     */
    @Override
    public void openCourseSelection() {
        openSelectActivity(presenter.getCourseList(), AppConstants.AddOptionType.Course);
    }

    @Override
    public void openSubjectSelection() {
        openSelectActivity(presenter.getSubjectList(), AppConstants.AddOptionType.Subject);
    }

    /**
     * Linear search by id that returns the spinner position. With categories [placeholder 0, A 7,
     * B 9], id 9 gives 2; an id not in the list gives 0, the placeholder.
     */
    public final int findCategoryPosition(int categoryId) {
        ArrayList<NameId> nameIds = presenter.getCategories();
        for (int i = 0; i < nameIds.size(); i++) {
            if (nameIds.get(i).getId() == categoryId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Both types start SelectActivity with request code 1234, which onActivityResult expects. The
     * extras naming the current choice and the parent id are added only when that parent exists, a
     * category for courses and a course for subjects, but the activity is started either way. The
     * subject branch also reads the batch id, so presenter.getBatch() must be non-null there.
     */
    public final void openSelectActivity(ArrayList<NameId> selectableList, AppConstants.AddOptionType selectableType) {
        Intent intent = new Intent(getActivity(), SelectActivity.class);
        intent.putParcelableArrayListExtra("param_selectable_list", selectableList);
        if (selectableType == AppConstants.AddOptionType.Course) {
            if (getSelectedCategory() != null) {
                intent.putExtra("param_selected_item", presenter.getSelectedCourse());
                intent.putExtra("param_add_option_type", selectableType);
                intent.putExtra("param_add_option_id", getSelectedCategory().getId());
            }
            startActivityForResult(intent, 1234);
        } else if (selectableType == AppConstants.AddOptionType.Subject) {
            if (presenter.getSelectedCourse() != null) {
                intent.putExtra("param_selected_item", presenter.getSelectedSubjects());
                intent.putExtra("PARAM_MULTI_SELECTED", true);
                intent.putExtra("param_add_option_type", selectableType);
                intent.putExtra("param_add_option_id", presenter.getSelectedCourse().getId());
                intent.putExtra("param_batch_id", presenter.getBatch().getBatchId());
                intent.putExtra("PARAM_TOP_TEXT", getResources().getString(R.string.label_multi_subject_info));
            }
            startActivityForResult(intent, 1234);
        }
    }

    /**
     * Checks run in this order: empty name, a name under five characters, a code check still
     * running, an unavailable code, then a missing date. Each failure shows its toast and stops.
     * The length check counts the untrimmed text, while the saved name is trimmed. The code is
     * saved lower-cased and the date in the app's GMT format.
     */
    @OnClick(R.id.b_done)
    public void onSubmitClicked() {
        if (TextUtils.isEmpty(String.valueOf(et_batch_name.getText()).trim())) {
            showToast(getString(R.string.enter_batch_name));

        } else if (et_batch_name.length() >= 5) {
            // A visible code-check spinner means a server check is still running, so
            // isBatchCodeAvailable may not yet reflect the current code.
            if (rl_progress_bar_batch_code.getVisibility() == View.VISIBLE) {
                showToast(getString(R.string.checking_batch_code));
            } else if (isBatchCodeAvailable) {
                if (!TextUtils.isEmpty(tv_batch_create_date.getText())) {
                    final BatchBaseModel batch = new BatchBaseModel();
                    batch.setName(String.valueOf(et_batch_name.getText()).trim());
                    batch.setBatchCode(String.valueOf(et_batch_code.getText()).toLowerCase());
                    batch.setCreatedDate(DateUtils2.formatMillis(presenter.getCreatedDate().getTimeInMillis(), getString(R.string.date_format_Z_gmt)));
                    // In update mode subjects, category and course are saved together; subjects
                    // without a category or course ask for the missing one.
                    if (presenter.isUpdate() && (getSelectedCategory() != null || presenter.getSelectedCourse() != null)) {
                        // All three must be set. When any is missing, the first missing one in
                        // category, course, subject order is named and nothing is saved. If
                        // neither category nor course is chosen, this block is skipped and the
                        // batch is saved without them.
                        if (presenter.getSelectedSubjects() != null && getSelectedCategory() != null && presenter.getSelectedCourse() != null) {
                            batch.setSubjects(presenter.getSelectedSubjects());
                            batch.setCategoryName(getSelectedCategory().getName());
                            batch.setCategoryId(getSelectedCategory().getId());
                            batch.setCourseName(presenter.getSelectedCourse().getName());
                            batch.setCourseId(presenter.getSelectedCourse().getId());
                        } else {
                            if (getSelectedCategory() == null) {
                                showToast(getString(R.string.please_select_category));
                            } else if (presenter.getSelectedCourse() == null) {
                                showToast(getString(R.string.please_select_course_subject));
                            } else {
                                showToast(getString(R.string.please_select_subject));
                            }
                            return;
                        }
                    }
                    // Analytics run inside try, so any exception while building or sending the
                    // event is logged and the save still goes ahead.
                    try {
                        if (presenter.isUpdate() && presenter.isTrackingEnabled()) {
                            HashMap<String,Object> map=new HashMap<>();
                            map.put("ACTION", "Batch edit saved");
                            map.put("batchId", batch.getBatchId());
                            map.put("batchCode", batch.getBatchCode());
                            map.put("batchName", batch.getName());
                            map.put("batchCategory", batch.getSubjects().toString());
                            map.put("batchCourse", batch.getCourseName());
                            AnalyticsTracker2.INSTANCE.trackEvent(map, requireContext());
                        } else if (presenter.isTrackingEnabled()) {
                            HashMap<String,Object> map=new HashMap<>();
                            map.put("ACTION", "Batch create");
                            map.put("batchCode", batch.getBatchCode());
                            map.put("batchName", batch.getName());
                            AnalyticsTracker2.INSTANCE.trackEvent(map, requireContext());
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }


                    // In update mode, moving a start date that already lies in the past to a later
                    // day needs confirmation first. For example, with an original date of day 1,
                    // today being day 10 and a new date of day 5: day 1 is before today and day 5
                    // is after day 1, so the dialog appears and only its positive button saves. A
                    // date moved earlier, or an original date not yet past, saves at once.
                    if (presenter.isUpdate()){
                        Date oldActivationDate = createDate;
                        Date today = Calendar.getInstance().getTime();
                        Date newActivationDate = presenter.getCreatedDate().getTime();
                        if (oldActivationDate.before(today)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                            if (newActivationDate.after(oldActivationDate)) {
                                 ConfirmDialog confirmDialog = new ConfirmDialog(requireContext(), 4, R.drawable.ic_delete_dialog, getString(R.string.alert), getString(R.string.you_will_lose_all_attendance),
                                        getString(R.string.confirm_caps), new ConfirmDialog.ConfirmDialogListener() {
                                     @Override
                                     public void onPositiveClick(int confirmBtnType) {
                                       listener.onSaveBatch(batch);
                                     }

                                     // Declining leaves the form as edited and saves nothing.
                                     @Override
                                     public void onNegativeClick(int confirmBtnType) {

                                     }
                                 }, true, getString(R.string.cancel), true);
                                 confirmDialog.show();
                            }else{
                                listener.onSaveBatch(batch);
                            }

                        }else{
                            listener.onSaveBatch(batch);
                        }

                    }else {
                        listener.onSaveBatch(batch);
                    }
                } else {
                    showToast(getString(R.string.select_batch_start_date));
                }
            } else {
                showToast(getString(R.string.batch_code_not_avaialbe));
            }
        } else {
            showToast(getString(R.string.batch_name_min_5));
        }
    }

    /**
     * Opens a date picker seeded from the presenter's Calendar. tomorrow holds the current time.
     * In update mode the latest selectable date is the earlier of the stored start date and now,
     * so a past start date can only be moved earlier. In create mode the limit is now.
     */
    @OnClick(R.id.tv_batch_create_date)
    public void onSelectBatchCreationClicked() {

        hideKeyboard();


        DatePickerFragment datePickerFragment = new DatePickerFragment();

        final Long tomorrow = Calendar.getInstance().getTimeInMillis();
        if (presenter.isUpdate()) {
            final Long activeDate = presenter.getCreatedDate().getTimeInMillis();
            final Long today = Calendar.getInstance().getTimeInMillis();

            if (activeDate <= tomorrow) {
                datePickerFragment.setMaxDate(activeDate);
            } else {
                datePickerFragment.setMaxDate(tomorrow);
            }
        } else {
            datePickerFragment.setMaxDate(tomorrow);
        }

        datePickerFragment.setDate(presenter.getCreatedDate().get(Calendar.YEAR),
                presenter.getCreatedDate().get(Calendar.MONTH),
                presenter.getCreatedDate().get(Calendar.DAY_OF_MONTH)
        );

        datePickerFragment.setDateSetListener(
                new DatePickerFragment.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // Edits the presenter's Calendar in place, keeping its time of day;
                        // createDate still holds the loaded value for comparison at submit.
                        presenter.getCreatedDate().set(Calendar.YEAR, year);
                        presenter.getCreatedDate().set(Calendar.MONTH, month);
                        presenter.getCreatedDate().set(Calendar.DATE, day);
                        updateCreateDateText();
                    }
                });
        datePickerFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Focusing through a click also brings up the keyboard; the same applies to the name field
     * below.
     */
    @OnClick(R.id.et_batch_code)
    public void onEnterBatchCodeClicked() {
        showKeyboard();
        et_batch_code.requestFocus();
    }

    @OnClick(R.id.et_batch_name)
    public void onEnterBatchNameClicked() {
        showKeyboard();
        et_batch_name.requestFocus();
    }

    /**
     * A course label reading Select Course, as clearCourse writes it, stands for no course chosen,
     * so the two literals must match; in that case a toast is shown and nothing opens. Otherwise
     * the cached subject list opens, or the presenter is asked to fetch it.
     */
    @OnClick(R.id.tv_select_subject)
    public void onSelectSubjectClicked() {
        if (tv_select_course.getText().equals("Select Course")) {
            if (getSelectedCategory() == null) {
                showToast(getString(R.string.please_select_category_and_course));
            } else if (presenter.getSelectedCourse() == null) {
                showToast(getString(R.string.please_select_course));
            } else {
                showToast(getString(R.string.please_select_course));
            }
        } else {
            et_batch_code.clearFocus();
            et_batch_name.clearFocus();
            if (presenter.getSubjectList() != null)
                openSelectActivity(presenter.getSubjectList(), AppConstants.AddOptionType.Subject);
            else
                presenter.fetchSubjects(presenter.getSelectedCourse(), true);
        }
    }


    /**
     * Spinner position 0 is the placeholder, so a real category is required. A cached course list
     * opens directly; otherwise the presenter fetches it.
     */
    @OnClick(R.id.tv_select_course)
    public void onSelectCourseClicked() {
        if (spinner_categories.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_category));
            return;
        }
        et_batch_code.clearFocus();
        et_batch_name.clearFocus();
        if (presenter.getCourseList() != null)
            openSelectActivity(presenter.getCourseList(), AppConstants.AddOptionType.Course);
        else
            presenter.fetchCourses(getSelectedCategory(), true);
    }

    /**
     * The host activity must implement OnBatchSaveListener, or attaching throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBatchSaveListener) {
            listener = (OnBatchSaveListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_batch_info, container, false);
        // Binds views and wires the presenter before the view is returned.
        bindViews(v);
        return v;
    }


    /**
     * Detaches the presenter and drops the activity reference before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        listener = null;
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * After the first callback, any change clears focus, hides the keyboard and resets course and
     * subjects, since both depend on the category. A real category starts a course fetch and
     * darkens the shown text; the placeholder drops the cached course list and greys the text. The
     * shown view is cast to CheckedTextView, which the dropdown item layout provides.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner fires once on setup; ignore that first callback
        if (!(initialSelectionSkipped)) {
            initialSelectionSkipped = true;
            return;
        }

        et_batch_code.clearFocus();
        et_batch_name.clearFocus();
        hideKeyboard();

        if (position != 0) {
            presenter.fetchCourses(getSelectedCategory(), false);
            ((CheckedTextView) parent.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.color_DE000000));
        } else {
            presenter.setCourseList(null);
            ((CheckedTextView) parent.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.color_666666));
        }
        clearSubjects();
        clearCourse();
    }

    private void styleSelectedCategory() {
        ((CheckedTextView) spinner_categories.getSelectedView()).setTextColor(getContext().getResources().getColor(R.color.color_666666));
    }

    /**
     * The presenter's category list shares the adapter's indexing, so the position maps directly;
     * position 0 yields null.
     */
    public final NameId getSelectedCategory() {
        final int categorySpinnerPosition = spinner_categories.getSelectedItemPosition();
        return categorySpinnerPosition != 0 ? presenter.getCategories().get(categorySpinnerPosition) : null;
    }

    /**
     * The same reset onItemSelected performs, exposed through BatchInfoView.
     */
    @Override
    public void clearSelections() {
        clearSubjects();
        clearCourse();
    }

    /**
     * If the selection actually changes after setup, onItemSelected then clears course and
     * subjects too.
     */
    @Override
    public void resetCategorySpinner() {
        spinner_categories.setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * isLoading only toggles the code-check spinner; error alone decides availability. A success
     * marks the code available, colours it green and shows the tick. An error marks it
     * unavailable, colours it red, hides the tick and sets the field's error with a red cross
     * icon.
     */
    @Override
    public void showBatchCodeStatus(boolean isLoading, boolean error) {
        if (isLoading) {
            rl_progress_bar_batch_code.setVisibility(View.VISIBLE);
        } else {
            rl_progress_bar_batch_code.setVisibility(View.GONE);
        }
        if (error) {
            isBatchCodeAvailable = false;
            et_batch_code.setTextColor(ContextCompat.getColor(getActivity(), R.color.red3));
            Drawable img = getResources().getDrawable(R.drawable.ic_close_cross_red);
            iv_tick.setVisibility(View.GONE);
            et_batch_code.setError(getString(R.string.batch_code_not_avaialble), img);
        } else {
            isBatchCodeAvailable = true;
            et_batch_code.setTextColor(ContextCompat.getColor(getActivity(), R.color.ForestGreen));
            iv_tick.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles results from openSelectActivity. data is read before the result code is checked, so
     * it must be non-null. On OK for a course, the returned list is cached, subjects are cleared
     * when a different course comes back, the choice is shown and its subjects are fetched. On OK
     * for subjects, the list and the multiple selection are stored and shown. On cancel, only the
     * returned list is cached and the selection is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            AppConstants.AddOptionType type = (AppConstants.AddOptionType) data.getSerializableExtra("param_add_option_type");
            if (resultCode == Activity.RESULT_OK) {
                if (type == AppConstants.AddOptionType.Course) {
                    presenter.setCourseList(data.getParcelableArrayListExtra("param_selectable_list"));
                    if (presenter.getSelectedCourse() != null && !presenter.getSelectedCourse().equals(data.getParcelableExtra("param_selected_item")))
                        clearSubjects();
                    presenter.setSelectedCourse((NameId) data.getParcelableExtra("param_selected_item"));
                    tv_select_course.setText(presenter.getSelectedCourse().getName());
                    tv_select_course.setTextColor(getContext().getResources().getColor(R.color.color_DE000000));
                    presenter.fetchSubjects(presenter.getSelectedCourse(), false);
                } else if (type == AppConstants.AddOptionType.Subject) {
                    presenter.setSubjectList(data.getParcelableArrayListExtra("param_selectable_list"));
                    presenter.setSelectedSubjects(data.getParcelableArrayListExtra("param_selected_item"));
                    // Same string-form join as in populateFromModel.
                    tv_select_subject.setText(org.jsoup.internal.StringUtil.join(Collections.singletonList(presenter.getSelectedSubjects()), ", ").replace("[", "").replace("]", ""));
                    tv_select_subject.setTextColor(getContext().getResources().getColor(R.color.color_DE000000));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (type == AppConstants.AddOptionType.Course) {
                    presenter.setCourseList(data.getParcelableArrayListExtra("param_selectable_list"));
                } else if (type == AppConstants.AddOptionType.Subject) {
                    presenter.setSubjectList(data.getParcelableArrayListExtra("param_selectable_list"));
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Watches the name field, which only create mode attaches. An all-blank name shows a warning
     * and empties the code. Otherwise the code is regenerated with DateUtils2.toBatchCode, and
     * writing it fires the debounced code validator.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            showToast(getString(R.string.batch_name_cannot_empty));
            et_batch_code.setText("");
            return;
        }
        et_batch_code.setText(DateUtils2.toBatchCode(s.toString()));
    }

    /**
     * Resets subject state in the presenter and returns the label to its grey prompt; called
     * whenever the category or course changes.
     */
    public final void clearSubjects() {
        presenter.setSubjectList(null);
        presenter.setSelectedSubjects(null);
        tv_select_subject.setText("Select Subjects");
        tv_select_subject.setTextColor(getContext().getResources().getColor(R.color.color_666666));
    }

    /**
     * Writes the exact Select Course text that onSelectSubjectClicked tests for.
     */
    public final void clearCourse() {
        presenter.setSelectedCourse(null);
        tv_select_course.setText("Select Course");
        tv_select_course.setTextColor(getContext().getResources().getColor(R.color.color_666666));
    }

    /**
     * Implemented by the host activity, which receives the built batch on save.
     */
    public interface OnBatchSaveListener {
        void onSaveBatch(BatchBaseModel batchBaseModel);

    }
}
