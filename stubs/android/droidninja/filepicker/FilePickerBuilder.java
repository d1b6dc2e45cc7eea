// Stand-in for FilePickerBuilder of Android-FilePicker (com.droidninja:filepicker), which no
// registry serves here. Its pickers start FilePickerActivity (images for pickPhoto, any file for
// pickFile) with the request codes the library uses (233, 234); the picked content URIs come back
// as the parcelable list "SELECTED_PHOTOS" / "SELECTED_DOCS", as the library returns them.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import droidninja.filepicker.models.sort.SortingTypes;

public class FilePickerBuilder {

    /** Kotlin's companion of the library: FilePickerBuilder.Companion.getInstance(). */
    public static final InstanceHolder Companion = new InstanceHolder();

    public static final class InstanceHolder {
        private InstanceHolder() {
        }

        public FilePickerBuilder getInstance() {
            return new FilePickerBuilder();
        }
    }

    private int maxCount = 1;
    private int theme;
    private boolean cameraSupport;
    private SortingTypes sortingType = SortingTypes.NONE;
    private ArrayList<Uri> selectedFiles = new ArrayList<>();

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<Uri> selectedFiles) {
        this.selectedFiles = selectedFiles == null ? new ArrayList<>() : selectedFiles;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enable) {
        this.cameraSupport = enable;
        return this;
    }

    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        this.sortingType = type;
        return this;
    }

    public void pickPhoto(Activity context) {
        context.startActivityForResult(intent(context, FilePickerConst.REQUEST_CODE_PHOTO), FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Activity context) {
        context.startActivityForResult(intent(context, FilePickerConst.REQUEST_CODE_DOC), FilePickerConst.REQUEST_CODE_DOC);
    }

    public void pickPhoto(Fragment fragment) {
        fragment.startActivityForResult(intent(fragment.requireContext(), FilePickerConst.REQUEST_CODE_PHOTO), FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Fragment fragment) {
        fragment.startActivityForResult(intent(fragment.requireContext(), FilePickerConst.REQUEST_CODE_DOC), FilePickerConst.REQUEST_CODE_DOC);
    }

    /**
     * Only the request code and maxCount reach FilePickerActivity; the theme, camera support,
     * sorting order and already selected files kept by the setters go nowhere, whereas the
     * library's picker applies them to the screen it shows.
     */
    private Intent intent(android.content.Context context, int requestCode) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return intent;
    }

    /** As the library's pickFile(activity, requestCode): the result comes back under requestCode. */
    public void pickFile(Activity context, int requestCode) {
        context.startActivityForResult(intent(context, FilePickerConst.REQUEST_CODE_DOC), requestCode);
    }
}
