/*
 * Both requests run on the io scheduler, deliver on the ui scheduler, and add their subscriptions
 * to compositeDisposable. Results go to whatever view is attached at that moment, so a detached
 * view simply misses them. Fetching shows no loading state, while adding wraps the request in
 * showLoading and hideLoading.
 */
package app.base.core.ui.common.videostore.editcourse.subcategory

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Fetches the sub-categories of a store category and adds new ones for the selection screen.
 */
class MultiItemSelectPresenter<V : MultiItemSelectView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchCategories(categoryId: Int) {
        // A failed fetch reports its message, or an empty string when the exception has none.
        compositeDisposable.add(
            dataManager.getStoreSubCategories(categoryId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    mvpView?.onCategoriesFetched(response.data)
                }, { e ->
                    mvpView?.onFetchError(e.message ?: "")
                })
        )
    }

    /** Adds a sub-category; the created entries are handed to the view as the new selection. */
    fun addSubCategory(categoryId: Int, name: String) {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.addStoreSubCategory(categoryId, name)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    val view = mvpView ?: return@subscribe
                    // Loading is hidden only while a view is attached; with none, the result is
                    // dropped.
                    view.hideLoading()
                    val added = ArrayList<NameId>()
                    // Each created entry becomes a NameId of its id and name, and null data gives
                    // an empty list. Two created entries give a two-item list holding only those
                    // two, not any earlier selection.
                    response.data?.forEach { added.add(NameId(it.id, it.name)) }
                    view.onSelectionChanged(added)
                }, { e ->
                    val view = mvpView ?: return@subscribe
                    view.hideLoading()
                    view.showError(e.message ?: "")
                })
        )
    }
}
