/*
 * Collects the schedule and attempt settings for a test and reports each choice to the hosting
 * activity through TestTimingsListener. Online tests whose online type is CLP_CMS get a start/end
 * date-time window and an optional result release time; every other test gets one date plus one
 * time of day. newInstance packs the starting values into the argument Bundle and setUp reads them
 * back. Date pickers chain into time pickers, which write into shared Calendar fields.
 * onDoneClicked validates what is shown, then either calls saveTestSettings or the listener
 * directly. The *Adjusted flags make sure each Calendar gets the 19800000 ms shift at most once.
 */
package co.valmera.app.ui.tutor.createtest.testtimings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import app.analytics.AnalyticsTracker2;
import app.analytics.EventTracker;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment;
import app.shared.core.ui.tutor.createtest.testtimings.TestTimingsPresenter;
import app.shared.core.ui.tutor.createtest.testtimings.TestTimingsView;
import app.common.AppConstants;
import app.common.CrashLogger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Implements TestTimingsView so the injected presenter can call back into it. The host Context
 * must implement TestTimingsListener, or onAttach throws.
 */
public class TestTimingsFragment extends BaseFragment implements TestTimingsView {

    public static final String TAG = TestTimingsFragment.class.getSimpleName();

    @BindView(R.id.tv_select_date)
    public TextView tv_select_date;

    @BindView(R.id.tv_select_time)
    public TextView tv_select_time;

    /**
     * Shows the chosen result date-time, and a click on it opens the result date picker
     * (onSelectResultDate).
     */
    @BindView(R.id.tv_specific_date)
    public TextView tv_specific_date;

    @BindView(R.id.tv_select_start_time)
    public TextView tv_select_start_time;

    @BindView(R.id.tv_select_end_time)
    public TextView tv_select_end_time;

    /**
     * Holds the deadline / specific-date result options; it becomes visible only for CLP_CMS tests
     * while results are switched on.
     */
    @BindView(R.id.ll_test_result_settings)
    public LinearLayout ll_test_result_settings;

    @BindView(R.id.cb_send_sms_test)
    public CheckBox cb_send_sms_test;

    @BindView(R.id.cb_remind_sms_test)
    public CheckBox cb_remind_sms_test;

    @BindView(R.id.rb_deadline)
    public RadioButton rb_deadline;

    @BindView(R.id.rb_specific_date)
    public RadioButton rb_specific_date;

    /**
     * Unlimited-attempts box; while checked, numberOfAttempts is -1 and the attempts field is
     * disabled.
     */
    @BindView(R.id.cb_noa)
    public CheckBox cb_noa;

    @BindView(R.id.ll_noa)
    public View ll_noa;

    /**
     * Date/time panel for non-CLP_CMS tests; setUp shows exactly one of this panel and
     * ll_cms_time.
     */
    @BindView(R.id.ll_offline_proprofs_time)
    public View ll_offline_proprofs_time;

    @BindView(R.id.ll_cms_time)
    public View ll_cms_time;

    /**
     * Result toggle; setupViews labels it as a result switch for CLP_CMS tests and as a rank
     * switch otherwise, and its state is mirrored into testModel's result check.
     */
    @BindView(R.id.sw_show_test_result)
    public SwitchCompat swToShowTestResult;

    @BindView(R.id.et_no_of_attempts)
    public EditText et_no_of_attempts;

    @BindView(R.id.tvDeadline)
    public TextView tvDeadline;

    @BindView(R.id.tvNote)
    public TextView tvNote;

    @BindView(R.id.tvOnSpecificDate)
    public TextView tvOnSpecificDate;

    /**
     * Row holding tv_specific_date, visible only while rb_specific_date is checked.
     */
    @BindView(R.id.ll_test_specific_time)
    public LinearLayout ll_test_specific_time;

    /**
     * Host callback target, assigned in onAttach and cleared in onDetach and onDestroy, so it is
     * usable only while the fragment is attached.
     */
    public TestTimingsListener listener;
    public TestBaseModel testModel;
    public BatchBaseModel batchModel;
    /**
     * Date of a non-CLP_CMS test; only its year, month and day are set by onDateSelected, and the
     * hour and minute come from timeCalendar.
     */
    public Calendar calendar;
    public Calendar timeCalendar;
    /**
     * startTime, endTime and resultTime hold the CLP_CMS window and result release moment; they
     * may be null until loaded from arguments or picked.
     */
    public Calendar startTime;
    public Calendar endTime;
    public Calendar resultTime;
    /**
     * -1 means unlimited (set by onNoaCbClicked); setUp shows the value in the attempts field only
     * when it is greater than 0.
     */
    public long numberOfAttempts = 0;
    /**
     * True when an existing test is being changed; this locks an unlimited count, forbids lowering
     * attempts and turns on the pending time shifts in saveTestSettings.
     */
    public boolean isEdit = false;

    /**
     * Injected in bindViews; it formats dates and times and makes the before/after comparisons
     * used in validation.
     */
    @Inject
    public TestTimingsPresenter<TestTimingsView> presenter;

    /**
     * The framework re-creates fragments through this no-argument constructor, so all inputs
     * travel in the arguments set by newInstance.
     */
    public TestTimingsFragment() {

    }

    /**
     * Stores every input under the keys setUp reads back, so the key strings must stay identical
     * in both places. testModel must be non-null because its attempt count is read here. That
     * count is stored separately as PARAM_NOA so onDoneClicked can still compare against the
     * original after numberOfAttempts changes.
     */
    public static TestTimingsFragment newInstance(BatchBaseModel batchModel, TestBaseModel testModel, Calendar calendar, Calendar timeCalendar, Calendar startTime, Calendar endTime, Calendar resultTime, Boolean isEdit) {
        TestTimingsFragment fragment = new TestTimingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batchModel);
        args.putParcelable("param_test", testModel);
        args.putSerializable("param_date", calendar);
        args.putSerializable("param_time", timeCalendar);
        args.putSerializable("PARAM_START_TIME", startTime);
        args.putSerializable("PARAM_END_TIME", endTime);
        args.putSerializable("PARAM_RESULT_TIME", resultTime);
        args.putLong("PARAM_NOA", testModel.getNumberOfAttempts());
        args.putBoolean("PARAM_IS_EDIT", isEdit);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each *Adjusted flag records that the 19800000 ms shift has been applied (or accounted for)
     * for its Calendar, so later calls skip adding it again.
     */
    public boolean startTimeAdjusted = false;

    public boolean endTimeAdjusted = false;

    public boolean resultTimeAdjusted = false;

    /**
     * True only when a result time came in through the arguments; a result time first created by
     * onResultDateSelected keeps this false and is never shifted.
     */
    public boolean hasResultTime = false;

    /**
     * Reads the arguments, picks the CLP_CMS or date/time panel, fills in the texts and attempts,
     * then wires the result controls. It needs the views bound and the presenter injected first,
     * which bindViews does in onCreateView. With no arguments it returns and leaves everything at
     * defaults.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setUp(View view) {

        if (getArguments() == null)
            return;

        batchModel = getArguments().getParcelable("param_batch_details");
        testModel = getArguments().getParcelable("param_test");
        calendar = (Calendar) getArguments().getSerializable("param_date");
        timeCalendar = (Calendar) getArguments().getSerializable("param_time");

        startTime = (Calendar) getArguments().getSerializable("PARAM_START_TIME");
        endTime = (Calendar) getArguments().getSerializable("PARAM_END_TIME");
        resultTime = (Calendar) getArguments().getSerializable("PARAM_RESULT_TIME");
        // Recorded now, before any picker can create resultTime, so a loaded result time can be
        // told apart from a newly picked one.
        hasResultTime = resultTime != null;
        numberOfAttempts = getArguments().getLong("PARAM_NOA");
        isEdit = getArguments().getBoolean("PARAM_IS_EDIT", false);

        // Same CLP_CMS test as in setupViews and onDoneClicked; all three must agree for the shown
        // panel and the validation path to match.
        if (testModel.getTestType() == AppConstants.TestType.Online.getValue() && testModel.getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue()) {

            ll_cms_time.setVisibility(View.VISIBLE);
            ll_offline_proprofs_time.setVisibility(View.GONE);

            // Besides setting the text, the update*Text calls shift each loaded Calendar once, so
            // loaded CLP_CMS times are adjusted here.
            if (startTime != null)
                updateStartTimeText();

            if (endTime != null)
                updateEndTimeText();

            if (resultTime != null)
                updateResultTimeText();

        } else {
            ll_cms_time.setVisibility(View.GONE);
            ll_offline_proprofs_time.setVisibility(View.VISIBLE);

            if (calendar != null) {
                updateDateText();
            }
            if (timeCalendar != null) {
                updateTimeText();
            }
        }

        // When editing a test that already has unlimited attempts, the box is locked checked and
        // the field disabled, so the count cannot be cut back. Otherwise a positive count such as
        // 3 is prefilled as "3", and 0 or -1 leave the field empty.
        if (isEdit && numberOfAttempts == -1) {
            cb_noa.setEnabled(false);
            cb_noa.setChecked(true);
            et_no_of_attempts.setEnabled(false);
        } else {
            if (numberOfAttempts > 0) {
                et_no_of_attempts.setText("" + numberOfAttempts);
            }
        }

        // Setup Views
        setupViews(testModel);
    }

    /**
     * Sets the switch and note texts, restores the result and reminder state from testModel, then
     * attaches listeners. The switch and radio listeners are attached after the initial setChecked
     * calls, so restoring state does not trigger their handlers. The reminder listener is attached
     * first, so a restored state change on it logs an SMS toggle event.
     */
    @SuppressLint("SetTextI18n")
    public final void setupViews(TestBaseModel testModel) {

        boolean isCms = testModel.getTestType() == AppConstants.TestType.Online.getValue() && testModel.getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue();

        if (isCms) {
            swToShowTestResult.setText(getString(R.string.fragment_test_timings_sw_test_result_text));
            tvNote.setText(R.string.result_combination_msg);
        } else {
            swToShowTestResult.setText(R.string.show_rank);
            tvNote.setText(R.string.push_toggle_to_give_rank);
        }

        // CompoundButton calls this only when the checked state actually changes; the handler only
        // logs analytics and swallows any failure through CrashLogger.
        cb_remind_sms_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    HashMap<String, Object> eventMap = new HashMap<>();
                    eventMap.put("batchId", batchModel.getBatchId());
                    eventMap.put("batchCode", batchModel.getBatchCode());
                    eventMap.put("smsFor", "RESULT");
                    eventMap.put("value", isChecked);
                    EventTracker.INSTANCE.logSmsToggle(requireContext(), eventMap);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });

        // resultCheck 0 means results off and the reminder is disabled, 1 means results on; any
        // other value leaves the widgets as inflated.
        switch (testModel.getResultCheck()) {
            case 0: {
                swToShowTestResult.setChecked(false);
                cb_remind_sms_test.setChecked(false);
                cb_remind_sms_test.setEnabled(false);
                break;
            }

            case 1: {
                swToShowTestResult.setChecked(true);
                cb_remind_sms_test.setEnabled(true);

                if (isCms) {
                    ll_test_result_settings.setVisibility(View.VISIBLE);

                    // A stored result time equal to the end time (case-insensitive string
                    // comparison) restores the deadline option; any other non-empty value restores
                    // the specific-date option and shows its row.
                    if (!TextUtils.isEmpty(testModel.getResultTime())) {
                        if (testModel.getResultTime().equalsIgnoreCase(testModel.getEndTime())) {
                            rb_deadline.setChecked(true);
                        } else {
                            rb_specific_date.setChecked(true);
                            ll_test_specific_time.setVisibility(View.VISIBLE);

                            if (resultTime != null) {
                                tv_specific_date.setText(presenter.formatDateTime(resultTime));
                            }
                        }
                    }
                }
                // The reminder box follows resultSMS, checked only when it equals YesNo.YES.
                cb_remind_sms_test.setChecked(testModel.getResultSMS() == AppConstants.YesNo.YES.getValue());
                break;
            }
        }

        // Turning results on enables and checks the reminder and, for CLP_CMS, shows the result
        // options; turning off clears the reminder and hides them. Either way it writes
        // resultCheck into testModel, which saveTestSettings reads later.
        swToShowTestResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    try {
                        HashMap<String, Object> eventMap = new HashMap<>();
                        eventMap.put("ACTION", "Online test with result");
                        eventMap.put("batchId", batchModel.getBatchId());
                        AnalyticsTracker2.INSTANCE.trackEvent(eventMap, requireContext());
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }

                    cb_remind_sms_test.setEnabled(true);
                    cb_remind_sms_test.setChecked(true);

                    if (isCms) {
                        ll_test_result_settings.setVisibility(View.VISIBLE);

                        // Here an empty stored result time selects the deadline option, and a
                        // non-empty one selects the specific date.
                        if (TextUtils.isEmpty(testModel.getResultTime())) {
                            rb_deadline.setChecked(true);
                        } else {
                            rb_specific_date.setChecked(true);
                            ll_test_specific_time.setVisibility(View.VISIBLE);

                            if (resultTime != null) {
                                tv_specific_date.setText(presenter.formatDateTime(resultTime));
                            }
                        }
                    }


                    testModel.setResultCheck(1);
                } else {
                    cb_remind_sms_test.setChecked(false);
                    cb_remind_sms_test.setEnabled(false);

                    testModel.setResultCheck(0);

                    ll_test_result_settings.setVisibility(View.GONE);
                }
            }
        });


        // The text labels next to the radios just check their radio, so tapping either label or
        // button runs the same handler.
        tvDeadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_deadline.setChecked(true);
            }
        });

        // The two radios are kept mutually exclusive by hand: each checked handler unchecks the
        // other.
        rb_deadline.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onDeadlineChecked(buttonView, isChecked);
        });

        tvOnSpecificDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_specific_date.setChecked(true);
            }
        });

        rb_specific_date.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSpecificDateChecked(buttonView, isChecked);
        });
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    /**
     * Order matters: views must be bound before setUp touches them, and the presenter must be
     * injected before onAttach(this) and before any formatting call.
     */
    public final void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_timings, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement TestTimingsListener,
     * since every save path calls the listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TestTimingsListener) {
            listener = (TestTimingsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The presenter is null if the view was never created (injection happens in bindViews), hence
     * the check.
     */
    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();

        listener = null;
        super.onDestroy();
    }

    /**
     * Logs the scheduling events, then validates the visible choices and either saves or shows one
     * message and returns. CLP_CMS checks run in this order: both times picked, end not in the
     * past, end after start, attempts, result time. Example: creating a test with the box
     * unchecked, "3" typed and results off sets numberOfAttempts to 3 and calls saveTestSettings.
     */
    @SuppressWarnings("unchecked")
    @OnClick(R.id.btn_done)
    public void onDoneClicked() {
        try {
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("batchId", batchModel.getBatchId());
            eventMap.put("batchCode", batchModel.getBatchCode());
            eventMap.put("testType", testModel.getTestType() == AppConstants.TestType.Offline.getValue()  ? "OFFLINE" : "ONLINE");
            EventTracker.INSTANCE.logTestScheduled(requireContext(), eventMap);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        // The second analytics event is sent only when the presenter allows event tracking.
        if (presenter.shouldTrackEvents()) {

            try {
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("ACTION", "Assign offline test");
                eventMap.put("batchId", batchModel.getBatchId());
                eventMap.put("batchCode", batchModel.getBatchCode());
                eventMap.put("testName", testModel.getTestName());
                AnalyticsTracker2.INSTANCE.trackEvent(eventMap, requireContext());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

        if (testModel.getTestType() == AppConstants.TestType.Online.getValue() && testModel.getOnlineTestType() == AppConstants.OnlineTestType.CLP_CMS.getValue()) {

            // A time counts as unpicked while its text still equals the placeholder string; this
            // check relies on the text, not on the Calendar fields.
            if (tv_select_start_time.getText().equals(getString(R.string.select_start_date_time))
                    || tv_select_end_time.getText().equals(getString(R.string.select_end_date_time))) {
                showToast(getString(R.string.select_start_end_date_time));

            } else if (presenter.isBeforeNow(endTime)) {
                showError(getString(R.string.test_time_should_be_after_current_time));

            } else if (!presenter.isEndAfterStart(startTime, endTime)) {
                showError(getString(R.string.end_time_should_after_start_time));

            } else if (!cb_noa.isChecked()) {

                if (TextUtils.isEmpty(et_no_of_attempts.getText().toString())) {
                    showToast(getString(R.string.select_attempts));

                } else {
                    // The typed count is parsed as a long; isPositiveInteger then rejects 0 and
                    // any negative number.
                    long noa = Long.parseLong(et_no_of_attempts.getText().toString());

                    if (!isPositiveInteger(noa)) {
                        showError(getString(R.string.minimum_attempts_alert));
                    } else {

                        if (isEdit) {
                            // Editing cannot lower attempts below the count the test started with:
                            // if PARAM_NOA was 3, typing 2 shows an error, while 3 or 4 go
                            // through.
                            if (noa < getArguments().getLong("PARAM_NOA")) {
                                showError(getString(R.string.minimum_attempts_message));
                            } else {
                                numberOfAttempts = noa;
                                if (swToShowTestResult.isChecked()) {

                                    if (!rb_deadline.isChecked() && !rb_specific_date.isChecked()) {
                                        showError(getString(R.string.select_result_date));
                                    } else {

                                        // The deadline option makes the result time the same
                                        // Calendar object as endTime and reports it to the host
                                        // right away.
                                        if (rb_deadline.isChecked()) {
                                            resultTime = endTime;
                                            listener.setResultTime(resultTime);
                                        }

                                        if (rb_specific_date.isChecked()) {
                                            if (resultTime == null) {
                                                showError(getString(R.string.select_result_date));
                                            } else {
                                                // resultTime is passed as the start and endTime as
                                                // the end, so a result time the presenter places
                                                // before the end time is rejected; anything else
                                                // saves.
                                                if (presenter.isEndAfterStart(resultTime, endTime)) {
                                                    showError(getString(R.string.result_date_after_end_date_msg));
                                                } else {
                                                    saveTestSettings();
                                                }
                                            }
                                        } else {
                                            saveTestSettings();
                                        }
                                    }
                                } else {
                                    saveTestSettings();
                                }
                            }
                        } else {
                            numberOfAttempts = noa;

                            if (swToShowTestResult.isChecked()) {

                                if (!rb_deadline.isChecked() && !rb_specific_date.isChecked()) {
                                    showError(getString(R.string.select_result_date));
                                } else {

                                    if (rb_deadline.isChecked()) {
                                        resultTime = endTime;
                                        listener.setResultTime(resultTime);
                                    }

                                    if (rb_specific_date.isChecked()) {
                                        if (resultTime == null) {
                                            showError(getString(R.string.select_result_date));
                                        } else {
                                            if (presenter.isEndAfterStart(resultTime, endTime)) {
                                                showError(getString(R.string.result_date_after_end_date_msg));
                                            } else {
                                                saveTestSettings();
                                            }
                                        }
                                    } else {
                                        saveTestSettings();
                                    }
                                }
                            } else {
                                saveTestSettings();
                            }
                        }
                    }
                }

            } else {

                if (swToShowTestResult.isChecked()) {

                    if (!rb_deadline.isChecked() && !rb_specific_date.isChecked()) {
                        showError(getString(R.string.select_result_date));
                    } else {

                        if (rb_deadline.isChecked()) {
                            resultTime = endTime;
                            listener.setResultTime(resultTime);
                        }

                        if (rb_specific_date.isChecked()) {
                            if (resultTime == null) {
                                showError(getString(R.string.select_result_date));
                            } else {
                                if (presenter.isEndAfterStart(resultTime, endTime)) {
                                    showError(getString(R.string.result_date_after_end_date_msg));
                                } else {
                                    saveTestSettings();
                                }
                            }
                        } else {
                            saveTestSettings();
                        }
                    }
                } else {
                    saveTestSettings();
                }
            }

        } else {
            // Non-CLP_CMS path: a past date and time is rejected only for online tests, so offline
            // tests may be scheduled in the past. This path skips saveTestSettings and passes only
            // resultSMS and the send-SMS flag before saving.
            if (tv_select_date.getText().equals(getString(R.string.select_date)) ||
                    tv_select_time.getText().equals(getString(R.string.select_time))) {
                showToast(getString(R.string.select_date_time));
            } else if (presenter.isTimeBeforeNow(calendar, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE)) && testModel.getTestType() == AppConstants.TestType.Online.getValue()) {
                showError(getString(R.string.online_test_time_should_after_current_time));
            } else {

                // With results on and the deadline chosen, the model's result time string is
                // copied from its end time.
                if (swToShowTestResult.isChecked() && rb_deadline.isChecked()) {
                    testModel.setResultTime(testModel.getEndTime());
                }

                testModel.setResultSMS(cb_remind_sms_test.isChecked() ? 1 : 0);
                listener.setSendSms(cb_send_sms_test.isChecked());
                listener.saveTest();
            }
        }
    }

    /**
     * Prefills the picker from calendar when set. For offline tests the earliest selectable date
     * comes from the presenter, based on the batch's creation date.
     */
    @OnClick(R.id.tv_select_date)
    public void onSelectDateClicked() {

        DatePickerFragment datePickerFragment = new DatePickerFragment();

        if (calendar != null)
            datePickerFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        if (testModel.getTestType() == AppConstants.TestType.Offline.getValue())
            datePickerFragment.setMinDate(presenter.getMinDate(batchModel.getCreatedDate()));

        datePickerFragment.setDateSetListener((year, monthOfYear, dayOfMonth) -> {
            onDateSelected(year, monthOfYear, dayOfMonth);
        });

        datePickerFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Creates calendar on the first pick, so its time fields start at the current moment. Only
     * year, month and day are replaced, and the host is told before the text is refreshed.
     */
    private void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        if (calendar == null)
            calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        listener.setDate(calendar);
        updateDateText();
    }

    /**
     * Reads the prefill fields from a copy of startTime; the chosen date then leads straight into
     * the start time picker.
     */
    @OnClick(R.id.tv_select_start_time)
    public void onSelectStartDateClicked() {

        DatePickerFragment datePickerFragment = new DatePickerFragment();

        if (startTime != null) {
            Calendar newDate = Calendar.getInstance();
            newDate.setTimeInMillis(startTime.getTimeInMillis());
            datePickerFragment.setDate(newDate.get(Calendar.YEAR), newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH));
        }

        datePickerFragment.setDateSetListener((year, monthOfYear, dayOfMonth) -> {
            onStartDateSelected(year, monthOfYear, dayOfMonth);
        });

        datePickerFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Same flow as the start picker but for endTime, ending in showEndTimePicker.
     */
    @OnClick(R.id.tv_select_end_time)
    public void onSelectEndDateClicked() {

        DatePickerFragment datePickerFragment = new DatePickerFragment();

        if (endTime != null) {
            Calendar newDate = Calendar.getInstance();
            newDate.setTimeInMillis(endTime.getTimeInMillis());
            datePickerFragment.setDate(newDate.get(Calendar.YEAR), newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH));
        }

        datePickerFragment.setDateSetListener((year, monthOfYear, dayOfMonth) -> {
            onEndDateSelected(year, monthOfYear, dayOfMonth);
        });

        datePickerFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Same flow for resultTime, ending in showResultTimePicker.
     */
    @OnClick(R.id.tv_specific_date)
    public void onSelectResultDate() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();

        if (resultTime != null) {
            Calendar newDate = Calendar.getInstance();
            newDate.setTimeInMillis(resultTime.getTimeInMillis());
            datePickerFragment.setDate(newDate.get(Calendar.YEAR), newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH));
        }

        datePickerFragment.setDateSetListener((year, monthOfYear, dayOfMonth) -> {
            onResultDateSelected(year, monthOfYear, dayOfMonth);
        });

        datePickerFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * The date is written into startTime at once, but the host and the text are updated only in
     * updateStartTime, after a time is picked.
     */
    private void onStartDateSelected(int year, int monthOfYear, int dayOfMonth) {
        if (startTime == null)
            startTime = Calendar.getInstance();

        startTime.set(Calendar.YEAR, year);
        startTime.set(Calendar.MONTH, monthOfYear);
        startTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        showStartTimePicker();
    }

    private void onEndDateSelected(int year, int monthOfYear, int dayOfMonth) {
        if (endTime == null)
            endTime = Calendar.getInstance();

        endTime.set(Calendar.YEAR, year);
        endTime.set(Calendar.MONTH, monthOfYear);
        endTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        showEndTimePicker();
    }

    private void onResultDateSelected(int year, int monthOfYear, int dayOfMonth) {
        if (resultTime == null)
            resultTime = Calendar.getInstance();

        resultTime.set(Calendar.YEAR, year);
        resultTime.set(Calendar.MONTH, monthOfYear);
        resultTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        showResultTimePicker();
    }

    /**
     * Formats calendar through the presenter's date-only format.
     */
    public final void updateDateText() {
        tv_select_date.setText(presenter.formatDate(calendar));
    }

    /**
     * Displays startTime in the presenter's server format, then adds the shift once. Example: a
     * loaded value is shown as read, and its stored millis move 19800000 later; a second call only
     * refreshes the text.
     */
    public final void updateStartTimeText() {
        tv_select_start_time.setText(presenter.formatServerDateTime(startTime));

        if (!startTimeAdjusted) {
            startTimeAdjusted = true;
            // shift by 5h30m (19800000 ms)
            startTime.setTimeInMillis(startTime.getTimeInMillis() + 19800000L);
        }
    }

    /**
     * Same display-then-shift-once step for endTime, guarded by endTimeAdjusted.
     */
    public final void updateEndTimeText() {
        tv_select_end_time.setText(presenter.formatServerDateTime(endTime));

        if (!endTimeAdjusted) {
            endTimeAdjusted = true;
            endTime.setTimeInMillis(endTime.getTimeInMillis() + 19800000L);
        }
    }

    /**
     * Same step for resultTime, guarded by resultTimeAdjusted; setUp calls it only when a result
     * time was loaded.
     */
    public final void updateResultTimeText() {
        tv_specific_date.setText(presenter.formatServerDateTime(resultTime));

        if (!resultTimeAdjusted) {
            resultTimeAdjusted = true;
            resultTime.setTimeInMillis(resultTime.getTimeInMillis() + 19800000L);
        }
    }

    /**
     * ButterKnife wires this when binding, so setUp's programmatic check at load time also lands
     * here. The warning is skipped only when editing a test that is already unlimited, which is
     * exactly the state setUp restores. Unchecking resets the count to 1 and re-enables the field.
     */
    @OnCheckedChanged(R.id.cb_noa)
    @SuppressLint("SetTextI18n")
    public void onNoaCbClicked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            try {
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("ACTION", "Online test unlimited attempt");
                eventMap.put("batchId", batchModel.getBatchId());
                eventMap.put("batchCode", batchModel.getBatchCode());
                AnalyticsTracker2.INSTANCE.trackEvent(eventMap, requireContext());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            if (!isEdit || numberOfAttempts != -1)
                showError(getString(R.string.uncheck_to_set_attempts_limit));

            et_no_of_attempts.setText(getString(R.string.unlimited));
            et_no_of_attempts.setEnabled(false);
            numberOfAttempts = -1;

        } else {
            numberOfAttempts = 1;
            et_no_of_attempts.setText("" + numberOfAttempts);
            et_no_of_attempts.setEnabled(true);
        }

        try {
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("batchId", batchModel.getBatchId());
            eventMap.put("batchCode", batchModel.getBatchCode());
            eventMap.put("attemptsCount", isChecked ? "UNLIMITED" : "LIMITED");
            EventTracker.INSTANCE.logAttemptsCount(requireContext(), eventMap);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Logs every toggle of the notify SMS box and warns when it is switched off.
     */
    @OnCheckedChanged(R.id.cb_send_sms_test)
    public void onSendSmsCheck(CompoundButton buttonView, boolean isChecked) {
        try {
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("batchId", batchModel.getBatchId());
            eventMap.put("batchCode", batchModel.getBatchCode());
            eventMap.put("smsFor", "NOTIFY");
            eventMap.put("value", isChecked);
            EventTracker.INSTANCE.logSmsToggle(requireContext(), eventMap);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        if (!isChecked) {
            showError(getString(R.string.sms_will_not_be_sent));
        }
    }

    /**
     * A time can be picked only after a date, since onTimeSelected compares against calendar.
     */
    @OnClick(R.id.tv_select_time)
    public void onSelectTimeClicked() {

        if (calendar == null) {
            showToast(getString(R.string.select_date_first));
        } else {

            TimePickerFragment timePickerFragment = new TimePickerFragment();

            if (timeCalendar != null) {
                timePickerFragment.setInitialTime(timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), false);
            }

            timePickerFragment.setTimeSelectedListener((hourOfDay, minute) -> {
                onTimeSelected(hourOfDay, minute);
            });

            timePickerFragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
        }
    }

    /**
     * For online tests a past time shows an error and reopens the picker, leaving timeCalendar's
     * hour and minute unchanged. Otherwise the hour and minute are stored, sent to the host and
     * displayed.
     */
    private void onTimeSelected(int hourOfDay, int minute) {
        if (timeCalendar == null)
            timeCalendar = Calendar.getInstance();

        if (presenter.isTimeBeforeNow(calendar, hourOfDay, minute) && testModel.getTestType() == AppConstants.TestType.Online.getValue()) {
            showError(getString(R.string.online_test_time_should_after_current_time));
            onSelectTimeClicked();
        } else {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timeCalendar.set(Calendar.MINUTE, minute);

            listener.setTime(timeCalendar);
            updateTimeText();
        }
    }

    /**
     * Shows timeCalendar in the presenter's time format.
     */
    public final void updateTimeText() {
        tv_select_time.setText(presenter.formatTime(timeCalendar));
    }

    /**
     * The picker is prefilled from a copy of startTime. When editing and the shift is still
     * pending, the copy gets the shift and the flag is set, so saveTestSettings will not shift
     * startTime itself later.
     */
    public final void showStartTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();

        if (startTime != null) {
            Calendar date = Calendar.getInstance();

            if (isEdit) {
                if (!startTimeAdjusted) {
                    startTimeAdjusted = true;
                    date.setTimeInMillis(startTime.getTimeInMillis() + 19800000L);
                } else {
                    date.setTimeInMillis(startTime.getTimeInMillis());
                }
            } else {
                date.setTimeInMillis(startTime.getTimeInMillis());
            }

            timePickerFragment.setInitialTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), false);
        }

        timePickerFragment.setTimeSelectedListener((hourOfDay, minute) -> {
            updateStartTime(hourOfDay, minute);
        });

        timePickerFragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    /**
     * Only hour and minute are overwritten, so seconds and milliseconds stay as they were. The
     * text uses formatDateTime, not the server format used for loaded values.
     */
    private void updateStartTime(int hourOfDay, int minute) {
        startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        startTime.set(Calendar.MINUTE, minute);

        listener.setStartTime(startTime);
        tv_select_start_time.setText(presenter.formatDateTime(startTime));
    }

    /**
     * Like showStartTimePicker, but the shift applies only to a result time that came in through
     * the arguments (hasResultTime).
     */
    public final void showResultTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();

        if (resultTime != null) {
            Calendar date = Calendar.getInstance();

            if (isEdit) {
                if (hasResultTime && !resultTimeAdjusted) {
                    resultTimeAdjusted = true;
                    date.setTimeInMillis(resultTime.getTimeInMillis() + 19800000L);
                } else {
                    date.setTimeInMillis(resultTime.getTimeInMillis());
                }
            } else {
                date.setTimeInMillis(resultTime.getTimeInMillis());
            }

            timePickerFragment.setInitialTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), false);
        }

        timePickerFragment.setTimeSelectedListener((hourOfDay, minute) -> {
            updateResultTime(hourOfDay, minute);
        });

        timePickerFragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    /**
     * Same prefill rule as showStartTimePicker, guarded by endTimeAdjusted.
     */
    public final void showEndTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();

        if (endTime != null) {
            Calendar date = Calendar.getInstance();

            if (isEdit) {
                if (!endTimeAdjusted) {
                    endTimeAdjusted = true;
                    date.setTimeInMillis(endTime.getTimeInMillis() + 19800000L);
                } else {
                    date.setTimeInMillis(endTime.getTimeInMillis());
                }
            } else {
                date.setTimeInMillis(endTime.getTimeInMillis());
            }

            timePickerFragment.setInitialTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), false);
        }

        timePickerFragment.setTimeSelectedListener((hourOfDay, minute) -> {
            updateEndTime(hourOfDay, minute);
        });

        timePickerFragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    /**
     * Completes the result date-then-time flow: stores hour and minute, reports to the host and
     * displays the value.
     */
    private void updateResultTime(int hourOfDay, int minute) {
        resultTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        resultTime.set(Calendar.MINUTE, minute);

        listener.setResultTime(resultTime);
        tv_specific_date.setText(presenter.formatDateTime(resultTime));
    }

    /**
     * Completes the end date-then-time flow the same way for endTime.
     */
    private void updateEndTime(int hourOfDay, int minute) {
        endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        endTime.set(Calendar.MINUTE, minute);

        listener.setEndTime(endTime);
        tv_select_end_time.setText(presenter.formatDateTime(endTime));
    }

    /**
     * The deadline needs an end time. Without one the radio is unchecked again, and that nested
     * change re-enters here with false and does nothing. With one, the other radio is cleared and
     * endTime becomes the result time.
     */
    private void onDeadlineChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {

            if (endTime == null) {
                rb_deadline.setChecked(false);
                showError(getString(R.string.select_valid_date));
            } else {
                rb_specific_date.setChecked(false);
                listener.setResultTime(endTime);
            }
        }
    }

    /**
     * Shows the specific date row only while this radio is checked, and checking it clears the
     * deadline radio.
     */
    private void onSpecificDateChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ll_test_specific_time.setVisibility(View.VISIBLE);
            rb_deadline.setChecked(false);
        } else {
            ll_test_specific_time.setVisibility(View.GONE);
        }
    }

    /**
     * When editing, any shift still pending on endTime or startTime is applied and pushed to the
     * host. Both must be non-null here, which holds on the CLP_CMS path that calls this after
     * validating them. The result flag and, if on, the result time are passed along. Attempts and
     * SMS settings are always passed, and saveTest comes last so the host has every value before
     * saving.
     */
    public final void saveTestSettings() {

        if (isEdit) {

            if (!endTimeAdjusted) {
                endTime.setTimeInMillis(endTime.getTimeInMillis() + 19800000L);
                listener.setEndTime(endTime);
            }

            if (!startTimeAdjusted) {
                startTime.setTimeInMillis(startTime.getTimeInMillis() + 19800000L);
                listener.setStartTime(startTime);
            }

            if (testModel.getResultCheck() == AppConstants.YesNo.YES.getValue()) {

                listener.setResultCheck(AppConstants.YesNo.YES.getValue());

                // Only a result time loaded from the arguments and not yet shifted is moved;
                // picked or deadline-derived values are passed as they are.
                if (resultTime != null && hasResultTime && !resultTimeAdjusted)
                    resultTime.setTimeInMillis(resultTime.getTimeInMillis() + 19800000L);

                listener.setResultTime(resultTime);

            } else {
                listener.setResultCheck(AppConstants.YesNo.NO.getValue());
            }
        }

        listener.setNumberOfAttempts(numberOfAttempts);
        listener.setSendSms(cb_send_sms_test.isChecked());
        testModel.setResultSMS(cb_remind_sms_test.isChecked() ? 1 : 0);
        listener.setRemindSms(cb_remind_sms_test.isChecked());
        listener.saveTest();
    }

    /**
     * Host side of the screen: each setter receives one chosen value, and saveTest asks the host
     * to persist what it has collected.
     */
    public interface TestTimingsListener {

        void setNumberOfAttempts(long numberOfAttempts);

        void saveTest();

        void setRemindSms(boolean remindSms);

        void setEndTime(Calendar endTime);

        void setStartTime(Calendar startTime);

        void setSendSms(boolean sendSms);

        void setResultCheck(int value);

        void setTime(Calendar timeCalendar);

        void setResultTime(Calendar resultTime);

        void setDate(Calendar calendar);
    }

    /**
     * Checks the decimal text of the number against a digit pattern with no leading zero: 5 gives
     * "5" and matches, 0 gives "0" and fails, and -3 fails on the minus sign.
     */
    public static boolean isPositiveInteger(long quantity) {
        Pattern pattern = Pattern.compile("[1-9][0-9]*", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(String.valueOf(quantity)).matches();
    }
}
