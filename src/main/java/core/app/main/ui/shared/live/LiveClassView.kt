/*
 * Callbacks the live class presenter makes into its screen, one for each request outcome. Loading
 * and error display come through the inherited CouponHelpView methods.
 */
package core.app.main.ui.shared.live

import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel
import co.valmera.app.data.model.liveClasses.LiveSessionResponse
import co.valmera.app.data.model.openvidu.createSessionRM.CreateData
import co.valmera.app.data.model.openvidu.getExistingSession.ExistingData
import core.app.main.ui.base.CouponHelpView

/**
 * The live class screen as its presenter sees it: the allowance, a saved class to edit, and the
 * results of creating or deleting a class (Agora classes and the app's own sessions each have
 * their own result form).
 */
interface LiveClassView : CouponHelpView {
    fun onLiveDataFetched(fetchResult: LiveDataResponseModel)

    /**
     * Gets the saved class on the session-service path, called only when the response data is
     * non-null.
     */
    fun onExistingSessionFetched(liveResult: ExistingData)

    /**
     * The isAgora path's counterpart, also called only with non-null data.
     */
    fun onLiveSessionFetched(liveResult: LiveSessionResponse)

    /**
     * Create or reschedule result on the session-service path, given the raw response.
     */
    fun onSessionCreated(liveResult: CreateData)

    fun onLiveSessionCreated(liveResult: CreateLiveSessionResponseModel)

    fun onLiveSessionDeleted()
}
