/*
 * Exposes one category's templates as LiveData of Resource states. fetchTemplates always emits
 * loading first; reloadTemplates does so only when no refresh spinner shows. Both start the same
 * load, whose result or failure is set on the main thread as success or error.
 */
package app.main.core.ui.tutor.grow.videos.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.grow.videos.VideoTemplates
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import io.reactivex.disposables.CompositeDisposable

/**
 * The templates of one video category, loaded from the server (again on pull to refresh).
 */
class VideoTemplatesActivityViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val templates = MutableLiveData<Resource<VideoTemplates>>()

    fun getComponent(): ActivityComponent = activityComponent

    fun getTemplates(): LiveData<Resource<VideoTemplates>> = templates

    fun fetchTemplates(categoryId: Int) {
        templates.value = Resource.loading()
        load(categoryId)
    }

    /** Reloads without the loading state while the pull-to-refresh spinner already shows. */
    fun reloadTemplates(categoryId: Int, isRefreshing: Boolean) {
        if (!isRefreshing) templates.value = Resource.loading()
        load(categoryId)
    }

    private fun load(categoryId: Int) {
        // Work runs on the io scheduler and results arrive on the ui one, which LiveData's
        // setValue requires.
        disposables.add(dataManager.getVideoTemplates(categoryId)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                if (response.isSuccess) templates.value = Resource.success(response.data ?: VideoTemplates(ArrayList()))
                else templates.value = Resource.error(Exception(response.message))
            }, { templates.value = Resource.error(it) }))
    }

    override fun onCleared() {
        // Clearing drops pending loads, so no late response reaches a finished screen.
        disposables.clear()
        super.onCleared()
    }
}
