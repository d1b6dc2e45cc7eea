/*
 * Gives the web screens read access to the stored session. getHash returns the access token and
 * getLoggedInUser the user, both read straight from the DataManager, with no network call or
 * caching here.
 */
package app.core.shared.ui.common.web

import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.base.BasePresenter
import core.app.main.ui.base.CouponHelpView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Presenter of the web screens: the signed-in user and the hash their page links carry.
 */
class WebViewPresenter<V : CouponHelpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The signed-in user's session, which page links carry in place of "{hash}". */
    fun getHash(): String? = dataManager.accessToken

    /**
     * Passes the DataManager's user through unchanged.
     */
    fun getLoggedInUser(): UserBaseModel = dataManager.loggedInUser
}
