/*
 * Callbacks that CategoryPresenter drives: the start and end of each request, one level of
 * categories, and the join result's message and deeplink, either of which may be null.
 */
package shared.app.main.ui.common.chatv2.options

import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import core.app.main.ui.base.CouponHelpView

/**
 * The community-categories screen as its presenter sees it.
 */
interface CategoryView : CouponHelpView {
    fun onCategoryResponse(response: CategoryResponseModel.CategoryResponse)

    fun onLoadingStarted()

    fun onLoadingFinished()

    fun onJoinSuccess(initialMessage: String?, deeplinkModel: DeeplinkModel?)
}
