/*
 * Callbacks that BatchTabsPresenter runs on the ui scheduler: onBatchTabsSettingsFetched after a
 * fetch, and onTabsSaved only when the server reports success.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings

import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import core.app.main.ui.base.CouponHelpView

/**
 * The batch tab settings screen: shows the fetched tabs and closes once the new order is saved.
 */
interface BatchTabsSettingsView : CouponHelpView {
    fun onBatchTabsSettingsFetched(batchTabsSettings: BatchTabsOrderSettings)

    fun onTabsSaved()
}
