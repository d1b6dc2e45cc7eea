/*
 * Room's implementation of ContentItemDao over a RoomDatabase. Each write runs in its own
 * transaction on the calling thread. Inserts go through an insertion adapter, updates through
 * shared statements described once in the constructor and borrowed per call, and reads through
 * pooled queries whose cursors are mapped field by field into ContentItem objects. Nullable
 * columns map to boxed fields, with SQL NULL as Java null in both directions, while storage_used
 * is always a number. No call may be made inside a suspending transaction, which each method
 * asserts first.
 */
package app.core.base.data.local.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import co.valmera.app.data.db.offlinePlayer.ContentItem;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentItemDao_Impl implements ContentItemDao {
  // The database that every statement compiles against and every transaction runs on.
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement and binds a ContentItem's fields into it.
  private final EntityInsertionAdapter<ContentItem> __insertionAdapterOfContentItem;

  // Each update query is kept in a SharedSQLiteStatement and reused between calls instead of being
  // compiled every time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastSeek;

  private final SharedSQLiteStatement __preparedStmtOfMarkSynced;

  // The statements are only described here; none runs until a DAO method is called.
  public ContentItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds one entity per insert call and reuses its compiled statement across calls.
    this.__insertionAdapterOfContentItem = new EntityInsertionAdapter<ContentItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The 24 columns are listed in the order the bind method numbers them, 1 to 24, so adding
        // a column means changing both together.
        return "INSERT OR REPLACE INTO `ContentItem` (`id`,`status`,`content_name`,`content_des`,`video_id`,`course_id`,`type`,`path`,`is_synced`,`last_sync_time_stamp`,`last_access_stamp`,`created_at`,`availabilty`,`last_seek`,`video_count_available`,`video_max_count`,`video_duration_available`,`video_max_duration`,`total_duration`,`is_duration_restricted`,`is_count_restricted`,`storage_used`,`is_encrypted`,`encryption_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContentItem entity) {
        // The key column is always bound as a string.
        statement.bindString(1, entity.id);
        // Each boxed field writes SQL NULL when it is null, so a row can hold an unknown status,
        // count or duration.
        if (entity.status == null) {
          statement.bindNull(2);
        } else {
          // Integer fields go in through bindLong, which widens them.
          statement.bindLong(2, entity.status);
        }
        // Text fields follow the same pattern with bindString.
        if (entity.contentName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.contentName);
        }
        if (entity.contentDes == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.contentDes);
        }
        if (entity.videoId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.videoId);
        }
        // courseId is an Integer; it is bound as a long and read back with getInt.
        if (entity.courseId == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.courseId);
        }
        if (entity.type == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.type);
        }
        if (entity.path == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.path);
        }
        if (entity.isSynced == null) {
          statement.bindNull(9);
        } else {
          // isSynced is stored as given; insert does not force it to 0 the way the update queries
          // do.
          statement.bindLong(9, entity.isSynced);
        }
        if (entity.lastSyncTimeStamp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.lastSyncTimeStamp);
        }
        if (entity.lastAccessStamp == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.lastAccessStamp);
        }
        if (entity.createdAt == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.createdAt);
        }
        if (entity.availabilty == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.availabilty);
        }
        if (entity.lastSeek == null) {
          statement.bindNull(14);
        } else {
          // lastSeek, like the duration fields below, is a Long and is bound without narrowing.
          statement.bindLong(14, entity.lastSeek);
        }
        if (entity.videoCountAvailable == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.videoCountAvailable);
        }
        if (entity.videoMaxCount == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.videoMaxCount);
        }
        if (entity.videoDurationAvailable == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.videoDurationAvailable);
        }
        if (entity.videoMaxDuration == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.videoMaxDuration);
        }
        if (entity.totalDuration == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.totalDuration);
        }
        // The restriction flags are stored as plain integers; this class only copies them.
        if (entity.isDurationRestricted == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.isDurationRestricted);
        }
        if (entity.isCountRestricted == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.isCountRestricted);
        }
        // storageUsed is a primitive long, so a value is always bound.
        statement.bindLong(22, entity.storageUsed);
        if (entity.isEncrypted == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.isEncrypted);
        }
        // encryptionType is the last column, 24, matching the last ? of the INSERT.
        if (entity.encryptionType == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.encryptionType);
        }
      }
    };
    // Unlike the other updates, this one leaves is_synced alone.
    this.__preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE ContentItem SET status = ?, created_at = ?, storage_used = ? WHERE id = ?";
        return _query;
      }
    };
    // Sets is_synced to 0 itself, so the row is listed by getUnsyncedItems until markSynced runs.
    this.__preparedStmtOfUpdateCount = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE ContentItem SET video_count_available = ?, last_access_stamp = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    // Writes the time left and the position together, so one statement keeps them in step.
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE ContentItem SET video_duration_available = ?, last_seek = ?, last_access_stamp = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    // The same as the progress update, without the duration column.
    this.__preparedStmtOfUpdateLastSeek = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE ContentItem SET last_seek = ?, last_access_stamp = ?, is_synced = 0 WHERE id = ?";
        return _query;
      }
    };
    // The only update that sets is_synced to 1.
    this.__preparedStmtOfMarkSynced = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE ContentItem SET is_synced = 1, last_sync_time_stamp = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ContentItem contentItem) {
    // Throws when called inside a suspending transaction, where a blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the replace, which in SQLite deletes the clashing row and then
    // inserts, take effect as one step.
    __db.beginTransaction();
    try {
      // Binds the entity into the adapter's statement and executes the insert.
      __insertionAdapterOfContentItem.insert(contentItem);
      // Without this mark, endTransaction rolls back, so an exception from insert leaves the table
      // unchanged.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only when it was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public ContentItem getContentItem(final String id) {
    // The same text as the interface's query, with the ? taking the id.
    final String _sql = "SELECT * FROM ContentItem WHERE id = ?";
    // Borrowed from Room's query pool with room for one argument; the finally below gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read; a missing column
      // throws instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "content_name");
      final int _cursorIndexOfContentDes = CursorUtil.getColumnIndexOrThrow(_cursor, "content_des");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final int _cursorIndexOfLastSyncTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_time_stamp");
      final int _cursorIndexOfLastAccessStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_stamp");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAvailabilty = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilty");
      final int _cursorIndexOfLastSeek = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seek");
      final int _cursorIndexOfVideoCountAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "video_count_available");
      final int _cursorIndexOfVideoMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "video_max_count");
      final int _cursorIndexOfVideoDurationAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration_available");
      final int _cursorIndexOfVideoMaxDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_max_duration");
      final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_duration");
      final int _cursorIndexOfIsDurationRestricted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_duration_restricted");
      final int _cursorIndexOfIsCountRestricted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_count_restricted");
      final int _cursorIndexOfStorageUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_used");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryption_type");
      final ContentItem _result;
      // Only the first row is read; any further rows with the same id are ignored.
      if (_cursor.moveToFirst()) {
        _result = new ContentItem();
        _result.id = _cursor.getString(_cursorIndexOfId);
        // Each nullable column is checked with isNull first, because getInt on NULL would give 0
        // and hide the missing value.
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getInt(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfContentName)) {
          _result.contentName = null;
        } else {
          _result.contentName = _cursor.getString(_cursorIndexOfContentName);
        }
        if (_cursor.isNull(_cursorIndexOfContentDes)) {
          _result.contentDes = null;
        } else {
          _result.contentDes = _cursor.getString(_cursorIndexOfContentDes);
        }
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _result.videoId = null;
        } else {
          _result.videoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _result.courseId = null;
        } else {
          _result.courseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _result.path = null;
        } else {
          _result.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfIsSynced)) {
          _result.isSynced = null;
        } else {
          // isSynced comes back as stored: 0 or 1 after the updates here, or whatever an insert
          // wrote.
          _result.isSynced = _cursor.getInt(_cursorIndexOfIsSynced);
        }
        if (_cursor.isNull(_cursorIndexOfLastSyncTimeStamp)) {
          _result.lastSyncTimeStamp = null;
        } else {
          _result.lastSyncTimeStamp = _cursor.getString(_cursorIndexOfLastSyncTimeStamp);
        }
        if (_cursor.isNull(_cursorIndexOfLastAccessStamp)) {
          _result.lastAccessStamp = null;
        } else {
          _result.lastAccessStamp = _cursor.getString(_cursorIndexOfLastAccessStamp);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _result.createdAt = null;
        } else {
          _result.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        if (_cursor.isNull(_cursorIndexOfAvailabilty)) {
          _result.availabilty = null;
        } else {
          _result.availabilty = _cursor.getString(_cursorIndexOfAvailabilty);
        }
        if (_cursor.isNull(_cursorIndexOfLastSeek)) {
          _result.lastSeek = null;
        } else {
          // The position and durations are read as longs to match the Long fields.
          _result.lastSeek = _cursor.getLong(_cursorIndexOfLastSeek);
        }
        if (_cursor.isNull(_cursorIndexOfVideoCountAvailable)) {
          _result.videoCountAvailable = null;
        } else {
          _result.videoCountAvailable = _cursor.getInt(_cursorIndexOfVideoCountAvailable);
        }
        if (_cursor.isNull(_cursorIndexOfVideoMaxCount)) {
          _result.videoMaxCount = null;
        } else {
          _result.videoMaxCount = _cursor.getInt(_cursorIndexOfVideoMaxCount);
        }
        if (_cursor.isNull(_cursorIndexOfVideoDurationAvailable)) {
          _result.videoDurationAvailable = null;
        } else {
          _result.videoDurationAvailable = _cursor.getLong(_cursorIndexOfVideoDurationAvailable);
        }
        if (_cursor.isNull(_cursorIndexOfVideoMaxDuration)) {
          _result.videoMaxDuration = null;
        } else {
          _result.videoMaxDuration = _cursor.getLong(_cursorIndexOfVideoMaxDuration);
        }
        if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
          _result.totalDuration = null;
        } else {
          _result.totalDuration = _cursor.getLong(_cursorIndexOfTotalDuration);
        }
        if (_cursor.isNull(_cursorIndexOfIsDurationRestricted)) {
          _result.isDurationRestricted = null;
        } else {
          _result.isDurationRestricted = _cursor.getInt(_cursorIndexOfIsDurationRestricted);
        }
        if (_cursor.isNull(_cursorIndexOfIsCountRestricted)) {
          _result.isCountRestricted = null;
        } else {
          _result.isCountRestricted = _cursor.getInt(_cursorIndexOfIsCountRestricted);
        }
        // storage_used gets no null check, so a NULL there is read as 0.
        _result.storageUsed = _cursor.getLong(_cursorIndexOfStorageUsed);
        if (_cursor.isNull(_cursorIndexOfIsEncrypted)) {
          _result.isEncrypted = null;
        } else {
          _result.isEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        }
        if (_cursor.isNull(_cursorIndexOfEncryptionType)) {
          _result.encryptionType = null;
        } else {
          // Every column named in the INSERT is read back, so a row that is read and inserted
          // again keeps its values.
          _result.encryptionType = _cursor.getInt(_cursorIndexOfEncryptionType);
        }
      } else {
        // No row gives null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if the mapping throws, so the pooled
      // statement is always returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateDownloadStatus(final String id, final int status, final String timeStamp,
      final long storageUsed) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement; the binding below overwrites any earlier arguments.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus.acquire();
    int _argIndex = 1;
    // Argument numbers follow the ? order in the query: status 1, created_at 2, storage_used 3, id
    // 4. For ("v1", 2, "t", 5000) this binds 2, "t", 5000 and "v1".
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    // A null timestamp stores NULL in created_at.
    if (timeStamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timeStamp);
    }
    _argIndex = 3;
    // storageUsed is a long, so sizes over 2 GB fit.
    _stmt.bindLong(_argIndex, storageUsed);
    _argIndex = 4;
    // A null id matches no row, so the update changes nothing and raises no error.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      // The statement is bound before the transaction starts; only the execute runs inside it.
      __db.beginTransaction();
      try {
        // The count of changed rows is discarded, and the method returns nothing either way.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally, so a failed transaction still hands the statement back.
      __preparedStmtOfUpdateDownloadStatus.release(_stmt);
    }
  }

  @Override
  public void updateCount(final String id, final int count, final String timeStamp) {
    __db.assertNotSuspendingTransaction();
    // The same shape as updateDownloadStatus with three arguments: count, last_access_stamp and
    // id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCount.acquire();
    int _argIndex = 1;
    // count is a primitive int and always bound, so this method cannot set the column to NULL.
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    if (timeStamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timeStamp);
    }
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      // The same transaction pattern as updateDownloadStatus: committed only when the update runs
      // without error.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateCount.release(_stmt);
    }
  }

  @Override
  public void updateProgress(final String id, final long durationAvailable, final long lastSeek,
      final String timeStamp) {
    __db.assertNotSuspendingTransaction();
    // Four arguments: time left, position, access time and id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    // Both longs are always bound, so a zero position is written as 0, not NULL.
    _stmt.bindLong(_argIndex, durationAvailable);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, lastSeek);
    _argIndex = 3;
    if (timeStamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timeStamp);
    }
    _argIndex = 4;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  @Override
  public void updateLastSeek(final String id, final long lastSeek, final String timeStamp) {
    __db.assertNotSuspendingTransaction();
    // Three arguments: position, access time and id; the duration column is left untouched.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastSeek.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, lastSeek);
    _argIndex = 2;
    if (timeStamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timeStamp);
    }
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastSeek.release(_stmt);
    }
  }

  @Override
  public List<ContentItem> getUnsyncedItems() {
    final String _sql = "SELECT * FROM ContentItem WHERE is_synced = 0";
    // No arguments, since the filter is fixed in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Reads every unsynced row into memory at once.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same column lookup as getContentItem; both methods read all 24 columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "content_name");
      final int _cursorIndexOfContentDes = CursorUtil.getColumnIndexOrThrow(_cursor, "content_des");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final int _cursorIndexOfLastSyncTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_time_stamp");
      final int _cursorIndexOfLastAccessStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_stamp");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfAvailabilty = CursorUtil.getColumnIndexOrThrow(_cursor, "availabilty");
      final int _cursorIndexOfLastSeek = CursorUtil.getColumnIndexOrThrow(_cursor, "last_seek");
      final int _cursorIndexOfVideoCountAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "video_count_available");
      final int _cursorIndexOfVideoMaxCount = CursorUtil.getColumnIndexOrThrow(_cursor, "video_max_count");
      final int _cursorIndexOfVideoDurationAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration_available");
      final int _cursorIndexOfVideoMaxDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_max_duration");
      final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "total_duration");
      final int _cursorIndexOfIsDurationRestricted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_duration_restricted");
      final int _cursorIndexOfIsCountRestricted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_count_restricted");
      final int _cursorIndexOfStorageUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_used");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryption_type");
      // Sized from the cursor's row count, so the list does not grow while it is filled.
      final List<ContentItem> _result = new ArrayList<ContentItem>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one. Three
      // unsynced rows give three passes, and an empty result skips the loop.
      while (_cursor.moveToNext()) {
        final ContentItem _item;
        // A fresh object per row, so list entries never share state.
        _item = new ContentItem();
        _item.id = _cursor.getString(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getInt(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfContentName)) {
          _item.contentName = null;
        } else {
          _item.contentName = _cursor.getString(_cursorIndexOfContentName);
        }
        if (_cursor.isNull(_cursorIndexOfContentDes)) {
          _item.contentDes = null;
        } else {
          _item.contentDes = _cursor.getString(_cursorIndexOfContentDes);
        }
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _item.videoId = null;
        } else {
          _item.videoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _item.courseId = null;
        } else {
          _item.courseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.path = null;
        } else {
          _item.path = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfIsSynced)) {
          _item.isSynced = null;
        } else {
          // Every item read here has is_synced 0, given the query's filter.
          _item.isSynced = _cursor.getInt(_cursorIndexOfIsSynced);
        }
        if (_cursor.isNull(_cursorIndexOfLastSyncTimeStamp)) {
          _item.lastSyncTimeStamp = null;
        } else {
          _item.lastSyncTimeStamp = _cursor.getString(_cursorIndexOfLastSyncTimeStamp);
        }
        if (_cursor.isNull(_cursorIndexOfLastAccessStamp)) {
          _item.lastAccessStamp = null;
        } else {
          _item.lastAccessStamp = _cursor.getString(_cursorIndexOfLastAccessStamp);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _item.createdAt = null;
        } else {
          _item.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        if (_cursor.isNull(_cursorIndexOfAvailabilty)) {
          _item.availabilty = null;
        } else {
          _item.availabilty = _cursor.getString(_cursorIndexOfAvailabilty);
        }
        if (_cursor.isNull(_cursorIndexOfLastSeek)) {
          _item.lastSeek = null;
        } else {
          _item.lastSeek = _cursor.getLong(_cursorIndexOfLastSeek);
        }
        if (_cursor.isNull(_cursorIndexOfVideoCountAvailable)) {
          _item.videoCountAvailable = null;
        } else {
          _item.videoCountAvailable = _cursor.getInt(_cursorIndexOfVideoCountAvailable);
        }
        if (_cursor.isNull(_cursorIndexOfVideoMaxCount)) {
          _item.videoMaxCount = null;
        } else {
          _item.videoMaxCount = _cursor.getInt(_cursorIndexOfVideoMaxCount);
        }
        if (_cursor.isNull(_cursorIndexOfVideoDurationAvailable)) {
          _item.videoDurationAvailable = null;
        } else {
          _item.videoDurationAvailable = _cursor.getLong(_cursorIndexOfVideoDurationAvailable);
        }
        if (_cursor.isNull(_cursorIndexOfVideoMaxDuration)) {
          _item.videoMaxDuration = null;
        } else {
          _item.videoMaxDuration = _cursor.getLong(_cursorIndexOfVideoMaxDuration);
        }
        if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
          _item.totalDuration = null;
        } else {
          _item.totalDuration = _cursor.getLong(_cursorIndexOfTotalDuration);
        }
        if (_cursor.isNull(_cursorIndexOfIsDurationRestricted)) {
          _item.isDurationRestricted = null;
        } else {
          _item.isDurationRestricted = _cursor.getInt(_cursorIndexOfIsDurationRestricted);
        }
        if (_cursor.isNull(_cursorIndexOfIsCountRestricted)) {
          _item.isCountRestricted = null;
        } else {
          _item.isCountRestricted = _cursor.getInt(_cursorIndexOfIsCountRestricted);
        }
        // As in getContentItem, storage_used is read without a null check.
        _item.storageUsed = _cursor.getLong(_cursorIndexOfStorageUsed);
        if (_cursor.isNull(_cursorIndexOfIsEncrypted)) {
          _item.isEncrypted = null;
        } else {
          _item.isEncrypted = _cursor.getInt(_cursorIndexOfIsEncrypted);
        }
        if (_cursor.isNull(_cursorIndexOfEncryptionType)) {
          _item.encryptionType = null;
        } else {
          _item.encryptionType = _cursor.getInt(_cursorIndexOfEncryptionType);
        }
        _result.add(_item);
      }
      // No unsynced rows gives an empty list, never null.
      return _result;
    } finally {
      // Cleanup runs even when the mapping fails partway, and the part-built list is dropped.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void markSynced(final String id, final String timeStamp) {
    __db.assertNotSuspendingTransaction();
    // Two arguments: the sync time, then the id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSynced.acquire();
    int _argIndex = 1;
    // A null timestamp leaves last_sync_time_stamp NULL, while is_synced still becomes 1.
    if (timeStamp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timeStamp);
    }
    _argIndex = 2;
    // A null id marks nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        // Runs in its own transaction, so marking many items costs one transaction each unless the
        // caller wraps them in one.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The statement goes back even if the update threw.
      __preparedStmtOfMarkSynced.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every field maps straight to an SQLite integer or text.
    return Collections.emptyList();
  }
}
