/*
 * Edits the name and mobile number of a profile passed in through the launching Intent, and can
 * delete the profile's parent, handing the work to an injected MvpPresenter<ProfileView>. onCreate
 * binds views and attaches the presenter before reading the Intent, and closes at once if no
 * profile was passed. The save menu item pushes the edited fields into the presenter and calls
 * saveProfile. The presenter answers through onProfileUpdated or onParentDeleted, and each returns
 * an OK result with an extra to the caller and finishes. The mobile number can be edited only
 * while the profile's signed-up flag is NO.
 */
package co.valmera.app.ui.tutor.editstudentparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.AnalyticsManager;
import app.common.AppConstants;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.ui.profile.edit.MvpPresenter;
import app.ui.profile.edit.ProfileView;

import javax.inject.Inject;

public class EditStudentParentActivity extends BaseActivity implements ProfileView {


    @BindView(R.id.et_name)
    public EditText et_name;
    @BindView(R.id.et_mobile_no)
    public EditText et_mobile_no;
    @BindView(R.id.ll_delete_parent)
    public LinearLayout ll_delete_parent;
    @Inject
    public MvpPresenter<ProfileView> presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_student_parent);
        // Must follow setContentView so ButterKnife can find the views, and precede
        // presenter.setProfile below so the presenter is injected and attached.
        injectDependencies();

        // With no profile there is nothing to edit; the return after finish stops the rest of
        // onCreate from using the missing extra.
        if (getIntent() == null || getIntent().getParcelableExtra("param_profile") == null) {
            showMessage(getString(R.string.profile_editing_error));
            finish();
            return;
        }
        presenter.setProfile((UserBaseModel) getIntent().getParcelableExtra("param_profile"));
        // The batch code is optional and is passed on only when present.
        if (getIntent().getStringExtra("PARAM_BATCH_CODE") != null) {
            presenter.setBatchCode(getIntent().getStringExtra("PARAM_BATCH_CODE"));
        }

        // For a student profile the delete row is made INVISIBLE, so it keeps its space in the
        // layout but no longer takes taps.
        if (getIntent().getBooleanExtra("param_is_student", false)) {
            ll_delete_parent.setVisibility(View.INVISIBLE);
        }
        initViews();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    private void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem menuItem = menu.findItem(R.id.option_1);
        menuItem.setTitle(getString(R.string.save));
        return true;
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter from this view before the activity is torn down.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            presenter.updateName(String.valueOf(et_name.getText()).trim());
            // Only a profile that has not signed up sends its number, prefixed with the
            // country_code string: a prefix "12" and input "3456789" give "123456789". Signed-up
            // profiles send null, which matches the disabled field.
            if (presenter.getProfile().getSignedUp() == AppConstants.YesNo.NO.getValue()) {
                presenter.updateMobile(getString(R.string.country_code) + String.valueOf(et_mobile_no.getText()));
            } else {
                presenter.updateMobile(null);
            }
            // Runs after both updates so the save uses the new name and mobile.
            presenter.saveProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        setupToolbar();
        populateFields();
        // Uses the same rule as the save path: the number is editable and shown in black only when
        // the signed-up flag is NO; otherwise it is greyed out and disabled.
        if (presenter.getProfile().getSignedUp() == AppConstants.YesNo.NO.getValue()) {
            et_mobile_no.setEnabled(true);
            et_mobile_no.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            et_mobile_no.setEnabled(false);
            et_mobile_no.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        }
    }

    private void populateFields() {
        et_name.setText(presenter.getProfile().getName());
        try {
            // Shows the stored number without its first two characters, the same trim the list
            // rows use, and falls back to the full value when it is null or too short.
            et_mobile_no.setText(presenter.getProfile().getMobile().substring(2));
        } catch (Exception e) {
            et_mobile_no.setText(presenter.getProfile().getMobile());
        }
    }

    @Override
    public void onProfileUpdated(String name, String mobile) {
        Intent intent = new Intent();
        // Only name and mobile are set on the returned model, under param_profile_updated, so the
        // caller receives just the edited fields rather than the whole profile.
        UserBaseModel userBaseModel = new UserBaseModel();
        userBaseModel.setName(name);
        userBaseModel.setMobile(mobile);
        intent.putExtra("param_profile_updated", userBaseModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void trackProfileScreen() {
        AnalyticsManager.getInstance().trackScreen(this);
        AppConstants.logEvent("Student Parent Profile Update");
    }

    @Override
    public void onParentDeleted() {
        Intent intent = new Intent();
        // The caller learns of the deletion through the param_parent_delete flag in the OK result.
        intent.putExtra("param_parent_delete", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showDeleteConfirmation() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.delete),
                getString(R.string.delete_parent_alert_msg), getString(R.string.delete_parent_confirmation_msg));
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                // The student id comes from the Intent and is 0 when that extra is absent; the
                // parent id comes from the profile the presenter holds.
                presenter.deleteParent(getIntent().getIntExtra("param_student_id", 0), presenter.getProfile().getParentId());
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }


    /**
     * The row, its label and its icon all lead to the same confirmation dialog, so deletion always
     * asks first.
     */
    @OnClick({R.id.ll_delete_parent, R.id.tv_delete_parent, R.id.iv_delete_parent})
    public void deleteParent() {
        showDeleteConfirmation();
    }
}
