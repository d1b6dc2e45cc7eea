/*
 * Pages through the courses a coupon applies to by filling in CouponPagesPresenter. loadPage calls
 * the data manager's coupon-courses request, and each loaded page goes to the view's
 * onCoursesLoaded.
 */
package shared.app.core.ui.tutor.coupon.courses

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import shared.app.core.ui.tutor.coupon.CouponPagesPresenter
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the courses a coupon applies to page by page (see CouponPagesPresenter).
 */
class SelectedCoursesPresenter<V : SelectedCoursesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : CouponPagesPresenter<V>(dataManager, schedulerProvider, compositeDisposable, API_TAG) {

    fun fetchSelectedCourses(refresh: Boolean, couponCode: String?) = fetchPage(refresh, couponCode)

    /**
     * Asks for PAGE_SIZE items, the same size the base uses to decide whether more pages remain.
     */
    override fun loadPage(couponCode: String?, page: Int) =
        getDataManager().getCouponCourses(getDataManager().accessToken, couponCode, page, PAGE_SIZE)

    override fun onPageLoaded(refresh: Boolean, response: CouponStudentBaseModel?) {
        mvpView.onCoursesLoaded(refresh, response)
    }

    companion object {
        const val PAGE_SIZE = CouponPagesPresenter.PAGE_SIZE
        /**
         * The tag that failed requests are retried under, kept distinct from the students
         * presenter's tag.
         */
        const val API_TAG = "API_COUPON_COURSES"
    }
}
