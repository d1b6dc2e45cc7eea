/*
 * Declares the screen side of a paged list of filter values: the presenter toggles the refresh
 * indicator and hands over each loaded page of NameId values.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import co.valmera.app.data.model.base.NameId
import core.app.main.ui.base.CouponHelpView

/**
 * The full list of one store filter's values, paged and searchable.
 */
interface AllFiltersView : CouponHelpView {
    fun showRefreshing()

    fun hideRefreshing()

    /**
     * A page of values: appended to the list shown, or (append false) replacing it.
     */
    fun onFiltersLoaded(append: Boolean, filters: ArrayList<NameId>)
}
