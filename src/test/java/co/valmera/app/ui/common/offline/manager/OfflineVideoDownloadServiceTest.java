package co.valmera.app.ui.common.offline.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.room.Room;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.db.offlinePlayer.ContentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentItem;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * A course video downloaded for offline use through the service: the file comes from the server stand-in, the offline
 * record is marked completed with the storage it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoDownloadServiceTest extends ServedTest {
    /** The phone is online (a validated internet connection, as the download manager's network requirement asks). */
    static void online() {
        // the library keeps each download service's manager in a static map: a fresh application per test needs its own
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(DownloadService.class, "downloadManagerHelpers")).clear();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void downloadCompletesIntoTheOfflineRecord() throws Exception {
        Backend.loginAs(Backend.STUDENT);
        online();
        Context context = RuntimeEnvironment.getApplication();
        ContentDatabase db = Room.databaseBuilder(context, ContentDatabase.class, "offline_content.db").allowMainThreadQueries().build();
        ContentItem item = new ContentItem();
        item.id = "14602";
        item.contentName = "Lesson 2: Polynomials";
        item.status = Download.STATE_QUEUED;
        db.getContentItemDao().insert(item);

        String url = server.baseUrl() + "media/videos/lesson-2.mp4";
        DownloadRequest request = new DownloadRequest.Builder("14602", Uri.parse(url))
                .setData("Lesson 2: Polynomials".getBytes(StandardCharsets.UTF_8)).build();
        Intent add = DownloadService.buildAddDownloadIntent(context, OfflineVideoDownloadService.class, request, false);
        ServiceController<OfflineVideoDownloadService> service = Robolectric.buildService(OfflineVideoDownloadService.class, add).create().startCommand(0, 1);

        Backend.await(() -> {
            ContentItem read = db.getContentItemDao().getContentItem("14602");
            return read.status != null && read.status == Download.STATE_COMPLETED;
        });
        service.destroy();
        assertTrue(Backend.requests.contains("GET /media/videos/lesson-2.mp4 -> 200"));
        ContentItem read = db.getContentItemDao().getContentItem("14602");
        assertTrue(read.storageUsed > 0);
        db.close();
        // the finished download is told in a notification named by the request's title
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(org.robolectric.Shadows.shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "Download completed".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
                        && "Lesson 2: Polynomials".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT)))));
    }
}
