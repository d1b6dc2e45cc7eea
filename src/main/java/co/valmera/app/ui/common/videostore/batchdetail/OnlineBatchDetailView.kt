/*
 * Contract that the overview presenter drives: showOverview receives the loaded course, and the
 * loading and error calls come through the inherited CouponHelpView.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import core.app.main.ui.base.CouponHelpView

/**
 * The store course's own screen: shown the course overview once it loads.
 */
interface OnlineBatchDetailView : CouponHelpView {
    fun showOverview(course: GetOverviewModel.OverViewCourseModel)
}
