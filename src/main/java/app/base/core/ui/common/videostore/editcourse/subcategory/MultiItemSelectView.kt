/*
 * The callbacks MultiItemSelectPresenter calls: fetched sub-categories (which may be null), a
 * fetch error's message, and the list of newly added entries. Loading and error display come
 * through CouponHelpView.
 */
package app.base.core.ui.common.videostore.editcourse.subcategory

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The sub-category selection screen: receives a category's sub-categories and newly added ones.
 */
interface MultiItemSelectView : CouponHelpView {
    fun onCategoriesFetched(categories: ArrayList<CategoryResponseModel.CategoryResponse>?)

    fun onFetchError(errorMessage: String)

    fun onSelectionChanged(list: ArrayList<NameId>)
}
