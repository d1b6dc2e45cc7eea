/*
 * Drives the settings screen for one batch: the owner, the co-owner list, per-co-owner
 * permissions, and the archive, unarchive, delete, duplicate, reorder-tabs and edit actions. The
 * batch comes in as a parcelable intent extra. onCreate binds the views, injects and attaches the
 * presenter, and then initViews asks the presenter for initial data and settings. The presenter
 * answers through the view callbacks. onSettingsLoaded fills the owner row, the co-owner adapter,
 * coOwnerSettings, the permissions adapter and the archive state, and later click handlers read
 * batchList and coOwnerSettings from that state. Edit, duplicate, delete and back finish the
 * activity with distinct result codes for the caller, while adding a faculty starts child screens
 * whose OK result triggers a settings refetch.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.stdy.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.analytics.Analytics;
import app.analytics.AnalyticsTracker2;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog;
import core.app.shared.ui.tutor.batch.settings.BatchSettingsPresenter;
import core.app.shared.ui.tutor.batch.settings.BatchSettingsView;
import core.app.shared.ui.tutor.batch.settings.PermissionsAdapter;
import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DeepLinkNavigator;
import app.common.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Acts as the presenter's BatchSettingsView and as the shared checked-change listener for every
 * permission switch.
 */
public class BatchSettingsActivity extends BaseActivity implements BatchSettingsView, CompoundButton.OnCheckedChangeListener {
    /**
     * Created empty in initViews and given the co-owners on each onSettingsLoaded.
     */
    public TutorCownersAdapter cownersAdapter;
    /**
     * Read from the intent and then updated in place: onSettingsLoaded overwrites its archive
     * flag, and every handler reads its id, code, owner id and archive flag.
     */
    public BatchList batchList;

    @BindView(R.id.tv_number_owner)
    public TextView tv_number_owner;

    @BindView(R.id.iv_chevron_right)
    public ImageView iv_chevron_right;

    @BindView(R.id.tv_name_owner)
    public TextView tv_name_owner;

    @BindView(R.id.iv_image_owner)
    public CircularImageView iv_image_owner;

    @BindView(R.id.ll_resource_mgmnt)
    public LinearLayout ll_resource_mgmnt;

    @BindView(R.id.ll_edit_timings)
    public LinearLayout ll_edit_timings;

    @BindView(R.id.ll_reorder_tabs)
    public LinearLayout ll_reorder_tabs;

    @BindView(R.id.ll_delete)
    public LinearLayout ll_delete;

    @BindView(R.id.tv_add_co_owner)
    public TextView tv_add_co_owner;

    @BindView(R.id.switch_test)
    public Switch switch_test;

    @BindView(R.id.switch_student_mgmnt)
    public Switch switch_student_mgmnt;

    @BindView(R.id.switch_edit_batch)
    public Switch switch_edit_batch;

    @BindView(R.id.switch_homework_mgmnt)
    public Switch switch_homework_mgmnt;

    @BindView(R.id.switch_announcements)
    public Switch switch_announcements;

    @BindView(R.id.switch_attendance)
    public Switch switch_attendance;

    @BindView(R.id.switch_resources)
    public Switch switch_resources;

    @BindView(R.id.ll_edit_info)
    public LinearLayout ll_edit_info;

    @BindView(R.id.ll_archive)
    public LinearLayout ll_archive;

    @BindView(R.id.ll_unarchive)
    public LinearLayout ll_unarchive;

    @BindView(R.id.ll_duplicate)
    public LinearLayout ll_duplicate;

    @Inject
    public BatchSettingsPresenter<BatchSettingsView> presenter;

    @BindView(R.id.rv_co_owners)
    public RecyclerView rv_co_owners;

    @BindView(R.id.rv_batch_permissions)
    public RecyclerView rv_batch_permissions;

    @BindView(R.id.tv_co_owners)
    public TextView tv_co_owners;

    /**
     * Replaced by a new instance on each setupPermissionsAdapter call, so rebuilding it redraws
     * every permission row from coOwnerSettings.
     */
    public PermissionsAdapter permissionsAdapter;

    /**
     * Null until the first onSettingsLoaded. The permission loops treat null as an empty list,
     * which means no permission. The finish methods pass whatever value it has, including null.
     */
    public ArrayList<BatchCoownerSettingsModel> coOwnerSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_settings);
        // With no batch extra the activity finishes at once, and the else branch is skipped, so
        // injection never runs and presenter stays null (which onDestroy tolerates).
        if (getIntent() == null || getIntent().getParcelableExtra("param_batch_details") == null) {
            showMessage(getString(R.string.error_in_displaying_settings));
            finish();
        } else {
            batchList = getIntent().getParcelableExtra("param_batch_details");
            // Must run before initViews, because initViews dereferences both the bound views and
            // the injected presenter.
            injectDependencies();
            initViews();
        }
    }

    public final void initViews() {
        setupToolbar();

        // Hides the duplicate row outright; otherwise onDuplicateBatchClicked still gates the
        // action through isDuplicateEnabled.
        if (presenter.shouldHideDuplicate()) {
            ll_duplicate.setVisibility(View.GONE);
        }

        rv_co_owners.setHasFixedSize(true);
        // Turns off the list's own nested scrolling so it scrolls as part of the surrounding
        // screen.
        ViewCompat.setNestedScrollingEnabled(rv_co_owners, false);
        rv_co_owners.setLayoutManager(new LinearLayoutManager(this));
        rv_batch_permissions.setLayoutManager(new LinearLayoutManager(this));

        // Tapping an owner row opens the options sheet for that tutor id. The remove callback does
        // nothing here; removal goes through that sheet instead.
        cownersAdapter = new TutorCownersAdapter(this, new ArrayList<>(), new TutorCownersAdapter.OwnerClickListener() {
            @Override
            public void onOwnerClicked(BatchOwner owner) {
                showFacultyOptions(owner.getTutorId());
            }

            @Override
            public void onOwnerRemoveClicked(BatchOwner owner) {

            }
        });
        rv_co_owners.setAdapter(cownersAdapter);

        // The co-owner heading and list are shown only when the current user owns the batch.
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            tv_co_owners.setVisibility(View.VISIBLE);
            rv_co_owners.setVisibility(View.VISIBLE);
        } else {
            rv_co_owners.setVisibility(View.GONE);
            tv_co_owners.setVisibility(View.GONE);
        }
        // Both requests answer asynchronously through the view callbacks. loadHelpVideo, by
        // contrast, reads the presenter's help-video list right away.
        presenter.fetchInitialData();
        presenter.fetchBatchSettings(batchList.getBatchCode());
        loadHelpVideo();
    }

    /**
     * Holds the first help video whose type matches the batch-settings type, or null if none has
     * been found.
     */
    public HelpVideoData helpVideo = null;
    @BindView(R.id.ll_help_videos)
    public LinearLayout ll_help_videos;

    /**
     * If the presenter's list is null, nothing here runs, so the row keeps its layout visibility
     * and gets no click listener. Otherwise the row is shown, with the video's button text, only
     * when a match exists and help videos are enabled. The click listener is attached in both
     * cases.
     */
    public final void loadHelpVideo() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData videoModel: presenter.getHelpVideos()) {
                // Entries that are null are skipped, but each remaining entry needs a non-null
                // type, because equals is called on it.
                if (videoModel != null && videoModel.getType().equals(AppConstants.HelpVideoType.BATCH_SETTINGS.getValue())) {
                    helpVideo = videoModel;
                    break;
                }
            }

            if (helpVideo != null && presenter.isHelpVideosEnabled()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help_text = (TextView) ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help_text.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            ll_help_videos.setOnClickListener(v -> onHelpVideoClicked(v));
        }
    }

    private void onHelpVideoClicked(View v) {
        DeepLinkNavigator.DeeplinkNavigator.openHelpVideo(this, helpVideo);
    }

    /**
     * Reuses the two-option bottom sheet layout with its header hidden. Option one is set up as
     * "view profile" but left GONE, so only "remove faculty" and cancel can be tapped.
     */
    public void showFacultyOptions(Integer tutorId) {
        final BottomSheetDialog optionsDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);

        LinearLayout ll_header = dialogView.findViewById(R.id.ll_header);
        TextView tv_option_1 = dialogView.findViewById(R.id.tv_option_1);
        TextView tv_option_2 = dialogView.findViewById(R.id.tv_option_2);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);

        ll_header.setVisibility(View.GONE);
        tv_option_1.setText(R.string.view_profile);
        tv_option_2.setText(R.string.remove_faculty);

        tv_option_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_vector, 0, 0, 0);
        tv_option_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0, 0, 0);

        tv_option_1.setVisibility(View.GONE);
        tv_option_2.setVisibility(View.VISIBLE);


        tv_option_1.setOnClickListener(v -> onViewProfileClicked(optionsDialog, tutorId, v));
        tv_option_2.setOnClickListener(v -> onRemoveFacultyClicked(tutorId, optionsDialog, v));
        tv_cancel.setOnClickListener(view1 -> optionsDialog.dismiss());

        optionsDialog.setContentView(dialogView);
        optionsDialog.show();
    }

    /**
     * The Integer id becomes a String by concatenation, so a null id would become the text "null".
     */
    private void onViewProfileClicked(BottomSheetDialog optionsDialog, Integer tutorId, View v) {
        optionsDialog.dismiss();
        startActivity(UserProfileActivity.Companion.createIntent(this, "" + tutorId));
    }

    /**
     * Asks for confirmation before removing. Only the positive button logs the event and calls
     * removeFaculty with the batch id (not the code) and the tutor id. The list is not changed
     * here; any update comes through later presenter callbacks.
     */
    private void onRemoveFacultyClicked(Integer tutorId, BottomSheetDialog optionsDialog, View v) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, 4, R.drawable.ic_delete_dialog, getString(R.string.remove_confirmation), getString(R.string.are_you_sure_to_remove_faculty),
                getString(R.string.yes_remove), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick(int pos) {
                logEvent("Faculty deleted", batchList);
                presenter.removeFaculty(batchList.getBatchId(), tutorId);
            }

            @Override
            public void onNegativeClick(int pos) {

            }
        }, true, getString(R.string.cancel), true);

        confirmDialog.show();

        // The sheet is dismissed after the confirm dialog is shown, so the dialog stays on screen
        // while the sheet closes under it.
        optionsDialog.dismiss();
    }


    /**
     * Opens the contact picker in faculty mode with request code 435, the same code
     * openCownerDetails uses, so a RESULT_OK from either screen leads onActivityResult to refetch
     * settings.
     */
    public final void openAddFromContacts() {
        startActivityForResult(new Intent(this, AddStudentFromContactsActivity.class)
                .putExtra("PARAM_BATCH_CODE", batchList.getBatchCode())
                .putExtra("PARAM_ADD_FACULTY", true)
                .putExtra("PARAM_BATCH_ID", batchList.getBatchId()), 435);
    }

    /**
     * For a new co-owner it sends type 78 and no owner extra. For an existing one it sends 79 plus
     * the owner. For example, onAddFacultyChosen(true) calls this with (null, true), so the null
     * owner is never put into the intent.
     */
    public final void openCownerDetails(BatchOwner owner, boolean isNewCowner) {
        Intent intent = new Intent(this, CownerDetailsActivity.class);
        intent.putExtra("param_batch_details", batchList);

        if (isNewCowner) {
            intent.putExtra("param_cowner_type", 78);
        } else {
            intent.putExtra("param_cowner_type", 79);
            intent.putExtra("param_cowner_details", owner);
        }

        startActivityForResult(intent, 435);
    }

    /**
     * The permissions adapter, when it exists, gets the archive flag first. A flag of 1 dims the
     * edit-info, timings, duplicate and reorder rows to half opacity and shows unarchive in place
     * of archive; any other value restores full opacity and shows archive. Dimming does not
     * disable clicks; the handlers check the flag themselves.
     */
    public final void updateArchiveState() {
        if (permissionsAdapter != null) {
            permissionsAdapter.setArchiveStatus(batchList.getIsArchive());
        }
        if (batchList.getIsArchive() == 1) {
            ll_edit_info.setAlpha(0.5f);
            ll_edit_timings.setAlpha(0.5f);
            ll_duplicate.setAlpha(0.5f);
            ll_reorder_tabs.setAlpha(0.5f);
            ll_unarchive.setVisibility(View.VISIBLE);
            ll_archive.setVisibility(View.GONE);
        } else {
            ll_edit_info.setAlpha(1f);
            ll_edit_timings.setAlpha(1f);
            ll_duplicate.setAlpha(1f);
            ll_reorder_tabs.setAlpha(1f);
            ll_unarchive.setVisibility(View.GONE);
            ll_archive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any exception from the getters or the tracker is caught and reported to CrashLogger, so a
     * failed analytics call never interrupts the action that triggered it.
     */
    public final void logEvent(String action, BatchList batchList) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", action);
            props.put("batchId", batchList.getBatchId());
            props.put("batchCode", batchList.getBatchCode());
            props.put("batchName", batchList.getName());
            props.put("batchCategory", batchList.getCategoryName());
            props.put("batchSubject", batchList.getSubjectName());
            props.put("batchCourse", batchList.getCourseName());
            AnalyticsTracker2.trackEvent(props, this);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * When archive is 0 and the combined assignment, offline-test and online-test count is above
     * zero, a sheet lists the counts. For example, with 2 assignments, 0 offline and 1 online
     * test, the sum is 3 and the sheet shows 1, 0 and 2. When the sum is 0, a plain confirm dialog
     * is shown instead. Any non-zero archive value finishes with the deleted result.
     */
    @Override
    public void showArchiveDialog(ArchiveBatchesResponse.ArchiveData data, int archive) {
        if (archive == 0) {
            if (data.getAssignmentCount() + data.getOfflineTestCount() + data.getOnlineTestCount() > 0) {
                final BottomSheetDialog optionsDialog = new BottomSheetDialog(this);
                View dialogView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_archive, null);

                TextView tv_online_test = dialogView.findViewById(R.id.tv_online_test);
                TextView tv_offline_test = dialogView.findViewById(R.id.tv_offline_test);
                TextView tv_assignments = dialogView.findViewById(R.id.tv_assignments);
                final Button btn_bottom = dialogView.findViewById(R.id.btn_bottom);
                final ImageView iv_close = dialogView.findViewById(R.id.iv_close);

                tv_online_test.setText(String.format("%d", data.getOnlineTestCount()));
                tv_offline_test.setText(String.format("%d", data.getOfflineTestCount()));
                tv_assignments.setText(String.format("%d", data.getAssignmentCount()));

                // Confirming from the sheet sends (YES, YES), the same as the confirm dialog's
                // positive button. onArchiveBatchClicked sends (YES, NO).
                btn_bottom.setOnClickListener(v -> onArchiveConfirmed(v));
                iv_close.setOnClickListener(view1 -> optionsDialog.dismiss());

                optionsDialog.setContentView(dialogView);
                optionsDialog.show();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, 4, R.drawable.ic_archive_dialog, getString(R.string.archive_confirmation), getString(R.string.you_are_about_to_archive),
                        getString(R.string.yes_arhive), new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(int pos) {
                        logEvent("Archive batch click", batchList);
                        presenter.updateArchiveStatus(batchList.getBatchCode(), AppConstants.YesNo.YES.getValue(), AppConstants.YesNo.YES.getValue());
                    }

                    @Override
                    public void onNegativeClick(int pos) {

                    }
                }, true, getString(R.string.cancel), true);

                confirmDialog.show();
            }
        } else {
            finishWithDeleted();
        }
    }

    /**
     * Same log event and request as the confirm dialog's positive button in showArchiveDialog.
     */
    private void onArchiveConfirmed(View view) {
        logEvent("Archive batch click", batchList);
        presenter.updateArchiveStatus(batchList.getBatchCode(), AppConstants.YesNo.YES.getValue(), AppConstants.YesNo.YES.getValue());
    }

    /**
     * After showing the error it refetches settings, so the switches and rows return to the
     * server's current state.
     */
    @Override
    public void onErrorReceived(String message) {
        showMessage(message);
        presenter.fetchBatchSettings(batchList.getBatchCode());
    }

    /**
     * For a non-owner it shows the access error and rebuilds the permissions adapter from
     * coOwnerSettings, redrawing the rows from that list, and returns false. For an owner it just
     * returns true.
     */
    public boolean checkOwnerAccess() {
        if (!presenter.isBatchOwner(batchList.getOwnerId())) {
            showMessage(R.string.setting_access_error);
            setupPermissionsAdapter();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBatchDeleted() {
        logEvent("Batch delete", batchList);
        showMessage(getString(R.string.batch_deletion_successful));
        finishWithDeleted();
    }

    /**
     * Result code 12322 with an empty intent. It is reached after a successful delete and from
     * showArchiveDialog when archive is non-zero.
     */
    public final void finishWithDeleted() {
        setResult(12322, new Intent());
        finish();
    }

    /**
     * Result code 12326. Like the other finish methods, it hands coOwnerSettings back to the
     * caller.
     */
    public final void finishWithDuplicate() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("param_coowner_settings", coOwnerSettings);
        setResult(12326, intent);
        finish();
    }

    /**
     * Both analytics events fire before the sheet opens. Ownership is checked only after a choice
     * is made, in onAddFacultyChosen, so a non-owner sees the sheet and then gets the access
     * error.
     */
    @OnClick({R.id.tv_add_co_owner})
    public void addFaculty() {
        logEvent("Add faculty click", batchList);
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("batchId", batchList.getBatchId());
            props.put("batchCode", batchList.getBatchCode());
            AnalyticsTracker2.trackAddFaculty(this, props);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        final BottomSheetDialog optionsDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);

        TextView tv_option_header = dialogView.findViewById(R.id.tv_option_header);
        TextView tv_option_1 = dialogView.findViewById(R.id.tv_option_1);
        TextView tv_option_2 = dialogView.findViewById(R.id.tv_option_2);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);

        tv_option_header.setText(R.string.add_new_faculty);
        tv_option_1.setText(R.string.add_manually);
        tv_option_2.setText(R.string.add_from_contacts);

        tv_option_1.setVisibility(View.VISIBLE);
        tv_option_2.setVisibility(View.VISIBLE);
        tv_option_header.setVisibility(View.VISIBLE);

        tv_option_1.setOnClickListener(v -> onAddManuallyClicked(optionsDialog,v));
        tv_option_2.setOnClickListener(v -> onAddFromContactsClicked(optionsDialog, v));
        tv_cancel.setOnClickListener(view1 -> optionsDialog.dismiss());

        optionsDialog.setContentView(dialogView);
        optionsDialog.show();
    }

    private void onAddManuallyClicked(BottomSheetDialog optionsDialog, View v) {
        logEvent("Add faculty manually", batchList);
        optionsDialog.dismiss();
        onAddFacultyChosen(true);
    }

    private void onAddFromContactsClicked(BottomSheetDialog optionsDialog, View v) {
        logEvent("Add faculty from contacts", batchList);
        optionsDialog.dismiss();
        onAddFacultyChosen(false);
    }

    /**
     * Used by both back and the toolbar up arrow, so leaving the screen normally always returns
     * RESULT_OK with the settings list.
     */
    public final void finishWithSettings() {
        Intent intent = new Intent();
        intent.putExtra("param_coowner_settings", coOwnerSettings);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Result code 12311 tells the caller to open batch-info editing. Only onEditBatchInfoClicked
     * reaches it, after its archive and permission checks.
     */
    public final void finishForEditInfo() {
        AppConstants.logEvent(this, "Edit batch details click");
        Intent intent = new Intent();
        intent.putExtra("param_coowner_settings", coOwnerSettings);
        setResult(12311, intent);
        finish();
    }

    /**
     * Result code 12321 tells the caller to open timing editing. Only onEditBatchTimingsClicked
     * reaches it.
     */
    public final void finishForEditTimings() {
        Intent intent = new Intent();
        intent.putExtra("param_coowner_settings", coOwnerSettings);
        setResult(12321, intent);
        finish();
    }

    /**
     * Uses the first entry of the owner list, so the list must not be empty. An archive value of
     * -1 keeps the current flag. coOwnerSettings is assigned before setupPermissionsAdapter reads
     * it, and updateArchiveState runs after the new adapter exists so that adapter receives the
     * flag. The switch listeners are attached only from here, so toggles made before the first
     * load trigger no access check.
     */
    @Override
    public void onSettingsLoaded(BatchSettingsModel.BatchSettings data) {
        BatchOwner owner = data.getOwner().get(0);
        bindOwner(owner);
        if (data.getInfo().getIsArchive() != -1) {
            batchList.setIsArchive(data.getInfo().getIsArchive());
        }
        cownersAdapter.updateOwners(data.getCowners());
        coOwnerSettings = data.getBatchCoownerSettings();
        setupPermissionsAdapter();
        updateArchiveState();
        setPermissionListeners();
    }

    @Override
    public void onPermissionUpdated(BatchCoownerSettings.PERMISSIONS permissions) {
    }

    /**
     * Shows the failure and rebuilds the permission rows from the current coOwnerSettings.
     */
    @Override
    public void onPermissionUpdateFailed(BatchCoownerSettings.PERMISSIONS permissions) {
        showMessage(getString(R.string.permission_update_failed));
        setupPermissionsAdapter();
    }

    /**
     * Only request code 435 with RESULT_OK refetches. Cancelled child screens and other request
     * codes leave the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 435 && resultCode == RESULT_OK) {
            presenter.fetchBatchSettings(batchList.getBatchCode());
        }
    }

    /**
     * The event is logged before the owner check, so non-owner attempts are counted too. Owners
     * send (YES, NO) to updateArchiveStatus.
     */
    @OnClick(R.id.ll_archive)
    public void onArchiveBatchClicked() {
        logEvent("Archive batch click", batchList);
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            presenter.updateArchiveStatus(batchList.getBatchCode(), AppConstants.YesNo.YES.getValue(), AppConstants.YesNo.NO.getValue());
        } else {
            showError(getString(R.string.you_cannot_archive));
        }
    }

    /**
     * Replaces the default back behaviour so the caller always receives coOwnerSettings.
     */
    @Override
    public void onBackPressed() {
        finishWithSettings();
    }

    /**
     * Analytics run on every click, but on an archived batch nothing else happens. Owners open the
     * tabs screen directly.
     */
    @OnClick(R.id.ll_reorder_tabs)
    public void onBatchTabsOderClicked() {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("batchId", batchList.getBatchId());
            props.put("batchCode", batchList.getBatchCode());
            AnalyticsTracker2.trackReorderTabs(this, props);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        logEvent("Batch reorder tabs click", batchList);
        AppConstants.logEvent(this, "Reorder tabs click");
        if (batchList.getIsArchive() != 1) {
            if (presenter.isBatchOwner(batchList.getOwnerId())) {
                startActivity(new Intent(this, BatchTabsSettingsActivity.class)
                        .putExtra("PARAM_BATCH_CODE", batchList.getBatchCode()));
            } else {
                // Non-owners may reorder only if the BATCH permission is on. This loop, like the
                // ones in the edit handlers, treats settings that have not loaded yet as
                // permission off.
                boolean isEnabled = false;
                // Does not stop at the first match; since a match only ever sets the flag to true,
                // the order of entries does not change the result. For example, [TEST=1, BATCH=0]
                // gives false and shows the access error.
                for (BatchCoownerSettingsModel model: coOwnerSettings != null ? coOwnerSettings : new ArrayList<BatchCoownerSettingsModel>()) {
                    if (model.getType().equals("BATCH") && model.getValue() == 1) {
                        isEnabled = true;
                    }
                }

                if (isEnabled) {
                    startActivity(new Intent(this, BatchTabsSettingsActivity.class)
                            .putExtra("PARAM_BATCH_CODE", batchList.getBatchCode()));
                } else {
                    showMessage(R.string.faculty_access_error);
                }
            }
        }
    }

    /**
     * Only a value of 1 counts as archived; any other value is logged as unarchived.
     */
    @Override
    public void onArchiveStatusChanged(int archived) {
        if (archived == 1) {
            logEvent("Batch archived", batchList);
        } else {
            logEvent("Batch unarchived", batchList);
        }
    }

    /**
     * Every switch runs the owner check and ignores the result. For owners nothing more happens
     * here; non-owners get the error and the permission rows are rebuilt.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkOwnerAccess();
    }

    /**
     * Analytics run first. Only the owner gets the confirm dialog, and its positive button deletes
     * by batch code. Success returns through onBatchDeleted.
     */
    @OnClick(R.id.ll_delete)
    public void onDeleteBatchClicked() {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("batchId", batchList.getBatchId());
            props.put("batchCode", batchList.getBatchCode());
            AnalyticsTracker2.trackDeleteBatch(this, props);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        logEvent("Batch delete click", batchList);
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            AppConstants.logEvent(this, "Delete this batch click");
            ConfirmDialog confirmDialog = new ConfirmDialog(this, 4, R.drawable.ic_delete_dialog, getString(R.string.delete_batch), getString(R.string.all_students_attedance_will_be_deleted),
                    getString(R.string.yes_delete), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositiveClick(int pos) {
                    presenter.deleteBatch(batchList.getBatchCode());
                }

                @Override
                public void onNegativeClick(int pos) {

                }
            }, true, getString(R.string.cancel), true);

            confirmDialog.show();
        } else {
            showError(getString(R.string.you_cannot_delte_batch));
        }
    }

    /**
     * Sends (NO, YES) to updateArchiveStatus after owner confirmation. Non-owners see the same
     * "cannot archive" message used by the archive path.
     */
    @OnClick(R.id.ll_unarchive)
    public void onUnArchiveBatchClicked() {
        logEvent("Unarchive batch click", batchList);
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, 4, R.drawable.ic_unarchive_dialog, getString(R.string.unarchive_confirmation), getString(R.string.you_are_about_to_unarchive),
                    getString(R.string.yes_unarchive), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositiveClick(int pos) {
                    presenter.updateArchiveStatus(batchList.getBatchCode(), AppConstants.YesNo.NO.getValue(), AppConstants.YesNo.YES.getValue());
                }

                @Override
                public void onNegativeClick(int pos) {

                }
            }, true, getString(R.string.cancel), true);

            confirmDialog.show();
        } else {
            showMessage(R.string.you_cannot_archive);
        }
    }

    /**
     * On an archived batch this does nothing, with no analytics. Otherwise the owner, or a
     * co-owner with BATCH enabled, finishes with the timings result.
     */
    @OnClick(R.id.ll_edit_timings)
    public void onEditBatchTimingsClicked() {
        if (batchList.getIsArchive() != 1) {
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("batchId", batchList.getBatchId());
                props.put("batchCode", batchList.getBatchCode());
                AnalyticsTracker2.trackEditBatchTimings(this, props);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            if (presenter.isBatchOwner(batchList.getOwnerId())) {
                finishForEditTimings();
            } else {
                // the BATCH permission gates editing the timings
                boolean isEnabled = false;
                for (BatchCoownerSettingsModel model: coOwnerSettings != null ? coOwnerSettings : new ArrayList<BatchCoownerSettingsModel>()) {
                    if (model.getType().equals("BATCH") && model.getValue() == 1) {
                        isEnabled = true;
                    }
                }

                if (isEnabled) {
                    finishForEditTimings();
                } else {
                    showMessage(R.string.faculty_access_error);
                }
            }
        }
    }

    /**
     * The log event fires even for archived batches, which then return before the tracker call. If
     * duplication is disabled, nothing more happens. Non-pro users get the upgrade sheet whatever
     * their ownership, and pro non-owners get an error.
     */
    @OnClick(R.id.ll_duplicate)
    public void onDuplicateBatchClicked() {
        logEvent("Duplicate this batch click", batchList);
        if (batchList.getIsArchive() == 1) {
            return;
        } else {
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("batchId", batchList.getBatchId());
                props.put("batchCode", batchList.getBatchCode());
                AnalyticsTracker2.trackDuplicateBatch(this, props);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

        if (presenter.isDuplicateEnabled()) {
            if (presenter.isProUser()) {
                if (presenter.isBatchOwner(batchList.getOwnerId())) {
                    AppConstants.logEvent("Duplicate this batch click");
                    AppConstants.logEvent(this, "Duplicate this batch click");
                    finishWithDuplicate();
                } else {
                    showError(getString(R.string.you_cannot_duplicate_batch));
                }
            } else {
                new UpgradeProTutorFragment().show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
            }
        }
    }

    /**
     * Archived batches return before any logging. Owners, or co-owners with BATCH enabled, finish
     * with the edit-info result; others get the access error.
     */
    @OnClick(R.id.ll_edit_info)
    public void onEditBatchInfoClicked() {
        if (batchList.getIsArchive() == 1) {
            return;
        } else {
            logEvent("Batch settings edit icon click", batchList);
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("batchId", batchList.getBatchId());
                props.put("batchCode", batchList.getBatchCode());
                AnalyticsTracker2.trackEditBatchInfo(this, props);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }

        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            finishForEditInfo();
        } else {
            boolean isEnabled = false;
            for (BatchCoownerSettingsModel model: coOwnerSettings != null ? coOwnerSettings : new ArrayList<BatchCoownerSettingsModel>()) {
                if (model.getType().equals("BATCH") && model.getValue() == 1) {
                    isEnabled = true;
                }
            }

            if (isEnabled) {
                finishForEditInfo();
            } else {
                showMessage(R.string.faculty_access_error);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter can be null when onCreate finished early without injecting.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    /**
     * Enforces ownership for both add paths. Manual entry opens a blank co-owner screen and the
     * other path opens contacts, and both use request code 435.
     */
    public void onAddFacultyChosen(boolean isManual) {
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            AppConstants.logEvent(this, "Add faculty click ");
            if (isManual) {
                openCownerDetails(null, true);
            } else {
                openAddFromContacts();
            }
        } else {
            showMessage(R.string.faculty_access_error);
        }
    }

    /**
     * setSupportActionBar must come before getSupportActionBar, or the title and up arrow calls
     * would have no action bar to act on.
     */
    public final void setupToolbar() {
        Toolbar toolbar1 = findViewById(R.id.toolbar);
        toolbar1.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar1);
        getSupportActionBar().setTitle(R.string.batch_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled the same way as back, returning RESULT_OK with the settings.
        if (item.getItemId() == android.R.id.home) {
            finishWithSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the owner row from the loaded owner. The profile image loader also receives the name,
     * and the chevron is hidden.
     */
    public final void bindOwner(BatchOwner batchOwner) {
        tv_name_owner.setText(batchOwner.getName());
        tv_number_owner.setText(batchOwner.getMobile());
        ImageUtils.loadProfileImage(iv_image_owner, batchOwner.getImageUrl(), batchOwner.getName());
        iv_chevron_right.setVisibility(View.GONE);
    }

    /**
     * All seven switches share this activity as their listener, so any toggle runs
     * onCheckedChanged.
     */
    public final void setPermissionListeners() {
        switch_edit_batch.setOnCheckedChangeListener(this);
        switch_test.setOnCheckedChangeListener(this);
        switch_student_mgmnt.setOnCheckedChangeListener(this);
        switch_attendance.setOnCheckedChangeListener(this);
        switch_announcements.setOnCheckedChangeListener(this);
        switch_resources.setOnCheckedChangeListener(this);
        switch_homework_mgmnt.setOnCheckedChangeListener(this);
    }

    /**
     * ButterKnife binds the views and its unbinder is handed to the base class. Injection then
     * supplies the presenter, and only after that can it be attached to this view.
     */
    public final void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Records an analytics visit for this screen and logs a fixed event name.
     */
    @Override
    public void onInitComplete() {
        AnalyticsManager.getInstance().track(this);
        AppConstants.logEvent("Batch Delete");
    }

    /**
     * Maps each toggled row's type string to a permission and sends it for the batch code, with
     * enabled set to true only when the row's value is 1. For example, "VIDEO" with value 1
     * becomes RESOURCE_MANAGEMENT, true. Unrecognised types send nothing, and a null type would
     * throw in the string switch.
     */
    public final void setupPermissionsAdapter() {
        permissionsAdapter = new PermissionsAdapter(this, coOwnerSettings, new PermissionsAdapter.PermissionListener() {
            @Override
            public void onPermissionToggled(BatchCoownerSettingsModel model) {
                Log.d("ONBatchClicked", "Yes");
                switch (model.getType()) {
                    case "BATCH":
                        presenter.updatePermission(batchList.getBatchCode(), BatchCoownerSettings.PERMISSIONS.BATCH_EDIT, model.getValue() == 1);
                        break;
                    case "TEST":
                        presenter.updatePermission(batchList.getBatchCode(), BatchCoownerSettings.PERMISSIONS.TEST, model.getValue() == 1);
                        break;
                    case "ATTENDANCE":
                        presenter.updatePermission(batchList.getBatchCode(), BatchCoownerSettings.PERMISSIONS.ATTENDANCE, model.getValue() == 1);
                        break;
                    case "STUDENT":
                        presenter.updatePermission(batchList.getBatchCode(), BatchCoownerSettings.PERMISSIONS.STUDENT_MANAGEMENT, model.getValue() == 1);
                        break;
                    case "STUDYMATERIAL":
                        presenter.updatePermission(batchList.getBatchCode(), BatchCoownerSettings.PERMISSIONS.STUDY_MATERIAL_MANAGEMENT, model.getValue() == 1);
                        break;
                    case "ASSIGNMENT":
                        presenter.updatePermission(batchList.getBatchCode(), BatchCoownerSettings.PERMISSIONS.HOMEWORK_MANAGEMENT, model.getValue() == 1);
                        break;
                    case "ANNOUNCEMENT":
                        presenter.updatePermission(batchList.getBatchCode(), BatchCoownerSettings.PERMISSIONS.ANNOUNCEMENT, model.getValue() == 1);
                        break;
                    case "VIDEO":
                        presenter.updatePermission(batchList.getBatchCode(), BatchCoownerSettings.PERMISSIONS.RESOURCE_MANAGEMENT, model.getValue() == 1);
                        break;
                }
            }
        });
        rv_batch_permissions.setAdapter(permissionsAdapter);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
