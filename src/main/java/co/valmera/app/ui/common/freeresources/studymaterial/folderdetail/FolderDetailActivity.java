/*
 * Shows one study-material folder with its name, tags and attachments, and lets users with edit
 * rights add attachments, remove them or delete the folder. The launching intent must carry the
 * folder id, name and tags. onCreate then binds the views, attaches the injected presenter, builds
 * the lists and dialogs, and asks the presenter for the folder detail, which comes back through
 * showFolderDetail. Adding an attachment goes bottom sheet, permission check, file picker,
 * onActivityResult, then uploadAttachment, whose success hands the uploaded attachment to the
 * presenter. The photo and document lists are shared with their adapters, so they are refilled in
 * place and the adapters are then notified.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.folderdetail;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.core.view.ViewCompat;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.FolderDetailModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.tutor.composemessage.AttachmentsAdapter;
import co.valmera.stdy.R;

import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment;
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener;
import app.common.UploadCallback;
import core.app.main.ui.common.resources.studymaterial.folderdetail.MvpPresenter;
import core.app.main.ui.common.resources.studymaterial.folderdetail.FolderDetailView;
import app.common.DateUtils2;
import core.app.main.utils.ProgressDialogHelper;
import app.common.FileUtils;
import app.common.AttachmentUploader;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

public class FolderDetailActivity extends BaseActivity implements FolderDetailView {

    /**
     * Request code matched in onActivityResult; the intent that comes back with it supplies the
     * updated folder name and tags.
     */
    private static final int REQUEST_FOLDER_EDIT = 123;

    @Inject
    public MvpPresenter<FolderDetailView> presenter;
    public int folderId;
    /**
     * Name and tags start from the launching intent and are replaced when an edit result returns,
     * keeping them in step with the header and toolbar title.
     */
    public String folderName;
    public ArrayList<NameId> folderTags;

    public BottomSheetDialog attachSheet;
    public ConfirmDialogFragment deleteDialog;
    /**
     * These lists are created once in setupAttachmentLists and handed to the adapters, so they
     * must be changed in place and never reassigned, or the adapters would keep showing the old
     * lists.
     */
    public ArrayList<Attachment> photoAttachments;
    public ArrayList<Attachment> docAttachments;

    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    public AttachmentUploader uploadTask;
    /**
     * Created on the main thread in onCreate, so work posted to it from upload callbacks runs
     * there; onDestroy drops whatever is still queued.
     */
    public Handler uiHandler;

    public AttachmentsAdapter photosAdapter, docsAdapter;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.tv_folder_name)
    public TextView tv_folder_name;

    @BindView(R.id.iv_tag)
    public ImageView iv_tag;

    @BindView(R.id.tv_tags)
    public TextView tv_tags;

    @BindView(R.id.cv_add_attachments)
    public CardView cv_add_attachments;

    @BindView(R.id.rv_photos)
    public RecyclerView rv_attachments_photos;

    @BindView(R.id.rv_docs)
    public RecyclerView rv_attachments_docs;

    @BindView(R.id.attachments_label)
    public View attachments_label;

    /**
     * Upper bound on photos plus documents together. It is checked before the attach sheet is
     * shown and again before either picker opens.
     */
    public int maxAttachments = 100;

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_detail);

        // All three extras are required. If any is missing, the activity finishes before
        // dependencies are injected, which leaves presenter null; onDestroy null-checks it for
        // that reason.
        if (!getIntent().hasExtra("PARAM_ID") || !getIntent().hasExtra("PARAM_FOLDER_NAME") || !getIntent().hasExtra("PARAM_FOLDER_TAGS")) {
            showErrorRes(R.string.error_loading);
            finish();
            return;
        }

        folderId = getIntent().getIntExtra("PARAM_ID", -1);
        folderName = getIntent().getStringExtra("PARAM_FOLDER_NAME");
        folderTags = getIntent().getParcelableArrayListExtra("PARAM_FOLDER_TAGS");

        // Views must be bound and the presenter attached before initViews, which reads the bound
        // views and asks the presenter about edit rights.
        injectDependencies();
        initViews();

        // The presenter is given the folder id before the first fetch is requested.
        presenter.setFolderId(folderId);
        presenter.fetchFolderDetail(folderId);
        uiHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Each teardown step is null-checked because an early finish in onCreate leaves the
        // upload, presenter and handler unset.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        if (presenter != null) {
            presenter.onDetach();
        }
        if (uiHandler != null) {
            // A null token removes every pending callback and message on this handler, so a queued
            // upload-error post cannot run after destruction.
            uiHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit/delete menu appears only when both presenter checks pass; the same pair
        // controls the add card and whether the adapters allow removal.
        if (presenter.canEditContent() && presenter.hasEditAccess()) {
            getMenuInflater().inflate(R.menu.menu_edit_delete, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.option_edit) {
            return true;
        } else if (id == R.id.option_delete) {
            // deleteDialog is built in initViews, so it exists whenever the menu can be shown.
            deleteDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_FOLDER_EDIT:
                if (resultCode == RESULT_OK) {
                    folderName = data.getStringExtra("PARAM_FOLDER_NAME");
                    folderTags = data.getParcelableArrayListExtra("PARAM_FOLDER_TAGS");
                    tv_folder_name.setText(folderName);
                    tv_tags.setText(DateUtils2.joinNames(folderTags));
                    // An empty tag list hides both the tag icon and the tag text; any tags show
                    // both again.
                    if (folderTags.size() < 1) {
                        tv_tags.setVisibility(View.GONE);
                        iv_tag.setVisibility(View.GONE);
                    } else {
                        tv_tags.setVisibility(View.VISIBLE);
                        iv_tag.setVisibility(View.VISIBLE);
                    }
                    // setupToolbar is rerun so the action bar title picks up the new folder name.
                    setupToolbar();
                }
                break;

            // photo picker result
            case 233:
                if (resultCode == RESULT_OK) {
                    ArrayList<Uri> result = null;
                    if (data != null) {
                        result = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    }
                    // Only the first selected Uri is uploaded; both pickers are limited to one
                    // selection anyway.
                    if (result != null && result.size() > 0) {
                        // Progress shows step 1 during the upload; onSuccess switches it to step 2
                        // while the presenter updates the folder.
                        showProgress(getString(R.string.step_1_of_2), getString(R.string.uploading_file));
                        uploadAttachment(new File(FileUtils.getPath(this, result.get(0).toString())));
                    }
                }
                break;

            // document picker result
            case 234:
                if (resultCode == RESULT_OK) {
                    ArrayList<Uri> result = null;
                    if (data != null) {
                        result = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    }
                    if (result != null && result.size() > 0) {
                        showProgress(getString(R.string.step_1_of_2), getString(R.string.uploading_file));
                        uploadAttachment(new File(FileUtils.getPath(this, result.get(0).toString())));
                    }
                }

                break;
        }
    }

    /**
     * Starts a fresh upload for one file using the presenter's upload config, replacing any
     * earlier task reference. On success the attachment is handed to presenter.addAttachment for
     * this folder. On failure the progress dialog is closed and a toast is shown.
     */
    public final void uploadAttachment(File file) {
        uploadTask = new AttachmentUploader(file, presenter.getUploadConfig());
        uploadTask.setUploadCallback(new UploadCallback() {
            @Override
            public void onProgress(Long progress) {

            }

            @Override
            public void onSuccess(Attachment attachment) {
                showProgress(getString(R.string.step_2_of_2), getString(R.string.updating_folder));
                presenter.addAttachment(folderId, attachment);
            }

            @Override
            public void onFailure(Exception e) {
                // Failure is posted to uiHandler so that hiding the dialog and showing the toast
                // happen on the main thread.
                uiHandler.post(() -> showUploadError());
            }

            private void showUploadError() {
                hideProgress();
                showToast(getString(R.string.error_uploading_attachments_try_again));
            }
        });

        uploadTask.execute();
    }

    @OnClick(R.id.cv_add_attachments)
    public void onAddAttachmentsClicked() {
        if (attachSheet != null) {
            // For example, 60 photos plus 40 documents gives 100, which meets the limit of 100, so
            // the toast is shown and the sheet stays closed.
            if ((photoAttachments.size() + docAttachments.size()) >= maxAttachments) {
                showToast(getString(R.string.cant_send_more_than_attachments, maxAttachments));
            } else {
                attachSheet.show();
            }
        }
    }

    @Override
    public void showFolderDetail(FolderDetailModel.FolderDetail folderDetail) {
        // Clearing first makes a retry or refresh replace the lists instead of appending
        // duplicates.
        docAttachments.clear();
        photoAttachments.clear();
        for (Attachment attachment : folderDetail.getAttachments()) {
            // Attachments whose format FileUtils counts as a document go to the document list;
            // everything else goes to the photo list.
            if(FileUtils.isDocument(attachment.getFormat())) {
                docAttachments.add(attachment);
            } else {
                photoAttachments.add(attachment);
            }
        }
        photosAdapter.notifyDataSetChanged();
        docsAdapter.notifyDataSetChanged();
        updateAttachmentsLabel();
    }

    @Override
    public void onFolderDetailRetry() {
        presenter.fetchFolderDetail(folderId);
    }

    @Override
    public void onFolderDetailRefresh() {
        presenter.fetchFolderDetail(folderId);
    }

    @Override
    public void onFolderDeleted() {
        // An OK result with an empty intent tells the caller the folder is gone.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * setupAttachmentLists must run before any showFolderDetail call, since it creates the lists
     * that call fills.
     */
    public final void initViews() {
        setupToolbar();
        setupAttachSheet();
        setupDeleteDialog();
        setupAttachmentLists();
        tv_folder_name.setText(folderName);
        tv_tags.setText(DateUtils2.joinNames(folderTags));


        // Turning off nested scrolling on both lists lets the surrounding page scroll instead of
        // the lists scrolling on their own.
        ViewCompat.setNestedScrollingEnabled(rv_attachments_docs, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_photos, false);

        if (presenter.canEditContent() && presenter.hasEditAccess()) {
            cv_add_attachments.setVisibility(View.VISIBLE);
        } else {
            cv_add_attachments.setVisibility(View.GONE);
        }
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // getSupportActionBar is set by the call just before, so it is not null here.
        getSupportActionBar().setTitle(folderName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupAttachmentLists() {
        rv_attachments_photos.setHasFixedSize(true);
        rv_attachments_photos.setLayoutManager(new LinearLayoutManager(this));
        photoAttachments = new ArrayList<>();
        // The last argument lets the adapter offer removal only to users with edit rights; its
        // remove requests go to showRemoveAttachmentDialog.
        photosAdapter = new AttachmentsAdapter(this, photoAttachments, presenter, true, presenter.canEditContent() && presenter.hasEditAccess());
        rv_attachments_photos.setAdapter(photosAdapter);
        photosAdapter.setRemoveListener(this::showRemoveAttachmentDialog);

        rv_attachments_docs.setHasFixedSize(true);
        rv_attachments_docs.setLayoutManager(new LinearLayoutManager(this));
        docAttachments = new ArrayList<>();
        docsAdapter = new AttachmentsAdapter(this, docAttachments, presenter, true, presenter.canEditContent() && presenter.hasEditAccess());
        rv_attachments_docs.setAdapter(docsAdapter);
        docsAdapter.setRemoveListener(this::showRemoveAttachmentDialog);
    }

    public final void updateAttachmentsLabel() {
        // The label is hidden only when both adapters are empty.
        if ((docsAdapter.getItemCount() + photosAdapter.getItemCount()) < 1) {
            attachments_label.setVisibility(View.GONE);
        } else {
            attachments_label.setVisibility(View.VISIBLE);
        }
    }

    public final void setupAttachSheet() {
        attachSheet = new BottomSheetDialog(this);
        // Inflated with no parent because the bottom sheet supplies the container through
        // setContentView.
        View attachSheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach, null);

        TextView tv_doc = attachSheetView.findViewById(R.id.tv_attach_doc);
        TextView tv_image = attachSheetView.findViewById(R.id.tv_attach_image);
        TextView tv_cancel = attachSheetView.findViewById(R.id.tv_cancel);

        tv_doc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_black, 0, 0, 0);
        tv_image.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_black, 0, 0, 0);

        tv_doc.setOnClickListener(this::onAttachDocClicked);
        tv_image.setOnClickListener(this::onAttachImageClicked);
        tv_cancel.setOnClickListener(this::onCancelAttachClicked);

        attachSheet.setContentView(attachSheetView);
    }

    private void onCancelAttachClicked(View view) {
        attachSheet.dismiss();
    }

    private void onAttachDocClicked(View view) {
        attachSheet.dismiss();
        checkDocumentPermissions();
    }

    private void onAttachImageClicked(View view) {
        attachSheet.dismiss();
        checkPhotoPermissions();
    }

    public final void setupDeleteDialog() {
        // Built once and reused on every delete request from the menu.
        deleteDialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.delete), getString(R.string.delete_folder), null);
        deleteDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                // Deletion is handed to the presenter; onFolderDeleted closes this screen when it
                // completes.
                presenter.deleteFolder(folderId);
                deleteDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                deleteDialog.dismiss();
            }
        });
    }

    public final void injectDependencies() {
        // The order matters: the component fills presenter, ButterKnife binds the views, then the
        // presenter is attached to this view.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    public final void checkDocumentPermissions() {
        hideKeyboard();
        // The document picker needs storage permission only; without it a permission request is
        // made instead.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openDocumentPicker();
        } else {
            // 345: storage permission request for the document picker
            requestPermissionsForRequest(345, presenter.buildPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    public final void checkPhotoPermissions() {
        hideKeyboard();
        // The photo picker has camera support turned on, so both camera and storage permission
        // must already be granted before it opens.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                isPermissionGranted(Manifest.permission.CAMERA)) {
            openPhotoPicker();
        } else {
            // 346: camera and storage permission request for the photo picker
            requestPermissionsForRequest(346, presenter.buildPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }


    public final void openDocumentPicker() {
        // The limit is checked again because a permission request can come between the sheet and
        // the picker.
        if ((photoAttachments.size() + docAttachments.size()) >= maxAttachments) {
            showToast(getString(R.string.cant_send_more_than_attachments, maxAttachments));
        } else {
            ArrayList<Uri> selection = new ArrayList<>();

            // The picker starts with an empty preselection and allows one file; its result arrives
            // in onActivityResult.
            FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(1)
                    .setSelectedFiles(selection)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickFile(this);
        }
    }

    public final void openPhotoPicker() {
        if ((photoAttachments.size() + docAttachments.size()) >= maxAttachments) {
            showToast(getString(R.string.cant_send_more_than_attachments, maxAttachments));
        } else {
            ArrayList<Uri> selection = new ArrayList<>();

            FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(1)
                    .setSelectedFiles(selection)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickPhoto(this);
        }
    }

    public void showProgress(String title, String message) {
        // ProgressDialogHelper takes the message before the title, the reverse of this method's
        // parameters.
        ProgressDialogHelper.show(this, message, title);
    }

    @Override
    public void hideProgress() {
        ProgressDialogHelper.hide();
    }

    public final void showRemoveAttachmentDialog(Attachment attachment) {
        // A new dialog is created for each request so its listener captures this specific
        // attachment.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cancel), getString(R.string.remove), getString(R.string.remove_attachment), null);
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                presenter.removeAttachment(folderId, attachment);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }
}
