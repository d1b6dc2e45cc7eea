/*
 * Builds the parent request body shared by add and edit, adds the field each case needs, and sends
 * it through one save path that handles the loader and the reply. Adding targets a student and
 * also puts studentId in the body; editing targets a parent and adds roleId.
 */
package shared.app.core.ui.common.userprofile.editparent

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.stdy.R
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Adds a parent (name and mobile) to a student, or changes a parent's details, on the server.
 */
class AddParentPresenter<V : AddParentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun addParent(name: String, mobile: String, studentId: Int) {
        val body = parentBody(name, mobile)
        body.addProperty("studentId", studentId)
        save(dataManager.addStudentParent(dataManager.accessToken, studentId, body))
    }

    fun editParent(name: String, mobile: String, parentId: Int, roleId: Int) {
        val body = parentBody(name, mobile)
        body.addProperty("roleId", roleId)
        save(dataManager.updateParent(dataManager.accessToken, parentId, body))
    }

    private fun parentBody(name: String, mobile: String): JsonObject {
        val body = JsonObject()
        body.addProperty("name", name)
        body.addProperty("mobile", mobile)
        // The calling code comes from the view; with no view attached an empty string is sent.
        body.addProperty("countryCode", mvpView?.getCountryZipCode2() ?: "")
        return body
    }

    /**
     * Takes a call that is already built, so add and edit share the loader and reply handling.
     */
    private fun save(call: Observable<BaseResponseModel>) {
        mvpView?.showLoading()
        compositeDisposable.add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    if (response.isSuccess) {
                        mvpView?.onParentSaved()
                    } else {
                        // An unsuccessful reply shows the server's message.
                        mvpView?.showError(response.message)
                    }
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    // A failed call shows a generic error string, not the throwable's message.
                    mvpView?.showErrorRes(R.string.api_default_error)
                })
        )
    }
}
