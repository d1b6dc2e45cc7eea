/*
 * Callbacks of Presenter: pages of users with a flag saying whether to append, an error's message
 * (empty when it has none), and the filters.
 */
package e.a.a.u.b.r0.t.m

import co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel
import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import core.app.main.ui.base.CouponHelpView

/**
 * The recipient picker: receives pages of users and the filters they can be narrowed by.
 */
interface ReceiptView : CouponHelpView {
    fun onRecipientsLoaded(loadMore: Boolean, response: RecommendUserResponseModel.RecommendUserResponse?)

    fun onError(errorMessage: String)

    fun onFilterDataLoaded(genericFiltersModel: GenericFiltersModel)
}
