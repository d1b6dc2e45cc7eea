/*
 * Base class of the profile list tabs. It reads the user and tab from its arguments in onCreate
 * and injects and attaches the presenter in onCreateView. setUp finds the list views, and loadData
 * asks the presenter to run the subclass's request. The presenter calls back with onTabItemsLoaded
 * or onTabLoadFailed. Items and adapter rows stay in the same order, so a row's position picks its
 * item for onItemClick. A loadData that arrives before the views exist is remembered and replayed
 * by setUp.
 */
package app.ui.screens.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.ProfileListResponse
import co.valmera.app.data.model.studentprofile.ProfileTab
import co.valmera.app.ui.base.BaseFragment
import co.valmera.stdy.R
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The common part of a user profile's list tabs: reads the profile's user and the tab from its
 * arguments, loads the tab's rows from the server on loadData and lists them, with a message
 * when there are none. Each tab says which server call it makes and how an item reads as a row.
 */
abstract class ProfileListFragment<T : Any> : BaseFragment(), ProfileTabView {

    @Inject
    lateinit var presenter: ProfileTabPresenter<ProfileTabView>

    /**
     * The row position indexes items directly, which holds because onTabItemsLoaded builds the
     * rows from items in order.
     */
    protected val adapter = ProfileRowAdapter { position -> onItemClick(items[position]) }
    protected val items = ArrayList<T>()
    protected var metaData: MetaData? = null
    protected var tab: ProfileTab? = null

    private var list: RecyclerView? = null
    private var emptyView: TextView? = null
    private var progress: ProgressBar? = null

    /** The server call of this tab for the given user. */
    protected abstract fun request(dataManager: DataManager, userId: Int): Observable<out ProfileListResponse<T>>

    /** How one item reads as a row. */
    protected abstract fun rowOf(item: T): ProfileRowAdapter.Row

    /** Dagger injection of the concrete tab: getActivityComponent().inject(this). */
    protected abstract fun injectTab()

    protected open fun onItemClick(item: T) {}

    protected open fun onItemsShown() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed argument becomes null; a null metaData makes every loadData
        // return without a request.
        metaData = arguments?.getSerializable(ARG_META_DATA) as? MetaData
        tab = arguments?.getSerializable(ARG_TAB) as? ProfileTab
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_list, container, false)
        // The concrete tab must inject before the presenter is used, since the lateinit presenter
        // throws if it is read uninjected.
        injectTab()
        presenter.onAttach(this)
        return view
    }

    override fun setUp(view: View) {
        list = view.findViewById(R.id.profileList)
        emptyView = view.findViewById(R.id.profileListEmpty)
        progress = view.findViewById(R.id.profileListProgress)
        list?.layoutManager = LinearLayoutManager(view.context)
        list?.adapter = adapter
        // Hook for tabs that need the list itself, such as LiveClassesFragment's scroll listener.
        onListReady(list!!)
        // A host that asked for the data before the view existed gets it now.
        if (loadRequested) loadData()
    }

    protected open fun onListReady(list: RecyclerView) {}

    /**
     * Set when loadData ran before setUp had found the list; onDestroyView clears list, so later
     * calls are deferred again.
     */
    private var loadRequested = false

    override fun loadData() {
        val userId = metaData?.userId ?: return
        if (list == null) {
            loadRequested = true
            return
        }
        loadRequested = false
        // Marked as loaded before the result arrives; onTabLoadFailed clears the mark.
        setDataLoaded(true)
        progress?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        // The lambda forwards to this tab's request, so the presenter needs no tab type.
        presenter.loadTab(userId) { dataManager, id -> request(dataManager, id) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onTabItemsLoaded(items: List<Any>) {
        progress?.visibility = View.GONE
        this.items.clear()
        this.items.addAll(items as List<T>)
        // Rows are rebuilt from all items each time; there are no partial updates.
        adapter.setRows(this.items.map { rowOf(it) })
        // An empty result shows the message instead of an empty list.
        emptyView?.visibility = if (this.items.isEmpty()) View.VISIBLE else View.GONE
        onItemsShown()
    }

    override fun onTabLoadFailed() {
        progress?.visibility = View.GONE
        // Items from an earlier successful load stay listed after a failure.
        setDataLoaded(false)
        showErrorRes(R.string.error_loading)
    }

    override fun onDestroyView() {
        // Detaching first stops late results from reaching views that are going away.
        presenter.onDetach()
        list = null
        super.onDestroyView()
    }

    companion object {
        const val ARG_META_DATA = "ARG_META_DATA"
        const val ARG_TAB = "ARG_TAB"

        /** The arguments every tab reads: the profile's user and the tab. */
        fun args(metaData: MetaData?, tab: ProfileTab?): Bundle = Bundle().apply {
            putSerializable(ARG_META_DATA, metaData)
            putSerializable(ARG_TAB, tab)
        }
    }
}
