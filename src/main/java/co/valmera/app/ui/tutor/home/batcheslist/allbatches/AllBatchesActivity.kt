/*
 * Shows a scrolling list of a tutor's batches, either archived ones (type 1) or all of them, with
 * pull-to-refresh, a debounced search box, a sort popup for non-archive lists, and loading of
 * further pages on scroll. Every load goes through presenter.fetchBatches with the current query,
 * sortBy and batchType, and results come back through onBatchesLoaded, which fills the adapter.
 * The presenter must be injected and attached before setupViews runs, because setupViews starts
 * the first load. Returning from batch details with a set result triggers a reload.
 */
package co.valmera.app.ui.tutor.home.batcheslist.allbatches

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.databinding.ActivityAllBatchesBinding
import co.valmera.app.databinding.LayoutBatchBinding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.home.batcheslist.BatchesPresenter
import co.valmera.app.ui.tutor.home.batcheslist.BatchesView
import co.valmera.app.ui.tutor.home.batcheslist.adapter.BatchesAdapter
import co.valmera.app.utils.events.BusEvent
import co.valmera.stdy.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AllBatchesActivity : BaseActivity(), BatchesView {

    companion object Launcher {
        /**
         * Builds the launch intent; the "PARAM_TYPE" key and its default of 1 must match what
         * setupViews reads.
         */
        fun newIntent(context: Context, type: Int): Intent =
            Intent(context, AllBatchesActivity::class.java)
                .putExtra("PARAM_TYPE", type)
    }

    @Inject
    lateinit var presenter: BatchesPresenter<BatchesView>

    private lateinit var binding: ActivityAllBatchesBinding
    private lateinit var layoutBatch: LayoutBatchBinding
    private var batchesAdapter: BatchesAdapter? = null

    /**
     * 1 means the archived list; it drives the toolbar title, the visibility of the sort control,
     * the empty text and which count is shown.
     */
    private var batchType: Int = 1

    // Search and filter related properties
    private var searchDisposable: Disposable? = null
    private var searchSubject: PublishSubject<String>? = null

    // Sort the batch list in - recently added / batch name
    private var sortMenu: PopupMenu? = null
    /**
     * Holds "" for the archived list, otherwise "createdAt" or "batchName", and is passed
     * unchanged to every fetch.
     */
    private var sortBy: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllBatchesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        layoutBatch = binding.layoutBatch
        // Must run before setupViews, which calls presenter.fetchBatches on the attached
        // presenter.
        injectDependencies()
        setupViews()
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Request code 1011 matches the startActivityForResult call in the batch click listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when batch details returned with result 12322, meaning the list may have
        // changed. The reload replaces the list, keeping the current search, sort and type.
        if ((requestCode == 1011) &&
            (resultCode == 12322)
        ) {
            presenter.fetchBatches(
                true,
                layoutBatch.searchView.query.toString(),
                sortBy,
                batchType
            )
        }
    }

    /**
     * Does not call super; the home button in onOptionsItemSelected also ends up here, so both
     * paths send the event before finishing.
     */
    override fun onBackPressed() {
        // Notify the rest of the app before leaving
        (application as ValmeraApplication).eventTracker.send(BusEvent())
        finish()
    }

    private fun setupViews() {
        batchType = intent.getIntExtra("PARAM_TYPE", 1)
        setupToolbar()
        setupSearch()

        // The sort control is hidden for archived batches, and their sortBy stays empty.
        val isArchive = batchType == 1

        // Setup sort menu
        layoutBatch.sortLayout.visibility = ViewUtils.toVisibility(!isArchive)
        if (isArchive) {
            sortBy = ""
        } else {
            sortBy = "createdAt"
            setupSortMenu()

            // Also set sort label recently added/batch name
            if (sortBy == "batchName") {
                layoutBatch.sortLabel.setText(R.string.sort_by_batch_name)
            } else {
                layoutBatch.sortLabel.setText(R.string.sort_by_recently_added)
            }
        }

        // Setup recycler view
        layoutBatch.recyclerView.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        batchesAdapter = BatchesAdapter(arrayListOf(),
            object : BatchesAdapter.BatchClickListener {
                override fun onBatchClick(batch: BatchesListingModel.BatchNew) {
                    val intent = Intent(
                        this@AllBatchesActivity,
                        BatchDetailsActivity::class.java
                    ).putExtra(BatchDetailsActivity.PARAM_BATCH_CODE, batch.batchCode)
                    startActivityForResult(intent, 1011)
                }
            }
        )
        layoutBatch.recyclerView.adapter = batchesAdapter

        // Load data
        presenter.fetchBatches(true, "", sortBy, batchType)

        // Add scroll listener
        layoutBatch.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Loads the next page once the last row is visible. For example, with 20 items
                    // the last visible index 19 gives 20 == itemCount. The isLoading and hasMore
                    // checks keep repeated scroll callbacks from sending duplicate or pointless
                    // requests. The adapter is already set when this runs, so the non-null
                    // assertion holds.
                    if (layoutManager.findLastVisibleItemPosition() + 1 == recyclerView.adapter!!.itemCount && !presenter.isLoading() && presenter.hasMore()) {
                        presenter.fetchBatches(false, layoutBatch.searchView.query.toString(), sortBy, batchType)
                    }
                }
            })

        // Setup listeners
        binding.swipeRefresh.setOnRefreshListener {
            // isProgressDialogShowing returns true only while the refresh indicator is off, so
            // this block runs only while the indicator is spinning.
            if (!isProgressDialogShowing()) {
                // A refresh resets non-archive lists to recently added, updating the label to
                // match.
                if (batchType != 1) {
                    layoutBatch.sortLabel.setText(R.string.sort_by_recently_added)
                    sortBy = "createdAt"
                }

                // If a query is still present but the search view is collapsed, it is expanded so
                // the query that filters the refreshed list stays visible.
                if (!TextUtils.isEmpty(layoutBatch.searchView.query)) {
                    if (layoutBatch.searchView.isIconified) {
                        layoutBatch.searchContainer.visibility = View.GONE
                        layoutBatch.searchView.isIconified = false
                    }
                }

                presenter.fetchBatches(
                    true,
                    layoutBatch.searchView.query.toString(),
                    sortBy,
                    batchType
                )
            }
        }

        layoutBatch.sortLayout.setOnClickListener {
            sortMenu?.show()
        }

        // This replaces the click listener set in setupSearch, because a view holds one click
        // listener; both expand the search view the same way.
        layoutBatch.searchButton.setOnClickListener {
            onSearchClicked()
        }

        if (isArchive) {
            layoutBatch.emptyText.text = getString(R.string.no_archived_batches)
            layoutBatch.emptyImage.visibility = View.GONE
        }
    }

    private fun setupToolbar() {
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_back)
            title = getString(
                if (batchType == 1) R.string.archived_batches
                else R.string.all_batches
            )
            // setSupportActionBar must come before supportActionBar is read, or the non-null
            // assertion would throw.
            setSupportActionBar(binding.toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Menu to select the sort criteria
     */
    private fun setupSortMenu() {
        sortMenu = PopupMenu(this, layoutBatch.sortLayout)
        sortMenu?.menuInflater?.inflate(R.menu.menu_batches_sort, sortMenu?.menu)
        // Each option updates the label but refetches from the first page only when the sort key
        // actually changes, so picking the current option again sends no request.
        sortMenu?.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener when (item.itemId) {
                R.id.sort_option_recently_added -> {
                    layoutBatch.sortLabel.setText(R.string.sort_by_recently_added)
                    if (sortBy != "createdAt") {
                        sortBy = "createdAt"
                        presenter.fetchBatches(
                            true,
                            layoutBatch.searchView.query.toString(),
                            sortBy,
                            batchType
                        )
                    }
                    true
                }
                R.id.sort_option_batch_name -> {
                    layoutBatch.sortLabel.setText(R.string.sort_by_batch_name)
                    if (sortBy != "batchName") {
                        sortBy = "batchName"
                        presenter.fetchBatches(
                            true,
                            layoutBatch.searchView.query.toString(),
                            sortBy,
                            batchType
                        )
                    }
                    true
                }
                else -> {
                    false
                }
            }
        }
    }


    private fun setupSearch() {
        layoutBatch.searchView.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))

        searchSubject = PublishSubject.create()
        // Typing fires a fetch only after 750 ms without further changes. For example, typing
        // "abc" quickly sends one request with "abc". Results are observed on the main thread, and
        // sortBy and batchType are read when the query is emitted, not when it was typed.
        searchDisposable = searchSubject
            ?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { query: String ->
                    presenter.fetchBatches(
                        true,
                        query,
                        sortBy,
                        batchType
                    )
                },
                { error: Throwable -> error.printStackTrace() }
            )

        // The search container and the expanded search view take turns: it is hidden while
        // searching and shown again on close.
        layoutBatch.searchView.setOnSearchClickListener {
            layoutBatch.searchContainer.visibility = View.GONE
        }

        layoutBatch.searchView.setOnCloseListener {
            layoutBatch.searchContainer.visibility = View.VISIBLE
            // Returning false lets SearchView carry out its own collapse.
            false
        }

        layoutBatch.searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false leaves submit to SearchView's default handling; queries
                    // reach the presenter only through the debounced text-change path.
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    searchSubject?.onNext(newText)
                    return true
                }
            }
        )

        layoutBatch.searchButton.setOnClickListener {
            if (layoutBatch.searchView.isIconified) {
                layoutBatch.searchContainer.visibility = View.GONE
                layoutBatch.searchView.isIconified = false
            }
        }
    }

    fun onSearchClicked() {
        if (layoutBatch.searchView.isIconified) {
            layoutBatch.searchContainer.visibility = View.GONE
            layoutBatch.searchView.isIconified = false
        }
    }

    /**
     * A count of -1 leaves the text unchanged. Otherwise getQuantityString picks the plural form
     * for the count and formats it into the string.
     */
    private fun updateArchivedCount(count: Int) {
        layoutBatch.archivedCountText.visibility = ViewUtils.toVisibility(ViewUtils.isValid(count))
        if (count != -1) {
            layoutBatch.archivedCountText.text =
                resources.getQuantityString(R.plurals.x_archived_batch, count, count)
        }
    }

    // region overrides
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * For the archived list the archived count is shown, otherwise the total count. The non-null
     * assertion throws if that count is missing.
     */
    override fun onBatchesLoaded(totalBatches: BatchesListingModel.TotalBatchesNew, replace: Boolean) {
        batchesAdapter?.addBatches(totalBatches.batchList, replace)

        val archivedCount =
            if (batchType == 1) totalBatches.archivedBatchesCount
            else totalBatches.totalBatchesCount

        updateArchivedCount(archivedCount!!)
        // Shows the empty layout when the adapter, after this update, does not hold more than zero
        // items.
        layoutBatch.emptyLayout.visibility =
            ViewUtils.toVisibility(!ViewUtils.isGreaterThan(batchesAdapter?.itemCount, 0))
        batchesAdapter?.let {
            layoutBatch.bottomLoader.visibility = View.GONE
        }
    }

    /**
     * Touch stays disabled until hideLoading, which also stops the refresh indicator.
     */
    override fun showLoading() {
        disableTouch()
        binding.swipeRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        enableTouch()
        binding.swipeRefresh.isRefreshing = false
    }

    override fun isProgressDialogShowing(): Boolean {
        return !binding.swipeRefresh.isRefreshing
    }

    /**
     * No view model is supplied for this screen.
     */
    override fun getViewModel(): ActivityComponent? = null

    // endregion
}
