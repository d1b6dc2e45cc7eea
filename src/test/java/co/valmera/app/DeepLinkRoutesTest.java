/*
 * Checks deep-link routing as the manifest declares it. Each sample link, sent as a VIEW intent,
 * must resolve through the package manager to exactly one activity, the one paired with it in
 * LINKS. Resolution uses MATCH_DEFAULT_ONLY, so only intent-filters that include the default
 * category count, which is what a started VIEW intent needs. A second test drives the help-video
 * navigator and resolves the intent it starts in the same way. This shows that an http link is
 * sent as a VIEW intent and lands on the screen its path names.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.DeepLinkNavigator;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.common.aboutus.CommonRefreshWebViewActivity;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.app.ui.common.deeplink.DeepLinkActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.app.ui.common.videostore.courseListing.CourseListingActivity;
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;

/** Each VIEW link shape the screens parse reaches exactly its screen through the manifest's intent-filters. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRoutesTest {
    /** Base64 of https://stdy.valmera.co/pages/terms */
    private static final String PAGE = "aHR0cHM6Ly9zdGR5LnZhbG1lcmEuY28vcGFnZXMvdGVybXM=";
    /**
     * Each row pairs a link with the activity class expected to receive it. Several paths embed
     * the encoded PAGE segment as a path part, and the rows span two hosts. Supporting a new link
     * shape means adding a row here.
     */
    private static final Object[][] LINKS = {
            {"https://stdy.valmera.co/app/batch/MATH10A/tests", DeepLinkActivity.class},
            {"https://stdy.valmera.co/go/batches", LoginLandingActivity.class},
            {"https://stdy.valmera.co/app/profile/2001/courses", UserProfileActivity.class},
            {"https://stdy.valmera.co/app/page/" + PAGE, CommonRefreshWebViewActivity.class},
            {"https://stdy.valmera.co/app/web/" + PAGE, CommonWebViewActivity.class},
            {"https://stdy.valmera.co/app/content/12/34", ContentActivity.class},
            {"https://stdy.valmera.co/app/course/34", CourseDetailActivity.class},
            {"https://store.valmera.co/courses?category=3", CourseListingActivity.class},
            {"https://stdy.valmera.co/app/video/" + PAGE + "/Preview/30000", OnlineExoPlayerActivity.class},
            {"https://stdy.valmera.co/app/peer/" + PAGE + "/Weekly", PeerChallengeWebViewActivity.class},
    };

    /**
     * Queries resolve against the application's manifest as Robolectric loads it.
     */
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    private List<ResolveInfo> targets(Intent intent) {
        return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    @Test
    public void eachLinkShapeResolvesToExactlyItsScreen() {
        for (Object[] link : LINKS) {
            List<ResolveInfo> found = targets(new Intent(Intent.ACTION_VIEW, Uri.parse((String) link[0])));
            // Exactly one match is required, so a link that two filters accept fails just as one
            // that none accepts does. The link serves as the assert message, to show which row
            // broke.
            assertEquals(link[0].toString(), 1, found.size());
            assertEquals(link[0].toString(), ((Class<?>) link[1]).getName(), found.get(0).activityInfo.name);
        }
        // The plain page path is claimed by no filter, so it resolves to nothing.
        assertTrue(targets(new Intent(Intent.ACTION_VIEW, Uri.parse("https://stdy.valmera.co/pages/terms"))).isEmpty());
    }

    @Test
    public void navigatorHttpBranchOpensTheScreenTheAppLinkNames() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HelpVideoData help = new Gson().fromJson("{\"videoUrl\":\"https://stdy.valmera.co/app/course/34\"}", HelpVideoData.class);
        // The help video's URL is the course link from LINKS. The navigator starts an intent from
        // the host, which Robolectric records instead of launching.
        DeepLinkNavigator.openHelpVideo(host, help);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent is resolved through the same filters, so this checks the route rather
        // than an explicit component.
        assertEquals(CourseDetailActivity.class.getName(), targets(started).get(0).activityInfo.name);
    }
}
