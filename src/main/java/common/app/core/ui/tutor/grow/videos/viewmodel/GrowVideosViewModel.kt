/*
 * Holds two LiveData streams, one per tab, each carrying a Resource that moves from loading to
 * success or error. loadData starts both fetches, and each can also run alone to refresh one tab.
 * Requests run on the io scheduler and results are set on the ui scheduler, as LiveData's value
 * setter must be called on the main thread. All requests share one container, cleared when the
 * view model is.
 */
package common.app.core.ui.tutor.grow.videos.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.grow.videos.MyVideoTemplateModel
import co.valmera.app.data.model.grow.videos.VideoCategory
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import io.reactivex.disposables.CompositeDisposable

/**
 * The promotional-videos screen's data: the template categories (first tab) and the tutor's own
 * videos (second tab), each loaded from the server.
 */
class GrowVideosViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val categories = MutableLiveData<Resource<ArrayList<VideoCategory>>>()
    private val myVideos = MutableLiveData<Resource<ArrayList<MyVideoTemplateModel>>>()

    fun getActivityComponent(): ActivityComponent = activityComponent

    fun getCategories(): LiveData<Resource<ArrayList<VideoCategory>>> = categories

    fun getMyVideos(): LiveData<Resource<ArrayList<MyVideoTemplateModel>>> = myVideos

    /** The pager's tabs, in order: the templates, then the tutor's videos. */
    fun getVideoTabs(): List<String> = listOf(TAB_TEMPLATES, TAB_MY_VIDEOS)

    fun loadData() {
        fetchCategories()
        fetchMyVideos()
    }

    fun fetchCategories() {
        // Observers see loading before any reply arrives.
        categories.value = Resource.loading()
        // A successful reply with no data becomes an empty list, so a success never carries null.
        // A failed reply becomes an error carrying the server message.
        disposables.add(dataManager.getVideoTemplateCategories()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                if (response.isSuccess) categories.value = Resource.success(response.data ?: ArrayList())
                else categories.value = Resource.error(Exception(response.message))
            }, { categories.value = Resource.error(it) }))
    }

    fun fetchMyVideos() {
        myVideos.value = Resource.loading()
        disposables.add(dataManager.getMyVideos()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                if (response.isSuccess) myVideos.value = Resource.success(response.data ?: ArrayList())
                else myVideos.value = Resource.error(Exception(response.message))
            }, { myVideos.value = Resource.error(it) }))
    }

    override fun onCleared() {
        // Drops any fetch still running, so its result is not set after the screen is gone.
        disposables.clear()
        super.onCleared()
    }

    companion object {
        /**
         * The pager compares labels against these constants, so they decide which page each tab
         * shows.
         */
        const val TAB_TEMPLATES = "TEMPLATES"
        const val TAB_MY_VIDEOS = "MY_VIDEOS"
    }
}
