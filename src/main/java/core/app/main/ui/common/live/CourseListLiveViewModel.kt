/*
 * Keeps the course list's paging position as an offset (loadedCount) together with the server's
 * totalCount. It posts loading, then success or error, to one LiveData. fetchCourses asks for
 * PAGE_SIZE courses from the current offset with the last search query set. A refresh restarts the
 * offset, and the posted pair's flag tells the observer whether to replace the list or append to
 * it. The screen can also set the loading flag, for example to hold back scroll-triggered loads
 * while one is running.
 */
package core.app.main.ui.common.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.courseList.CourseListModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import io.reactivex.disposables.CompositeDisposable

/**
 * The live-class course picker's data: pages through the tutor's courses (optionally filtered by
 * a search query), keeping the picked course ids, and posts each page with its refresh flag.
 */
class CourseListLiveViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val result = MutableLiveData<Resource<Pair<Boolean, CourseListModel>>>()
    private var searchQuery: String? = null
    private var loading = false
    private var loadedCount = 0
    private var totalCount = -1

    val resultLiveData: LiveData<Resource<Pair<Boolean, CourseListModel>>>
        get() = result

    fun getActivityComponent(): ActivityComponent = activityComponent

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun isLoading(): Boolean = loading

    /** More pages remain until a page has been loaded and every matching course is shown. */
    fun hasMore(): Boolean = totalCount < 0 || loadedCount < totalCount

    fun setSearchQuery(query: String?) {
        searchQuery = query
    }

    /**
     * Loads the next page, or the first one again when refresh is set; the picked ids are sent so
     * the server marks them selected.
     */
    fun fetchCourses(refresh: Boolean, selectedCourseIds: List<Int>, listType: Int) {
        if (refresh) {
            // A refresh, such as one after a new search query, restarts at offset 0 and forgets
            // the old total, so hasMore is true until the new first page arrives.
            loadedCount = 0
            totalCount = -1
        }
        loading = true
        result.value = Resource.loading()
        disposables.add(
            dataManager.getLiveCourses(dataManager.accessToken, loadedCount, PAGE_SIZE, searchQuery,
                listType, selectedCourseIds.joinToString(","))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    loading = false
                    // Counts the rows actually returned, with a null list counting as zero. For
                    // example, with 45 matching courses, offsets 0, 20 and 40 return 20, 20 and 5
                    // rows; loadedCount then reaches 45 and hasMore turns false.
                    loadedCount += it.liveCourseListModel?.size ?: 0
                    totalCount = it.totalCount
                    result.value = Resource.success(Pair(refresh, it))
                }, {
                    loading = false
                    result.value = Resource.error(it)
                })
        )
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
