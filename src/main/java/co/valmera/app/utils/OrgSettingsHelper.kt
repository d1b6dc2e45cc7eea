/*
 * Hands out one shared instance that holds no state and asks the DataManager on each call, so it
 * always returns what is saved at that moment.
 */
package co.valmera.app.utils

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.splash.OrgSettingsResponse

/**
 * Reads the org settings the splash saved, for screens that act on them after login.
 */
class OrgSettingsHelper private constructor() {

    /** The saved org settings, or null when none were saved yet. */
    fun getOrgSettings(dataManager: DataManager): OrgSettingsResponse.OrgSettings? =
        dataManager.getSavedOrgSettings()?.data

    companion object {
        private val INSTANCE = OrgSettingsHelper()

        @JvmStatic
        fun getInstance(): OrgSettingsHelper = INSTANCE
    }
}
