/*
 * Holds the posters screens' data outside the screen lifecycle. fetchPosters publishes a Resource
 * through posters, moving from loading to success or error. getPermissions checks manifest
 * permissions against the current grants. Requests are kept in disposables, which are cleared
 * together with the view model.
 */
package app.core.main.ui.tutor.grow.posters

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.Resource
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum

/**
 * The posters screens' state: the poster templates loaded from the server, and the permissions
 * still to ask for before a poster is saved.
 */
class PostersViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    val activityComponent: ActivityComponent
) : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Typed as Any: the success value is whatever list the server response carried.
     */
    private val posters = MutableLiveData<Resource<Any>>()

    fun getComponent(): ActivityComponent = activityComponent

    fun getPosters(): LiveData<Resource<Any>> = posters

    fun fetchPosters() {
        posters.value = Resource.loading()
        // Null response data becomes an empty list, so a success never carries null.
        disposables.add(
            dataManager.fetchGrowPosters(dataManager.accessToken)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response -> posters.value = Resource.success(response.data ?: ArrayList<Any>()) },
                    { error -> posters.value = Resource.error(error) })
        )
    }

    /** Those of the given manifest permissions not granted yet. */
    fun getPermissions(vararg permissions: String): Array<PermissionEnum> =
        permissions.filter {
            // Grants are read from the component's context at call time. Names that are already
            // granted, or that have no PermissionEnum, are dropped; two permissions with one of
            // them granted give at most one entry.
            ContextCompat.checkSelfPermission(activityComponent.context, it) != PackageManager.PERMISSION_GRANTED
        }.mapNotNull { PermissionEnum.fromManifestPermission(it) }.toTypedArray()

    override fun onCleared() {
        // Disposing here stops a pending fetch from writing to the LiveData after the view model
        // is gone.
        disposables.clear()
        super.onCleared()
    }
}
