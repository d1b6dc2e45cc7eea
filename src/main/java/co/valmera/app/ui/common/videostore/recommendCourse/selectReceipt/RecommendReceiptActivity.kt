/*
 * Lets the user pick recipients from a paged, searchable and filterable user list, and returns the
 * chosen users to the caller as an activity result. Callers build the launch intent with
 * newIntent. onCreate reads those extras, injects and attaches the presenter, then wires up
 * search, the list, pull-to-refresh and the filter sheet. Each of these calls presenter.loadUsers
 * with courseId, the search text and selectedFilters. The presenter answers through the
 * ReceiptView callbacks, and onRecipientsLoaded fills the adapter only while type is 1.
 */
package co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUser
import co.valmera.app.data.model.videostore.recommendCourse.RecommendUserResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.genericfilters.FilterItem
import co.valmera.app.ui.common.utils.genericfilters.GenericFilterSheet
import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import e.a.a.u.b.r0.t.m.Presenter
import e.a.a.u.b.r0.t.m.ReceiptView
import e.a.a.u.b.r0.t.m.RecipientAdapter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_recommend_receipt.*
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RecommendReceiptActivity : BaseActivity(), ReceiptView, GenericFilterSheet.FilterSelectionListener {

    @Inject
    lateinit var presenter: Presenter<ReceiptView>

    /**
     * Fed by every text change in et_search; it is debounced in setupSearch and completed in
     * onDestroy.
     */
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    private var adapter: RecipientAdapter? = null
    var filterSheet: GenericFilterSheet? = null

    /**
     * Users the caller had already chosen; they are handed to the adapter so they appear selected
     * once the list loads.
     */
    private var selectedItems = ArrayList<RecommendUser>()
    /**
     * Stays 1 when the intent carries no extra_type; results are loaded and shown only while it is
     * 1.
     */
    private var type = 1
    private var count: Int? = -1
    private var courseId: Int? = -1
    private var recipientTitle: String? = null
    /**
     * Maps each filter key to a compact list of its chosen option keys; it is rebuilt by
     * updateFilterIndicators and sent with every filtered load.
     */
    private var selectedFilters = HashMap<String, String>()
    /**
     * Options are appended by onFilterDataLoaded and replaced wholesale by onFiltersSelected; the
     * same list is handed to the sheet each time it opens.
     */
    var filterItems: ArrayList<FilterItem> = ArrayList()

    companion object {

        fun newIntent(
            context: Context,
            courseId: Int,
            title: String,
            type: Int,
            selectedItem: ArrayList<RecommendUser>
        ): Intent {
            // These keys must match the ones readIntentExtras checks exactly, including the
            // upper-case course id key.
            return Intent(context, RecommendReceiptActivity::class.java)
                .putExtra("extra_type", type)
                .putExtra("EXTRA_COURSE_ID", courseId)
                .putExtra("extra_title", title)
                .putExtra("extra_selected_items", selectedItem)
        }
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_receipt)
        // Extras are read first because setupToolbar uses the title and setupRecyclerView loads
        // the first page with courseId.
        readIntentExtras()
        setupToolbar()
        // Injection has to happen before setupRecyclerView and setupFilterSheet, since both call
        // the presenter directly.
        setupPresenter()
        setupSearch()
        setupRecyclerView()
        setupFilterSheet()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Completing the subject ends the debounced stream before the subscription itself is
        // disposed.
        searchSubject?.onComplete()
        if (searchDisposable != null && !searchDisposable?.isDisposed!!) {
            searchDisposable!!.dispose()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun readIntentExtras() {
        if (intent.hasExtra("extra_type"))
            type = intent.getIntExtra("extra_type", -1)

        if (intent.hasExtra("extra_selected_items")) {
            selectedItems = ArrayList(intent.getParcelableArrayListExtra<RecommendUser>("extra_selected_items"))
        }
        if (intent.hasExtra("extra_title")) {
            recipientTitle = intent.getStringExtra("extra_title")
        }
        if (intent.hasExtra("EXTRA_COURSE_ID")) {
            courseId = intent.getIntExtra("EXTRA_COURSE_ID", -1)
        }
    }

    private fun setupPresenter() {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    private fun setupFilterSheet() {
        filterSheet = GenericFilterSheet()
        filterSheet?.setFilterListener(this)
        presenter.loadInitialData()
    }

    private fun setupSearch() {
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        if (et_search != null) {
            // Every keystroke emits the trimmed text, but only a query left unchanged for 750 ms
            // reaches loadUsers, and it does so on the main thread.
            et_search.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    searchSubject?.onNext(s.toString().trim())
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
            })
        }
        // Search queries are debounced before the user list is reloaded
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ s ->
                if (type == 1) {
                    // Search results load with the courseId read from the intent, as paging,
                    // refresh and filter changes do.
                    presenter.loadUsers(true, courseId ?: -1, s, selectedFilters)
                }
            }) { throwable -> throwable.printStackTrace() }
    }

    private fun setupRecyclerView() {
        adapter = RecipientAdapter(this, true)
        rv_data.setLayoutManager(LinearLayoutManager(this))
        rv_data.setAdapter(adapter)
        rv_data.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastItemPosition =
                    layoutManager.findLastVisibleItemPosition()
                if (!::presenter.isInitialized) return
                val adapter = recyclerView.adapter
                // Requests the next page once the last row is visible and no load is running; with
                // 20 rows, a last visible position of 19 gives 19 + 1 == 20.
                if (adapter != null && lastItemPosition + 1 == adapter.itemCount &&
                    !presenter.isLoading() && presenter.hasMore()
                ) {
                    if (type == 1) {
                        courseId?.let { courseId ->
                            presenter.loadUsers(
                                false, courseId, et_search.getText().toString().trim(),
                                selectedFilters
                            )
                        }

                    }
                }
            }
        })
        // The first page is loaded with no search text and an empty filter map.
        courseId?.let { courseId ->
            presenter.loadUsers(false, courseId, "", HashMap())
        }

        adapter?.setSelectedUsers(selectedItems)
        tvFilter.setOnClickListener {
            filterSheet?.setFilters(filterItems)
            filterSheet?.show(getSupportFragmentManager(), "GENERIC_FILTER_BOTTOM_SHEET")
        }
        ivFilter.setOnClickListener {
            filterSheet?.setFilters(filterItems)
            filterSheet?.show(getSupportFragmentManager(), "GENERIC_FILTER_BOTTOM_SHEET")
        }
        swipe_refresh_layout.setOnRefreshListener {
            // Setting empty text also passes through the TextWatcher, so when type is 1 the
            // debounced search issues one more loadUsers about 750 ms later.
            et_search.setText("")
            for (item in filterItems) {
                item.selectedItems.clear()
            }
            // With every selection cleared, this removes all keys from selectedFilters, so the
            // reload below runs without filters.
            updateFilterIndicators(filterItems)
            courseId?.let {
                presenter.loadUsers(
                    true, it, et_search.getText().toString(),
                    selectedFilters
                )
            }
            swipe_refresh_layout.setRefreshing(false)
            adapter?.refresh()
        }
        btn_done.setOnClickListener { submitSelection() }
    }

    private fun setupToolbar() {
        toolbar.title =
            if (TextUtils.isEmpty(recipientTitle)) getString(R.string.select_recipients) else recipientTitle
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun submitSelection() {
        val selectedUsers = adapter?.selectedUsers
        if (selectedUsers == null || selectedUsers.isEmpty()) {
            this.showMessage(getString(R.string.please_select_atleast_one_recipient))
        } else {
            val extra =
                Intent().putParcelableArrayListExtra("extra_selected_items", selectedUsers)
            setResult(Activity.RESULT_OK, extra)
            finish()
        }
    }

    private fun updateFilterIndicators(filterItems: ArrayList<FilterItem>) {
        for (items in filterItems) {
            if (items.selectedItems.isEmpty()) {
                selectedFilters.remove(items.key)
            } else {
                selectedFilters.put(
                    items.key,
                    items.selectedItems.keys.toString().replace(" ", "")
                )
            }
        }
        // The icon is tinted and the dot shown whenever at least one filter key remains.
        if (selectedFilters.size > 0) {
            ivFilter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            dotView.setVisibility(View.VISIBLE)
        } else {
            ivFilter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText))
            dotView.setVisibility(View.INVISIBLE)
        }
    }

    override fun onFiltersSelected(filters: ArrayList<FilterItem>) {
        // The sheet's list replaces the current options, then the list is reloaded from the first
        // page with the new filters and the current search text.
        filterItems.clear()
        filterItems.addAll(filters)
        updateFilterIndicators(filterItems)
        presenter.loadUsers(
            true, courseId ?: -1, et_search.getText().toString(),
            selectedFilters
        )
    }

    // ReceiptView implementations
    override fun onRecipientsLoaded(loadMore: Boolean, response: RecommendUserResponseModel.RecommendUserResponse?) {
        if (type == 1) {
            presenter.setLoading(false)
            // The flag passed to setItems is the inverse of loadMore.
            if (loadMore) {
                response?.list?.let { adapter?.setItems(false, it) }
            } else {
                response?.list?.let { adapter?.setItems(true, it) }
            }
            count = response?.count
            val vCount = tv_count
            // Any count other than -1 is shown as Students (n), for example Students (42).
            if (count != -1) {
                vCount.setVisibility(View.VISIBLE)
                val count = String.format(Locale.getDefault(), "Students (%d)", count)
                vCount.setText(count)
            } else {
                vCount.setVisibility(View.GONE)
            }
        }
    }

    override fun onError(errorMessage: String) {
        showMessage(errorMessage)
        // Shows the message and then leaves the screen without setting a result.
        onBackPressed()
    }

    override fun showLoading() {
        // Turns the spinner on only when it is not already refreshing; hideLoading mirrors this
        // check.
        if (swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(true)
        }
    }

    override fun hideLoading() {
        if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false)
        }
    }

    override fun onFilterDataLoaded(genericFiltersModel: GenericFiltersModel) {
        // Appends rather than replaces, so each reply from loadInitialData adds its filters to
        // those already held.
        genericFiltersModel.data?.filters?.let { filterItems.addAll(it) }
    }
}
