/*
 * Shows the student's batches as a list and opens a batch's details when one is tapped. onAttach
 * injects and attaches the dashboard presenter, and setUp wires the list and asks for data. The
 * presenter answers through showDashboard, whose batches are mapped into the adapter's row model.
 * If the arguments carry a batch code, the details screen opens on first creation, with the screen
 * argument passed as the tab to open. The presenter is detached in onDestroy, matching the attach
 * in onAttach.
 */
package core.app.main.ui.student.home.batches

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.student.dashboard.StudentDashboard
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.home.batcheslist.adapter.BatchesAdapter
import co.valmera.stdy.R
import lib.app.core.ui.student.dashboard.MvpPresenter
import lib.app.core.ui.student.dashboard.StudentDashboardView
import rebus.permissionutils.PermissionEnum
import javax.inject.Inject

/**
 * A student's (or a parent's linked student's) batches tab: the student and parent homes'
 * SCREEN_BATCHES, or DynamicScreenActivity's batches on a screen of its own. It opens with the
 * batch and batch screen a notification named.
 */
class StudentBatchesFragment : BaseFragment(), StudentDashboardView, BatchesAdapter.BatchClickListener {

    /** The student's batches come with the student's dashboard. */
    @Inject
    lateinit var presenter: MvpPresenter<StudentDashboardView>

    /**
     * Starts empty; rows arrive only through showDashboard.
     */
    private val batchesAdapter = BatchesAdapter(arrayListOf(), this)
    /**
     * Null until setUp finds it, so the ?. call in showDashboard skips the empty-state update
     * before the view exists.
     */
    private var emptyText: TextView? = null

    /**
     * What the tab asks of its host.
     */
    interface StudentBatchesListener {
        /**
         * The default body returns an empty array, so a host need not override it.
         */
        fun requestPermissions(vararg permissions: String): Array<PermissionEnum> = emptyArray()
    }

    /**
     * Read from the arguments on every access; null when no arguments were set or the key is
     * absent.
     */
    val batchCode: String? get() = arguments?.getString(ARG_BATCH_CODE)
    val screen: String? get() = arguments?.getString(ARG_SCREEN)
    /**
     * False when there are no arguments.
     */
    val isStandalone: Boolean get() = arguments?.getBoolean(ARG_STANDALONE) ?: false

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Injection must come before presenter.onAttach, because the lateinit presenter is unset
        // until then.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The batch a notification named opens once, on the batch screen it named.
        if (savedInstanceState == null && !batchCode.isNullOrEmpty()) {
            // A recreated fragment has saved state, which keeps this from running again after
            // rotation. The screen value goes along as param_open_tab and may be null.
            startActivity(detailsIntent(batchCode).putExtra("param_open_tab", screen))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_batches, container, false)

    override fun setUp(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_home_batches)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = batchesAdapter
        emptyText = view.findViewById(R.id.tv_home_batches_empty)
        loadData()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun loadData() {
        // Once a fetch has started, later calls do nothing, and no fetch happens while the
        // fragment is not added.
        if (isDataLoaded || !isAdded) return
        // Set before the fetch, so a second call made while the request is running does not fetch
        // twice.
        isDataLoaded = true
        presenter.fetchDashboard()
    }

    override fun showDashboard(dashboard: StudentDashboard) {
        // Only the code and name are copied into each row, and the other row fields keep their
        // defaults.
        val rows = dashboard.batchList.map { b ->
            BatchesListingModel.BatchNew().apply {
                batchCode = b.batchCode
                batchName = b.name
            }
        }
        // The true here sits where the tutor tab passes its replace flag, so each dashboard answer
        // stands in for the rows shown before.
        batchesAdapter.addBatches(rows, true)
        // Checked after adding, so an empty batch list shows the empty text and a non-empty one
        // hides it.
        emptyText?.visibility = if (batchesAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun showTests(tests: ArrayList<StudentBatchTest>) {}

    override fun onReportsScreenOpened() {}

    override fun onBatchClick(batch: BatchesListingModel.BatchNew) {
        // Opens the details without the tab extra that the notification launch in onCreate adds.
        startActivity(detailsIntent(batch.batchCode))
    }

    /**
     * Both launch paths share this builder, so the batch-code extra key stays the same; a null
     * code is put as a null extra.
     */
    private fun detailsIntent(code: String?): Intent =
        Intent(requireContext(), StudentBatchDetailsActivity::class.java).putExtra("PARAM_BATCH_CODE", code)

    /**
     * The floating button of the batches tab: the list is loaded again (a batch joined from the
     * host shows up).
     */
    fun onFabClicked() {
        refreshData()
    }

    companion object {
        private const val ARG_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val ARG_SCREEN = "PARAM_SCREEN_NAME"
        private const val ARG_STANDALONE = "PARAM_IS_STANDALONE"

        @JvmStatic
        @JvmOverloads
        fun newInstance(batchCode: String?, screen: String?, isStandalone: Boolean = false): StudentBatchesFragment {
            val fragment = StudentBatchesFragment()
            // The values travel in the arguments bundle so they survive the fragment being
            // recreated, which plain fields would not.
            fragment.arguments = Bundle().apply {
                putString(ARG_BATCH_CODE, batchCode)
                putString(ARG_SCREEN, screen)
                putBoolean(ARG_STANDALONE, isStandalone)
            }
            return fragment
        }
    }
}
