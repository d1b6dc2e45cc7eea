/*
 * Contract for the category listing screen; the list may arrive null, so the screen has to cope
 * with a response that has no data.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import core.app.main.ui.base.CouponHelpView

/**
 * The store's category listing: shows the categories of a tab category.
 */
interface CategoryListingView : CouponHelpView {
    fun onCategoriesLoaded(categories: GetCategoryResponseModel.CategoryList?)
}
