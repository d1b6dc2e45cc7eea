/*
 * Collects the inputs for a new fee record: students, transaction name, joining date, fee
 * structure, discount, GST type, handling-charge payer and EzCredit opt-in. It validates them and
 * passes a built FeeRecord to the instalments screen. The injected presenter holds the shared
 * state (joining date, structure list and selected structure, student selection), while the
 * activity's own fields mirror fee settings that are fetched again on every resume. The student
 * and structure pickers run as child activities, and their results return through onActivityResult
 * keyed by request code. Views must be bound and the presenter attached before setupViews touches
 * either.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.data.model.payments.structure.FeeStructure;
import co.valmera.app.data.model.payments.structure.StructureInstalment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist.StudentListActivity;
import co.valmera.stdy.R;

import app.analytics.AnalyticsTracker;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.app.ui.base.ActivityComponent;
import base.shared.app.ui.tutor.fees.record.FeeRecordPresenter;
import base.shared.app.ui.tutor.fees.record.FeeRecordView;
import app.common.AppConstants;
import app.common.DateUtils2;
import app.common.DeepLinkNavigator;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * Implements the FeeRecordView callbacks closeScreen, onFeeStructuresFetched and
 * onFeeSettingsFetched, which the presenter calls after its asynchronous work finishes.
 */
public class FeeRecordActivity extends BaseActivity implements FeeRecordView {

    /**
     * Filled by getActivityComponent().inject in initPresenterAndViews, so it is null before
     * onCreate runs; that is why onDestroy checks it.
     */
    @Inject
    public FeeRecordPresenter<FeeRecordView> presenter;

    /**
     * GstType value sent with taxed structures; onGstTypeChanged writes it, and the bottom-sheet
     * setup sets it to S_C_GST.
     */
    public int gstType;
    @BindView(R.id.tv_select_date)
    public TextView tv_select_date;
    @BindView(R.id.tv_fee_structure)
    public TextView tv_fee_structure;
    @BindView(R.id.tv_gst_label)
    public TextView tv_gst_label;
    @BindView(R.id.et_discount)
    public EditText et_discount;
    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;
    @BindView(R.id.spinner_handling_charge)
    public Spinner spinner_handling_charge;
    @BindView(R.id.tv_gst_type)
    public TextView tv_gst_type;
    @BindView(R.id.tv_student_name)
    public TextView tv_student_name;
    @BindView(R.id.et_transaction_name)
    public EditText et_transaction_name;
    @BindView(R.id.cb_allow_ez_credit)
    public CheckBox cbAllowEzCredit;
    @BindView(R.id.tv_ez_cred_status)
    public TextView tvEzCredStatus;
    @BindView(R.id.ll_ez_credit_container)
    public LinearLayout llEzCreditContainer;
    @BindView(R.id.tv_ez_credit_learn_more)
    public TextView tvEzCreditLearnMore;
    @BindView(R.id.ll_ez_credit_learn_more)
    public LinearLayout llEzCreditLearnMore;
    @BindView(R.id.tv_emi_ez_credit_schemes)
    public TextView tvEmiSchemes;


    /**
     * Built once in setupGstBottomSheet and reused each time the GST label is tapped.
     */
    public BottomSheetDialog gstDialog;

    /**
     * Select-all flag exchanged with StudentListActivity and copied into the presenter, which is
     * where proceedToInstalments reads it.
     */
    public int isAllSelected = 0;

    /**
     * These selection fields are sent back to StudentListActivity when it reopens, so it starts
     * from the previous choice; they are replaced wholesale from each OK result.
     */
    public ArrayList<StudentBaseModel> selectedStudents = new ArrayList<>();
    public ArrayList<StudentBaseModel> unselectedStudents = new ArrayList<>();
    public String selectedFilters = null;
    /**
     * First help video of type FEE_PAYMENT found in setupHelpVideos; openHelpVideo uses it.
     */
    public HelpVideoData feeHelpVideo = null;
    /**
     * Defaults stay until onFeeSettingsFetched overwrites them. feeSettingsId is sent back when
     * EzCredit is turned on.
     */
    public int feeSettingsId = -1;
    public int orgEmiAllowed = AppConstants.OrgEmiStatus.NOT_ALLOWED;
    /**
     * -1 is handled as its own state: it shows the learn-more row and enables the header in the
     * structure picker.
     */
    public int ezEmiAvailable = -1;
    public String ezEmiMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding and injection must come before setupViews, because setupViews uses both the
        // bound views and the presenter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_record);
        initPresenterAndViews();
        setupViews();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaches before super.onDestroy so that no presenter callback reaches a destroyed
            // activity.
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_next)
    public void onNextClicked() {
        AnalyticsTracker.INSTANCE.trackFeeRecordNextClicked(this);
        // Each check compares a label with its placeholder string to detect an unset field. Checks
        // run in order and only the first failure is shown as a toast.
        if (tv_student_name.getText().equals(getString(R.string.text_select_student))) {
            showToast(getString(R.string.student_select));
        } else if (TextUtils.isEmpty(et_transaction_name.getText())) {
            showToast(getString(R.string.enter_transaction_name));
        } else if (tv_select_date.getText().equals(getString(R.string.select_date))) {
            showToast(getString(R.string.select_joining_date));
        } else if (tv_fee_structure.getText().equals(getString(R.string.text_select_structure))) {
            showToast(getString(R.string.select_structure));
        } else if (!TextUtils.isEmpty(et_discount.getText())) {
            // The discount must be strictly below the structure amount: with an amount of 20000, a
            // discount of 19999 proceeds and 20000 is rejected.
            if (presenter.getSelectedStructure().getAmount() > Integer.parseInt(String.valueOf(et_discount.getText()))) {
                proceedToInstalments();
            } else {
                showToast(getString(R.string.discount_can_not_be_greater_than_structure_amount));
            }
        } else {
            proceedToInstalments();
        }
    }

    /**
     * Adds the instalment's trigger value to a copy of the presenter's joining date. For example,
     * NUMBER_OF_DAYS_AFTER_DOJ with 10 gives the joining date plus ten days, rolling across month
     * ends. Any other trigger keeps the joining date itself. Enum.valueOf throws if the trigger
     * string names no TriggerType.
     */
    public final String calculateDueDate(StructureInstalment instalment) {
        AppConstants.TriggerType triggerType = AppConstants.TriggerType.valueOf(instalment.getTrigger());
        // A fresh Calendar receives only the Date, so the add calls below never shift the
        // presenter's shared joining date.
        Calendar instalmentDueDate = Calendar.getInstance();
        instalmentDueDate.setTime(presenter.getJoiningDate().getTime());

        if (triggerType == AppConstants.TriggerType.NUMBER_OF_DAYS_AFTER_DOJ) {
            instalmentDueDate.add(Calendar.DAY_OF_MONTH, instalment.getTriggerValue());
        } else if (triggerType == AppConstants.TriggerType.NUMBER_OF_MONTHS_AFTER_DOJ) {
            instalmentDueDate.add(Calendar.MONTH, instalment.getTriggerValue());
        }
        return DateUtils2.formatDate(instalmentDueDate.getTime(), "yyyy-MM-dd");
    }

    public final void proceedToInstalments() {
        // EzCredit is gated only when the org allows it, it is enabled and the box is ticked. In
        // that case the net fee must be at least 15000 and the structure must have exactly one
        // instalment. Example: an amount of 20000 with a discount of 6000 leaves 14000 and is
        // stopped.
        if (this.orgEmiAllowed == AppConstants.OrgEmiStatus.ALLOWED &&
                ezEmiAvailable == AppConstants.EasyEmiStatus.ENABLED &&
                cbAllowEzCredit.isChecked()) {

            double totalStructureAmount = presenter.getSelectedStructure().getAmount();
            double discountedAmount = (!TextUtils.isEmpty(et_discount.getText())) ?
                    Integer.parseInt(et_discount.getText().toString()) : 0;

            if ((totalStructureAmount - discountedAmount) < 15000) {
                showErrorRes(R.string.ezcred_not_applicable_for_fees_than_15000);
                return;
            }

            if (!(presenter.getSelectedStructure().getInstalments().size() == 1)) {
                showToast(getString(R.string.ezcred_applicable_only_installment_is_1));
                return;
            }
        }


        // Stored as a YesNo value on the record and passed to every instalment built below.
        int isEzCreditActive = ((ezEmiAvailable == AppConstants.OrgEmiStatus.ALLOWED &&
                ezEmiAvailable == AppConstants.EasyEmiStatus.ENABLED &&
                cbAllowEzCredit.isChecked())) ? AppConstants.YesNo.YES.getValue() :
                AppConstants.YesNo.NO.getValue();


        FeeRecord feeRecord = new FeeRecord();
        feeRecord.setId(-1);
        feeRecord.setLocalSelectedStudents(presenter.getSelectedStudents());
        feeRecord.setLocalDeselectedStudents(presenter.getDeselectedStudents());
        feeRecord.setLocalIsAllSelected(presenter.getIsAllSelected());
        feeRecord.setLocalFilterString(presenter.getSelectedFilters());
        feeRecord.setStructureId(presenter.getSelectedStructure().getId());
        feeRecord.setName(String.valueOf(et_transaction_name.getText()).trim());
        feeRecord.setTaxType(presenter.getSelectedStructure().getTaxType());
        feeRecord.setEzEMIActive(isEzCreditActive);
        // Untaxed structures always send -1 for GST type, whatever the bottom sheet last selected.
        if (presenter.getSelectedStructure().getTaxType() == AppConstants.TaxType.NO_TAX.getValue()) {
            feeRecord.setGstType(-1);
        } else {
            feeRecord.setGstType(gstType);
        }
        // A blank discount field leaves the record's discount unset; the instalment split and
        // discountedAmount below read whatever getDiscount then returns.
        if (!TextUtils.isEmpty(et_discount.getText())) {
            feeRecord.setDiscount(Integer.parseInt(String.valueOf(et_discount.getText())));
        }
        feeRecord.setNumberOfInstalments(presenter.getSelectedStructure().getInstalments().size());
        feeRecord.setDateOfJoining(DateUtils2.formatDate(presenter.getJoiningDate().getTime(),
                getString(R.string.date_format_Z_gmt)));

        // The record's discount is split across instalments here, so setDiscount must run before
        // this call.
        ArrayList<FeeRecordInstalment> feeRecordInstalments =
                buildFeeRecordInstalments(feeRecord.getDiscount(), isEzCreditActive);

        feeRecord.setInstalments(feeRecordInstalments);
        // The structure amount is truncated to int before the discount is subtracted: 20000.0 with
        // a discount of 500 gives 19500.
        feeRecord.setDiscountedAmount(
                ((int) presenter.getSelectedStructure().getAmount()) - feeRecord.getDiscount());

        // BY_STUDENT maps to payer type 1; every other spinner option maps to 0.
        if ((AppConstants.HandlingChargeOption) spinner_handling_charge.getSelectedItem() ==
                AppConstants.HandlingChargeOption.BY_STUDENT) {
            feeRecord.setHandlingFeePayerType(1);
        } else {
            feeRecord.setHandlingFeePayerType(0);
        }

        Intent intent = new Intent(this, PaymentsInstallmentsActivity.class);
        intent.putExtra("param_fee_record", feeRecord);
        // Request code 13222 is matched in onActivityResult, where an OK result also finishes this
        // screen.
        startActivityForResult(intent, 13222);
    }

    // The remainder of the division is added to the first instalment
    public final ArrayList<Integer> splitAmountEvenly(int totalAmount, int numberOfInstallments) {
        // Example: 1000 over 3 gives 334, 333, 333, because the first entry also takes the
        // remainder of 1. With zero instalments the loop never runs, so no division happens and
        // the list is empty.
        ArrayList<Integer> installmentAmounts = new ArrayList<>(numberOfInstallments);

        for (int i = 0; i < numberOfInstallments; i++) {
            int baseAmount = totalAmount / numberOfInstallments;
            int remainder = totalAmount % numberOfInstallments;
            Integer installmentAmount = baseAmount;

            if (i == 0)
                installmentAmount += remainder;

            installmentAmounts.add(installmentAmount);
        }

        return installmentAmounts;
    }

    /**
     * Spreads the discount with splitAmountEvenly and subtracts each share from the matching
     * structure instalment. For instalments of 5000, 5000 and 5000 with a discount of 1000, the
     * shares are 334, 333 and 333, giving 4666, 4667 and 4667, which sum to 14000. The split list
     * has one entry per instalment, so index i lines up.
     */
    public final ArrayList<FeeRecordInstalment> buildFeeRecordInstalments(int discount, int isEzCreditActive) {

        ArrayList<Integer> splitDiscountedAmount =
                splitAmountEvenly(discount, presenter.getSelectedStructure().getInstalments().size());

        ArrayList<FeeRecordInstalment> feeRecordInstalments = new ArrayList<>();

        for (int i = 0; i < presenter.getSelectedStructure().getInstalments().size(); i++) {
            StructureInstalment structureInstalment = presenter.getSelectedStructure().getInstalments().get(i);

            FeeRecordInstalment recordInstalment = new FeeRecordInstalment();
            recordInstalment.setDiscountedAmount(
                    (structureInstalment.getAmount() - splitDiscountedAmount.get(i)));
            recordInstalment.setDueDate(calculateDueDate(structureInstalment));
            recordInstalment.setEzEMIActive(isEzCreditActive);

            feeRecordInstalments.add(recordInstalment);
        }

        return feeRecordInstalments;
    }

    @OnClick(R.id.tv_student_name)
    public void onSelectStudentClicked() {
        // Sends the current selection so the list reopens with it; the 5742 result is read in
        // onActivityResult.
        Intent intent = new Intent(this, StudentListActivity.class);
        intent.putParcelableArrayListExtra("param_selected_items", selectedStudents);
        intent.putParcelableArrayListExtra("param_unselected_items", unselectedStudents);
        intent.putExtra("param_is_al_selected", isAllSelected);
        intent.putExtra("param_selected_filters", selectedFilters);
        startActivityForResult(intent, 5742);
    }

    @OnClick(R.id.tv_select_date)
    public void onSelectDateClicked() {
        DatePickerFragment datePickerDialog = new DatePickerFragment();
        // The picker opens on the presenter's joining date. The month uses Calendar's zero-based
        // value, which matches what onDateSet writes back.
        datePickerDialog.setDate(
                presenter.getJoiningDate().get(Calendar.YEAR),
                presenter.getJoiningDate().get(Calendar.MONTH),
                presenter.getJoiningDate().get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setMinDate(0L);
        datePickerDialog.setDateSetListener(new DatePickerFragment.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int dayOfMonth) {
                // Mutates the presenter's Calendar in place, which changes the date used for due
                // dates and the record's date of joining; only then is the label refreshed.
                presenter.getJoiningDate().set(Calendar.YEAR, year);
                presenter.getJoiningDate().set(Calendar.MONTH, month);
                presenter.getJoiningDate().set(Calendar.DAY_OF_MONTH, dayOfMonth);
                refreshJoiningDate();
            }
        });
        datePickerDialog.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    @OnClick(R.id.tv_fee_structure)
    public void onSelectFeeStructureClicked() {
        // Structures load lazily. After a fetch the presenter calls onFeeStructuresFetched, which
        // opens the selection screen.
        if (presenter.getStructureList() != null) {
            openFeeStructureSelection();
        } else {
            presenter.fetchStructures(presenter.getUserId());
        }
    }

    @OnClick(R.id.tv_gst_type)
    public void onSelectGstTypeClicked() {
        // Does nothing if the sheet has not been built yet.
        if (gstDialog != null)
            gstDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Copies the returned student selection into both the fields and the presenter, so the
        // picker and proceedToInstalments see the same values.
        if (requestCode == 5742) {
            if (resultCode == RESULT_OK && intent != null) {
                selectedStudents = intent.getParcelableArrayListExtra("param_selected_items");
                unselectedStudents = intent.getParcelableArrayListExtra("param_unselected_items");
                isAllSelected = intent.getIntExtra("param_is_al_selected", 0);
                selectedFilters = intent.getStringExtra("param_selected_filters");
                tv_student_name.setText(intent.getStringExtra("param_selection_text"));
                presenter.setSelectedStudents(selectedStudents);
                presenter.setDeselectedStudents(unselectedStudents);
                presenter.setIsAllSelected(isAllSelected);
                presenter.setSelectedFilters(selectedFilters);
            }
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK && intent != null) {
                // Keeps the returned list so reopening skips a fetch, then shows the GST views
                // only for taxed structures.
                presenter.setStructureList(intent.getParcelableArrayListExtra("param_selectable_list"));

                presenter.setSelectedStructure((FeeStructure) intent.getParcelableExtra("param_selected_item"));

                tv_fee_structure.setText(presenter.getSelectedStructure().getName());
                if (presenter.getSelectedStructure().getTaxType() != AppConstants.TaxType.NO_TAX.getValue()) {
                    tv_gst_label.setVisibility(View.VISIBLE);
                    tv_gst_type.setVisibility(View.VISIBLE);
                } else {
                    tv_gst_label.setVisibility(View.GONE);
                    tv_gst_type.setVisibility(View.GONE);
                }

                // The box is ticked only when the org allows EzCredit, it is enabled and the
                // chosen structure allows it; otherwise it is unticked.
                cbAllowEzCredit.setChecked(((this.orgEmiAllowed == AppConstants.OrgEmiStatus.ALLOWED &&
                        ezEmiAvailable == AppConstants.EasyEmiStatus.ENABLED &&
                        presenter.getSelectedStructure().getEzEMIAllowed() == AppConstants.YesNo.YES.getValue())));


            } else if (resultCode == RESULT_CANCELED && intent != null) {
                // A cancel that carries data keeps the returned list but leaves the selected
                // structure unchanged.
                presenter.setStructureList(intent.getParcelableArrayListExtra("param_selectable_list"));
            }
        } else if (requestCode == 13222) {
            // Passes success up to this screen's caller and closes it.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void onFeeStructuresFetched() {
        openFeeStructureSelection();
    }

    /**
     * Reuses a four-option layout, showing the first two buttons and hiding the rest.
     */
    public final void setupGstBottomSheet() {
        gstDialog = new BottomSheetDialog(this);
        View bottomSheetLayout = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_4_radio_buttons, null);
        TextView tvHeader = bottomSheetLayout.findViewById(R.id.tv_header);
        RadioGroup radioGroup = bottomSheetLayout.findViewById(R.id.radio_group);
        RadioButton radioButton1 = bottomSheetLayout.findViewById(R.id.radio_btn_zero);
        RadioButton radioButton2 = bottomSheetLayout.findViewById(R.id.radio_btn_one);
        RadioButton radioButton3 = bottomSheetLayout.findViewById(R.id.radio_btn_two);
        RadioButton radioButton4 = bottomSheetLayout.findViewById(R.id.radio_btn_three);

        tvHeader.setText(R.string.activity_fee_record_tv_gst_label_text);
        radioButton1.setText(AppConstants.GstType.S_C_GST.getName());
        radioButton2.setText(AppConstants.GstType.IGST.getName());
        radioButton3.setVisibility(View.GONE);
        radioButton4.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onGstTypeChanged(group, checkedId));

        // Checking the first button after the listener is registered fires onGstTypeChanged, so
        // gstType and the label start as S_C_GST.
        radioButton1.setChecked(true);

        TextView tvCancel = bottomSheetLayout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(view -> dismissGstDialog(view));
        gstDialog.setContentView(bottomSheetLayout);

    }

    /**
     * An unrecognised id leaves gstType as it was, but the label is still rewritten from it and
     * the sheet is closed.
     */
    private void onGstTypeChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_zero:
                gstType = AppConstants.GstType.S_C_GST.getValue();
                break;
            case R.id.radio_btn_one:
                gstType = AppConstants.GstType.IGST.getValue();
                break;
            default:
                break;
        }
        tv_gst_type.setText(AppConstants.GstType.valueOfGST(gstType).getName());
        gstDialog.dismiss();
    }

    private void dismissGstDialog(View view) {
        gstDialog.dismiss();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from another screen refreshes the EzCredit state
        // through onFeeSettingsFetched.
        presenter.fetchFeeSettings(presenter.getUserId());
    }

    public final void initPresenterAndViews() {
        // Binding first, then injection, then attach: onAttach receives a view whose fields are
        // already populated.
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupHelpVideos() {
        // If the presenter has no video list, the help row is left exactly as the layout set it.
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideo : presenter.getHelpVideos()) {
                if (helpVideo != null &&
                        helpVideo.getType().equals(AppConstants.HelpVideoType.FEE_PAYMENT.getValue())) {
                    feeHelpVideo = helpVideo;
                    break;
                }
            }

            if (feeHelpVideo != null && presenter.isHelpVideoEnabled()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                ((TextView) ll_help_videos.findViewById(R.id.tv_help_text)).setText(feeHelpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            // The click listener is set even when the row is hidden.
            ll_help_videos.setOnClickListener(view -> openHelpVideo(view));
        }
    }

    public final void setupHandlingChargeSpinner() {
        // Spinner items are the HandlingChargeOption values themselves, so proceedToInstalments
        // can cast getSelectedItem back to the enum.
        ArrayAdapter<AppConstants.HandlingChargeOption> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, AppConstants.HandlingChargeOption.values());

        spinner_handling_charge.setAdapter(arrayAdapter);
        spinner_handling_charge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hideKeyboard();
            }
        });

        // Defaults to BY_STUDENT. Selection changes only hide the keyboard, because the value is
        // read when Next is pressed.
        spinner_handling_charge.setSelection(AppConstants.HandlingChargeOption.BY_STUDENT.getIndex());
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // The home arrow shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setTitle(R.string.payment_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupViews() {
        setupToolbar();
        setupGstBottomSheet();
        setupHandlingChargeSpinner();
        // The joining date defaults to now in the presenter. The date label is written only from
        // onDateSet, not here.
        presenter.setJoiningDate(Calendar.getInstance());
        setupHelpVideos();
        AnalyticsTracker.INSTANCE.trackFeeRecordScreenViewed(this);

        // Opens the schemes screen without waiting for a result.
        tvEmiSchemes.setOnClickListener(v -> {
            AnalyticsTracker.INSTANCE.trackEmiSchemesClicked(this, "record");
            startActivity(new Intent(this, EzCreditSchemesActivity.class));
        });

    }

    public final void refreshJoiningDate() {
        // This display pattern differs from the yyyy-MM-dd used for due dates and from the GMT
        // pattern sent on the record.
        tv_select_date.setText(DateUtils2.formatDate(presenter.getJoiningDate().getTime(), "dd MMM yyyy"));
    }

    public final void openFeeStructureSelection() {
        Intent intent = new Intent(this, SelectActivity.class);
        // Sends the cached list and current choice under request code 1234. The header flag and
        // text come from the fee settings.
        intent.putParcelableArrayListExtra("param_selectable_list", presenter.getStructureList());
        intent.putExtra("param_selected_item", presenter.getSelectedStructure());
        intent.putExtra("param_add_option_type", AppConstants.AddOptionType.Structure);
        intent.putExtra("param_add_option_id", 0);
        intent.putExtra("PARAM_IS_FEE_STRUCTURE_SELECTION", true);
        intent.putExtra("PARAM_TO_SHOW_HEADER", shouldShowHeaderInSelection());
        intent.putExtra("PARAM_HEADER_TEXT", ezEmiMessage);

        startActivityForResult(intent, 1234);
    }

    private void openHelpVideo(View view) {
        DeepLinkNavigator.DeeplinkNavigator.openHelpVideo(this, feeHelpVideo);
    }

    public final boolean shouldShowHeaderInSelection() {
        // True only when the org allows EzCredit and the settings reported -1 for availability.
        return this.orgEmiAllowed == AppConstants.OrgEmiStatus.ALLOWED &&
                ezEmiAvailable == -1;
    }

    @Override
    public void onFeeSettingsFetched(FeeSettingsModel feeSettings) {
        // Stores the settings for later checks, then redraws the EzCredit area. onResume causes
        // this to run again on each resume.
        this.feeSettingsId = feeSettings.getFeeSettings().getId();
        this.orgEmiAllowed = feeSettings.getFeeSettings().getOrgEMIAllowed();
        this.ezEmiAvailable = feeSettings.getFeeSettings().getEzEMIAvailable();
        this.ezEmiMessage = feeSettings.getFeeSettings().getEzEMIMsg();
        setEzCreditMessage(ezEmiMessage);
        updateEzCreditVisibility(orgEmiAllowed, ezEmiAvailable);
    }

    public final void updateEzCreditVisibility(int orgEmiAllowed, int ezEmiAvailable) {
        // Nothing changes when the org does not allow EzCredit. ENABLED shows the opt-in box,
        // DISABLED shows the off state and -1 shows the learn-more row.
        if (orgEmiAllowed == AppConstants.OrgEmiStatus.ALLOWED) {
            if (ezEmiAvailable == AppConstants.EasyEmiStatus.ENABLED) {
                showEzCreditNotApplicable();
            } if (ezEmiAvailable == AppConstants.EasyEmiStatus.DISABLED) {
                showEzCreditOffState();
            } if (ezEmiAvailable == -1) {
                llEzCreditLearnMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Makes the box usable with the 15000 minimum note. It ticks the box when a selected structure
     * allows EzCredit, but it never unticks it.
     */
    public final void showEzCreditNotApplicable() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);
        cbAllowEzCredit.setEnabled(true);
        tvEzCredStatus.setText(R.string.not_applicable_on_fee_less_than_15000);

        if (presenter.getSelectedStructure() != null)
            if (presenter.getSelectedStructure().getEzEMIAllowed() == AppConstants.YesNo.YES.getValue())
                cbAllowEzCredit.setChecked(true);
    }

    /**
     * Disables the box and routes taps on the container or the status text to the turn-on
     * confirmation.
     */
    public final void showEzCreditOffState() {
        llEzCreditLearnMore.setVisibility(View.GONE);
        llEzCreditContainer.setVisibility(View.VISIBLE);
        cbAllowEzCredit.setEnabled(false);

        llEzCreditContainer.setOnClickListener(view -> onEzCreditTurnOnClicked());

        SpannedString spannedString = (SpannedString) getText(R.string.you_have_turned_off_ezcred_services);
        SpannableStringBuilder builder = new SpannableStringBuilder(spannedString);
        Annotation[] annotations = spannedString.getSpans(0, spannedString.length(), Annotation.class);

        if (annotations != null && annotations.length > 0) {
            for (Annotation annotation : annotations) {
                // Only annotations whose key is "click" are styled, as underlined text in the link
                // colour; the tap itself reaches the TextView's own listener.
                if (annotation.getKey().equals("click")) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                            ds.setColor(ContextCompat.getColor(FeeRecordActivity.this, R.color.link));
                        }
                    };
                    int start = spannedString.getSpanStart(annotation);
                    int end = spannedString.getSpanEnd(annotation);
                    builder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        tvEzCredStatus.setText(builder);
        tvEzCredStatus.setOnClickListener(view -> onEzCreditTurnOnClicked());
    }

    public final void setEzCreditMessage(String ezEmiMessage) {
        // Reassigning the parameter leaves the ezEmiMessage field untouched, so the structure
        // picker's header still receives the fetched value, which may be empty.
        if (TextUtils.isEmpty(ezEmiMessage)) {
            ezEmiMessage = getString(R.string.ezcred_allows_you_the_flexibility) +
                    getString(R.string.student_upfront_while_they_pay_in_easy_instalments);
        }

        tvEzCreditLearnMore.setText(ezEmiMessage);
        tvEzCreditLearnMore.setOnClickListener(view -> presenter.onLearnMoreClicked(null));
    }

    public final void onEzCreditTurnOnClicked() {
        // Acts only when availability is 0; any other value makes the tap do nothing. Confirming
        // asks the presenter to set ENABLED, and the screen is not redrawn here.
        if (ezEmiAvailable == 0) {
            new ConfirmDialog(this, 3, R.drawable.ic_publish_dialog,
                    getString(R.string.ezcred_emi_services), getString(R.string.are_you_sure_ypu_want_to_turn_on_ezcrd_emi_services),
                    getString(R.string.yes_turn_it_on), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositiveClick(int callbackId) {
                    presenter.updateEzEmiStatus(feeSettingsId, AppConstants.EasyEmiStatus.ENABLED, presenter.getUserId());
                }

                @Override
                public void onNegativeClick(int callbackId) {
                }
            }, true, getString(R.string.cancel_caps), true).show();
        }
    }
}
