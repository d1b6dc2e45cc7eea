/*
 * Lists the sections of a user's details through the shared base, using getProfileInfo. Each
 * section shows its fields on one line each. A tap on an editable section starts EditUserProfile
 * for a result. When that returns RESULT_OK, a non-blank "name" field is passed to a host that
 * implements Listener, and the tab always reloads. The edited section travels inside a Bundle
 * under EXTRA_PARAMS_DATA in both directions.
 */
package app.ui.screens.profile.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.common.AppConstants
import app.ui.screens.profile.ProfileListFragment
import app.ui.screens.profile.ProfileRowAdapter
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfileListResponse
import co.valmera.app.data.model.studentprofile.ProfileTab
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.stdy.R
import io.reactivex.Observable

/**
 * The info tab of a user's profile: each section of the user's details with its fields. A tap on
 * a section the server marks editable opens it in EditUserProfile; after a save the tab loads
 * again, and a changed "name" field is passed to the host.
 */
class AttendanceFragment2 : ProfileListFragment<InfoAdapterModel>() {

    /**
     * Implemented by the screens that host the tab (the homes, the user profile).
     */
    interface Listener {
        /** The user's name was edited in the info tab. */
        fun setUserName(name: String) {}
    }

    override fun request(dataManager: DataManager, userId: Int): Observable<out ProfileListResponse<InfoAdapterModel>> =
        dataManager.getProfileInfo(userId)

    /**
     * Fields read "label: value", one per line; a null value leaves the text after the colon
     * empty. For example, a section with City and no value shows "City: ".
     */
    override fun rowOf(item: InfoAdapterModel): ProfileRowAdapter.Row =
        ProfileRowAdapter.Row(
            item.sectionName,
            item.subSections.joinToString("\n") { "${it.subSectionName}: ${it.value ?: ""}" },
            null,
            if (item.isEditable == AppConstants.YesNo.YES.value) getString(R.string.profile_edit_section) else null
        )

    override fun injectTab() {
        activityComponent?.inject(this)
    }

    override fun onItemClick(item: InfoAdapterModel) {
        // Sections that aren't editable, and a tab with no user, ignore taps.
        if (item.isEditable != AppConstants.YesNo.YES.value) return
        val userId = metaData?.userId ?: return
        val bundle = Bundle()
        // The section is wrapped in a Bundle, and that Bundle is stored under the same key;
        // onActivityResult unwraps the same nesting.
        bundle.putParcelable(EditUserProfile.EXTRA_PARAMS_DATA, item)
        val intent = Intent(context, EditUserProfile::class.java)
            .putExtra(EditUserProfile.EXTRA_USER_ID, userId)
            .putExtra(EditUserProfile.EXTRA_PARAMS_DATA, bundle)
        startActivityForResult(intent, REQUEST_EDIT_SECTION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for this request code goes on; a cancelled edit leaves the tab as it
        // is.
        if (requestCode != REQUEST_EDIT_SECTION || resultCode != Activity.RESULT_OK) return
        val edited = data?.getBundleExtra(EditUserProfile.EXTRA_PARAMS_DATA)
            ?.getParcelable<InfoAdapterModel>(EditUserProfile.EXTRA_PARAMS_DATA)
        // The key matches ignoring case, so "Name" counts; a null, empty or blank value is not
        // passed on.
        val name = edited?.subSections?.firstOrNull { it.key.equals("name", ignoreCase = true) }?.value
        if (!name.isNullOrBlank()) (activity as? Listener)?.setUserName(name)
        // The tab reloads after every saved edit, whether or not a name was found.
        refreshData()
    }

    companion object {
        /**
         * Lets onActivityResult tell this edit's result apart from others the fragment receives.
         */
        private const val REQUEST_EDIT_SECTION = 41

        fun newInstance(metaData: MetaData?, tab: ProfileTab?): AttendanceFragment2 =
            AttendanceFragment2().apply { arguments = args(metaData, tab) }
    }
}
