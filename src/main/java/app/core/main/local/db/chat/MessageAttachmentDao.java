/*
 * Declares the Room calls for MessageAttachment rows, which tie a message id to a local path: an
 * insert that replaces a conflicting row and a lookup by message id.
 */
package app.core.main.local.db.chat;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import co.valmera.app.data.db.chat.MessageAttachment;

/**
 * Reads and writes the local files of chat attachments.
 */
@Dao
public interface MessageAttachmentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(MessageAttachment attachment);

    @Query("SELECT * FROM MessageAttachment WHERE message_id = :messageId")
    MessageAttachment getAttachment(String messageId);
}
