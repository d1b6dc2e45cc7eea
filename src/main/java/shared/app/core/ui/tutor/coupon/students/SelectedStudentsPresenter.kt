/*
 * Pages through the students a coupon is given to by filling in CouponPagesPresenter. loadPage
 * calls the data manager's coupon-students request, and each loaded page goes to the view's
 * onStudentsLoaded.
 */
package shared.app.core.ui.tutor.coupon.students

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import shared.app.core.ui.tutor.coupon.CouponPagesPresenter
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads the students a coupon is given to page by page (see CouponPagesPresenter).
 */
class SelectedStudentsPresenter<V : SelectedStudentsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : CouponPagesPresenter<V>(dataManager, schedulerProvider, compositeDisposable, API_TAG) {

    fun fetchSelectedStudents(refresh: Boolean, couponCode: String?) = fetchPage(refresh, couponCode)

    /**
     * Asks for PAGE_SIZE items, the same size the base uses to decide whether more pages remain.
     */
    override fun loadPage(couponCode: String?, page: Int) =
        getDataManager().getCouponStudents(getDataManager().accessToken, couponCode, page, PAGE_SIZE)

    override fun onPageLoaded(refresh: Boolean, response: CouponStudentBaseModel?) {
        mvpView.onStudentsLoaded(refresh, response)
    }

    companion object {
        const val PAGE_SIZE = CouponPagesPresenter.PAGE_SIZE
        /**
         * The tag that failed requests are retried under, kept distinct from the courses
         * presenter's tag.
         */
        const val API_TAG = "API_COUPON_STUDENTS"
    }
}
