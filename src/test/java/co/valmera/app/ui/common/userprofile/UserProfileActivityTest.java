/*
 * Tests UserProfileActivity as a tutor viewing student 2001. opened builds and sets up the
 * activity, then waits until the name view has text, so every check runs on a loaded profile. The
 * cases cover the name and tabs, marking the student inactive through a bottom-sheet item,
 * refusing a picture outside the size limit, and the change-photo sheet not reappearing after the
 * activity is recreated.
 */
package co.valmera.app.ui.common.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/** The tutor opens a student's profile as StudentsFragment does (createIntent with the user id). */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest extends ServedTest {
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Returns the controller instead of the activity, so a case can recreate it; open unwraps it
     * for cases that don't need to.
     */
    private ActivityController<UserProfileActivity> opened() throws Exception {
        ActivityController<UserProfileActivity> opened = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "2001")).setup();
        UserProfileActivity screen = opened.get();
        Backend.await(() -> ((TextView) screen.findViewById(R.id.userName)).getText().length() > 0);
        return opened;
    }

    private UserProfileActivity open() throws Exception {
        return opened().get();
    }

    @Test
    public void showsTheStudentAndTheTutorMakesThemInactive() throws Exception {
        UserProfileActivity screen = open();
        assertEquals("Arjun Mehta", ((TextView) screen.findViewById(R.id.userName)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.profileTabs);
        assertEquals(6, tabs.getTabCount());
        // The tab count and the pager adapter's page count must agree, six each.
        assertEquals(6, ((ViewPager) screen.findViewById(R.id.viewPagerProfileTabs)).getAdapter().getCount());
        assertTrue(screen.canEditProfile());

        // The item goes straight to onBottomSheetItemClicked, with null as the second argument,
        // instead of being tapped in a shown sheet; its label, icon and 22 pick the make-inactive
        // action.
        screen.onBottomSheetItemClicked(new MyBottomSheetDTO("Make inactive", R.drawable.ic_delete_dialog, 22), null);
        Backend.await(() -> Backend.requests.stream().anyMatch(l -> l.startsWith("PUT /v1/students/2001/status -> 200")));
        // Reads the server's stored record, so the case proves the status change was saved, not
        // just requested.
        assertEquals(0, server.get("students", "2001").get("isActive").getAsInt());
    }

    @Test
    public void aPictureOutsideTheSizeLimitIsRefused() throws Exception {
        UserProfileActivity screen = open();
        // createTempFile makes a zero-byte file, the smallest size possible, so it falls below any
        // lower size bound.
        File empty = File.createTempFile("photo", ".jpg");
        screen.handleSelectedImage(empty.getPath());
        Backend.settle(100);
        assertEquals(screen.getString(R.string.profile_pic_should_be_1_10mb), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the refusal must take down any upload progress dialog it showed.
        assertFalse("the upload spinner is still showing", screen.isProgressDialogShowing());
    }

    @Test
    public void thePhotoSheetClosesWhenTheScreenIsRecreated() throws Exception {
        ActivityController<UserProfileActivity> opened = opened();
        opened.get().findViewById(R.id.ediProfilePicture).performClick();
        Backend.settle(100);
        assertNotNull(opened.get().getSupportFragmentManager().findFragmentByTag("CHANGE_PHOTO_TAG"));
        // recreate destroys and rebuilds the activity; the restored fragment manager must not
        // bring the sheet back as a live, added fragment.
        opened.recreate();
        Backend.settle(300);
        Fragment sheet = opened.get().getSupportFragmentManager().findFragmentByTag("CHANGE_PHOTO_TAG");
        assertTrue("the photo sheet came back empty", sheet == null || !sheet.isAdded());
    }
}
