package com.xprep.library.doodling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xprep.library.doodling.models.SelectedFile;

import java.util.ArrayList;

/**
 * Stand-in for the doodling library's (not served) image editor: it has no drawing surface, so
 * it hands the images it was given ("image_paths") back unedited as "edited_image_paths".
 */
public class DoodleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<SelectedFile> files = getIntent().getParcelableArrayListExtra("image_paths");
        Intent result = new Intent();
        result.putParcelableArrayListExtra("edited_image_paths", files == null ? new ArrayList<>() : files);
        result.putExtra("IS_MORE_IMAGES_REQUEST", false);
        setResult(RESULT_OK, result);
        finish();
    }
}
