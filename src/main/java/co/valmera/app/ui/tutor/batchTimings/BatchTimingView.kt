package co.valmera.app.ui.tutor.batchTimings

import co.valmera.app.data.model.batch.overview.Timing
import core.app.main.ui.base.CouponHelpView

/**
 * One weekday page of the batch-timings screen, as its presenter sees it.
 */
interface BatchTimingView : CouponHelpView {
    fun onTimingsLoaded(timings: ArrayList<Timing>)

    fun onTimingsError()
}
