/*
 * Generated Room implementation of ContentDatabase, holding a single `ContentItem` table at schema
 * version 2. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and
 * validates that table, and hands the result to the configured SQLite open helper factory. The
 * open callback stores the live database and starts invalidation tracking before user callbacks
 * run. clearAllTables, the invalidation tracker and getContentItemDao all work against the same
 * open helper and the same table name. The DAO is built lazily and cached once per database
 * instance.
 */
package co.valmera.app.data.db.offlinePlayer;

import app.core.base.data.local.dao.ContentItemDao;
import app.core.base.data.local.dao.ContentItemDao_Impl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class ContentDatabase_Impl extends ContentDatabase {
    /**
     * Volatile so a DAO published under the lock in getContentItemDao is seen by threads that read
     * it on the unlocked fast path.
     */
    public volatile ContentItemDao contentItemDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument is the schema version, 2. The first hash passed after the
        // delegate must equal the one written into room_master_table in createAllTables, because
        // RoomOpenHelper compares the stored hash with it on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            // Creates the schema and stores the identity hash.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column order and types here must match the layout checked in onValidateSchema(); changing one
                // without the other makes that validation fail on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ContentItem` (`id` TEXT NOT NULL, `status` INTEGER, `content_name` TEXT, `content_des` TEXT, `video_id` TEXT, `course_id` INTEGER, `type` TEXT, `path` TEXT, `is_synced` INTEGER, `last_sync_time_stamp` TEXT, `last_access_stamp` TEXT, `created_at` TEXT, `availabilty` TEXT, `last_seek` INTEGER, `video_count_available` INTEGER, `video_max_count` INTEGER, `video_duration_available` INTEGER, `video_max_duration` INTEGER, `total_duration` INTEGER, `is_duration_restricted` INTEGER, `is_count_restricted` INTEGER, `storage_used` INTEGER NOT NULL, `is_encrypted` INTEGER DEFAULT 0, `encryption_type` INTEGER DEFAULT 0, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the single hash row; INSERT OR REPLACE overwrites any earlier
                // hash instead of adding a second row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '79afbb93394c38b25134c5b523f4d1cb')");
            }

            // Drops the table and notifies the registered callbacks.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `ContentItem`");
                // mCallbacks may be null when no callbacks were added, so each notify loop checks
                // it first.
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    int size = ContentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ContentDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            // Notifies the registered callbacks that the database was created.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    int size = ContentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ContentDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            // Keeps the opened database and notifies the registered callbacks.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stored before any callback runs, so callbacks and DAOs already see an open
                // database.
                ContentDatabase_Impl.this.mDatabase = db;
                // Sets up the change-tracking state for the tables listed in
                // createInvalidationTracker on this connection.
                ContentDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    int size = ContentDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) ContentDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            // Runs before migrations are checked; its work is in DBUtil.dropFtsSyncTriggers.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected table layout with the one found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Sized for the 24 columns declared in createAllTables.
                HashMap hashMap = new HashMap(24);
                // Column arguments are name, type, not-null flag, primary-key position, default
                // value and origin; `id` is the only column with a key position (1), matching
                // PRIMARY KEY(`id`).
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
                hashMap.put("content_name", new TableInfo.Column("content_name", "TEXT", false, 0, null, 1));
                hashMap.put("content_des", new TableInfo.Column("content_des", "TEXT", false, 0, null, 1));
                hashMap.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0, null, 1));
                hashMap.put("course_id", new TableInfo.Column("course_id", "INTEGER", false, 0, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                hashMap.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                hashMap.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", false, 0, null, 1));
                hashMap.put("last_sync_time_stamp", new TableInfo.Column("last_sync_time_stamp", "TEXT", false, 0, null, 1));
                hashMap.put("last_access_stamp", new TableInfo.Column("last_access_stamp", "TEXT", false, 0, null, 1));
                hashMap.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
                hashMap.put("availabilty", new TableInfo.Column("availabilty", "TEXT", false, 0, null, 1));
                hashMap.put("last_seek", new TableInfo.Column("last_seek", "INTEGER", false, 0, null, 1));
                hashMap.put("video_count_available", new TableInfo.Column("video_count_available", "INTEGER", false, 0, null, 1));
                hashMap.put("video_max_count", new TableInfo.Column("video_max_count", "INTEGER", false, 0, null, 1));
                hashMap.put("video_duration_available", new TableInfo.Column("video_duration_available", "INTEGER", false, 0, null, 1));
                hashMap.put("video_max_duration", new TableInfo.Column("video_max_duration", "INTEGER", false, 0, null, 1));
                hashMap.put("total_duration", new TableInfo.Column("total_duration", "INTEGER", false, 0, null, 1));
                hashMap.put("is_duration_restricted", new TableInfo.Column("is_duration_restricted", "INTEGER", false, 0, null, 1));
                hashMap.put("is_count_restricted", new TableInfo.Column("is_count_restricted", "INTEGER", false, 0, null, 1));
                // `storage_used` and `id` are the two NOT NULL columns, so only they set the
                // not-null flag.
                hashMap.put("storage_used", new TableInfo.Column("storage_used", "INTEGER", true, 0, null, 1));
                // The default is the text "0" to match `DEFAULT 0` in the CREATE statement; a
                // different default here would make validation fail.
                hashMap.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", false, 0, "0", 1));
                hashMap.put("encryption_type", new TableInfo.Column("encryption_type", "INTEGER", false, 0, "0", 1));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices.
                TableInfo expected = new TableInfo("ContentItem", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existing = TableInfo.read(db, "ContentItem");
                if (!expected.equals(existing)) {
                    // The message prints both layouts, so a failed open shows exactly which column
                    // differs.
                    return new RoomOpenHelper.ValidationResult(false, "ContentItem(co.valmera.app.data.db.offlinePlayer.ContentItem).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing is needed after migrations for this schema.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "79afbb93394c38b25134c5b523f4d1cb", "c9468e2d21e7b6e63037081cee7034c0");
        // Names the SQLite file with the configured database name and routes its lifecycle
        // callbacks to the RoomOpenHelper above.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Fails fast on the main thread, since the delete, checkpoint and VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The DELETE runs inside a Room transaction so it commits as a whole or not at all.
            super.beginTransaction();
            db.execSQL("DELETE FROM `ContentItem`");
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction in finally so it is closed even when the DELETE throws.
            super.endTransaction();
            // A full WAL checkpoint writes pending log pages into the main file, so the following
            // VACUUM can shrink it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The empty maps declare no shadow tables and no views; `ContentItem` is the only table
        // whose changes are reported to observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "ContentItem");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO class to the type converters its generated code needs, so Room can check
        // they were supplied in the configuration.
        hashMap.put(ContentItemDao.class, ContentItemDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public ContentItemDao getContentItemDao() {
        ContentItemDao dao;
        // Fast path: once the DAO exists it is returned without locking.
        if (this.contentItemDao != null) {
            return this.contentItemDao;
        }
        synchronized (this) {
            // Checked again under the lock so two threads racing past the first check still create
            // only one ContentItemDao_Impl.
            if (this.contentItemDao == null) {
                this.contentItemDao = new ContentItemDao_Impl(this);
            }
            dao = this.contentItemDao;
        }
        return dao;
    }
}
