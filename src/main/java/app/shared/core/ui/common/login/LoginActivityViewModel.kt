/*
 * Gives the login landing the signed-in state and role held by the DataManager, and runs the guest
 * login. guestLogin posts LOADING to loginState and calls the server on the io scheduler. The
 * answer arrives on the ui scheduler: a response with a user is saved through a BasePresenter and
 * then SUCCESS is posted, and anything else posts ERROR. All subscriptions go into one
 * CompositeDisposable, and onCleared disposes it, so an answer that arrives after the screen is
 * gone reaches no observer.
 */
package app.shared.core.ui.common.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.AppConstants
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.Resource
import com.google.gson.JsonObject
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable

/**
 * The login landing's data: who is signed in (and as which role), the device's last account,
 * and the guest login.
 */
class LoginActivityViewModel(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val activityComponent: ActivityComponent
) : ViewModel() {

    /**
     * Holds the guest-login subscription so that onCleared can cancel it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Only guestLogin writes this. It uses setValue, so guestLogin must be called on the main
     * thread.
     */
    private val loginState = MutableLiveData<Resource<Boolean>>()

    fun activityComponent(): ActivityComponent = activityComponent

    fun dataManager(): DataManager = dataManager

    /** A login made from this screen (the guest login): LOADING, then SUCCESS or ERROR. */
    fun loginState(): LiveData<Resource<Boolean>> = loginState

    fun isLoggedIn(): Boolean = dataManager.isLoggedIn

    /**
     * Each role check compares the stored user type with a role value. A stored type that matches
     * no role makes isTutor, isStudent and isParent all false.
     */
    fun isTutor(): Boolean = dataManager.userType == AppConstants.UserRole.TUTOR.value

    fun isStudent(): Boolean = dataManager.userType == AppConstants.UserRole.STUDENT.value

    fun isParent(): Boolean = dataManager.userType == AppConstants.UserRole.PARENT.value

    /**
     * Posters (marketing collateral) are for pro tutors: the stored plan is "premium".
     */
    fun hasPosterAccess(): Boolean = dataManager.role == "premium"

    fun setOrgCode(orgCode: String) {
        dataManager.setOrgCode(orgCode)
    }

    /**
     * Logs in as a guest of the org; the guest's session is saved as a login of type GUEST.
     */
    fun guestLogin(orgId: Int?) {
        val body = JsonObject()
        // A null orgId is sent as 0.
        body.addProperty("orgId", orgId ?: 0)
        loginState.value = Resource.loading()
        disposables.add(
            dataManager.guestLogin(body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response ->
                    val data = response.data
                    // A missing data object and a data object without a user both count as
                    // failure, and the server's message becomes the error text.
                    if (data?.user == null) {
                        loginState.value = Resource.error(IllegalStateException(response.message))
                    } else {
                        // A throwaway BasePresenter is built only to reuse its save helpers. It is
                        // never attached to a view here.
                        val saver = BasePresenter<CouponHelpView>(dataManager, schedulers, CompositeDisposable())
                        saver.saveUserLoginDetails(data)
                        saver.saveUserDetails(data)
                        saver.saveGuestLoginDetails(data.guestDetails)
                        // SUCCESS is posted only after the login, user and guest details have all
                        // been saved, so an observer that reacts to it reads the new session.
                        loginState.value = Resource.success(true)
                    }
                }, { error -> loginState.value = Resource.error(error) })
        )
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
