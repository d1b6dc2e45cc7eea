/*
 * Ends the call through the view model, skipping it when that is null.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

class EndCallTask(private val activity: LiveSessionActivity){

    suspend fun run(){
        activity.viewModel?.endCall()
    }
}
