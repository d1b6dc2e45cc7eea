/*
 * Callbacks of the store course listing: a page of courses, the tab's filters and its
 * sub-categories.
 */
package lib.shared.app.ui.common.videostore.courselisting

import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import core.app.main.ui.base.CouponHelpView

/**
 * The store course listing: shown pages of courses, the tab's filters and its sub-categories.
 */
interface CourseListingView : CouponHelpView {
    /**
     * shouldClearPrevious is true for a refresh or the first page, and false when a later page is
     * to be appended.
     */
    fun showCourses(shouldClearPrevious: Boolean, response: CourseListModel)

    fun showFilters(genericFiltersModel: GenericFiltersModel)

    /**
     * Null when the response carried no data.
     */
    fun showSubCategories(subCategoryList: ArrayList<CategoryResponse>?)
}
