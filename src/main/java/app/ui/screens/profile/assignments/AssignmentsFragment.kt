/*
 * Lists a user's assignments. The shared base loads them with getProfileAssignments and turns each
 * one into a row, and a tap does nothing. Instances are made with newInstance so the base can read
 * the user and tab from the arguments.
 */
package app.ui.screens.profile.assignments

import app.ui.screens.profile.ProfileListFragment
import app.ui.screens.profile.ProfileRowAdapter
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfileAssignment
import co.valmera.app.data.model.studentprofile.ProfileListResponse
import co.valmera.app.data.model.studentprofile.ProfileTab
import io.reactivex.Observable

/**
 * The assignments tab of a user's profile: each assignment with its batch, due date and the user's status.
 */
class AssignmentsFragment : ProfileListFragment<ProfileAssignment>() {

    override fun request(dataManager: DataManager, userId: Int): Observable<out ProfileListResponse<ProfileAssignment>> =
        dataManager.getProfileAssignments(userId)

    /**
     * The row's lines are title, batch name, due date and status, and empty ones are hidden.
     */
    override fun rowOf(item: ProfileAssignment): ProfileRowAdapter.Row =
        ProfileRowAdapter.Row(item.title, item.batchName, item.dueDate, item.status)

    override fun injectTab() {
        activityComponent?.inject(this)
    }

    companion object {
        fun newInstance(metaData: MetaData?, tab: ProfileTab?): AssignmentsFragment =
            AssignmentsFragment().apply { arguments = args(metaData, tab) }
    }
}
