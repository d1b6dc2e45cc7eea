package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import javax.inject.Inject;

import app.main.core.ui.common.attachment.AttachmentUploadDialog;
import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.stdy.R;
import droidninja.filepicker.FilePickerConst;

/**
 * The screen where a tutor writes a new homework for a batch: it shows the homework form
 * (HomeworkCreateUpdateFragment); on save it uploads the picked files, creates the homework and
 * returns RESULT_OK. Opened with PARAM_BATCH_ID, PARAM_BATCH_CODE and PARAM_TOTAL_STU.
 */
public class AddHomeworkActivity extends BaseActivity implements AddHomeworkView,
        HomeworkCreateUpdateFragment.HomeworkActionListener {

    @Inject
    public AddHomeworkPresenter<AddHomeworkView> presenter;

    private HomeworkCreateUpdateFragment formFragment;
    private String batchCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_homework);
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.label_add_homework);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
        int batchId = getIntent().getIntExtra("PARAM_BATCH_ID", -1);
        int totalStudents = getIntent().getIntExtra("PARAM_TOTAL_STU", 0);
        if (savedInstanceState == null) {
            formFragment = HomeworkCreateUpdateFragment.newInstance(null, batchCode, false, totalStudents, batchId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, formFragment, HomeworkCreateUpdateFragment.TAG)
                    .commit();
        } else {
            formFragment = (HomeworkCreateUpdateFragment) getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG);
        }
    }

    /** The form starts its file pickers (photos and documents) from this activity: their results go back to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO || requestCode == FilePickerConst.REQUEST_CODE_DOC) formFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the form's files that have no url yet, then creates the homework with all files;
     * if any upload fails nothing is created and the user can save again.
     */
    @Override
    public void onAssignmentSaved(AssignmentDetail assignmentDetail) {
        ArrayList<String> paths = formFragment.getAllLocalPaths();
        if (paths.isEmpty()) {
            assignmentDetail.setAttachments(formFragment.getAllAttachments());
            presenter.createHomework(batchCode, assignmentDetail);
            return;
        }
        new AttachmentUploadDialog(this, paths, presenter.getDataManager(), new AttachmentUploadDialog.AttachmentUploadListener() {
            @Override
            public void onUploadCancelled() {
                showToastRes(R.string.attachment_upload_cancelled);
            }

            @Override
            public void onUploadComplete(ArrayList<Attachment> attachments) {
                int failed = 0;
                for (Attachment attachment : attachments) {
                    if (attachment.getIsUploaded() == AttachmentUploadDialog.STATUS_FAILED) failed++;
                    else formFragment.updateAttachment(attachment);
                }
                if (failed > 0) {
                    showToastRes(R.string.failed_to_upload);
                    return;
                }
                assignmentDetail.setAttachments(formFragment.getAllAttachments());
                presenter.createHomework(batchCode, assignmentDetail);
            }
        }).show();
    }

    @Override
    public void onHomeworkCreated() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }
}
