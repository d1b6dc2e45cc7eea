/*
 * Implements the attachment DAO on a RoomDatabase with plain SQLite statements. Inserts go through
 * one EntityInsertionAdapter built in the constructor. It binds an entity's three fields to an
 * INSERT OR REPLACE, and each insert runs in its own transaction. Lookups bind the message id into
 * a pooled query and read the first matching row into a new MessageAttachment. The cursor is
 * always closed and the query released afterwards.
 */
package app.core.main.local.db.chat;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import co.valmera.app.data.db.chat.MessageAttachment;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageAttachmentDaoImpl implements MessageAttachmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageAttachment> __insertionAdapterOfMessageAttachment;

  public MessageAttachmentDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles its SQL once and reuses it; bind must fill positions 1 to 3 in the same
    // order as the column list id, message_id, local_path.
    this.__insertionAdapterOfMessageAttachment = new EntityInsertionAdapter<MessageAttachment>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `MessageAttachment` (`id`,`message_id`,`local_path`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final MessageAttachment entity) {
        // A null field is bound as SQL NULL rather than skipped, since every placeholder must be
        // bound before the statement runs.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        if (entity.messageId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.messageId);
        }
        if (entity.localPath == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.localPath);
        }
      }
    };
  }

  @Override
  public long insert(final MessageAttachment attachment) {
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful before endTransaction, the finally block rolls the row
    // back, which is what happens when insertAndReturnId throws.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMessageAttachment.insertAndReturnId(attachment);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MessageAttachment getAttachment(final String messageId) {
    final String _sql = "SELECT * FROM MessageAttachment WHERE message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and message_id = NULL matches no row in SQL, so a null messageId
    // always yields null.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before reading; a missing column throws instead of
      // reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final MessageAttachment _result;
      // Only the first row is read: if several rows share the message id the rest are ignored, and
      // no row at all gives null.
      if (_cursor.moveToFirst()) {
        _result = new MessageAttachment();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _result.localPath = null;
        } else {
          _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
