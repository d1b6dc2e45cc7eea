/*
 * Opens ProfilePictureViewingActivity with or without a USER_PROFILE_IMAGE extra and reads the
 * drawable of civUserImage. open() always adds USER_NAME and leaves the image extra out entirely
 * when given null.
 */
package co.valmera.app.ui.common.userprofile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.stdy.R;

/**
 * The picture is set only when the intent carries a non-empty image.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureViewingActivityTest {

    private static ImageView open(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilePictureViewingActivity.class)
                .putExtra("USER_NAME", "Asha Rao");
        // null means the extra is absent, which the test keeps apart from an empty string.
        if (image != null) {
            intent.putExtra("USER_PROFILE_IMAGE", image);
        }
        ProfilePictureViewingActivity activity = Robolectric.buildActivity(ProfilePictureViewingActivity.class, intent)
                .setup().get();
        return activity.findViewById(R.id.civUserImage);
    }

    @Test
    public void noOrEmptyImageLeavesTheViewAsIs() {
        // Whether the image extra is absent or empty, the view is left with no drawable.
        assertNull(open(null).getDrawable());
        assertNull(open("").getDrawable());
    }

    @Test
    public void imageShowsTheUserUntilItLoads() {
        // The drawable is checked right after setup, before loading from the URL could finish.
        assertNotNull(open("http://127.0.0.1:9/photo.png").getDrawable());
    }
}
