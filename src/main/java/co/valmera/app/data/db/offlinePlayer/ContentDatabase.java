/*
 * Declares the Room database's single DAO accessor; Room generates the concrete subclass.
 */
package co.valmera.app.data.db.offlinePlayer;

import app.core.base.data.local.dao.ContentItemDao;

import androidx.room.RoomDatabase;

public abstract class ContentDatabase extends RoomDatabase {
    public abstract ContentItemDao getContentItemDao();
}
