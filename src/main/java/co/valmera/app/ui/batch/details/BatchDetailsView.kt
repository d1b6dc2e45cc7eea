/*
 * The presenter calls onBatchLoaded only after a successful fetch and onTabsOrderLoaded with
 * either server or default settings. Loading and error display come from the inherited view.
 */
package co.valmera.app.ui.batch.details

import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import core.app.main.ui.base.CouponHelpView

/**
 * A batch's detail screen as its presenter sees it: the batch, then the order of its tabs.
 */
interface BatchDetailsView : CouponHelpView {
    fun onBatchLoaded(batchDetail: BatchList)

    fun onTabsOrderLoaded(batchTabsOrderSettings: BatchTabsOrderSettings)

    fun onDataRefreshed()
}
