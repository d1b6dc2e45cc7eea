/*
 * Callbacks that BundlePresenter calls on the UI scheduler, one for each step of a bundle
 * purchase. Errors arrive through the inherited showError.
 */
package app.core.shared.ui.common.bundle

import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import core.app.main.ui.base.CouponHelpView

/**
 * The view of buying a course with a bundle of recommended courses: the recommended courses, the
 * price of the selection, the order to pay and its result, and the buyer's state.
 */
interface LiveClassesFragment : CouponHelpView {
    /**
     * Receives the response that prices the selected courses in updateSelectedCourses; it can be
     * null.
     */
    fun onCouponsLoaded(couponsModel: CourseCouponsModel?)
    fun onPurchaseSuccess()
    fun onBundleDataLoaded(bundleDataModel: BaseBundleModel)
    /**
     * orderResponse is the whole order response serialized as a JSON string.
     */
    fun onOrderCreated(orderId: String, orderResponse: String)
    /**
     * loadInitialData passes a new, empty States here.
     */
    fun onStatesLoaded(countryResponse: States?)
}
