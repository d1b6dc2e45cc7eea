/*
 * Lists a user's batches through the shared base, using getProfileBatches. It adds three things of
 * its own. A scroll listener tells the hosting activity, when it implements Listener, to hide or
 * show its FAB. After each load the list scrolls to the batch code passed to newBatchInstance.
 * onFabClick asks for a code, joins that batch through the presenter, and then reloads the tab.
 */
package app.ui.screens.profile.batches

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.screens.profile.ProfileListFragment
import app.ui.screens.profile.ProfileRowAdapter
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfileBatch
import co.valmera.app.data.model.studentprofile.ProfileListResponse
import co.valmera.app.data.model.studentprofile.ProfileTab
import co.valmera.stdy.R
import io.reactivex.Observable

/**
 * The batches (live classes) tab of a user's profile: each batch with its code, subject and tutor.
 * Opened for a batch code, the list scrolls to that batch. Its host's FAB lets a student join a
 * batch by code; the host is told to hide the FAB while the list scrolls down.
 */
class LiveClassesFragment : ProfileListFragment<ProfileBatch>() {

    /**
     * Implemented by the screens that host the tab (the homes, the user profile).
     */
    interface Listener {
        /** The tab asks for its host's FAB to be hidden (scrolling down) or shown again. */
        fun setFabHidden(hidden: Boolean) {}
    }

    override fun request(dataManager: DataManager, userId: Int): Observable<out ProfileListResponse<ProfileBatch>> =
        dataManager.getProfileBatches(userId)

    override fun rowOf(item: ProfileBatch): ProfileRowAdapter.Row =
        ProfileRowAdapter.Row(item.batchName, item.batchCode, item.subject, item.tutorName)

    override fun injectTab() {
        activityComponent?.inject(this)
    }

    override fun onListReady(list: RecyclerView) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Positive dy (scrolling down) hides the FAB and negative dy shows it; a zero dy,
                // as in layout passes, changes nothing. A host that isn't a Listener is never
                // told.
                if (dy != 0) (activity as? Listener)?.setFabHidden(dy > 0)
            }
        })
    }

    override fun onItemsShown() {
        // Tabs made with newInstance have no code and never scroll.
        val code = arguments?.getString(ARG_OPENED_BATCH_CODE) ?: return
        // The first batch whose code matches ignoring case wins: "ab12" finds "AB12". With no
        // match there is no scroll.
        val position = items.indexOfFirst { code.equals(it.batchCode, ignoreCase = true) }
        // The list is looked up by its id because the base keeps its own reference private.
        if (position >= 0) view?.findViewById<RecyclerView>(R.id.profileList)?.scrollToPosition(position)
    }

    /** The host's FAB: asks for a batch code and joins that batch, then lists the batches again. */
    fun onFabClick() {
        // With no context, when the tab is not attached, the tap is ignored.
        val context = context ?: return
        val input = EditText(context)
        input.setHint(R.string.profile_batch_code_hint)
        AlertDialog.Builder(context)
            .setTitle(R.string.profile_join_batch)
            .setView(input)
            .setPositiveButton(R.string.profile_join) { _, _ ->
                val code = input.text.toString().trim()
                // A blank code is dropped without a request; a successful join reloads the tab
                // through refreshData.
                if (code.isNotEmpty()) presenter.joinBatch(code) { refreshData() }
            }
            .setNegativeButton(R.string.profile_cancel, null)
            .show()
    }

    companion object {
        private const val ARG_OPENED_BATCH_CODE = "ARG_OPENED_BATCH_CODE"

        fun newInstance(metaData: MetaData?, tab: ProfileTab?): LiveClassesFragment =
            LiveClassesFragment().apply { arguments = args(metaData, tab) }

        /** As newInstance, scrolling to the batch with this code once the list shows. */
        fun newBatchInstance(metaData: MetaData?, tab: ProfileTab?, openedBatchCode: String?): LiveClassesFragment =
            LiveClassesFragment().apply {
                // A null code is stored as is, and onItemsShown then reads null and returns.
                arguments = args(metaData, tab).apply { putString(ARG_OPENED_BATCH_CODE, openedBatchCode) }
            }
    }
}
