/*
 * Shows a paged, searchable list of filter options for one type id and returns the chosen options
 * to the caller. onCreate reads the type id, title, selection mode, earlier selections and
 * position from the intent. It then builds a FilterAdapter seeded with those selections and asks
 * the presenter for the first page. Scrolling to the end loads further pages, while
 * swipe-to-refresh and debounced search text request a fresh list. Each tap updates selectedIds,
 * and the Done button returns that map and the position as the result.
 */
package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.videostore.genericfilters.FilterAdapter
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersPresenter
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersView
import app.common.AppConstants
import kotlinx.android.synthetic.main.activity_all_filters.*

class AllFiltersActivity: BaseActivity(), AllFiltersView {
    var filterAdapter: FilterAdapter? = null
    private var searchDisposable: Disposable? = null
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    private var searchEditText: EditText? = null
    var typeId = -1
    private var title: String? = null
    var filterType: String? = null
    // Chosen options keyed by NameId.id; this map is handed to the adapter and returned by the
    // Done button.
    var selectedIds: HashMap<Int, NameId> = HashMap()
    // Echoed back unchanged in the result; -1 when the caller gave none.
    var position: Int? = null

    @Inject
    lateinit var presenter: AllFiltersPresenter<AllFiltersView>

    // Only changes the spinner when its state differs.
    override fun showRefreshing() {
        if (!swipeRefreshLayoutAllFilters.isRefreshing) {
            swipeRefreshLayoutAllFilters.isRefreshing = true
        }
    }

    // The append flag is passed through unchanged, so the presenter decides whether a page is
    // added to the list or replaces it.
    override fun onFiltersLoaded(append: Boolean, filters: ArrayList<NameId>) {
        filterAdapter?.addItems(append, filters)
    }

    override fun hideRefreshing() {
        if (swipeRefreshLayoutAllFilters.isRefreshing) {
            swipeRefreshLayoutAllFilters.isRefreshing = false
        }
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    companion object IntentFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_filters)
        intent?.run {
            typeId = getIntExtra("EXTRA_TYPE_ID", -1)
            title = getStringExtra("EXTRA_TITLE")
            filterType = getStringExtra("EXTRA_TYPE")
            // The extra is copied into a fresh HashMap; a missing extra, or one of another type,
            // gives an empty selection.
            selectedIds =
                when (getSerializableExtra("SELECTED_IDS") != null && getSerializableExtra(
                    "SELECTED_IDS") is java.util.HashMap<*, *>) {
                    true -> {
                        val data = HashMap<Int, NameId>()
                        (getSerializableExtra("SELECTED_IDS") as HashMap<Int, NameId>).run {
                            this.forEach {
                                data[it.key] = it.value
                            }
                        }
                        data
                    }
                    false -> HashMap()
                }
            position = getIntExtra("POSITION", -1)
        }
        val activity = this
        setSupportActionBar(toolbar)
        supportActionBar?.title = title ?: ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        searchEditText = findViewById(R.id.et_search)
        searchEditText?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each keystroke goes into searchSubject, which is created only near the end of
            // onCreate; until then the ?. call drops the text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchSubject?.onNext(s?.toString() ?: "")
            }
        })
        // Injection must precede onAttach and every presenter call below, including those from the
        // refresh and scroll listeners.
        activityComponent.inject(this)
        presenter.onAttach(activity)
        swipeRefreshLayoutAllFilters.setOnRefreshListener {
            // Refresh requests an unfiltered list, then clears the search box to match it.
            presenter.fetchFilters(true, null, typeId)
            searchEditText?.setText("")
        }
        rvAllFilters?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Adding one turns the last visible index into a count. With 20 items and index 19
                // visible, the sum is 20, which equals itemCount, so the next page is requested.
                val lastVisibleItem = mLayoutManager.findLastVisibleItemPosition() + 1
                // load the next page once the last item is visible
                if (rvAllFilters?.adapter != null && lastVisibleItem == rvAllFilters?.adapter?.itemCount
                    && !presenter.isLoading() && presenter.hasMore()
                ) {
                    // The current search text goes with the page request so later pages stay
                    // filtered; isLoading and hasMore keep repeated scroll events from sending
                    // duplicate requests or asking past the end.
                    presenter.fetchFilters(false,
                        searchEditText?.text.toString(),
                        typeId)
                }
            }
        })
        // Only the exact strings check and radio are mapped; anything else, including null, uses
        // check mode.
        val selectionType = when {
            filterType == "check" -> {
                AppConstants.SelectionType.CHECK
            }
            filterType == "radio" -> {
                AppConstants.SelectionType.RADIO
            }
            else -> {
                AppConstants.SelectionType.CHECK
            }
        }
        filterAdapter = FilterAdapter(
            -1, false, selectionType, ArrayList(),
                object: FilterAdapter.FilterListener{
                    override fun onItemSelected(position: Int, selectedItem: NameId, isChecked: Boolean) {
                        when {
                            // Radio keeps a single entry: the map is cleared before the new item
                            // is stored, and notifyDataSetChanged rebinds every row so the earlier
                            // choice can be drawn unchecked.
                            filterType.equals("radio", ignoreCase = true) -> {
                                selectedIds.clear()
                                selectedIds[selectedItem.id] = selectedItem
                                filterAdapter?.notifyDataSetChanged()
                            }
                            // Check mode adds or removes only the tapped item; for any other
                            // filterType, selectedIds is left unchanged.
                            filterType.equals("check", ignoreCase = true) -> {
                                if (isChecked) {
                                    selectedIds[selectedItem.id] = selectedItem
                                } else {
                                    selectedIds.remove(selectedItem.id)
                                }
                            }
                        }
                    }
                    override fun onItemRangeChanged(
                        positionStart: Int, itemCount: Int, rangeStart: Int,
                        rangeEnd: Int, selectedCount: Int
                    ) {}
                }
        )
        // Seeds the adapter with the selections passed in, before the first page loads.
        filterAdapter?.setSelectedItems(selectedIds)
        rvAllFilters?.layoutManager = LinearLayoutManager(this)
        rvAllFilters?.adapter = filterAdapter
        // First page, with no search text.
        presenter.fetchFilters(false, null, typeId)
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // debounce waits for 750 ms without new text, so typing abc quickly sends one request for
        // abc. The presenter is called on the main thread, and an error is only printed, which
        // ends the subscription.
        searchDisposable = searchSubject
            ?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                presenter.fetchFilters(true, it, typeId)
            }, {
                it.printStackTrace()
            })
        // Returns the map under the same SELECTED_IDS key it was read from, plus the position,
        // with RESULT_OK.
        btn_done.setOnClickListener {
            val data = Intent()
            data.putExtra("SELECTED_IDS", selectedIds)
            data.putExtra("POSITION", position)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> {
                // Up goes through onBackPressed, so unlike Done, no result is set here.
                onBackPressed()
                return true
            }
            else -> { return super.onOptionsItemSelected(item) }
        }
    }

    override fun onDestroy() {
        // The search stream is stopped before the presenter is detached.
        searchSubject?.onComplete()
        if (searchDisposable?.isDisposed == false) {
            searchDisposable?.dispose()
        }
        presenter.onDetach()
        super.onDestroy()
    }
}
