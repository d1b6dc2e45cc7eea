/*
 * Room table row tying a chat message id to an attachment file kept on the device; Room reads and
 * writes the public fields directly.
 */
package co.valmera.app.data.db.chat;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chat message's attachment kept on the device: the file at local_path belongs to message_id.
 */
@Entity
public class MessageAttachment {

    @PrimaryKey
    public Integer id;

    @ColumnInfo(name = "message_id")
    public String messageId;

    @ColumnInfo(name = "local_path")
    public String localPath;
}
