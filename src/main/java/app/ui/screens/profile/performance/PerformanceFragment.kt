/*
 * Shows a user's test results as list rows on the profile screen by filling the hooks of
 * ProfileListFragment. request fetches the user's performance from DataManager, and rowOf builds
 * each row from the test name, a "score / max" text and the date.
 */
package app.ui.screens.profile.performance

import app.ui.screens.profile.ProfileListFragment
import app.ui.screens.profile.ProfileRowAdapter
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfilePerformance
import co.valmera.app.data.model.studentprofile.ProfileListResponse
import co.valmera.app.data.model.studentprofile.ProfileTab
import io.reactivex.Observable

/**
 * The performance tab of a user's profile: each test with the marks scored out of the maximum and its date.
 */
class PerformanceFragment : ProfileListFragment<ProfilePerformance>() {

    override fun request(dataManager: DataManager, userId: Int): Observable<out ProfileListResponse<ProfilePerformance>> =
        dataManager.getProfilePerformance(userId)

    /**
     * Both marks go through formatMarks, so 42.0 out of 50.0 reads "42 / 50" and 42.5 out of 50.0
     * reads "42.5 / 50".
     */
    override fun rowOf(item: ProfilePerformance): ProfileRowAdapter.Row =
        ProfileRowAdapter.Row(item.testName, "${formatMarks(item.score)} / ${formatMarks(item.maxScore)}", item.date)

    /** Whole marks without a decimal point, others as they are (e.g. 42 and 42.5). */
    private fun formatMarks(marks: Double): String =
        if (marks % 1.0 == 0.0) marks.toLong().toString() else marks.toString()

    override fun injectTab() {
        activityComponent?.inject(this)
    }

    companion object {
        fun newInstance(metaData: MetaData?, tab: ProfileTab?): PerformanceFragment =
            PerformanceFragment().apply { arguments = args(metaData, tab) }
    }
}
