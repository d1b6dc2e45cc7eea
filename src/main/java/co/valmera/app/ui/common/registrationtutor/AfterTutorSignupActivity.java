/*
 * Screen shown after a tutor signs up. It needs a mobile-number-or-email extra, binds its views,
 * injects a presenter and then lets the user open a name and date form and request an appointment
 * through that presenter. The date picked in a picker is kept in one Calendar. The presenter
 * formats that Calendar both for the on-screen label and for the value it submits. Tapping "do
 * later", or the presenter calling showExitDialog, opens a confirm dialog whose positive button
 * starts the login landing screen.
 */
package co.valmera.app.ui.common.registrationtutor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import lib.app.core.ui.common.signup.SignUpPresenter;
import lib.app.core.ui.common.signup.SignUpView;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.common.DateUtils2;

import java.util.Calendar;

import javax.inject.Inject;

public class AfterTutorSignupActivity extends BaseActivity implements SignUpView {

    @BindView(R.id.ll_enter_details)
    public LinearLayout ll_enter_details;

    @BindView(R.id.b_appointment)
    public Button b_appointment;

    @Inject
    public SignUpPresenter<SignUpView> presenter;

    @BindView(R.id.et_name)
    public EditText et_name;

    @BindView(R.id.tv_select_date)
    public TextView tv_select_date;

    /**
     * Read from the launching intent in onCreate and passed unchanged to scheduleAppointment.
     */
    public String mobileOrEmail;
    public ConfirmDialogFragment exitDialog;
    /**
     * Stays null until the first date is picked; setDate creates it.
     */
    public Calendar calendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_tutor_signup);
        // Without the extra nothing can be submitted, so the screen shows an error and finishes
        // before any view is bound or the dialog is created.
        if (getIntent() != null && getIntent().getStringExtra("param_mobile_number_or_email") != null) {
            mobileOrEmail = getIntent().getStringExtra("param_mobile_number_or_email");
            initViews();
            setupExitDialog();
        } else {
            showToast(getString(R.string.error_parsing));
            finish();
        }
    }

    @OnClick(R.id.tv_do_later)
    public void onLaterClicked() {
        exitDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.b_appointment)
    public void onScheduleClicked() {
        // The first tap only reveals the details form and relabels the button; only a tap while
        // the form is visible validates and submits.
        if (ll_enter_details.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(et_name.getText())) {
                // A label still equal to the placeholder string means no date was picked, so
                // getFormattedDate is reached only after setDate has created the calendar.
                if (!tv_select_date.getText().equals(getString(R.string.select_date))) {
                    presenter.scheduleAppointment(mobileOrEmail, et_name.getText().toString(), getFormattedDate());
                } else {
                    showToast(getString(R.string.select_appointment_date));
                }
            } else {
                showToast(getString(R.string.enter_name));
            }
        } else {
            ll_enter_details.setVisibility(View.VISIBLE);
            b_appointment.setText(R.string.done);
        }
    }

    @OnClick(R.id.tv_select_date)
    public void onSelectDateClicked() {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setDateSetListener((year, month, dayOfMonth) -> setDate(year, month, dayOfMonth));
        datePicker.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    private void setDate(int year, int monthOfYear, int dayOfMonth) {
        // Creating the calendar lazily from the current instant means only year, month and day are
        // overwritten; the time-of-day fields keep the moment of the first pick.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.set(Calendar.YEAR, year);
        // The value is passed straight to Calendar.MONTH, which counts months from zero.
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateDateText();
    }

    @Override
    public void showExitDialog() {
        exitDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public int getAppVersionCode() {
        // Throws NumberFormatException if the version code string is not a whole number.
        return Integer.parseInt(DateUtils2.getVersionCode(this));
    }

    /**
     * The order matters: the presenter field is filled by inject, so onAttach would fail on null
     * if it ran first.
     */
    public final void initViews() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * The submitted value uses date_format, while the label uses date_format_month_full; both read
     * the same calendar.
     */
    public final String getFormattedDate() {
        return presenter.formatDate(calendar, getString(R.string.date_format));
    }

    public final void updateDateText() {
        tv_select_date.setText(presenter.formatDate(calendar, getString(R.string.date_format_month_full)));
    }

    public final void setupExitDialog() {
        exitDialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.exit), getString(R.string.exit_the_application_now), null);
        exitDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                // Opens the login landing screen; this activity does not call finish here.
                startActivity(LoginLandingActivity.Companion.createIntent(AfterTutorSignupActivity.this));
            }

            @Override
            public void onNegativeClick() {
                // Cancel only closes the dialog and leaves the user on this screen.
                exitDialog.dismiss();
            }
        });
    }
}
