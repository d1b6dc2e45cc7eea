/*
 * Names one profile tab by its numeric tabId and its display tabName; the tab is read-only and
 * Serializable, like MetaData.
 */
package co.valmera.app.data.model.studentprofile;

import java.io.Serializable;

/**
 * One tab of a user's profile: its kind (AppConstants.TabType value) and its title.
 */
public class ProfileTab implements Serializable {
    private int tabId;
    private String tabName;

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }
}
