/*
 * Requests the store categories for one tab category and hands them to the listing view, with
 * progress shown around the call.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Fetches the store categories of a tab category for the category listing.
 */
class Presenter<V : CategoryListingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchCategories(tabCategoryId: Int) {
        mvpView?.showProgress()
        compositeDisposable.add(
            dataManager.getStoreCategories(dataManager.accessToken, tabCategoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    mvpView?.hideProgress()
                    // The response's data is passed on as it is, null included.
                    mvpView?.onCategoriesLoaded(response.data)
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideProgress()
                    // Only RetrofitException errors reach handleError as themselves; any other
                    // throwable is passed as null.
                    handleError(e as? RetrofitException, null, null)
                })
        )
    }
}
