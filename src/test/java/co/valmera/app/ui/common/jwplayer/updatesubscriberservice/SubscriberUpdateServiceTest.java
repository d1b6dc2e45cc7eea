/*
 * Calls SubscriberUpdateService.onHandleIntent directly for each PARAM_TYPE and reads the outcome
 * back from the Room database file the app uses. Types 1 to 3 update the row for content id v1 and
 * mark it unsynced; type 4 sends the unsynced rows to the server and marks them synced again. The
 * class runs its own StubServer instead of extending ServedTest, publishing its base URL in the
 * valmera.server system property. Each test starts from a freshly seeded row.
 */
package co.valmera.app.ui.common.jwplayer.updatesubscriberservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.room.Room;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.AppConstants;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.db.offlinePlayer.ContentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentItem;
import co.valmera.server.StubServer;

/**
 * The service's request types, each through its presenter into the offline database, and the
 * sync that sends the changed records to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriberUpdateServiceTest {
    private static StubServer server;

    private ContentDatabase db;
    private SubscriberUpdateService service;

    @BeforeClass
    public static void startServer() {
        // start(0) lets the server pick a free port; baseUrl() then reports the address actually
        // bound.
        server = new StubServer().start(0);
        System.setProperty("valmera.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The same file the app's DataRepository opens.
        db = Room.databaseBuilder(context, ContentDatabase.class, "offline_content.db").allowMainThreadQueries().build();
        ContentItem item = new ContentItem();
        item.id = "v1";
        item.isSynced = 1;
        // Seeding v1 as synced with a count of 5 makes any change the service writes visible in
        // the assertions.
        item.videoCountAvailable = 5;
        db.getContentItemDao().insert(item);
        // create() runs the service's onCreate without delivering an intent, so onHandleIntent can
        // be called by hand.
        service = Robolectric.buildService(SubscriberUpdateService.class).create().get();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * As the IntentService does, off the main thread.
     */
    private void handle(Intent intent) throws InterruptedException {
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // join blocks until the handler returns, so the assertions read finished writes.
        worker.join();
    }

    private Intent request(int type) {
        // Every request targets v1 with the same timestamp, which type 1 stores as
        // lastAccessStamp.
        return new Intent().putExtra("PARAM_TYPE", type).putExtra("PARAM_ID", "v1")
                .putExtra("PARAM_TIME_STAMP", "2024-05-01T10:00:00.000Z");
    }

    @Test
    public void countWithoutExtraFallsBackToOne() throws InterruptedException {
        // With no PARAM_COUNT the stored count becomes 1 rather than keeping the seeded 5, and
        // isSynced drops from 1 to 0.
        handle(request(1));

        ContentItem read = db.getContentItemDao().getContentItem("v1");
        assertEquals(Integer.valueOf(1), read.videoCountAvailable);
        assertEquals(Integer.valueOf(0), read.isSynced);
        assertEquals("2024-05-01T10:00:00.000Z", read.lastAccessStamp);
        // lastRequestType is static on the service, so it is read from the class rather than the
        // instance.
        assertEquals(1, SubscriberUpdateService.lastRequestType);
    }

    @Test
    public void progressStoresWatchTimeLeftAndPosition() throws InterruptedException {
        // Type 2 stores duration 60000 and seek 12000; type 3 then moves only the seek to 15000
        // and leaves the duration as it was.
        handle(request(2).putExtra("PARAM_DURATION", 60_000L).putExtra("PARAM_LAST_SEEK", 12_000L));
        handle(request(3).putExtra("PARAM_LAST_SEEK", 15_000L));

        ContentItem read = db.getContentItemDao().getContentItem("v1");
        assertEquals(Long.valueOf(60_000L), read.videoDurationAvailable);
        assertEquals(Long.valueOf(15_000L), read.lastSeek);
    }

    @Test
    public void syncSendsChangedRecordsAndMarksThemSynced() throws InterruptedException {
        DataManager dataManager = ((ValmeraApplication) RuntimeEnvironment.getApplication()).userRepository;
        // The sync is run with the logged-in mode and a token set on the app's shared DataManager.
        dataManager.setLoginMode(AppConstants.LoginMode.MODE_LOGGED_IN);
        dataManager.setAccessToken("live-token");
        // A count of 3 leaves v1 unsynced with a value that differs from both the seed and the
        // fallback, so the server payload can be matched.
        handle(request(1).putExtra("PARAM_COUNT", 3));

        // The sync request carries no id or timestamp; it works on whatever rows are unsynced.
        handle(new Intent().putExtra("PARAM_TYPE", 4));

        ContentItem read = db.getContentItemDao().getContentItem("v1");
        assertEquals(Integer.valueOf(1), read.isSynced);
        List<JsonObject> sent = server.list("v1/videos/offline-usage");
        // Exactly one record is sent because v1 is the only row in the table.
        assertEquals(1, sent.size());
        assertEquals(3, sent.get(0).get("videoCountAvailable").getAsInt());
    }
}
