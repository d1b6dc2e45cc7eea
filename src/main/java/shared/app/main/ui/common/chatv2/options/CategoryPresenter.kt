/*
 * Loads the category tree one level at a time for a CategoryView, and joins the chosen categories'
 * groups. fetchCategories and updateCategories both go through load. load asks the data manager
 * for each parent's children in turn, merges them, and passes them on with the parents they came
 * from. Every request is wrapped in onLoadingStarted and onLoadingFinished. submitCategories sends
 * the chosen ids and passes the join result's message and deeplink to the view.
 */
package shared.app.main.ui.common.chatv2.options

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.stdy.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The community-categories presenter: loads the top categories or the ones under the chosen
 * parents, and joins the chosen categories' groups.
 */
class CategoryPresenter<V : CategoryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun getCurrentUser(): UserBaseModel = dataManager.getLoggedInUser()

    /** The top level of the tree. */
    fun fetchCategories() {
        load(HashSet())
    }

    /** The categories under the chosen ones. */
    fun updateCategories(selected: HashSet<Category>) {
        // Copied so later changes to the caller's set do not alter the parents passed back with
        // the result.
        load(HashSet(selected))
    }

    private fun load(parents: HashSet<Category>) {
        // The top level is requested as parent id 0. Two chosen parents with ids 4 and 9 give two
        // requests.
        val parentIds = if (parents.isEmpty()) listOf(0) else parents.map { it.id }
        mvpView?.onLoadingStarted()
        // concatMap runs the requests one after another and keeps their order. toList waits for
        // all of them, so a single failure fails the whole load.
        compositeDisposable.add(
            Observable.fromIterable(parentIds)
                .concatMap { dataManager.fetchChatCategories(it) }
                .toList()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ responses ->
                    if (!isViewAttached) return@subscribe
                    val categories = ArrayList<Category>()
                    // Responses without data add nothing, so the merged list can be empty.
                    responses.forEach { r -> r.data?.let { categories.addAll(it) } }
                    mvpView?.onLoadingFinished()
                    mvpView?.onCategoryResponse(CategoryResponseModel.CategoryResponse(parents, categories))
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.onLoadingFinished()
                    mvpView?.showErrorRes(R.string.something_went_wrong)
                })
        )
    }

    /** Joins the groups of the chosen categories. */
    fun submitCategories(selected: HashSet<Category>) {
        mvpView?.onLoadingStarted()
        compositeDisposable.add(
            dataManager.joinChatCategories(selected.map { it.id })
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.onLoadingFinished()
                    // The message and deeplink are passed on even when null.
                    mvpView?.onJoinSuccess(response.data?.initialMessage, response.data?.deeplink)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.onLoadingFinished()
                    mvpView?.showErrorRes(R.string.something_went_wrong)
                })
        )
    }
}
