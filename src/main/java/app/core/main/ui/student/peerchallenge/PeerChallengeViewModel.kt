/*
 * Backs the peer-challenge screen with stored session data and two RxJava calls whose results
 * reach the screen only through LiveData. A renewed token is written back to the DataManager, so
 * later getUserHash calls return it. A failed renewal posts BACK_SESSION_ENDED on the back event.
 * A started test posts its response only when it carries a link. All calls share the injected
 * CompositeDisposable, which onCleared empties.
 */
package app.core.main.ui.student.peerchallenge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.student.TestLinkModel
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * The peer-challenge web page's side in the app: who is signed in, the session the page
 * authenticates with, and starting a challenge's test (whose link the screen then opens).
 */
class PeerChallengeViewModel(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    companion object {
        /** Sent on the back event when the session could not be renewed. */
        const val BACK_SESSION_ENDED = "SESSION_ENDED"
    }

    private val testLinkLiveData = MutableLiveData<TestLinkModel>()
    private val backEventLiveData = MutableLiveData<String>()

    fun getTestLinkLiveData(): LiveData<TestLinkModel> = testLinkLiveData

    fun getBackEventLiveData(): LiveData<String> = backEventLiveData

    fun isLoggedIn(): Boolean = dataManager.isLoggedIn

    /** The signed-in user's session, which the page's links carry in place of "{hash}". */
    fun getUserHash(): String? = dataManager.accessToken

    /** Renews the access token for the page; if that fails the screen is closed. */
    fun refreshAccessToken(organizationId: Int) {
        val body = JsonObject()
        body.addProperty("refreshToken", dataManager.refreshToken)
        body.addProperty("orgId", organizationId)
        compositeDisposable.add(
            dataManager.refreshAccessToken(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ token ->
                    dataManager.setAccessToken(token.authToken.token)
                    // The token is saved before its expiry time; success posts no LiveData event,
                    // and the new session is read through getUserHash.
                    dataManager.setTokenExpiryTime(token.authToken.tokenExpiryTime)
                }, {
                    backEventLiveData.value = BACK_SESSION_ENDED
                })
        )
    }

    /** Asks for the link of the batch test the page started; the screen opens it. */
    fun attemptTest(batchTestId: Int) {
        // A response without a testLink, or a failed request, leaves the LiveData unchanged, so
        // the screen gets no link.
        compositeDisposable.add(
            dataManager.attemptBatchTest(batchTestId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (response.testLink != null) testLinkLiveData.value = response
                }, {
                })
        )
    }

    override fun onCleared() {
        // Clearing cancels in-flight calls, so no LiveData is set after the model is cleared, and
        // it leaves the disposable usable.
        compositeDisposable.clear()
        super.onCleared()
    }
}
