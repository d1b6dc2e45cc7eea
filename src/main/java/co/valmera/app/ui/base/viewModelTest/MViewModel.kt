/*
 * fetchData publishes LOADING, then calls fetchOrganizationDetails on the io scheduler and
 * switches to the ui scheduler. There it publishes either SUCCESS with the help videos or ERROR
 * with the throwable. Subscriptions are collected so onCleared can cancel a fetch still in flight.
 */
package co.valmera.app.ui.base.viewModelTest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import io.reactivex.disposables.CompositeDisposable

/**
 * The view model of the view-model test screen: one server call (the org's details, whose help
 * videos are the list it reports) published as a Resource.
 */
class MViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    /**
     * Holds every fetch subscription; it is emptied only by dispose in onCleared.
     */
    private val disposables = CompositeDisposable()

    private val data = MutableLiveData<Resource<*>>()

    fun getActivityComponent(): ActivityComponent = activityComponent

    fun getDataLiveData(): LiveData<Resource<*>> = data

    fun fetchData() {
        // setValue must run on the main thread, so fetchData is expected to be called from it.
        data.value = Resource.loading<List<Any>>()
        // Results are set through observeOn(ui), so setValue stays on the main thread. A null at
        // any step of the org, details or videos chain yields an empty list rather than null data.
        disposables.add(
            dataManager.fetchOrganizationDetails(dataManager.getAuthToken())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response ->
                    data.value = Resource.success(response.getOrgDetailsData()?.getOrganizationDetails()?.getHelpVideos() ?: emptyList<Any>())
                }, { error ->
                    data.value = Resource.error<List<Any>>(error)
                })
        )
    }

    override fun onCleared() {
        // Disposing first stops callbacks from writing to data after the view model is gone.
        disposables.dispose()
        super.onCleared()
    }
}
