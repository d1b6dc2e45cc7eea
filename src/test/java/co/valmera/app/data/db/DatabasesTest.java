/*
 * Each test builds an in-memory database that allows main-thread queries, so DAO calls run
 * synchronously inside the test. The database is closed in finally, so a failed assert does not
 * leave it open. Both tests rely on inserts that replace a row with the same primary key. They
 * count rows with raw SQL through the open helper to show that no duplicate was added.
 */
package co.valmera.app.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;

import co.valmera.app.data.db.chat.MessageAttachment;
import co.valmera.app.data.db.chat.MessageAttachmentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentDatabase;
import co.valmera.app.data.db.offlinePlayer.ContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens both Room databases in memory and reads back what their DAOs store.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contentItemIsReplacedById() {
        ContentDatabase db = Room.inMemoryDatabaseBuilder(context, ContentDatabase.class).allowMainThreadQueries().build();
        try {
            ContentItem item = new ContentItem();
            item.id = "v1";
            item.contentName = "Algebra 1";
            item.storageUsed = 100L;
            item.isEncrypted = 1;
            db.getContentItemDao().insert(item);

            // Same id again: the row is replaced, not added.
            item.contentName = "Algebra 1 (new)";
            item.storageUsed = 250L;
            // lastSeek is set only before the second insert, so finding it on the read row shows
            // the second write replaced the first.
            item.lastSeek = 42L;
            db.getContentItemDao().insert(item);

            ContentItem read = db.getContentItemDao().getContentItem("v1");
            assertEquals("Algebra 1 (new)", read.contentName);
            assertEquals(250L, read.storageUsed);
            assertEquals(Long.valueOf(42L), read.lastSeek);
            assertEquals(Integer.valueOf(1), read.isEncrypted);
            // videoId was never set, so it stays null. v2 was never inserted, so its lookup
            // returns null instead of throwing.
            assertNull(read.videoId);
            assertNull(db.getContentItemDao().getContentItem("v2"));
            assertEquals(1L, countRows(db, "ContentItem"));
        } finally {
            db.close();
        }
    }

    @Test
    public void attachmentIsFoundByMessageId() {
        MessageAttachmentDatabase db = Room.inMemoryDatabaseBuilder(context, MessageAttachmentDatabase.class).allowMainThreadQueries().build();
        try {
            // With a null id the row gets a generated key, which insert returns.
            long firstId = db.getAttachmentDao().insert(attachment(null, "m1", "/files/a.jpg"));
            db.getAttachmentDao().insert(attachment(null, "m2", "/files/b.pdf"));
            // A row with an existing id replaces that row.
            db.getAttachmentDao().insert(attachment((int) firstId, "m1", "/files/a2.jpg"));

            MessageAttachment read = db.getAttachmentDao().getAttachment("m1");
            assertEquals(Integer.valueOf((int) firstId), read.id);
            assertEquals("/files/a2.jpg", read.localPath);
            assertEquals("/files/b.pdf", db.getAttachmentDao().getAttachment("m2").localPath);
            assertNull(db.getAttachmentDao().getAttachment("m3"));
            assertEquals(2L, countRows(db, "MessageAttachment"));
        } finally {
            db.close();
        }
    }

    private static MessageAttachment attachment(Integer id, String messageId, String localPath) {
        MessageAttachment attachment = new MessageAttachment();
        attachment.id = id;
        attachment.messageId = messageId;
        attachment.localPath = localPath;
        return attachment;
    }

    private static long countRows(androidx.room.RoomDatabase db, String table) {
        // The table name is concatenated into the SQL, so only fixed table names like those passed
        // here belong in it.
        return db.getOpenHelper().getReadableDatabase().compileStatement("SELECT COUNT(*) FROM " + table).simpleQueryForLong();
    }
}
