package app.core.base.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import co.valmera.app.data.db.offlinePlayer.ContentItem;

/**
 * Reads and writes the course videos saved for offline play.
 */
@Dao
public interface ContentItemDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContentItem contentItem);

    @Query("SELECT * FROM ContentItem WHERE id = :id")
    ContentItem getContentItem(String id);
}
