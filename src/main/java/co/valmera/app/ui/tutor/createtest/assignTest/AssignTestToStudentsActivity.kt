/*
 * Lets a tutor pick which students of a batch a test is assigned to, and returns that choice to
 * the calling screen as a result. The batch code and any earlier selection arrive as intent
 * extras. The earlier selection is copied into the StudentListAdapter before the list is shown.
 * The injected presenter loads students page by page, and reports back through showStudents and
 * setTotalCount. Search text passes through a debounced RxJava stream, and reaching the end of the
 * list requests the next page. On Done the adapter's selected and unselected ids are copied back
 * and sent as extras with RESULT_OK.
 */
package co.valmera.app.ui.tutor.createtest.assignTest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R

import app.common.AppConstants
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.base.ActivityComponent
import core.app.main.ui.tutor.batch.students.BatchDetailsViewModel
import core.app.main.ui.tutor.batch.students.Presenter
import core.app.main.ui.tutor.batch.students.StudentListAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_assign_test_to_students.*

class AssignTestToStudentsActivity : BaseActivity(), BatchDetailsViewModel {

    // Required: onCreate finishes the screen when it is missing. Every presenter.getStudents call
    // passes it.
    private var batchCode: String? = null
    private lateinit var studentListAdapter: StudentListAdapter
    // Set by the presenter through setTotalCount. getSelectedCount uses it to count the selection
    // when select-all is active, and it is returned as PARAM_STUDENT_COUNT.
    private var totalStudentCount: Int = 0
    private var searchTimer: Timer? = null
    // Mirrors the adapter's onSelectAllChanged callback. toggleSelectAll asks for the opposite of
    // this value.
    private var allSelected: Boolean = false
    // Created in setupSearch. Before that, onQueryTextChange pushes nothing because of the safe
    // call.
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null

    @Inject
    lateinit var presenter: Presenter<BatchDetailsViewModel>

    // Start as the ids from the intent and are copied into the adapter. On submit they are
    // replaced by the adapter's sets, so between those points the adapter's copies are the live
    // ones.
    private val selectedIds = mutableSetOf<Int>()
    private val unselectedIds = mutableSetOf<Int>()
    // Starts at 1 and is replaced by PARAM_IS_ALL_SELECTED when that extra is present. Every
    // select-all decision passes it through ViewUtils.
    private var selectAllStatus : Int = 1

    // Returns null, so no ActivityComponent is exposed through this override.
    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun setTotalCount(count: Int) {
        totalStudentCount = count
    }

    companion object {
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val PARAM_SELECTED_IDS = "PARAM_SELECTED_IDS"
        private const val PARAM_UNSELECTED_IDS = "PARAM_UNSELECTED_IDS"
        private const val PARAM_IS_ALL_SELECTED = "PARAM_IS_ALL_SELECTED"
        private const val PARAM_STUDENT_COUNT = "PARAM_STUDENT_COUNT"
        private const val FIRST_SELECTED_STUDENT = "FIRST_SELECTED_STUDENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assign_test_to_students)

        // Without a batch code no students can be requested, so the screen reports an error and
        // closes without calling initScreen.
        if (intent == null || intent.getStringExtra(PARAM_BATCH_CODE) == null) {
            showError(getString(R.string.error_in_fetching_students))
            finish()
        } else {
            batchCode = intent.getStringExtra(PARAM_BATCH_CODE)
            if (intent.hasExtra(PARAM_SELECTED_IDS)) {
                intent.getIntegerArrayListExtra(PARAM_SELECTED_IDS)?.let{ selectedIds.addAll(it) }
            }
            if (intent.hasExtra(PARAM_UNSELECTED_IDS)) {
                intent.getIntegerArrayListExtra(PARAM_UNSELECTED_IDS)?.let { unselectedIds.addAll(it) }
            }
            if (intent.hasExtra(PARAM_IS_ALL_SELECTED)) {
                // The default applies only if the extra cannot be read as an int, because hasExtra
                // was already checked.
                selectAllStatus = intent.getIntExtra(PARAM_IS_ALL_SELECTED, AppConstants.YesNo.YES.value)
            }
            initScreen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the debounced search from calling onSearchQuery on a destroyed activity.
        if (searchDisposable != null && !searchDisposable!!.isDisposed) searchDisposable?.dispose()
    }

    override fun showStudents(isRefresh: Boolean, studentList: List<StudentBaseModel>) {
        // The adapter is told whether the rows come from a filtered query, based on the text
        // currently in the search view.
        val searchEmpty = TextUtils.isEmpty(search_view.query)
        studentListAdapter.setSearching(!searchEmpty)
        // A refresh replaces the list, as on the first load or a new search. Otherwise the page is
        // appended for endless scrolling.
        if (isRefresh) {
            studentListAdapter.setStudents(studentList)
            studentListAdapter.refreshList()
        } else {
            studentListAdapter.addStudents(studentList)
        }
    }

    // Order matters: views are bound and the presenter is injected before onAttach, because
    // presenter is a lateinit field filled by inject.
    private fun setupInjection(){
        setUnbinder(ButterKnife.bind(this))
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar(){
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(myToolbar)
        supportActionBar!!.title = getString(R.string.text_select_student)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupSearch(){
        searchTimer = Timer()
        Handler()
        val searchPlate = search_view.findViewById<View>(R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))

        // Hint
        search_view.setOnSearchClickListener {
            hideSearchHint(it)
        }
        search_view.setOnCloseListener {
            showSearchHint()
        }
        // Submitting does nothing extra: returning false leaves it to SearchView. Only text
        // changes feed the search stream.
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText.trim())
                return true
            }
        })
        searchSubject = PublishSubject.create()
        // Only the last text within 750 ms is searched. Typing "ab" and then "abc" quickly results
        // in a single refresh for "abc".
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    onSearchQuery(it)
                }, {
                    logError(it)
                })
    }

    // Returning false lets SearchView carry out its default close behaviour after the hint
    // reappears.
    private fun showSearchHint(): Boolean {
        tv_search.visibility = View.VISIBLE
        return false
    }

    private fun hideSearchHint(view: View) {
        tv_search.visibility = View.GONE
    }

    private fun onSearchQuery(query: String) {
        fetchStudents(query, refresh = true)
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onSelectAllClicked(view: View) {
        toggleSelectAll()
    }

    private fun onDoneClicked(view: View) {
        submitSelection()
    }

    private fun initScreen(){
        setupInjection()
        setupToolbar()
        setupSearch()

        // The listener keeps allSelected and the button label in step with the adapter's own
        // select-all state.
        studentListAdapter = StudentListAdapter(mutableListOf(),
                object : StudentListAdapter.Listener {
                        override fun onSelectAllChanged(enabled: Boolean) {
                        allSelected = enabled
                        setSelectAllLabel(enabled)
                    }
                })

        // The ids are seeded before the adapter is attached, so the first rows drawn already show
        // the earlier selection.
        selectedIds.forEach {
            studentListAdapter.selectedIds.add(it)
        }

        unselectedIds.forEach {
            studentListAdapter.unselectedIds.add(it)
        }

        studentListAdapter.setSelectAll(ViewUtils.isAllSelected(selectAllStatus))
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = studentListAdapter

        rv_list.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val pos = linearLayoutManager.findLastVisibleItemPosition()
                val adapter = recyclerView.adapter
                val numItems = adapter?.itemCount
                // Fires when the last row is visible. For example, with 20 items and last visible
                // position 19, the next page is requested with the current query.
                if (pos + 1 == numItems) {
                    // onScrolled fires repeatedly, so the isLoading check keeps one page from
                    // being requested twice. The hasNextPage check stops requests after the last
                    // page.
                    if (!presenter.isLoading() && presenter.hasNextPage()) {
                        val query = search_view.query?.toString()
                        fetchStudents(query, refresh = false)
                    }
                }
            }
        })
        b_done.setOnClickListener { onDoneClicked(it) }
        tv_selectAll_students.setOnClickListener {  onSelectAllClicked(it)  }
        // The first load is unfiltered and replaces the empty list.
        fetchStudents(null, refresh = true)
    }

    private fun submitSelection() {
        // When the status requires an explicit pick, an empty adapter selection blocks submitting.
        if (ViewUtils.isStudentSelectionRequired(selectAllStatus)) {
            if (studentListAdapter.selectedIds.isEmpty()){
                showMessage(getString(R.string.please_select_student))
                return
            }
        }
        val intent = Intent()
        // The adapter's sets are copied back, so both the result extras and getSelectedCount see
        // the final selection.
        selectedIds.clear()
        studentListAdapter.selectedIds.forEach { selectedIds.add(it) }

        unselectedIds.clear()
        studentListAdapter.unselectedIds.forEach { unselectedIds.add(it) }

        val firstStudent = getFirstSelectedStudentName()
        Timber.d("Sending data\n Selected Ids: $selectedIds \nUnSelectedIds: $unselectedIds\nfirstStudent: $firstStudent\nallSelected: $selectAllStatus\ntotalStudent: $totalStudentCount")
        // A result is set and the screen closed only when at least one student counts as selected.
        // Otherwise the same prompt is shown and the screen stays open.
        if(getSelectedCount() > 0){
            intent.putIntegerArrayListExtra(PARAM_SELECTED_IDS, ArrayList(selectedIds))
            intent.putIntegerArrayListExtra(PARAM_UNSELECTED_IDS, ArrayList(unselectedIds))
            intent.putExtra(FIRST_SELECTED_STUDENT, firstStudent)
            intent.putExtra(PARAM_IS_ALL_SELECTED, selectAllStatus)
            intent.putExtra(PARAM_STUDENT_COUNT, totalStudentCount)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            showMessage(getString(R.string.please_select_student))
        }
    }

    // With "select all" the first student not unselected counts, otherwise the first explicitly selected one
    private fun getFirstSelectedStudentName(): String? {
        return if (ViewUtils.isAllSelected(selectAllStatus)) {
            // Only students already loaded into the adapter are searched, so the name is null when
            // no loaded row matches.
            studentListAdapter.students.firstOrNull { !unselectedIds.contains(it.studentId) }?.name
        } else {
            studentListAdapter.students.firstOrNull { selectedIds.contains(it.studentId) }?.name
        }
    }

    private fun fetchStudents(filter: String?, refresh: Boolean) {
        // A null filter requests the unfiltered list.
        presenter.getStudents(batchCode, refresh, filter)
    }

    private fun toggleSelectAll() {
        // When the adapter's select-all is not enabled, selectAllStatus is flipped as well, which
        // changes how getSelectedCount and the result are computed. Otherwise only the adapter's
        // rows toggle.
        if(!studentListAdapter.isSelectAllEnabled) {
            selectAllStatus = ViewUtils.toSelectAllStatus(!allSelected)
            studentListAdapter.selectAllStudents(ViewUtils.isAllSelected(selectAllStatus))
        } else {
            studentListAdapter.selectAllStudents(!allSelected)
        }
    }

    private fun setSelectAllLabel(selected: Boolean) {
        // The label offers the opposite action, so it reads unselect-all while everything is
        // selected.
        tv_selectAll_students.text = if (selected) getString(R.string.unselect_all).toUpperCase(Locale.getDefault()) else getString(R.string.select_all).toUpperCase(Locale.getDefault())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // app icon in action bar clicked
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without adding any items to the menu.
        return true
    }

    // With select-all, the count is the total minus the exclusions. For example, 30 students with
    // 4 unselected gives 26. Otherwise the count is the number of explicitly selected ids.
    private fun getSelectedCount(): Int {
        return if (ViewUtils.isAllSelected(selectAllStatus)) {
            when {
                unselectedIds.size > 0 -> totalStudentCount - unselectedIds.size
                else -> totalStudentCount
            }
        }
        else {
            if (selectedIds.size == totalStudentCount) totalStudentCount else selectedIds.size
        }
    }
}
