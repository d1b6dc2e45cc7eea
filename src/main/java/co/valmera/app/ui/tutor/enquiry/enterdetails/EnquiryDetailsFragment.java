/*
 * A form fragment that shows the fields of an enquiry and collects the user's input into a new
 * Enquiry. The host supplies its settings through newInstance arguments and must implement
 * OnEnquiryDetailsListener. onCreateView binds views and injects, and setUp fills the spinners and
 * then the fields. Pickers and spinner listeners write into the shared calendars, the label views
 * and selectedItem. The done button checks these and passes a freshly built Enquiry to the host.
 * Tapping a label opens its spinner, and the source spinner's last entry opens a dialog for free
 * text.
 */
package co.valmera.app.ui.tutor.enquiry.enterdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.pickcontact.PickContactActivity;
import co.valmera.app.ui.custom.NoDefaultSpinner;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.stdy.R;

import app.common.AppConstants;
import app.common.DateUtils2;

import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment;
import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener;
import app.shared.core.ui.common.timing.listeners.TimeSelectedListener;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventPresenter;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventView;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

public class EnquiryDetailsFragment extends BaseFragment {

    public static final String TAG = EnquiryDetailsFragment.class.getSimpleName();

    /**
     * Used here only to check a picked follow-up time in showTimePicker.
     */
    @Inject
    public CreateEventPresenter<CreateEventView> presenter;

    @BindView(R.id.spinner_followup_type)
    public NoDefaultSpinner spinner_followup_type;

    @BindView(R.id.tv_select_date)
    public TextView tv_select_date;

    @BindView(R.id.tv_lead)
    public TextView tv_lead;

    @BindView(R.id.b_done)
    public Button b_done;

    @BindView(R.id.spinner_source)
    public NoDefaultSpinner spinner_source;

    @BindView(R.id.tv_select_source)
    public TextView tv_select_source;

    @BindView(R.id.tv_send_sms)
    public TextView tv_send_sms;

    @BindView(R.id.cb_send_sms)
    public CheckBox cb_send_sms;

    @BindView(R.id.iv_pick_contact)
    public ImageView iv_pick_contact;

    @BindView(R.id.iv_add_lead)
    public ImageView iv_add_lead;

    @BindView(R.id.et_name)
    public EditText et_name;

    @BindView(R.id.et_notes)
    public EditText et_notes;

    @BindView(R.id.et_phone)
    public EditText et_phone;

    @BindView(R.id.et_subject)
    public EditText et_subject;

    @BindView(R.id.tv_select_enquiry)
    public TextView tv_select_enquiry;

    @BindView(R.id.tv_select_followup_date)
    public TextView tv_select_followup_date;

    @BindView(R.id.tv_select_followup_type)
    public TextView tv_select_followup_type;

    @BindView(R.id.tv_select_follow_up)
    public TextView tv_select_follow_up;

    @BindView(R.id.spinner_enquiry_status)
    public NoDefaultSpinner spinner_enquiry_status;

    @BindView(R.id.tv_select_enquiry_status)
    public TextView tv_select_enquiry_status;

    @BindView(R.id.tv_enquiry_date)
    public TextView tv_enquiry_date;

    /**
     * Set in onAttach and cleared in onDetach; saveEnquiry sends its result here.
     */
    public OnEnquiryDetailsListener listener;
    /**
     * Created in setUp; holds the enquiry date that saveEnquiry formats as the created-at value.
     */
    public Calendar enquiryCalendar;
    public boolean showFollowup;
    public EnquiryStatusAdapter statusAdapter;
    public Enquiry enquiry;
    /**
     * The person the lead is assigned to. It comes from the enquiry's assigned lead or the
     * assign-lead screen, and it must be non-null before saving.
     */
    public Selectable selectedItem;
    /**
     * Created in setUp as the current time; the date and time pickers change it, and saveEnquiry
     * always formats it as the follow-up time.
     */
    public Calendar followupCalendar;
    public boolean isEditable = true;

    /**
     * The order matters: setupSpinners treats index 0 as no source and the last index as a custom
     * entry typed into a dialog.
     */
    public static ArrayList<String> getSourceOptions() {
        ArrayList<String> items = new ArrayList<>();
        items.add(AppConstants.LeadSource.DEFAULT.getName());
        items.add(AppConstants.LeadSource.JUSTDIAL.getName());
        items.add(AppConstants.LeadSource.SULEKHA.getName());
        items.add(AppConstants.LeadSource.HOARDINGS.getName());
        items.add(AppConstants.LeadSource.ONLINE_MARKETING.getName());
        items.add(AppConstants.LeadSource.REFERENCE.getName());
        items.add(AppConstants.LeadSource.OTHERS.getName());
        return items;
    }

    /**
     * Only the date fields change, so the time of day set when the calendar was created stays.
     * Month is zero-based, as Calendar expects.
     */
    private void setEnquiryDate(int year, int month, int dayOfMonth) {
        enquiryCalendar.set(Calendar.YEAR, year);
        enquiryCalendar.set(Calendar.MONTH, month);
        enquiryCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateEnquiryDateLabel();
    }

    /**
     * Shows the stored source, or the prompt string when the enquiry has none.
     */
    private void updateSourceText() {
        tv_select_source.setText(enquiry.getSource() == null ? getString(R.string.select_source) : enquiry.getSource());
    }

    /**
     * These keys must match the ones read in initFromArguments and populateFields. Name and mobile
     * are only used when non-null.
     */
    public static EnquiryDetailsFragment newInstance(Enquiry enquiry, boolean showFollowup, String name, String mobile, boolean isEditable) {
        EnquiryDetailsFragment fragment = new EnquiryDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("param_enquiry", enquiry);
        args.putBoolean("param_to_show_followup", showFollowup);
        args.putString("PARAM_NAME", name);
        args.putString("PARAM_MOBILE", mobile);
        args.putBoolean("PARAM_IS_EDITABLE",isEditable);
        fragment.setArguments(args);
        return fragment;
    }

    public final void updateEnquiryDateLabel() {
        tv_enquiry_date.setText(DateUtils2.formatDate(enquiryCalendar.getTime(), getString(R.string.date_format_day_month_year_slash)));
    }

    /**
     * getBoolean without a default gives false when the key is missing, but newInstance always
     * sets it.
     */
    public final void populateFields() {
        isEditable = getArguments().getBoolean("PARAM_IS_EDITABLE");

        if(!isEditable)
        {
            iv_add_lead.setVisibility(View.GONE);
        }
        // Prefilled name and mobile are applied first; if an enquiry is present, its values
        // overwrite them below.
        if (getArguments().getString("PARAM_NAME") != null) {
            et_name.setText(getArguments().getString("PARAM_NAME", ""));
            String mobile = getArguments().getString("PARAM_MOBILE", "");
            // Drop the country code so only the local number is shown
            if (mobile.startsWith("91") && mobile.length() == 12) {
                mobile = mobile.substring(2, 12);
            } else if (mobile.startsWith("+91") && mobile.length() == 13) {
                mobile = mobile.substring(3, 13);
            }
            et_phone.setText(mobile);
        }
        // The status selector is visible in both branches; only the follow-up type and date views
        // depend on the flag.
        if (showFollowup) {
            tv_select_followup_type.setVisibility(View.VISIBLE);
            spinner_followup_type.setVisibility(View.VISIBLE);
            tv_select_followup_date.setVisibility(View.VISIBLE);
            tv_select_date.setVisibility(View.VISIBLE);
            tv_select_enquiry_status.setVisibility(View.VISIBLE);
            spinner_enquiry_status.setVisibility(View.VISIBLE);
            tv_select_enquiry.setVisibility(View.VISIBLE);
            tv_select_follow_up.setVisibility(View.VISIBLE);
        } else {
            tv_select_followup_type.setVisibility(View.GONE);
            tv_select_follow_up.setVisibility(View.GONE);
            spinner_followup_type.setVisibility(View.GONE);
            tv_select_followup_date.setVisibility(View.GONE);
            tv_select_date.setVisibility(View.GONE);
            tv_select_enquiry_status.setVisibility(View.VISIBLE);
            tv_select_enquiry.setVisibility(View.VISIBLE);
            spinner_enquiry_status.setVisibility(View.VISIBLE);
            // statusAdapter exists here only because setUp runs setupSpinners first. The stored
            // status value is mapped to its display name, and then to that name's adapter
            // position.
            if (statusAdapter != null && enquiry != null && !TextUtils.isEmpty(enquiry.getStatus())) {
                spinner_enquiry_status.setSelection(statusAdapter.getPosition(EnquiryStatus.valueOfStatusName(enquiry.getStatus()).getName()));
            }
        }
        if (enquiry != null) {
            et_name.setText(enquiry.getName() == null ? "" : enquiry.getName());
            String mobile = enquiry.getMobile() == null ? "" : enquiry.getMobile();
            // A 12-character number starting with 91, or a 13-character one starting with +91,
            // keeps only its last ten characters. Any other length is shown unchanged.
            if (mobile.startsWith("91") && mobile.length() == 12) {
                mobile = mobile.substring(2, 12);
            } else if (mobile.startsWith("+91") && mobile.length() == 13) {
                mobile = mobile.substring(3, 13);
            }
            et_phone.setText(mobile);
            et_subject.setText(enquiry.getSubject() == null ? "" : enquiry.getSubject());
            // The text is queued on the view instead of set directly. The source spinner's
            // listener sets this same view, and it clears it when position 0 is selected.
            tv_select_source.post(this::updateSourceText);
            et_notes.setText(enquiry.getNotes() == null ? "" : enquiry.getNotes());
            // The phone of an existing enquiry cannot be edited, and it is greyed out with the
            // secondary text color.
            et_phone.setEnabled(false);
            if (!TextUtils.isEmpty(enquiry.getAssignedLeadName())) {
                tv_lead.setText(getString(R.string.to) + enquiry.getAssignedLeadName());
            }
            et_phone.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText));
            tv_send_sms.setVisibility(View.GONE);
            cb_send_sms.setVisibility(View.GONE);
            // createdAt is parsed with the GMT pattern, the same pattern saveEnquiry uses to
            // format it back.
            enquiryCalendar.setTime(DateUtils2.parseDate(enquiry.getCreatedAt(), getString(R.string.date_format_Z_gmt)));
            updateEnquiryDateLabel();
        } else {
            // A new enquiry offers the SMS option, and its date label shows today from the
            // calendar made in setUp.
            tv_send_sms.setVisibility(View.VISIBLE);
            cb_send_sms.setVisibility(View.VISIBLE);
            updateEnquiryDateLabel();
        }
    }

    /**
     * Builds a new Enquiry from the current views rather than changing the one passed in, so it
     * carries no id. Optional fields are only set when their text is non-empty or their lookup
     * finds a match. selectedItem must be non-null; onDoneClicked checks this before calling.
     */
    public final void saveEnquiry() {
        Enquiry enquiry = new Enquiry();
        enquiry.setName(String.valueOf(et_name.getText()));
        enquiry.setMobile(String.valueOf(et_phone.getText()));
        enquiry.setSubject(String.valueOf(et_subject.getText()));
        enquiry.setAssignedLead(selectedItem.getItemId());
        enquiry.setAssignedLeadName(selectedItem.getItemName());
        String date = DateUtils2.formatDate(enquiryCalendar.getTime(), getString(R.string.date_format_Z_gmt));
        if (date != null) {
            enquiry.setCreatedAt(date);
        }
        // The source label is empty when the first source option is chosen, so no source is set
        // then.
        if (!TextUtils.isEmpty(tv_select_source.getText())) {
            enquiry.setSource(String.valueOf(tv_select_source.getText()));
        }
        // Spinner items are turned to strings and looked up by name. The placeholder at position 0
        // has no match, so the follow-up type stays unset.
        EnquiryFollowup followup = EnquiryFollowup.valueOfFollowupName(String.valueOf(spinner_followup_type.getSelectedItem()));
        if (followup != null) {
            enquiry.setRecentFollowUpType(followup.getValue());
        }
        // followupCalendar always has a value, so a follow-up time is set even when no date was
        // picked.
        date = DateUtils2.formatDate(followupCalendar.getTime(), getString(R.string.valmera_date_format));
        if (date != null) {
            enquiry.setRecentFollowUpTime(date);
        }
        EnquiryStatus status = EnquiryStatus.valueOfStatusName(String.valueOf(spinner_enquiry_status.getSelectedItem()));
        if (status != null) {
            enquiry.setStatus(status.getValue());
        }
        if (!TextUtils.isEmpty(et_notes.getText())) {
            enquiry.setNotes(String.valueOf(et_notes.getText()));
        }
        // Stored as 1 or 0, not as a boolean.
        enquiry.setSendSms(cb_send_sms.isChecked() ? 1 : 0);
        listener.onSaveEnquiry(enquiry);
    }

    public final void clearFocusAndHideKeyboard() {
        et_notes.clearFocus();
        et_subject.clearFocus();
        et_phone.clearFocus();
        et_name.clearFocus();
        hideKeyboard();
    }

    /**
     * Runs in onCreateView, before setUp, so showFollowup, enquiry and selectedItem are ready when
     * the fields are filled.
     */
    public final void initFromArguments(View view) {
        showFollowup = getArguments().getBoolean("param_to_show_followup");
        enquiry = getArguments().getParcelable("param_enquiry");
        if (enquiry != null && enquiry.getAssignedLead() != null && enquiry.getAssignedLeadName() != null) {
            NameId id = new NameId();
            // The assigned lead must be a numeric string; Integer.parseInt throws
            // NumberFormatException otherwise.
            id.setId(Integer.parseInt(enquiry.getAssignedLead()));
            id.setName(enquiry.getAssignedLeadName());
            selectedItem = id;
        }
        // Binding must happen before setUp, which uses the bound views.
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
    }

    public final void setupSpinners() {
        final ArrayList<String> items = getSourceOptions();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);
        spinner_source.setAdapter(adapter);
        spinner_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clearFocusAndHideKeyboard();
                // With the seven options from getSourceOptions, index 0 clears the label, index 6
                // opens the free-text dialog, and indexes 1 to 5 copy their name.
                if (position == 0) {
                    tv_select_source.setText("");
                } else if (position == items.size() - 1) {
                    showSourceDialog();
                } else {
                    tv_select_source.setText(items.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final ArrayList<EnquiryFollowup> items2 = EnquiryFollowup.getEnquiryFollowups();
        // A placeholder is put at index 0, so real follow-up types start at 1; onDoneClicked
        // rejects position 0 when follow-ups are shown.
        items2.add(0, new EnquiryFollowup(getString(R.string.select), getString(R.string.fragment_enquiry_details_tv_select_follow_up_text), R.drawable.ic_chevron_down));
        EnquiryFollowupAdapter adapter2 = new EnquiryFollowupAdapter(getActivity(), items2);
        spinner_followup_type.setAdapter(adapter2);
        spinner_followup_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    tv_select_follow_up.setText(items2.get(position).getItemName());
                }
                clearFocusAndHideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final ArrayList<EnquiryStatus> items3 = EnquiryStatus.getEnquiryStatuses();
        // Kept in a field so populateFields can find the position of the enquiry's stored status.
        statusAdapter = new EnquiryStatusAdapter(getActivity(), items3);
        spinner_enquiry_status.setAdapter(statusAdapter);
        spinner_enquiry_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This list has no placeholder, so every position, including 0, writes a real
                // status name to the label.
                tv_select_enquiry.setText(items3.get(position).getItemName());
                clearFocusAndHideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The calendars are created before setupSpinners and populateFields, which both use them.
     * setupSpinners must run first so statusAdapter exists when populateFields selects the status.
     */
    @Override
    public void setUp(View view) {
        followupCalendar = Calendar.getInstance();
        enquiryCalendar = Calendar.getInstance();
        tv_enquiry_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
        tv_select_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
        tv_select_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);
        tv_select_follow_up.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);
        tv_select_enquiry.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0);
        setupSpinners();
        populateFields();
    }

    /**
     * An empty entry keeps the dialog open and shows a message. A non-empty entry replaces the
     * source label and closes the dialog.
     */
    public final void showSourceDialog() {
        final AddOptionDialog dialog = AddOptionDialog.newInstance(getString(R.string.enter_source),
                getString(R.string.cancel), getString(R.string.done), getString(R.string.enter_your_message), false, null);
        dialog.setListener(new AddOptionListener() {
            @Override
            public void onCancel(String message) {
                dialog.dismiss();
            }

            @Override
            public void onSave(String message) {
                if (TextUtils.isEmpty(message)) {
                    showMessage(getString(R.string.empty_source_entered));
                } else {
                    hideKeyboard();
                    tv_select_source.setText(message);
                    dialog.dismiss();
                }
            }
        });
        dialog.show(getChildFragmentManager(), AddOptionDialog.TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 671 is the request code sent by onPickContactClicked. Only the first selected contact's
        // mobile is used, with the country prefix removed as in populateFields.
        if (requestCode == 671 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("param_selected_contacts") && data.getParcelableArrayListExtra("param_selected_contacts").size() > 0) {
                String mobile = ((ContactModel) data.getParcelableArrayListExtra("param_selected_contacts").get(0)).getMobile();
                if (mobile.startsWith("91") && mobile.length() == 12) {
                    mobile = mobile.substring(2, 12);
                } else if (mobile.startsWith("+91") && mobile.length() == 13) {
                    mobile = mobile.substring(3, 13);
                }
                et_phone.setText(mobile);
            }
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // If nothing is returned, the earlier choice is kept; an error shows only when there
            // was no earlier choice.
            if (!data.hasExtra("param_selected_item") || data.getParcelableExtra("param_selected_item") == null) {
                if (selectedItem == null) {
                    showError(getString(R.string.select_person_to_assign_lead));
                }
                return;
            }
            selectedItem = data.getParcelableExtra("param_selected_item");
            tv_lead.setText(getString(R.string.to) + selectedItem.getItemName());
        }
    }

    @OnClick(R.id.iv_add_lead)
    public void onAssignLeadClick() {
        Intent intent = new Intent(getActivity(), AssignLeadActivity.class);
        // The current choice, possibly null, is passed so the assign-lead screen receives it.
        intent.putExtra("param_selected_item", selectedItem);
        intent.putExtra("PARAM_TYPE", 1);
        startActivityForResult(intent, 123);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnEnquiryDetailsListener, or attaching throws;
        // EditEnquiryActivity does so.
        if (context instanceof OnEnquiryDetailsListener) {
            listener = (OnEnquiryDetailsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initFromArguments binds the views, so bound fields are only usable after this returns.
        View view = inflater.inflate(R.layout.fragment_enquiry_details, container, false);
        initFromArguments(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Checks run in order and only the first failure is shown: assignee, name, mobile, then
     * follow-up type and date when follow-ups are visible. tv_select_date only gets text after a
     * valid time is picked in showTimePicker.
     */
    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        if (selectedItem == null) {
            showError(getString(R.string.select_person_to_assign_lead));
        } else if (TextUtils.isEmpty(et_name.getText())) {
            showError(getString(R.string.enter_name_msg));
        } else if (TextUtils.isEmpty(et_phone.getText())) {
            showError(getString(R.string.enter_mobile_hint));
        } else if (showFollowup) {
            if (spinner_followup_type.getSelectedItemPosition() == 0) {
                showError(getString(R.string.select_followup_type));
            } else if (TextUtils.isEmpty(tv_select_date.getText())) {
                showError(getString(R.string.select_followup_date));
            } else {
                saveEnquiry();
            }
        } else {
            saveEnquiry();
        }
    }

    @OnClick(R.id.iv_pick_contact)
    public void onPickContactClicked() {
        startActivityForResult(new Intent(getActivity(), PickContactActivity.class), 671);
    }

    /**
     * Follow-up dates start from now. Picking a date writes it into followupCalendar at once and
     * then opens the time picker.
     */
    @OnClick(R.id.tv_select_date)
    public void onSelectDateTimeClicked() {
        clearFocusAndHideKeyboard();
        final DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setDate(followupCalendar.get(Calendar.YEAR), followupCalendar.get(Calendar.MONTH), followupCalendar.get(Calendar.DATE));
        datePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
        datePicker.setDateSetListener(new DatePickerFragment.DateSetListener() {
            @Override
            public void onDateSet(int year, int month, int dayOfMonth) {
                followupCalendar.set(Calendar.YEAR, year);
                followupCalendar.set(Calendar.MONTH, month);
                followupCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                showTimePicker();
            }
        });
        datePicker.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * The enquiry date can range from the epoch up to now, so it cannot be in the future.
     */
    @OnClick(R.id.tv_enquiry_date)
    public void onSelectEnquiryDateClicked() {
        clearFocusAndHideKeyboard();
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setDate(enquiryCalendar.get(Calendar.YEAR), enquiryCalendar.get(Calendar.MONTH), enquiryCalendar.get(Calendar.DATE));
        datePicker.setMinDate(0);
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setDateSetListener((year, month, dayOfMonth) -> setEnquiryDate(year, month, dayOfMonth));
        datePicker.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * The labels act as triggers for their spinners, opening the dropdown programmatically.
     */
    @OnClick(R.id.tv_select_enquiry)
    public void onSelectEnquiryeClicked() {
        clearFocusAndHideKeyboard();
        spinner_enquiry_status.performClick();
    }

    @OnClick(R.id.tv_select_follow_up)
    public void onSelectFollowClicked() {
        clearFocusAndHideKeyboard();
        spinner_followup_type.performClick();
    }

    @OnClick(R.id.tv_select_source)
    public void onSelectSourceClicked() {
        clearFocusAndHideKeyboard();
        spinner_source.performClick();
    }

    /**
     * If the presenter rejects the chosen time for the date already in followupCalendar, a message
     * is shown and the picker opens again; this repeats until a valid time is chosen or the picker
     * is dismissed. The label uses a 12-hour pattern, for example 09:30 AM Mar 05, 2024.
     */
    public final void showTimePicker() {
        final TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setInitialTime(followupCalendar.get(Calendar.HOUR_OF_DAY), followupCalendar.get(Calendar.MINUTE), false);
        timePickerFragment.setTimeSelectedListener(new TimeSelectedListener() {
            @Override
            public void onTimeSelected(int hours, int minutes) {
                if (presenter.isInvalidTime(followupCalendar, hours, minutes)) {
                    showMessage(getString(R.string.enquiry_time_validation_msg));
                    showTimePicker();
                } else {
                    followupCalendar.set(Calendar.HOUR_OF_DAY, hours);
                    followupCalendar.set(Calendar.MINUTE, minutes);
                    tv_select_date.setText(DateUtils2.formatDate(followupCalendar.getTime(), "hh:mm aa MMM dd, yyyy"));
                }
            }
        });
        timePickerFragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    /**
     * Implemented by the host activity, which receives each Enquiry built by saveEnquiry.
     */
    public interface OnEnquiryDetailsListener {
        void onSaveEnquiry(Enquiry enquiry);
    }
}
