/*
 * Lets the user pick batch or course filters from a paged, searchable checkbox list and hands the
 * picks back to the screen that launched it. onCreate reads the filter type and the current
 * selection map from the intent, attaches the presenter and asks it for the first page. The
 * presenter answers through onFiltersLoaded, which fills the filterItems list that the adapter
 * shows. Checkbox changes edit selectedFilters, and the done button returns that map as the
 * result. Scrolling to the end fetches more pages, and typing in the search box restarts the list
 * with the query.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_show_all_filters.*
import co.valmera.app.ui.base.ActivityComponent
import shared.app.main.ui.common.chat.filters.FilterDialog
import shared.app.main.ui.common.chatv2.recipients.SelectRecipientPresenter
import shared.app.main.ui.common.chatv2.recipients.SelectRecipientView
import javax.inject.Inject

class ShowAllFiltersActivity : BaseActivity(), FilterCheckboxAdapter.Listener,
    SelectRecipientView {

    /**
     * The adapter holds this same list instance, so it is changed in place and then redrawn with
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private var filterItems: ArrayList<UserType> = ArrayList()
    /**
     * Read from the intent with a default of 0 and sent to the presenter as a string; the value 1
     * selects batches.
     */
    private var filterType: Int? = null
    /**
     * Keyed by UserType id, so checking the same item twice keeps one entry. It is replaced in
     * onCreate by the map from the intent, and the cast there fails if that extra is missing.
     */
    private var selectedFilters: HashMap<Int, UserType> = HashMap()
    private var adapter: FilterCheckboxAdapter? = null

    @Inject
    lateinit var presenter: SelectRecipientPresenter<SelectRecipientView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all_filters)

        filterType = intent.getIntExtra(FilterDialog.FILTER_TYPE, 0)
        selectedFilters =
            intent.getSerializableExtra(FilterDialog.SELECTED_FILTERS) as HashMap<Int, UserType>

        // The presenter is lateinit, so injection must come before fetchFilters. setupRecyclerView
        // also runs before the fetch, because onFiltersLoaded uses adapter!!.
        injectDependencies()
        setupToolbar()
        setupRecyclerView()
        presenter.fetchFilters(true, filterType.toString(), null)
        setupSearchView()
        setupDoneButton()
        updateBatchesLabel()
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onUsersLoaded(
        clearList: Boolean,
        users: ArrayList<ChatUser>,
        nextPageNo: Int,
        listType: Int,
        isFinalPage: Boolean
    ) {
    }

    /**
     * clearList is true for a first page or a new search and false for appended pages.
     */
    override fun onFiltersLoaded(clearList: Boolean, data: FiltersData) {
        if (clearList)
            filterItems.clear()
        // type 1 lists batches, anything else lists courses
        if (filterType != 1) {
            filterItems.addAll(data.data.courseData.coursesList)
        } else {
            filterItems.addAll(data.data.batchData.batchesList)
        }
        // Passing the selection again lets reloaded rows show checks for items picked earlier,
        // including items picked before the search changed.
        adapter!!.setSelectedFilters(selectedFilters)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * position indexes filterItems; section is not used.
     */
    override fun onItemChecked(position: Int, section: Int, checked: Boolean) {
        if (checked) {
            val filtermapkey = filterItems[position].id
            selectedFilters[filtermapkey] = filterItems[position]
        } else {
            val filtermapkey = filterItems[position].id
            selectedFilters.remove(filtermapkey)
        }
        updateBatchesLabel()
    }

    override fun onDataCleared() {
    }

    private fun setupRecyclerView() {
        recipients_recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = FilterCheckboxAdapter(this,
            filterItems,
            0,
            true,
            this
        ) { canLoadMore() }
        recipients_recyclerview.adapter = adapter
        recipients_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val pos = layoutManager.findLastVisibleItemPosition()
                val numItems = recyclerView.adapter?.itemCount
                // load the next page once the last item is visible
                if (pos + 1 == numItems && !presenter.isLoading() && presenter.hasMorePages()) {
                    presenter.fetchFilters(
                        false,
                        filterType.toString(),
                        search_view.query.toString()
                    )
                }
            }
        })
    }

    private fun canLoadMore(): Boolean {
        return true
    }

    private fun setupDoneButton() {
        // The map is returned under the same key it arrived with, so the caller reads it the way
        // it wrote it.
        done_button.setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra(FilterDialog.SELECTED_FILTERS, selectedFilters)
            setResult(RESULT_OK, returnIntent)
            finish()
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.title = getString(R.string.select_batches)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar arrow enabled in setupToolbar acts as back, which leaves without setting
        // RESULT_OK.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupSearchView() {
        search_view.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))
        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }
        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            // Returning false lets the SearchView do its default close handling.
            false
        }
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Each text change reloads from the first page; empty text reloads the list with no
            // filter.
            override fun onQueryTextChange(newText: String): Boolean {
                if (TextUtils.isEmpty(newText)) {
                    if (adapter == null) return true
                    presenter.fetchFilters(true, filterType.toString(), null)
                } else {
                    presenter.fetchFilters(true, filterType.toString(), newText)
                }
                return true
            }
        })

    }

    private fun updateBatchesLabel() {
        // Shows the count of map entries, which is one per distinct id.
        tv_batches_label.text = getString(R.string.batches_selected, selectedFilters.size)
    }

    private fun injectDependencies() {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }
}
