/*
 * Robolectric tests of the poster editor, opened with a poster fetched through the data manager
 * from the served backend. One test edits the organisation name and heading in the edit bottom
 * sheet and checks that the poster views update on save. It then shares through the
 * download-and-share sheet and inspects the WhatsApp send intent. The other downloads the poster
 * into the app's download folder, then shares to Facebook when no activity can take the intent.
 * Sheets are found by their fragment tags after a short settle, so each click must come after the
 * previous sheet has been shown.
 */
package co.valmera.app.ui.tutor.grow.posters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.app.ViewIds;
import co.valmera.app.data.model.grow.posters.PosterItemModel;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * A poster from the server's templates, personalised in the edit sheet and shared to WhatsApp with the org link.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPosterActivityTest extends ServedTest {
    /**
     * Runs before each test so FileProvider resolves its roots again from this test's application;
     * a cached entry would still point at an earlier test's data folder.
     */
    @org.junit.Before
    public void freshFileProviderRoots() {
        // FileProvider keeps the roots of the first application in a static map; each test has its own data folder
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    @Test
    public void posterIsPersonalisedAndSharedToWhatsappWithTheOrgLink() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // Blocks on the first emission of the posters request and takes the first poster of the
        // returned list as the one to edit.
        PosterItemModel poster = Backend.dataManager().fetchGrowPosters(Backend.dataManager().getAccessToken()).blockingFirst().getData().get(0);
        EditPosterActivity screen = Backend.open(EditPosterActivity.class,
                EditPosterActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), poster));
        // The with-logo variant of the poster layout is the one shown, so the later checks read
        // its with_logo views.
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.poster_with_logo).getVisibility());
        assertEquals("Admissions open", ((TextView) screen.findViewById(ViewIds.tv_heading_with_logo)).getText().toString());
        assertTrue(((TextView) screen.findViewById(ViewIds.tv_whatsapp_with_logo)).getText().toString().endsWith("9876500001"));

        screen.findViewById(ViewIds.ll_edit).performClick();
        // Lets the edit sheet's fragment transaction run so that findFragmentByTag can return it.
        Backend.settle(100);
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("EditPosterBottomSheet");
        ((EditText) sheet.requireView().findViewById(R.id.et_poster_org_name)).setText("Meera Classes");
        ((EditText) sheet.requireView().findViewById(R.id.et_poster_heading)).setText("Admissions open for 2025");
        // Saving copies the typed values into the poster views, which the next two asserts read
        // back from the activity.
        sheet.requireView().findViewById(R.id.btn_save_poster).performClick();
        assertEquals("Meera Classes", ((TextView) screen.findViewById(ViewIds.tv_orgName_with_logo)).getText().toString());
        assertEquals("Admissions open for 2025", ((TextView) screen.findViewById(ViewIds.tv_heading_with_logo)).getText().toString());

        screen.findViewById(ViewIds.ll_share_whatsapp).performClick();
        Backend.settle(100);
        Fragment share = screen.getSupportFragmentManager().findFragmentByTag("DownloadAndShareBottomSheet");
        share.requireView().findViewById(R.id.tv_poster_share_whatsapp).performClick();
        // Takes the share intent the sheet started, which must be a send action addressed to the
        // WhatsApp package.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The share text must carry the orgCode query parameter built from the app's own org-code
        // string resource.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("?orgCode=" + screen.getString(R.string.valmera_org_code)));
        // The attached stream is the URI of the rendered image, whose path ends in image.png.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("image.png"));
    }

    @Test
    public void posterIsDownloadedAndFacebookMissingIsSaid() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        // The second poster of the served list is used here.
        PosterItemModel poster = Backend.dataManager().fetchGrowPosters(Backend.dataManager().getAccessToken()).blockingFirst().getData().get(1);
        EditPosterActivity screen = Backend.open(EditPosterActivity.class,
                EditPosterActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), poster));
        // Storage permissions are granted first so the download runs instead of stopping to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(ViewIds.ll_share_whatsapp).performClick();
        Backend.settle(100);
        screen.getSupportFragmentManager().findFragmentByTag("DownloadAndShareBottomSheet").requireView().findViewById(R.id.tv_poster_download).performClick();
        Backend.settle(100);
        assertEquals(screen.getString(R.string.download_completed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Saved posters are recognised by the poster_ prefix in the download folder, and at least
        // one must exist.
        java.io.File[] saved = app.common.AttachmentDownloader.getDownloadDir(screen).listFiles((d, n) -> n.startsWith("poster_"));
        assertTrue(saved.length > 0);

        // no Facebook app on the phone
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(ViewIds.ll_share_whatsapp).performClick();
        Backend.settle(100);
        // The sheet is looked up again because the click above opened it anew.
        screen.getSupportFragmentManager().findFragmentByTag("DownloadAndShareBottomSheet").requireView().findViewById(R.id.tv_poster_share_facebook).performClick();
        Backend.settle(100);
        // The missing app is reported to the user with a toast.
        assertEquals(screen.getString(R.string.facebook_not_installed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
