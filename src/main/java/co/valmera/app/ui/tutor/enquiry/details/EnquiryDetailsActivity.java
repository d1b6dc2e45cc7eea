/*
 * Shows one enquiry passed in by the caller and the follow-up activities the presenter loads for
 * it, and lets the user change the enquiry's status from a bottom sheet. onCreate wires the views
 * and the activities adapter, reads the enquiry, and only then asks the presenter for activities.
 * Those activities come back through showActivities into the adapter. The adapter reports a
 * follow-up's status tap through onFollowupStatusUpdate, and the picked status goes back to the
 * presenter. An accepted edit is passed up to this screen's own caller, and the screen closes.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.stdy.R;
import core.shared.app.ui.tutor.enquiry.details.EnquiryDetailsPresenter;
import core.shared.app.ui.tutor.enquiry.details.EnquiryDetailsView;

/**
 * Details of one enquiry (extra "param_enquiry"): its name, mobile, status and notes, and its
 * follow-up activities from the server; a follow-up's status update saves the picked status as
 * the lead's. History opens EnquiryHistoryActivity. When the caller allows it
 * ("PARAM_IS_EDITABLE"), Edit opens EditEnquiryActivity; a saved edit returns RESULT_OK to the
 * caller, which then reloads its list.
 */
public class EnquiryDetailsActivity extends BaseActivity implements EnquiryDetailsView,
        EnquiryActivitiesAdapter.OnFollowupStatusUpdateListener {

    /**
     * Request code for the edit screen; onActivityResult reacts only to results that carry it.
     */
    private static final int REQUEST_EDIT = 1;

    @Inject
    public EnquiryDetailsPresenter<EnquiryDetailsView> presenter;

    public TextView tv_enquiry_details;
    public RecyclerView rv_enquiry_activities;
    public EnquiryActivitiesAdapter adapter;
    public Enquiry enquiry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_details);
        // Injection must come before onAttach, because the presenter field stays empty until the
        // component fills it.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        tv_enquiry_details = findViewById(R.id.tv_enquiry_details);
        rv_enquiry_activities = findViewById(R.id.rv_enquiry_activities);
        // The adapter starts with an empty list and is filled later by showActivities; it also
        // gets the presenter.
        adapter = new EnquiryActivitiesAdapter(this, new ArrayList<>(), presenter);
        adapter.setListener(this);
        rv_enquiry_activities.setLayoutManager(new LinearLayoutManager(this));
        rv_enquiry_activities.setAdapter(adapter);
        enquiry = getIntent().getParcelableExtra("param_enquiry");
        // Without the enquiry extra the screen stays empty: no details, no title, no buttons wired
        // and no fetch.
        if (enquiry != null) {
            showEnquiry(enquiry);
            setTitle(enquiry.getName());
            // The edit button keeps its visibility from the layout unless the caller passes the
            // flag as true.
            if (getIntent().getBooleanExtra("PARAM_IS_EDITABLE", false)) {
                View edit = findViewById(R.id.btn_edit_enquiry);
                edit.setVisibility(View.VISIBLE);
                // Started for a result so that a saved edit comes back to onActivityResult with
                // REQUEST_EDIT.
                edit.setOnClickListener(v -> startActivityForResult(new Intent(this, EditEnquiryActivity.class)
                        .putExtra("param_enquiry", enquiry)
                        .putExtra("PARAM_IS_EDITABLE", true), REQUEST_EDIT));
            }
            findViewById(R.id.btn_enquiry_history).setOnClickListener(v -> startActivity(
                    new Intent(this, EnquiryHistoryActivity.class).putExtra("param_enquiry", enquiry)));
            // Fetched last, after the views and adapter exist, so the answer arriving through
            // showActivities has somewhere to go.
            presenter.fetchActivities(enquiry.getId());
        }
    }

    @Override
    public void onDestroy() {
        // Detaching before super stops the presenter from calling back into a screen that is being
        // torn down.
        presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void showEnquiry(Enquiry enquiry) {
        // A status string that matches no known status is shown as it is; one that matches is
        // shown by its display name.
        EnquiryStatus status = EnquiryStatus.valueOfStatusName(enquiry.getStatus());
        // Lines are name, mobile and status, plus notes only when they are not null; for example,
        // an enquiry with no notes gives three lines.
        tv_enquiry_details.setText(enquiry.getName() + "\n" + enquiry.getMobile() + "\n" + (status == null ? enquiry.getStatus() : status.getName())
                + (enquiry.getNotes() == null ? "" : "\n" + enquiry.getNotes()));
    }

    @Override
    public void showActivities(ArrayList<EnquiryActivity> activities) {
        adapter.updateActivities(activities);
    }

    @Override
    public void onFollowupStatusUpdate(EnquiryActivity activity) {
        // the statuses to pick from, in a sheet; the picked one is saved as the lead's status
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        // The sheet's content is a plain RecyclerView built here, with one row per known status.
        RecyclerView statuses = new RecyclerView(this);
        statuses.setLayoutManager(new LinearLayoutManager(this));
        EnquiryStatusAdapter statusAdapter = new EnquiryStatusAdapter(this, EnquiryStatus.getEnquiryStatuses());
        // The sheet is dismissed before the update starts; the update is sent for the enquiry this
        // screen shows, with the picked status's value.
        statusAdapter.setListener(status -> {
            dialog.dismiss();
            presenter.updateStatus(enquiry, status.getValue());
        });
        statuses.setAdapter(statusAdapter);
        dialog.setContentView(statuses);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit counts; a cancelled edit leaves this screen open with its current
        // details.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            // The edit's result and data are forwarded to this screen's caller, and the screen
            // closes so that outdated details are not left on view.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
