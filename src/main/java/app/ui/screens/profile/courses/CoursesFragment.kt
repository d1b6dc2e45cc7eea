/*
 * Lists a user's courses through the shared base, using getProfileCourses, and a tap does nothing.
 * Instances come from newInstance so the base can read the user and tab from the arguments.
 */
package app.ui.screens.profile.courses

import app.ui.screens.profile.ProfileListFragment
import app.ui.screens.profile.ProfileRowAdapter
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfileCourse
import co.valmera.app.data.model.studentprofile.ProfileListResponse
import co.valmera.app.data.model.studentprofile.ProfileTab
import io.reactivex.Observable

/**
 * The courses tab of a user's profile: each course with its tutor, progress and expiry date.
 */
class CoursesFragment : ProfileListFragment<ProfileCourse>() {

    override fun request(dataManager: DataManager, userId: Int): Observable<out ProfileListResponse<ProfileCourse>> =
        dataManager.getProfileCourses(userId)

    override fun rowOf(item: ProfileCourse): ProfileRowAdapter.Row =
        ProfileRowAdapter.Row(item.courseName, item.tutorName, "${item.progress}%", item.expiryDate)

    override fun injectTab() {
        activityComponent?.inject(this)
    }

    companion object {
        fun newInstance(metaData: MetaData?, tab: ProfileTab?): CoursesFragment =
            CoursesFragment().apply { arguments = args(metaData, tab) }
    }
}
