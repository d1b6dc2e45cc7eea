package edu.app.core.ui.base.offline.download;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The offline videos' records, kept beside the player's own download index.
 */
@Singleton
public class DataRepository {

    @Inject
    public DataRepository() {
    }
}
