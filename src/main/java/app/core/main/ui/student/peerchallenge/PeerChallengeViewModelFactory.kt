/*
 * Creates PeerChallengeViewModel for ViewModelProvider with the dependencies it was given; every
 * model it builds shares the same CompositeDisposable instance.
 */
package app.core.main.ui.student.peerchallenge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.common.rx.SchedulerProvider
import co.valmera.app.data.DataManager
import io.reactivex.disposables.CompositeDisposable

/**
 * Builds the peer-challenge view model from the screen's injected data layer.
 */
class PeerChallengeViewModelFactory(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts PeerChallengeViewModel or any of its supertypes; any other
        // requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(PeerChallengeViewModel::class.java)) {
            return PeerChallengeViewModel(dataManager, compositeDisposable, schedulerProvider) as T
        }
        throw IllegalArgumentException("Unknown view model " + modelClass.name)
    }
}
