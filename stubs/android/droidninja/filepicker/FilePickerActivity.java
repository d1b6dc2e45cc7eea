// Stand-in for FilePickerActivity of Android-FilePicker (com.droidninja:filepicker), which no
// registry serves here: it opens the platform's document chooser (images for the photo request,
// any file for the document request) and returns the picked content URIs, at most the maximum
// count, as the library does: "SELECTED_PHOTOS" or "SELECTED_DOCS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class FilePickerActivity extends Activity {
    static final String EXTRA_REQUEST_CODE = "droidninja.filepicker.REQUEST_CODE";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";

    private int requestCode;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, FilePickerConst.REQUEST_CODE_PHOTO);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        if (savedInstanceState == null) {
            Intent chooser = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            chooser.addCategory(Intent.CATEGORY_OPENABLE);
            chooser.setType(requestCode == FilePickerConst.REQUEST_CODE_DOC ? "*/*" : "image/*");
            chooser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            startActivityForResult(chooser, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                // The system chooser lets the user pick any number of files, so picks past
                // maxCount are dropped here without notice, whereas the library's own picker stops
                // the user from selecting more than the maximum.
                for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(requestCode == FilePickerConst.REQUEST_CODE_DOC
                    ? FilePickerConst.KEY_SELECTED_DOCS : FilePickerConst.KEY_SELECTED_MEDIA, uris);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
