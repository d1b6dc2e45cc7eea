/*
 * Turns a section's fields into one JSON body and sends it for a user on the io scheduler. The
 * result comes back to the view on the ui scheduler. ProfileSubmitTask calls updateProfile once
 * all uploads are done, and calls onSubmitFailed when an upload fails, so both kinds of failure
 * end the same way. getAccessToken supplies the token that the task's uploader uses.
 */
package app.ui.common.profile

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.stdy.R
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * The profile section editor's presenter: saves the section's fields (key to value) for a user and
 * builds the permissions the file rows ask for.
 */
class ProfilePresenter<V : ProfileView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Passes the names straight through to the base class's getPermissionArray.
     */
    fun buildPermissions(vararg permissions: String): Array<PermissionEnum> = getPermissionArray(*permissions)

    fun getAccessToken(): String? = dataManager.accessToken

    /** Sends every field of the section as {"fields": {key: value}}. */
    fun updateProfile(userId: Int, subSections: List<InfoItemModel>) {
        val fields = JsonObject()
        // A null value is sent as an empty string. If two fields share a key, the later one
        // replaces the earlier in the JsonObject.
        subSections.forEach { fields.addProperty(it.key, it.value ?: "") }
        val body = JsonObject()
        body.add("fields", fields)
        compositeDisposable.add(
            dataManager.updateUserProfile(userId, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    // Only loading is hidden here. How the result is handled is left to
                    // onProfileUpdated.
                    mvpView?.hideLoading()
                    mvpView?.onProfileUpdated(response)
                }, {
                    if (!isViewAttached) return@subscribe
                    // Both a network error and a failed upload end here, with the same generic
                    // message.
                    onSubmitFailed()
                })
        )
    }

    /** A file of the section could not be uploaded, or the save failed. */
    fun onSubmitFailed() {
        mvpView?.hideLoading()
        mvpView?.showErrorRes(R.string.something_went_wrong)
    }
}
