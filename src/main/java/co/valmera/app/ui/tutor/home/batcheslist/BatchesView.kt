/*
 * The callback between BatchesPresenter and the batches screen: each fetched page arrives with a
 * flag saying whether it starts the list afresh.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import co.valmera.app.data.model.batchV2.BatchesListingModel
import core.app.main.ui.base.CouponHelpView

/**
 * A tutor's batches list as its presenter sees it: a loaded page, replacing or appended to the
 * rows shown.
 */
interface BatchesView : CouponHelpView {
    fun onBatchesLoaded(totalBatches: BatchesListingModel.TotalBatchesNew, replace: Boolean)
}
