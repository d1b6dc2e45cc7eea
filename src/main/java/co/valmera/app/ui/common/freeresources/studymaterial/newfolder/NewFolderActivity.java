/*
 * Runs the screen that creates or edits a study-material folder. onCreate reads the mode, any
 * existing name, tags and id, the parent folder and the batch resource from the launch intent,
 * then injects the presenter and binds views before initViews fills them. Tags are chosen in
 * SelectTagsActivity, and the list it returns is stored in the presenter. The menu action sends
 * the name and tags to one of six presenter calls chosen by folderType. The presenter answers
 * through the FolderView callbacks, which set the result and finish. A bottom sheet opens document
 * or photo pickers, and each result is kept separate from the other list.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.tutor.composemessage.AttachmentsAdapter;
import co.valmera.stdy.R;

import app.common.AppConstants;
import app.common.DateUtils2;
import app.common.FileUtils;

import co.valmera.app.ui.base.ActivityComponent;
import app.core.main.ui.common.freeresources.studymaterial.newfolder.PresenterRef;
import app.core.main.ui.common.freeresources.studymaterial.newfolder.FolderView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements FolderView so the presenter can report outcomes back through the on*Added and
 * on*Saved callbacks below.
 */
public class NewFolderActivity extends BaseActivity implements FolderView {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.et_folder_name)
    public EditText et_folder_name;
    @BindView(R.id.ll_select_category)
    public View ll_select_category;
    @BindView(R.id.tv_categories)
    public TextView tv_categories;
    @Inject
    public PresenterRef<FolderView> presenter;
    /**
     * Stays -1 when the launcher gives no parent folder; only the create modes pass it on.
     */
    public int parentFolderId;
    /**
     * Set only when name, tags and id extras are all present; otherwise it keeps the field default
     * 0, not -1.
     */
    public int folderId;
    public String folderName;
    /**
     * Tags the folder already has in edit mode; null when the launch intent lacks any of the three
     * edit extras.
     */
    public ArrayList<NameId> selectedTags;
    public AttachmentsAdapter photosAdapter;
    public AttachmentsAdapter docsAdapter;
    // 1-3 create a new folder, 4-6 edit an existing one
    public int folderType = -1;
    public BottomSheetDialog attachSheet;
    /**
     * Cap on photos and documents counted together, not on each list.
     */
    public int maxAttachments = 100;
    public ArrayList<Attachment> selectedPhotos;
    public ArrayList<Attachment> selectedDocs;
    /**
     * Used only by modes 3 and 6; batchResourceId below is used only by modes 1 and 4.
     */
    public String batchResource;
    public int batchResourceId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_folder);

        // Without a mode none of the branches below can be chosen, so the screen reports an error
        // and returns before injection or view setup.
        if (!getIntent().hasExtra("PARAM_TYPE")) {
            showErrorRes(R.string.error_loading);
            finish();
            return;
        }

        folderType = getIntent().getIntExtra("PARAM_TYPE", -1);

        // The three extras are taken as a unit; if one is missing, none of the edit fields are
        // filled.
        if (getIntent().hasExtra("PARAM_NAME") && getIntent().hasExtra("PARAM_TAGS")
                && getIntent().hasExtra("PARAM_ID")) {
            folderId = getIntent().getIntExtra("PARAM_ID", -1);
            folderName = getIntent().getStringExtra("PARAM_NAME");
            selectedTags = getIntent().getParcelableArrayListExtra("PARAM_TAGS");
        }

        parentFolderId = getIntent().getIntExtra("PARAM_PARENT_FOLDER", -1);

        batchResource = getIntent().getStringExtra("PARAM_BATCH_RESOURCE");
        batchResourceId = getIntent().getIntExtra("PARAM_BATCH_RESOURCE_ID", -1);

        // Injection must come first because initViews uses the bound views and the presenter.
        injectDependencies();
        initViews();
    }

    @Override
    public void onSubfolderSaved(String folderName, ArrayList<NameId> selectedTags) {
        // Returns only the tags whose selected flag is set, together with the name, to the caller.
        ArrayList<NameId> tagsList = new ArrayList<>();
        for (NameId tag : selectedTags) {
            if (tag.isSelected())
                tagsList.add(tag);
        }

        setResult(RESULT_OK, new Intent()
                .putExtra("PARAM_FOLDER_NAME", folderName)
                .putParcelableArrayListExtra("PARAM_FOLDER_TAGS", tagsList));
        finish();
    }

    @Override
    public void onFolderSaved(String folderName, ArrayList<NameId> selectedTags) {
        // Same filtering and result as onSubfolderSaved.
        ArrayList<NameId> tagsList = new ArrayList<>();
        for (NameId tag : selectedTags) {
            if (tag.isSelected())
                tagsList.add(tag);
        }

        setResult(RESULT_OK, new Intent()
                .putExtra("PARAM_FOLDER_NAME", folderName)
                .putParcelableArrayListExtra("PARAM_FOLDER_TAGS", tagsList));
        finish();
    }

    @Override
    public void onTagsLoaded(ArrayList<NameId> tags) {
        // Create modes have no existing tags to mark, so the fetched list goes to the selector
        // unchanged.
        if (folderType == 1 || folderType == 2 || folderType == 3) {
            presenter.setTagsList(tags);
            openTagSelector();
            return;
        }

        // Marks each fetched tag whose id matches a tag from the intent, so the selector opens
        // with them checked; e.g. intent ids {3, 7} and fetched ids {1, 3, 5} leave only 3
        // checked, and 7 is dropped.
        for (NameId tag : tags) {
            for (NameId tag1 : selectedTags) {
                if (tag1.getId() == tag.getId()) {
                    tag.setIsSelected(true);
                    break;
                }
            }
        }
        presenter.setTagsList(tags);
        openTagSelector();
    }

    @OnClick({R.id.ll_select_category})
    public void onSelectCategoryClicked() {
        // initViews leaves the presenter list empty, so the first click fetches tags and
        // onTagsLoaded opens the selector; later clicks reuse the stored list with its selection
        // flags.
        if (presenter.getTagsList().size() > 0) {
            openTagSelector();
        } else {
            presenter.fetchTags();
        }
    }

    @Override
    public void onFolderCreatedWithTags(String folderName, ArrayList<NameId> selectedTags) {
        // Same filtering and result as onSubfolderSaved.
        ArrayList<NameId> tagsList = new ArrayList<>();
        for (NameId tag : selectedTags) {
            if (tag.isSelected())
                tagsList.add(tag);
        }

        setResult(RESULT_OK, new Intent()
                .putExtra("PARAM_FOLDER_NAME", folderName)
                .putParcelableArrayListExtra("PARAM_FOLDER_TAGS", tagsList));
        finish();
    }

    public final void openTagSelector() {
        Intent intent = new Intent(this, SelectTagsActivity.class);
        // Sends the whole list with its selected flags; the reply comes back under request code
        // 1234 in onActivityResult.
        intent.putExtra("PARAM_SHOW_ADD_OPTION", true);
        intent.putParcelableArrayListExtra("param_selectable_list", presenter.getTagsList());
        startActivityForResult(intent, 1234);
    }

    public final ArrayList<Uri> toUris(ArrayList<Attachment> attachments) {
        // Keeps the order of the attachments, one URI per attachment.
        ArrayList<Uri> uris = new ArrayList<>();
        for (Attachment attachment : attachments) {
            uris.add(attachment.getPathUri());
        }

        return uris;
    }

    public final void pickDocuments() {
        hideKeyboard();
        // Without storage permission it asks for it under code 345 and does not open the picker in
        // that call.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openDocPicker();
        } else {
            requestPermissionsForRequest(345, presenter.buildPermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    public final void pickImagesWithCamera() {
        hideKeyboard();
        // Both camera and storage are needed; otherwise it asks for both under code 346.
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && isPermissionGranted(Manifest.permission.CAMERA)) {
            openImagePicker();
        } else {
            requestPermissionsForRequest(346, presenter.buildPermissionRequest(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    public final void openDocPicker() {
        // Photos and documents share one cap; at 100 or more attachments a message is shown
        // instead of the picker.
        int count = selectedPhotos.size() + selectedDocs.size();

        if (count >= maxAttachments) {
            showMessage(getString(R.string.cant_send_more_than_attachments, maxAttachments));
        } else {
            // Both lists are passed as already chosen so the picker shows them as selected; e.g.
            // 40 photos and 10 docs open the picker with 50 items checked. The max count is the
            // full cap, not the 50 that remain.
            ArrayList<Uri> uris = new ArrayList<>();
            uris.addAll(toUris(selectedPhotos));
            uris.addAll(toUris(selectedDocs));
            FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(maxAttachments)
                    .setSelectedFiles(uris)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickFile(this);
        }
    }

    public final void openImagePicker() {
        int count = selectedPhotos.size() + selectedDocs.size();

        if (count >= maxAttachments) {
            showMessage(getString(R.string.cant_send_more_than_attachments, maxAttachments));
        } else {
            // Same cap and preselection as openDocPicker, but opens the photo picker.
            ArrayList<Uri> uris = new ArrayList<>();
            uris.addAll(toUris(selectedPhotos));
            uris.addAll(toUris(selectedDocs));
            FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(maxAttachments)
                    .setSelectedFiles(uris)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickPhoto(this);
        }
    }

    public final void setupAttachSheet() {
        attachSheet = new BottomSheetDialog(this);
        // Inflated with no parent because the bottom sheet provides the container when the view is
        // set as its content.
        View convertView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach, null);

        TextView tvAttachDoc = (TextView) convertView.findViewById(R.id.tv_attach_doc);
        TextView tvAttachImage = (TextView) convertView.findViewById(R.id.tv_attach_image);
        TextView tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);

        tvAttachDoc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_doc_black, 0, 0, 0);
        tvAttachImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_black, 0, 0, 0);

        // Each option dismisses the sheet first, then starts the matching permission check and
        // picker.
        tvAttachDoc.setOnClickListener(this::onAttachDocClicked);
        tvAttachImage.setOnClickListener(this::onAttachImageClicked);
        tvCancel.setOnClickListener(this::onAttachCancelClicked);

        attachSheet.setContentView(convertView);
    }

    private void onAttachCancelClicked(View v) {
        attachSheet.dismiss();
    }

    private void onAttachDocClicked(View v) {
        attachSheet.dismiss();
        pickDocuments();
    }

    private void onAttachImageClicked(View v) {
        attachSheet.dismiss();
        pickImagesWithCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1234:
                // The returned list replaces the presenter's list, including selection flags, and
                // the label is rebuilt from it.
                if (resultCode == RESULT_OK) {
                    presenter.setTagsList(data.getParcelableArrayListExtra("PARAM_ITEMS"));
                    tv_categories.setText(presenter.getSelectedTagsText());
                }
                break;
            // The photo picker result replaces selectedPhotos entirely rather than adding to it.
            case 233:
                if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                    List<Uri> list = new ArrayList<>();
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    ArrayList<Uri> docsUriList = toUris(selectedDocs);

                    // Collects returned URIs that are already documents so the same file is not in
                    // both lists; e.g. docs {a} and returned {a, b} leave photos as {b}.
                    for (Uri docUri : docsUriList) {
                        for (Uri uri : uris) {
                            if (uri.equals(docUri)) {
                                list.add(uri);
                            }
                        }
                    }

                    // removeAll drops every copy of each collected URI.
                    uris.removeAll(list);
                    selectedPhotos.clear();
                    selectedPhotos.addAll(toAttachments(uris));
                    photosAdapter.notifyDataSetChanged();
                }
                break;
            // Mirror of the photo case: the document result replaces selectedDocs, minus URIs
            // already held as photos.
            case 234:
                if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                    List<Uri> list = new ArrayList<>();
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    ArrayList<Uri> photoUriList = toUris(selectedPhotos);

                    for (Uri photoUri : photoUriList) {
                        for (Uri uri : uris) {
                            if (uri.equals(photoUri)) {
                                list.add(uri);
                            }
                        }
                    }

                    uris.removeAll(list);
                    selectedDocs.clear();
                    selectedDocs.addAll(toAttachments(uris));
                    docsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public final ArrayList<Attachment> toAttachments(ArrayList<Uri> uris) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        for (Uri uri : uris) {
            // Each attachment keeps both its content URI and the file path FileUtils resolves from
            // it.
            String localPath = FileUtils.getPath(this, uri.toString());
            Attachment attachment = new Attachment();
            attachment.setPathUri(uri);
            attachment.setLocalPath(localPath);

            attachments.add(attachment);
        }
        return attachments;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        MenuItem done = menu.findItem(R.id.option_1);

        // Edit modes 4 to 6 label the single action Save; every other mode gets Add.
        if (folderType == 4 ||
                folderType == 5 ||
                folderType == 6) {
            done.setTitle(R.string.save);
        } else {
            done.setTitle(R.string.add);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.option_1) {
            // An empty name blocks saving; the item is still consumed. TextUtils.isEmpty only
            // checks length, so a name of spaces passes.
            if (TextUtils.isEmpty(et_folder_name.getText().toString())) {
                showError(getString(R.string.enter_folder_name));
                return true;
            }

            // Create modes send parentFolderId and edit modes send folderId. Modes 1 and 4 add
            // batchResourceId, 3 and 6 add batchResource, and 2 and 5 add neither. Any other value
            // makes no call.
            switch (folderType) {
                case 1:
                    presenter.addFolderWithResourceId(et_folder_name.getText().toString(), presenter.getTagsList(), parentFolderId, batchResourceId);
                    break;

                case 2:
                    presenter.addFolder(et_folder_name.getText().toString(), presenter.getTagsList(), parentFolderId);
                    break;

                case 3:
                    presenter.addFolderWithResource(et_folder_name.getText().toString(), presenter.getTagsList(), parentFolderId, batchResource);
                    break;

                case 4:
                    // An empty presenter list means the selector was never used, so the tags from
                    // the intent are sent unchanged.
                    if (presenter.getTagsList().size() > 0) {
                        presenter.editFolderWithResourceId(folderId, et_folder_name.getText().toString(), presenter.getTagsList(), batchResourceId);
                    } else {
                        presenter.editFolderWithResourceId(folderId, et_folder_name.getText().toString(), selectedTags, batchResourceId);
                    }
                    break;

                case 5:
                    if (presenter.getTagsList().size() > 0) {
                        presenter.editFolder(folderId, et_folder_name.getText().toString(), presenter.getTagsList());

                    } else {
                        presenter.editFolder(folderId, et_folder_name.getText().toString(), selectedTags);
                    }
                    break;

                case 6:
                    if (presenter.getTagsList().size() > 0) {
                        presenter.editFolderWithResource(folderId, et_folder_name.getText().toString(), presenter.getTagsList(), batchResource);
                    } else {
                        presenter.editFolderWithResource(folderId, et_folder_name.getText().toString(), selectedTags, batchResource);
                    }
                    break;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initViews() {
        setupToolbar();
        setupAttachSheet();
        // Starting empty makes the first category click fetch tags from the presenter.
        presenter.setTagsList(new ArrayList<>());

        if (folderName != null) {
            et_folder_name.setText(folderName);
        }
        if (selectedTags != null) {
            // The intent tags are marked selected so the result callbacks keep them when they
            // filter on isSelected, and the label joins their names.
            for (NameId nameId : selectedTags) nameId.setIsSelected(true);
            tv_categories.setText(DateUtils2.joinNames(selectedTags));
        }
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // Modes 1 to 3 are titled as new; every other mode is titled as an edit.
        if (folderType == 1 || folderType == 2 || folderType == 3) {
            getSupportActionBar().setTitle(R.string.new_folder);
        } else {
            getSupportActionBar().setTitle(R.string.edit_folder);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onVideoFolderAdded(String folderName, ArrayList<NameId> nameIds, int parentFolderId) {
        // A parent id of -1 is logged as a top-level folder and any other id as a subfolder; the
        // result carries no extras, unlike onFolderSaved.
        if (parentFolderId == -1) {
            AppConstants.logEvent("Study material Video folder added");
            AppConstants.trackEvent(this, "Study material Video folder added");
        } else {
            AppConstants.logEvent("Video subfolder added");
            AppConstants.trackEvent(this, "Video subfolder added");
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBatchFolderAdded(String folderName, ArrayList<NameId> nameIds) {
        // Both batch callbacks log the same event name and return RESULT_OK with no extras.
        AppConstants.logEvent("Batch videos subfolder added");
        AppConstants.trackEvent(this, "Batch videos subfolder added");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBatchSubfolderAdded(String folderName, ArrayList<NameId> nameIds) {
        AppConstants.logEvent("Batch videos subfolder added");
        AppConstants.trackEvent(this, "Batch videos subfolder added");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before super so it stops calling back into a view that is
        // being destroyed; the null check covers a screen that finished before injection.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }


    public final void injectDependencies() {
        // Order matters: injection makes the presenter non-null, binding fills the view fields,
        // and attaching last lets the presenter call a fully set-up view.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }
}
