/*
 * Drives the edit-course screen in a fixed order. The course overview is fetched first, and the
 * store categories are fetched only once it arrives, so the form is filled before the category
 * picker has data. Saving sends a JSON body the caller has already built. Every call runs on the
 * io scheduler, reports on the ui scheduler, and is held in the shared compositeDisposable.
 */
package shared.app.core.ui.common.course.edit

import app.common.CrashLogger
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * Loads a store course's overview and the store categories for the edit-course screen, and saves
 * the edited course.
 */
class Presenter<V : EditCourseView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * A silent fetch shows no loader. The category list is fetched once the overview is in.
     */
    fun fetchCourseOverview(courseId: Int, silent: Boolean) {
        // The loader is shown and hidden under the same silent flag, which keeps show and hide
        // paired.
        if (!silent) mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getStoreCourseOverview(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val view = mvpView ?: return@subscribe
                    if (!silent) view.hideLoading()
                    view.onOverviewLoaded(response.data)
                    fetchCategories()
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    if (!silent) view.hideLoading()
                    // A failure of a type other than RetrofitException is passed on as null; the
                    // categories are never fetched after a failed overview.
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }

    /**
     * Shows no loader of its own; a failure goes to handleError only while a view is attached.
     */
    private fun fetchCategories() {
        compositeDisposable.add(
            dataManager.getStoreCourseCategories(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    mvpView?.onSubCategoriesLoaded(response.data)
                }, { e ->
                    if (mvpView == null) return@subscribe
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }

    fun updateCourse(request: JsonObject) {
        // Unlike the overview fetch, a save always shows the loader.
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.updateStoreCourse(dataManager.accessToken, request)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    view.onCourseUpdated()
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }

    /**
     * The current access token, the same one sent with every call here.
     */
    fun getAuthToken(): String = dataManager.accessToken

    fun getPermissionRequests(vararg permissions: String): Array<PermissionEnum> =
        CrashLogger.toPermissionArray(*permissions)
}
