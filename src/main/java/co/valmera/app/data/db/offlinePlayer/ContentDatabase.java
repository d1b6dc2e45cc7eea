package co.valmera.app.data.db.offlinePlayer;

import app.core.base.data.local.dao.ContentItemDao;

import c.x.n0;

/**
 * Database holding the offline content table; the DAO accessor is supplied by the generated
 * subclass.
 */
public abstract class ContentDatabase extends n0 {
    public abstract ContentItemDao getContentItemDao();
}
