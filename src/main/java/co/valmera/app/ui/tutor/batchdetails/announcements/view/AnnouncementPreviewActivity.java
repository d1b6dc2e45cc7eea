/*
 * Shows one announcement from history, with its text, time, author and attachments, and lets a
 * tutor edit or delete it. onCreate reads the notice and picks batch mode, keyed by batch code
 * with owner and co-owner data, or online-course mode, keyed by course id; an intent that fits
 * neither closes the screen. Edits and deletes go through the presenter, which calls back
 * onAnnouncementEdited or onAnnouncementDeleted, and both return the notice to the caller under
 * different result codes. Batch edits open CreateMessageActivity instead. In batch mode, edit and
 * delete first need pro access and announcement permission.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.composemessage.AttachmentsAdapter;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.common.AppConstants;
import app.common.AnalyticsManager;
import app.common.CrashLogger;
import app.analytics.AnalyticsTracker2;

import java.util.HashMap;

import javax.inject.Inject;

public class AnnouncementPreviewActivity extends BaseActivity implements AnnouncementPreviewView {

    @Inject
    public AnnouncementPreviewPresenter<AnnouncementPreviewView> presenter;
    @BindView(R.id.rv_attachments)
    public RecyclerView rv_attachments;
    @BindView(R.id.tv_no_attachments)
    public TextView tv_no_attachments;
    @BindView(R.id.ll_item_announcement)
    public LinearLayout ll_item_announcement;
    @BindView(R.id.tv_announcement_text)
    public TextView tv_announcement_text;
    @BindView(R.id.tv_announcement_details)
    public TextView tv_announcement_details;
    @BindView(R.id.ll_attachment_status)
    public LinearLayout ll_attachment_status;
    @BindView(R.id.common_layout_footer)
    public View common_layout_footer;

    public String batchCode;
    public String batchName;
    public NoticeHistoryItem noticeItem;
    /**
     * Stays -1 in batch mode because only the online-course path sets it; onCreateOptionsMenu
     * treats -1 as batch mode.
     */
    public int courseId = -1;
    /**
     * Defaults to YES and only online-course mode replaces it with the notice's own flag, so batch
     * announcements always count as editable.
     */
    public int editable = AppConstants.YesNo.YES.getValue();
    public boolean isOnlineCourse = false;
    public AttachmentsAdapter attachmentsAdapter;
    public ConfirmDialogFragment deleteDialog;
    public AddOptionDialog editDialog;

    /**
     * batchOwnerId is -1 when the batch intent lacks the extra, and stays 0, the int default, in
     * online-course mode. checkProAccess skips its check only for -1.
     */
    public int batchOwnerId, batchOwnerProStatus;
    /**
     * Null when not passed, and hasEditPermission then grants access.
     */
    public BatchCoownerSettings coownerSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_history_preview);

        // With no notice there is nothing to show, so the activity finishes before injection.
        // presenter then stays null, which onDestroy allows for.
        if (getIntent() == null || getIntent().getParcelableExtra("param_notice_item") == null) {
            finish();
            return;
        }

        noticeItem = getIntent().getParcelableExtra("param_notice_item");

        // A batch code selects batch mode and takes precedence over the online-course flag.
        if (getIntent().getStringExtra("PARAM_BATCH_CODE") != null) {
            batchName = getIntent().getStringExtra("PARAM_BATCH_NAME");
            batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            batchOwnerId = getIntent().getIntExtra("PARAM_BATCH_OWNER_ID", -1);
            batchOwnerProStatus = getIntent().getIntExtra("PARAM_BATCH_OWNER_PRO_STATUS", -1);
            coownerSettings = getIntent().getParcelableExtra("param_coowner_settings");

        } else if (getIntent().getBooleanExtra("PARAM_IS_ONLINE_COURSE", false)) {
            courseId = getIntent().getIntExtra("PARAM_COURSE_ID", -1);
            isOnlineCourse = getIntent().getBooleanExtra("PARAM_IS_ONLINE_COURSE", false);
            editable = noticeItem.getIsEditable();

        } else {
            finish();
            return;
        }

        // Runs only for a valid intent. It must come before initViews, which uses the bound views
        // and the presenter.
        initInjection();
        initViews();
    }

    public final void initInjection() {
        // Order: inject the presenter, bind the views, then attach the view to the presenter.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }


    public final void initViews() {
        setupToolbar();
        ViewCompat.setNestedScrollingEnabled(ll_item_announcement, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments, false);
        bindAnnouncementDetails();
        // getAttachments() must not be null. The adapter is built only when there are attachments;
        // otherwise the empty placeholder shows.
        if (noticeItem.getAttachments().size() > 0) {
            setupAttachments();
            tv_no_attachments.setVisibility(View.GONE);
        } else {
            tv_no_attachments.setVisibility(View.VISIBLE);
        }
        setupDeleteDialog();
        setupEditDialog();
        // The result is ignored here. The call exists so that a batch owner without pro sees the
        // upgrade sheet as soon as the screen opens.
        checkProAccess();

    }

    /**
     * Returns false only for a tutor on a batch, not an online course, whose owner is known and
     * not pro. The owner is offered the upgrade sheet and anyone else gets a snackbar. Every other
     * case returns true.
     */
    public final boolean checkProAccess() {

        if (presenter.isTutor() && batchOwnerId != -1 && !isOnlineCourse && batchOwnerProStatus == AppConstants.YesNo.NO.getValue()) {
            if (presenter.isCurrentUser(batchOwnerId)) {
                UpgradeProTutorFragment upgradeProTutorFragment = new UpgradeProTutorFragment();
                upgradeProTutorFragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
            } else {
                showSnackbarForResource(R.string.premium_expired_purchase_again, false);
            }
            return false;
        } else {
            return true;
        }
    }

    public final void setupEditDialog() {
        // Prefilled with the current description. From the menu it opens only in online-course
        // mode.
        editDialog = AddOptionDialog.newInstance(getString(R.string.edit_announcement),
                getString(R.string.cancel), getString(R.string.done),
                getString(R.string.enter_your_message), true, noticeItem.getDescription());
        editDialog.setListener(new AddOptionListener() {
            @Override
            public void onCancel(String option) {
                // Restores the saved text so that reopening the dialog does not show an abandoned
                // edit.
                editDialog.setOptionText(noticeItem.getDescription());
                editDialog.dismiss();
            }

            @Override
            public void onSave(String option) {
                // Null or empty text is rejected with a toast and the dialog stays open.
                if (TextUtils.isEmpty(option)) {
                    showToast(getString(R.string.empty_announcement_desc));
                } else {
                    hideKeyboard();

                    // The edit is routed by mode, and success comes back through
                    // onAnnouncementEdited.
                    if (isOnlineCourse) {
                        presenter.editCourseAnnouncement(courseId, noticeItem.getId(), option);
                    } else {
                        presenter.editBatchAnnouncement(batchCode, noticeItem.getId(), option);
                    }
                }
            }
        });
    }

    public final void bindAnnouncementDetails() {
        tv_announcement_text.setText(noticeItem.getDescription());
        tv_announcement_details.setText(presenter.formatAnnouncementDetails(noticeItem.getTime(), noticeItem.getTutorName()));

        if (noticeItem.getAttachments().size() > 0) {
            ll_attachment_status.setVisibility(View.VISIBLE);
        } else {
            ll_attachment_status.setVisibility(View.GONE);
        }

        // The footer is always hidden on this screen.
        common_layout_footer.setVisibility(View.GONE);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.announcement_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public String getScreenTitle() {
        // For example, course 42 gives "Online Course 42"; in batch mode the title is the batch
        // code.
        return isOnlineCourse ? "Online Course " + courseId : batchCode;
    }

    public final void setupAttachments() {
        rv_attachments.setHasFixedSize(true);
        rv_attachments.setLayoutManager(new LinearLayoutManager(this));
        attachmentsAdapter = new AttachmentsAdapter(this, noticeItem.getAttachments(), presenter, false, false);
        rv_attachments.setAdapter(attachmentsAdapter);
    }

    public final void setupDeleteDialog() {
        deleteDialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel),
                getString(R.string.delete),
                getString(R.string.delete_announcement),
                getString(R.string.are_you_sure_delete_announcement));
        // A positive click deletes by mode, and the outcome arrives through onAnnouncementDeleted,
        // which closes the screen.
        deleteDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                hideKeyboard();

                if (isOnlineCourse) {
                    presenter.deleteCourseAnnouncement(courseId, noticeItem.getId());
                } else {
                    presenter.deleteBatchAnnouncement(batchCode, noticeItem.getId());
                }
            }

            @Override
            public void onNegativeClick() {
                deleteDialog.dismiss();
            }
        });
    }

    @Override
    public void onAnnouncementEdited(String message) {
        showToast(getString(R.string.announcement_edited));
        // Updates the local notice so that the copy returned to the caller carries the new text.
        noticeItem.setDescription(message);

        finishWithResult(false);
    }

    @Override
    public void onAnnouncementDeleted() {
        showToast(getString(R.string.announcement_deleted));
        finishWithResult(true);
    }

    /**
     * Returns the notice with result code 768 when it was deleted and 767 when it was edited, so
     * the caller can tell the two apart by the code alone.
     */
    public final void finishWithResult(boolean isDeleted) {
        Intent intent = new Intent();
        intent.putExtra("param_notice_item", noticeItem);

        if (isDeleted) {
            setResult(768, intent);
        } else {
            setResult(767, intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // presenter is null when onCreate finished early on a bad intent.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        } else if (item.getItemId() == R.id.option_edit) {
            // Online-course edits skip the pro and permission checks and use the inline dialog.
            if (isOnlineCourse) {
                editDialog.show(getSupportFragmentManager(), AddOptionDialog.TAG);
            } else {
                if (checkProAccess()) {

                    if (hasEditPermission()) {
                        if (noticeItem != null) {
                            // Batch edits open the full compose screen in edit mode, and this
                            // activity finishes right after launching it.
                            Intent intent = new Intent(AnnouncementPreviewActivity.this, CreateMessageActivity.class);
                            intent.putExtra("PARAM_BATCH_CODE", batchCode);
                            intent.putExtra("param_message_type", "type_announcement_edit");
                            intent.putExtra("PARAM_NOTICE", noticeItem);
                            intent.putExtra("PARAM_BATCH_NAME", batchName);
                            startActivityForResult(intent, 555);
                            finish();
                        }
                    } else {
                        showErrorRes(R.string.faculty_access_error);
                    }
                }

            }
            return true;

        } else if (item.getItemId() == R.id.option_delete) {
            // The delete event is tracked before the checks, so it is recorded even if the delete
            // is then blocked or cancelled. A tracking failure is only logged and does not stop
            // the flow.
            try {
                HashMap<String, Object> params = new HashMap<>();
                params.put("ACTION", "Announcement deleted");
                params.put("batchCode", batchCode);
                AnalyticsTracker2.trackEvent(params, this);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            if (checkProAccess()) {
                if (hasEditPermission()) {
                    deleteDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
                } else {
                    showErrorRes(R.string.faculty_access_error);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu appears only for tutors, only when editable is YES, and only when the tutor
        // created the notice or the screen is in batch mode (courseId -1). In online-course mode,
        // another tutor's notice shows no menu.
        if (presenter.isTutor() && editable == AppConstants.YesNo.YES.getValue() && (presenter.getCurrentUser().getId() == noticeItem.getCreatedByUser() || courseId == -1)) {
            inflater.inflate(R.menu.menu_edit_delete, menu);
        }
        return true;
    }

    public final boolean hasEditPermission() {
        // Grants access when the owner is unknown, no co-owner settings were passed, the current
        // user owns the batch, or the co-owner announcement permission is YES. For example, a
        // co-owner whose setting is NO gets false and sees the faculty access error.
        return (batchOwnerId == -1 || coownerSettings == null || presenter.isCurrentUser(batchOwnerId) || coownerSettings.getAnnouncementPermission() == AppConstants.YesNo.YES.getValue());
    }

    @Override
    public void trackAnnouncementEdit() {
        AnalyticsManager.getInstance().init(this);
        AppConstants.logEvent("Announcement Edit");
    }

    @Override
    public void trackAnnouncementDelete() {
        AnalyticsManager.getInstance().init(this);
        AppConstants.logEvent("Announcement Delete");
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public ActivityComponent getViewModel() {
        // This screen supplies no component through this method.
        return null;
    }
}
