/*
 * Declares the Room database for chat message attachments and exposes their DAO through one
 * abstract getter.
 */
package co.valmera.app.data.db.chat;

import androidx.room.RoomDatabase;

import app.core.main.local.db.chat.MessageAttachmentDao;

public abstract class MessageAttachmentDatabase extends RoomDatabase {
    public abstract MessageAttachmentDao getAttachmentDao();
}
