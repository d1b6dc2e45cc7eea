/*
 * Runs one form screen in several modes, picked by the integer extra "param_cowner_type". In add
 * modes it collects a name and a ten-digit mobile number and submits them. In detail modes it
 * shows an existing person read-only and offers removal. onCreate reads the mode and its
 * parcelable extras. initPresenterAndViews then binds the views and attaches the injected
 * presenter, and setupViews configures the toolbar, the fields and the removal dialog. Add modes
 * submit from the single Done menu option after local checks, and detail modes remove after the
 * confirm dialog's positive button. The presenter's add and delete callbacks each finish the
 * screen with RESULT_OK, and a contact picker can prefill the add form.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.pickcontact.PickContactActivity;
import co.valmera.stdy.R;

import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.DateUtils2;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.core.main.ui.tutor.batch.settings.coowner.MvpPresenter;
import app.core.main.ui.tutor.batch.settings.coowner.CownerDetailsMvpView;

import javax.inject.Inject;

public class CownerDetailsActivity extends BaseActivity implements CownerDetailsMvpView {

    /**
     * Screen mode read from "param_cowner_type": 78 add faculty to batch, 79 faculty details,
     * 80 add caretaker, 81 caretaker details, 82 add care ticker, 83 payment caretaker details,
     * 84 add assignee.
     */
    public int cownerType;

    /**
     * Set only in mode 79 and read there by setupViews and by the removal listener.
     */
    public BatchOwner batchOwner;
    /**
     * Set in modes 78 and 79; supplies the batch code for adding and the batch id for removing.
     */
    public BatchBaseModel batch;
    /**
     * Created by showRemoveDialog in every mode that reaches setupViews, but shown only from
     * onDeleteClicked in modes 79, 81 and 83.
     */
    public ConfirmDialogFragment confirmDialog;
    /**
     * Set in modes 81 and 83 from the same extra key that mode 79 reads as a BatchOwner.
     */
    public TutorBaseModel tutor;

    /**
     * Injected in initPresenterAndViews, so it is still null if onCreate finishes early in its
     * error branch.
     */
    @Inject
    public MvpPresenter<CownerDetailsMvpView> presenter;

    @BindView(R.id.ll_remove)
    public LinearLayout ll_remove;
    @BindView(R.id.ll_name)
    public LinearLayout ll_name;
    @BindView(R.id.et_name)
    public EditText et_name;
    @BindView(R.id.ll_mobile)
    public LinearLayout ll_mobile;
    @BindView(R.id.et_mobile)
    public EditText et_mobile;
    @BindView(R.id.layout_add_from_contacts)
    public LinearLayout layout_add_from_contacts;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cowner_details);

        // Each branch reads the extra again with default -1. A missing extra or any value outside
        // 78 to 84 reaches the else branch, which shows a toast and finishes before views are
        // bound or the presenter is attached.
        if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 78) {
            cownerType = 78;
            batch = getIntent().getParcelableExtra("param_batch_details");

        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 79) {
            cownerType = 79;
            batch = getIntent().getParcelableExtra("param_batch_details");
            batchOwner = getIntent().getParcelableExtra("param_cowner_details");

        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 80) {
            cownerType = 80;

        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 81) {
            cownerType = 81;
            tutor = getIntent().getParcelableExtra("param_cowner_details");

        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 82) {
            cownerType = 82;

        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 83) {
            cownerType = 83;
            tutor = getIntent().getParcelableExtra("param_cowner_details");

        } else if (getIntent() != null && getIntent().getIntExtra("param_cowner_type", -1) == 84) {
            cownerType = 84;

        } else {
            showToast(getString(R.string.error_in_displayin_faculty_details));
            finish();
            return;
        }

        // Binding and injection must come first, because setupViews writes to the bound fields and
        // the dialog listener calls the presenter.
        initPresenterAndViews();
        setupViews();
    }

    public final void initPresenterAndViews() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    public final void setupViews() {
        setupToolbar();

        if (cownerType == 78 ||
                cownerType == 80 ||
                cownerType == 82) {

            // Add modes keep the fields editable and hide the removal row; mode 84 falls through
            // to its own branch and only reveals the contacts shortcut.
            ll_remove.setVisibility(View.GONE);

        } else if (cownerType == 79) {
            et_name.setText(batchOwner.getName());
            et_name.setEnabled(false);

            // Drops the first two characters of the stored mobile, so "919876543210" is shown as
            // "9876543210"; a value shorter than two characters makes substring throw.
            et_mobile.setText(batchOwner.getMobile().substring(2, batchOwner.getMobile().length()));
            et_mobile.setEnabled(false);

            ll_remove.setVisibility(View.VISIBLE);
        } else if (cownerType == 81 ||
                cownerType == 83) {
            et_name.setText(tutor.getName());
            et_name.setEnabled(false);

            et_mobile.setText(tutor.getMobile().substring(2, tutor.getMobile().length()));
            et_mobile.setEnabled(false);

            ll_remove.setVisibility(View.VISIBLE);
        } else if (cownerType == 84) {
            layout_add_from_contacts.setVisibility(View.VISIBLE);
        }
        // Runs in every mode, so the dialog exists even where onDeleteClicked will never show it.
        showRemoveDialog();
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        // Titles are shared across modes: 78 and 79 use faculty_details, 80 and 82 use
        // add_care_ticker, 81 and 83 use caretaker_details.
        if (cownerType == 79) {
            getSupportActionBar().setTitle(R.string.faculty_details);

        } else if (cownerType == 78) {
            getSupportActionBar().setTitle(R.string.faculty_details);

        } else if (cownerType == 80) {
            getSupportActionBar().setTitle(R.string.add_care_ticker);

        } else if (cownerType == 81) {
            getSupportActionBar().setTitle(R.string.caretaker_details);

        } else if (cownerType == 82) {
            getSupportActionBar().setTitle(R.string.add_care_ticker);

        } else if (cownerType == 83) {
            getSupportActionBar().setTitle(R.string.caretaker_details);

        } else if (cownerType == 84) {
            getSupportActionBar().setTitle(R.string.add_assignee);
        }

        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes
        // without setting a result.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the add modes get the Done item, so option_1 can only be selected in modes 78, 80,
        // 82 and 84.
        if (cownerType == 78 ||
                cownerType == 80 ||
                cownerType == 82 ||
                cownerType == 84) {

            getMenuInflater().inflate(R.menu.menu_single_option, menu);
            MenuItem item = menu.findItem(R.id.option_1);
            item.setTitle(R.string.done);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.option_1) {
            if (cownerType == 78) {
                addFacultyWithBatch();
            } else if (cownerType == 80) {
                addCaretaker();
            } else if (cownerType == 82) {
                addCareTicket();
            } else if (cownerType == 84) {
                addAssignee();
            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * to add a faculty with batch
     */
    public final void addFacultyWithBatch() {
        // The first failed check shows a message and sends nothing. The name must be non-empty and
        // the mobile exactly ten characters, so "98765" is rejected. On success the presenter gets
        // the batch code plus both texts.
        hideKeyboard();
        if (TextUtils.isEmpty(et_name.getText())) {
            showMessage(getString(R.string.enter_name));

        } else if (TextUtils.isEmpty(et_mobile.getText()) || et_mobile.getText().length() != 10) {
            showMessage(getString(R.string.enter_valid_mobile_numer));

        } else {
            presenter.addFacultyToBatch(batch.getBatchCode(), String.valueOf(et_name.getText()), String.valueOf(et_mobile.getText()));
        }
    }

    /**
     * to add a caretaker
     */
    public final void addCaretaker() {
        // Uses the same name and ten-character mobile checks as addFacultyWithBatch, with no batch
        // involved.
        hideKeyboard();
        if (TextUtils.isEmpty(et_name.getText())) {
            showMessage(R.string.enter_name);

        } else if (TextUtils.isEmpty(et_mobile.getText()) || et_mobile.getText().length() != 10) {
            showMessage(getString(R.string.enter_valid_mobile_numer));

        } else {
            presenter.addCaretaker(String.valueOf(et_name.getText()), String.valueOf(et_mobile.getText()));
        }
    }

    /**
     * to add Assignee
     */
    public final void addAssignee() {
        // Uses the same checks as addCaretaker and sends the texts to the assignee call instead.
        hideKeyboard();
        if (TextUtils.isEmpty(et_name.getText())) {
            showMessage(R.string.enter_name);

        } else if (TextUtils.isEmpty(et_mobile.getText()) || et_mobile.getText().length() != 10) {
            showMessage(getString(R.string.enter_valid_mobile_numer));

        } else {
            presenter.addAssignee(String.valueOf(et_name.getText()), String.valueOf(et_mobile.getText()));
        }
    }

    /**
     * to add care ticket
     */
    public final void addCareTicket() {
        // Uses the same checks again and passes the texts to the care ticket call.
        hideKeyboard();
        if (TextUtils.isEmpty(et_name.getText())) {
            showMessage(R.string.enter_name);

        } else if (TextUtils.isEmpty(et_mobile.getText()) || et_mobile.getText().length() != 10) {
            showMessage(getString(R.string.enter_valid_mobile_numer));

        } else {
            presenter.addCareTicket(String.valueOf(et_name.getText()), String.valueOf(et_mobile.getText()));
        }
    }

    public final void finishWithResult(Intent finishIntent) {
        // Every success callback ends here, so the caller receives RESULT_OK together with
        // whatever extras the callback attached.
        setResult(RESULT_OK, finishIntent);
        finish();
    }

    @OnClick({R.id.ll_name, R.id.et_name})
    public void onNameClicked() {
        // Forcing focus and the keyboard happens only in modes 78, 80 and 82; detail modes disable
        // the field, and mode 84 is left to the field's normal behaviour.
        if (cownerType == 78 ||
                cownerType == 80 ||
                cownerType == 82) {
            showKeyboard();
            et_name.requestFocus();
        }

    }

    @OnClick({R.id.ll_mobile, R.id.et_mobile})
    public void onMobileClicked() {
        // Applies the same mode rule as onNameClicked, to the mobile field.
        if (cownerType == 78 ||
                cownerType == 80 ||
                cownerType == 82) {
            showKeyboard();
            et_mobile.requestFocus();
        }

    }

    @OnClick(R.id.ll_remove)
    public void onDeleteClicked() {
        // This check alone guards the click, because ll_remove stays visible in mode 84, which
        // never hides it.
        if (cownerType == 79 ||
                cownerType == 81 ||
                cownerType == 83) {

            confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
        }
    }

    @OnClick(R.id.layout_add_from_contacts)
    public void onAddFromContactClicked() {
        Intent intent = new Intent(this, PickContactActivity.class);
        // 671: request code for the contact picker result
        startActivityForResult(intent, 671);
    }

    public final void showRemoveDialog() {
        // Mode 79 gets the faculty wording and every other mode gets the caretaker wording.
        confirmDialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.remove),
                (cownerType == 79) ? getString(R.string.sure_to_remove_faculty) : getString(R.string.sure_to_remove_caretaker), null);
        confirmDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                // The positive action dispatches by mode, and in add modes it does nothing.
                if (cownerType == 79) {
                    presenter.removeFacultyFromBatch(batch.getBatchId(), batchOwner.getTutorId());

                } else if (cownerType == 81) {
                    presenter.removeCaretaker(tutor.getTutorId());

                } else if (cownerType == 83) {
                    presenter.removeCaretakerFromPayment(tutor.getTutorId());
                }
            }

            @Override
            public void onNegativeClick() {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onFacultyAdded(NameId facultyDetails) {
        Intent intent = new Intent();
        // The caller reads the added person's details under this key; the other success callbacks
        // return an empty intent.
        intent.putExtra("PARAM_ADDED_COWNER_DETAILS", facultyDetails);
        finishWithResult(intent);
    }

    @Override
    public void onCaretakerAdded() {
        // Logs and tracks the event before finishing, unlike onAssigneeAdded and
        // onCaretakerFacultyDeleted, which only finish.
        AppConstants.log("Caretaker added");
        AppConstants.trackEvent(this, "Caretaker added");
        finishWithResult(new Intent());
    }

    @Override
    public void onEnquiryCaretakerAdded() {
        AppConstants.log("Enquiry caretaker added");
        AppConstants.trackEvent(this, "Enquiry caretaker added");
        finishWithResult(new Intent());
    }

    @Override
    public void onAssigneeAdded() {
        finishWithResult(new Intent());
    }

    @Override
    public void onCaretakerFacultyDeleted() {
        finishWithResult(new Intent());
    }

    @Override
    public void onEnquiryCaretakerDeleted() {
        AppConstants.log("Enquiry caretaker delete");
        AppConstants.trackEvent(this, "Enquiry caretaker delete");
        finishWithResult(new Intent());
    }

    @Override
    public void onPaymentCaretakerDeleted() {
        AppConstants.log("Payment caretaker delete");
        AppConstants.trackEvent(this, "Payment caretaker delete");
        finishWithResult(new Intent());
    }

    @Override
    public void onDestroy() {
        // The null check covers the early finish in onCreate, where injection never ran.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public ActivityComponent getViewModel() {
        // Returns null here rather than the activity component.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 671 && resultCode == RESULT_OK) {
            // Only the first selected contact is used. The mobile is normalised by removing "+"
            // and, at exactly twelve characters, dropping the first two, so "+919876543210"
            // becomes "919876543210" and then "9876543210". Other lengths are kept as they are and
            // may later fail the ten-character check.
            if (data.hasExtra("param_selected_contacts") &&
                    data.getParcelableArrayListExtra("param_selected_contacts").size() > 0) {
                ContactModel contactModel = (ContactModel) data.getParcelableArrayListExtra("param_selected_contacts").get(0);
                et_name.setText(contactModel.getName());
                contactModel.setMobile(contactModel.getMobile().replace("+", ""));
                if(contactModel.getMobile().length()==12)
                    contactModel.setMobile(contactModel.getMobile().substring(2));
                et_mobile.setText(contactModel.getMobile());
            }
        }
    }

    @Override
    public void onCoOwnerDeleteEvent() {
        // These event callbacks only track and log; they do not finish the screen.
        AnalyticsManager.getInstance().track(this);
        AppConstants.log("Co-owner Delete");
    }

    @Override
    public void onCoOwnerAddEvent() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.log("Co-owner Add");
    }

    @Override
    public String getScreenName() {
        return DateUtils2.getScreenName(this);
    }
}
