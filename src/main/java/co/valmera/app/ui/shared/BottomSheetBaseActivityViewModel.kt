/*
 * Lets a presenter post an error message to the screen through showError; the component stays
 * public for other actions.
 */
package co.valmera.app.ui.shared

import androidx.lifecycle.ViewModel
import co.valmera.app.ui.base.ActivityComponent

/**
 * The bottom-sheet host's view model: the base part through which its presenter sends the
 * screen errors and progress.
 */
class BottomSheetBaseActivityViewModel(val activityComponent: ActivityComponent) : ViewModel() {

    fun showError(message: String) {
        activityComponent.postAction(ActivityComponent.Events.Action.ShowError(message))
    }
}
