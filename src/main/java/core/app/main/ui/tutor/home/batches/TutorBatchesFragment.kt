/*
 * Shows a tutor's active batches, newest first by createdAt, in a paged list fed by
 * BatchesPresenter. loadData asks for the first page and the scroll listener asks for each later
 * page. onBatchesLoaded adds each page to the adapter and shows or hides the empty text. The
 * presenter is injected and attached in onAttach, ahead of every fetch. A tapped batch opens
 * BatchDetailsActivity for a result, and RESULT_BATCH_CHANGED reloads the list. Arguments with a
 * batch code also open that batch's details on the named screen, on first creation only.
 */
package core.app.main.ui.tutor.home.batches

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.home.batcheslist.BatchesPresenter
import co.valmera.app.ui.tutor.home.batcheslist.BatchesView
import co.valmera.app.ui.tutor.home.batcheslist.adapter.BatchesAdapter
import co.valmera.stdy.R
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * A tutor's batches tab (the tutor home's SCREEN_BATCHES, or DynamicScreenActivity's batches on
 * a screen of its own). It opens with the batch and batch screen a notification named; its
 * floating button creates a batch.
 */
class TutorBatchesFragment : BaseFragment(), BatchesView, BatchesAdapter.BatchClickListener {

    /**
     * Set in onAttach; because it is lateinit, any use before that throws.
     */
    @Inject
    lateinit var presenter: BatchesPresenter<BatchesView>

    /**
     * Created empty so setUp can bind it before any page arrives.
     */
    private val batchesAdapter = BatchesAdapter(arrayListOf(), this)
    /**
     * Null until setUp finds the view; the ?. in onBatchesLoaded skips the toggle before then.
     */
    private var emptyText: TextView? = null

    /**
     * What the tab asks of its host.
     */
    interface TutorBatchesListener {
        /**
         * Every member has a default body, so a host overrides only what it needs; permission
         * requests default to an empty array.
         */
        fun setBottomTabs(list: ArrayList<BottomTabs>?) {}
        fun refreshVisibleFragments() {}
        fun getPermissionRequests(vararg permissions: String): Array<PermissionEnum> = emptyArray()
    }

    /**
     * Read again from the arguments on each access; null when there are no arguments or no code.
     */
    val batchCode: String? get() = arguments?.getString(ARG_BATCH_CODE)
    val screen: String? get() = arguments?.getString(ARG_SCREEN)
    val isStandalone: Boolean get() = arguments?.getBoolean(ARG_STANDALONE) ?: false

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Injection has to come first, since presenter.onAttach reads the lateinit field.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The batch a notification named opens once, on the batch screen it named.
        if (savedInstanceState == null && !batchCode.isNullOrEmpty()) {
            startActivity(BatchDetailsActivity.newIntent(requireContext(), batchCode)
                .putExtra(BatchDetailsActivity.PARAM_OPEN_TAB, screen))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_batches, container, false)

    override fun setUp(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_home_batches)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = batchesAdapter
        emptyText = view.findViewById(R.id.tv_home_batches_empty)
        // Paging as in AllBatchesActivity: the last row reached loads the next page.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Example: with 20 rows and row 19 the last one visible, 19 + 1 == 20 asks for the
                // next page. isLoading blocks a second request while one is in flight, and hasMore
                // stops it at the end. With no rows, -1 + 1 == 0 also matches, so only hasMore
                // holds it back.
                if (layoutManager.findLastVisibleItemPosition() + 1 == batchesAdapter.itemCount && !presenter.isLoading() && presenter.hasMore()) {
                    // Same arguments as loadData, except false in place of true.
                    presenter.fetchBatches(false, "", SORT_BY, TYPE_ACTIVE)
                }
            }
        })
        loadData()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * The tutor's active batches, newest first.
     */
    override fun loadData() {
        // isDataLoaded is inherited, and once set it makes a repeat call do nothing; isAdded skips
        // the fetch when the fragment is not attached.
        if (isDataLoaded || !isAdded) return
        // Set before the request, so a call made while the first page is still loading is also
        // dropped.
        isDataLoaded = true
        presenter.fetchBatches(true, "", SORT_BY, TYPE_ACTIVE)
    }

    override fun onBatchesLoaded(totalBatches: BatchesListingModel.TotalBatchesNew, replace: Boolean) {
        batchesAdapter.addBatches(totalBatches.batchList, replace)
        // Counted after adding, so an empty first page shows the empty text and a later non-empty
        // page hides it.
        emptyText?.visibility = if (batchesAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * A batch opens as in AllBatchesActivity; the list reloads when its details say it changed.
     */
    override fun onBatchClick(batch: BatchesListingModel.BatchNew) {
        // Started for a result so onActivityResult can reload; the notification path in onCreate
        // uses startActivity and gets no reload.
        startActivityForResult(BatchDetailsActivity.newIntent(requireContext(), batch.batchCode), REQUEST_BATCH_DETAILS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request or result code leaves the list as it is.
        if (requestCode == REQUEST_BATCH_DETAILS && resultCode == BatchDetailsActivity.RESULT_BATCH_CHANGED) {
            refreshData()
        }
    }

    /**
     * The floating button of the batches tab: a new batch.
     */
    fun onFabClicked() {
        startActivity(Intent(requireContext(), CreateBatchActivity::class.java))
    }

    companion object {
        private const val ARG_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val ARG_SCREEN = "PARAM_SCREEN_NAME"
        private const val ARG_STANDALONE = "PARAM_IS_STANDALONE"
        private const val TYPE_ACTIVE = 0
        private const val SORT_BY = "createdAt"
        private const val REQUEST_BATCH_DETAILS = 1011

        @JvmStatic
        @JvmOverloads
        fun newInstance(batchCode: String?, screen: String?, isStandalone: Boolean = false): TutorBatchesFragment {
            val fragment = TutorBatchesFragment()
            // All three keys are always written, so a null batchCode is stored as null and
            // onCreate opens nothing.
            fragment.arguments = Bundle().apply {
                putString(ARG_BATCH_CODE, batchCode)
                putString(ARG_SCREEN, screen)
                putBoolean(ARG_STANDALONE, isStandalone)
            }
            return fragment
        }
    }
}
