/*
 * Runs a download of a free course video from start to finish: a student opens the course content
 * and taps the video and then its download button, and the service intent that tap starts is run
 * by hand through Robolectric's service controller. The static helpers online, keepOffline and
 * records are shared with the player test, which calls keepOffline to get a completed download
 * before it stops the server. The offline records live in a Room database opened by its file name,
 * and the test polls that database until the record is complete.
 */
package co.valmera.app.ui.common.offline.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.room.Room;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.db.offlinePlayer.ContentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentItem;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;
import co.valmera.testing.Shown;
import core.app.main.ui.common.store.StoreFragmentTest;

/**
 * A course video kept for offline use from its content page: the download service fetches the file from the server
 * stand-in, the offline record is marked completed with the storage it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoDownloadServiceTest extends ServedTest {
    /** A fresh process on a phone that is online (a validated internet connection, as the download manager's network requirement asks). */
    static void online() {
        // the library keeps each download service's manager in a static map: a fresh application per test needs its own
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(DownloadService.class, "downloadManagerHelpers")).clear();
        // and the app's cache mode, which a player sets, is process-wide: a fresh process starts at its default
        co.valmera.app.ValmeraApplication.cacheMode = 2;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Applies the two capabilities to the current active network, so later checks of that
        // network see it as connected to the internet and validated.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * The signed-in student keeps the store course's free video "Reaction mechanisms" from its content page; the
     * download service the page starts runs as the system would, until the record is completed. Returns the record.
     */
    public static ContentItem keepOffline(ContentDatabase db) throws InterruptedException {
        online();
        // Opens the store course's content page as the signed-in student, so the caller must log
        // in first.
        ContentActivity content = StoreFragmentTest.courseContent();
        Shown.tapRow(content.findViewById(R.id.rv_contents), "Reaction mechanisms");
        // Gives the tap time to open the detail fragment before the last fragment in the manager
        // is taken as the video's detail.
        Backend.settle(300);
        List<Fragment> shown = content.getSupportFragmentManager().getFragments();
        View detail = shown.get(shown.size() - 1).getView();
        // The hidden buy button confirms that the video is treated as free before the download
        // button is pressed.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_buy_now).getVisibility());
        Shown.click(detail.findViewById(R.id.btn_download));
        // The tap only queues the service intent; nothing runs until the service is built from
        // that intent below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OfflineVideoDownloadService.class.getName(), started.getComponent().getClassName());
        // Creates the service with the tapped intent and delivers a single start command with
        // flags 0 and start id 1, as the system would after startService.
        ServiceController<OfflineVideoDownloadService> service = Robolectric.buildService(OfflineVideoDownloadService.class, started).create().startCommand(0, 1);
        // Polls record 13721 until its status equals ExoPlayer's completed state; a null record or
        // a null status means the download has not reported yet.
        Backend.await(() -> {
            ContentItem read = db.getContentItemDao().getContentItem("13721");
            return read != null && read.status != null && read.status == Download.STATE_COMPLETED;
        });
        // Destroys the service only after the record is complete; the record is then read again
        // and returned.
        service.destroy();
        return db.getContentItemDao().getContentItem("13721");
    }

    public static ContentDatabase records() {
        // allowMainThreadQueries lets the test thread query the DAO directly, and the caller is
        // the one that closes the database.
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), ContentDatabase.class, "offline_content.db").allowMainThreadQueries().build();
    }

    @Test
    public void freeVideoKeptOfflineFromTheCourseContentDownloadsIntoItsRecord() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        ContentDatabase db = records();
        ContentItem read = keepOffline(db);
        // Closes the database before the assertions, since read already holds the loaded record.
        db.close();
        // The request log must show the video file fetched from the server with a 200.
        assertTrue(Backend.requests.contains("GET /media/videos/mech.mp4 -> 200"));
        assertEquals("Reaction mechanisms", read.contentName);
        assertEquals(server.baseUrl() + "media/videos/mech.mp4", read.path);
        // A positive storage size shows that bytes were written for the record.
        assertTrue(read.storageUsed > 0);
        // the finished download is told in a notification named by the video's title
        Context context = RuntimeEnvironment.getApplication();
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "Download completed".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
                        && "Reaction mechanisms".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT)))));
    }
}
