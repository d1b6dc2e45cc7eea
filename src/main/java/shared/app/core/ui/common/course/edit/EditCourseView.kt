/*
 * Callbacks the edit-course presenter drives: the overview arrives first, then the store
 * categories, and onCourseUpdated follows a successful save.
 */
package shared.app.core.ui.common.course.edit

import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import core.app.main.ui.base.CouponHelpView

/**
 * The edit-course screen: fills its form from the course overview, takes the store's category
 * list for the category picker and closes once the course is saved.
 */
interface EditCourseView : CouponHelpView {
    fun onOverviewLoaded(overViewModel: GetOverviewModel.OverViewModel?)

    /**
     * Called by the presenter only after onOverviewLoaded, with the store's category list.
     */
    fun onSubCategoriesLoaded(subCategories: ArrayList<CategoryResponseModel.CategoryResponse>?)

    fun showSubCategoryPicker(selectedSubCatList: ArrayList<CategoryResponseModel.CategoryResponse>?)

    fun onCourseUpdated()
}
