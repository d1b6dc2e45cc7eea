/*
 * Lets the user pick live courses from a paged, searchable list and returns the picked ones to the
 * calling screen. Courses already chosen by the caller arrive in the launching intent; their ids
 * seed the first fetch. A view model fetches pages and reports them through LiveData, which feeds
 * the adapter. Scrolling to the bottom loads the next page. Typing in the search box sets the view
 * model's query and reloads the list after a 500 ms pause. The proceed button returns the
 * adapter's current selection with RESULT_OK.
 */
package co.valmera.app.ui.common.liveClasses.courseList

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.liveClasses.courseList.CourseListModel
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.ResourceStatus
import core.app.main.ui.common.live.CourseListLiveViewModel
import core.app.main.ui.common.live.courses.CourseListLiveAdapter
import kotlinx.android.synthetic.main.activity_course_list_live.*
import java.util.Timer
import java.util.TimerTask

class CourseListLiveActivity : BaseActivity(), CourseListLiveAdapter.Listener {

    /**
     * Passed unchanged as the last argument of every fetchCourses call in this activity.
     */
    private val listType: Int = 1
    private lateinit var viewModel: CourseListLiveViewModel
    private lateinit var courseListLiveAdapter: CourseListLiveAdapter
    /**
     * Courses handed in by the caller; onCreate makes it non-null before setupRecyclerView reads
     * it with !!.
     */
    private var selectedCourses: ArrayList<LiveCourseModel>? = null
    /**
     * Read from the intent before setupRecyclerView, because the adapter takes it at construction;
     * stays -1 when the extra is absent.
     */
    private var entityId: Int = -1
    /**
     * Replaced on each non-empty query change, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private var searchTimer = Timer()
    /**
     * Built during construction on the main thread, so runnables posted from the timer thread run
     * on the main thread.
     */
    private val handler = Handler()

    companion object {}

    override fun getViewModel(): ActivityComponent = viewModel.getActivityComponent()

    /**
     * Enables proceed on any selection change, deselection included; the click handler rechecks
     * that the selection is not empty.
     */
    override fun onCourseSelected(liveCourseModel: LiveCourseModel, position: Int, isSelected: Boolean) {
        if (!btn_proceed.isEnabled) {
            btn_proceed.isEnabled = true
        }
    }

    private fun loadCourses(refresh: Boolean) {
        // Sends the adapter's current selected ids, so selections survive page loads and search
        // reloads.
        viewModel.fetchCourses(refresh, courseListLiveAdapter.selectedCourseIds(), listType)
    }

    private fun onCourseListLoaded(refresh: Boolean, model: CourseListModel) {
        viewModel.setLoading(false)
        model.liveCourseListModel?.let {
            courseListLiveAdapter.updateCourses(refresh, it)
        }
    }

    private fun observeViewModel() {
        viewModel.resultLiveData.observe(this, Observer {

            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    showMessage(it.error?.localizedMessage)
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // On success, data is a pair: first is the refresh flag, second is the loaded
                    // model.
                    onCourseListLoaded(it.data?.first!!, it.data.second)
                }
                else -> {
                }
            }
        })
    }

    private fun setupViewModel() {
        activityComponent?.inject(this)
        viewModel = ViewModelProvider(this, vmFactory).get(CourseListLiveViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list_live)
        // Must run before setupRecyclerView, which calls fetchCourses on the view model.
        setupViewModel()
        setupToolbar()
        entityId = intent.getIntExtra("PARAM_ENTITY_ID", -1)

        if (intent.hasExtra("PARAM_COURSE_LIST")) {
            selectedCourses = intent.getParcelableArrayListExtra("PARAM_COURSE_LIST")
            // Proceed starts enabled only when the caller passed at least one course.
            if (!selectedCourses.isNullOrEmpty()) {
                btn_proceed.isEnabled = true
            }
        }

        if (selectedCourses == null) {
            selectedCourses = arrayListOf()
        }

        setupSearch()
        setupRecyclerView()
        observeViewModel()

        btn_proceed.setOnClickListener {
            if (courseListLiveAdapter.selectedCourses().isEmpty()) {
                Toast.makeText(this, getString(R.string.select_at_least_one_course_msg), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The result uses the same key as the input extra, so the caller can read it back the
            // same way.
            val intent = Intent().putParcelableArrayListExtra("PARAM_COURSE_LIST", courseListLiveAdapter.selectedCourses())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun setupToolbar() {
        toolbar_course_list.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar_course_list)
        supportActionBar?.title = getString(R.string.go_live)
        supportActionBar?.run { setDisplayHomeAsUpEnabled(true) }
        toolbar_course_list.setNavigationOnClickListener { onBackPressed() }
    }

    private fun setupRecyclerView() {

        rv_course_list.layoutManager = LinearLayoutManager(this)
        rv_course_list.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        courseListLiveAdapter = CourseListLiveAdapter(arrayListOf(), this, entityId)
        rv_course_list?.adapter = courseListLiveAdapter

        val selectedCourseIds = arrayListOf<Int>()
        // Only courses whose isSelected equals 1 and whose courseId is non-null contribute an id.
        selectedCourses!!.forEach { liveCourse ->
            if (liveCourse.isSelected == 1) {
                liveCourse.courseId?.let {
                    selectedCourseIds.add(it.toInt())
                }
            }
        }
        // First fetch is not a refresh, and it is seeded with the caller's selected ids rather
        // than the adapter's empty selection.
        viewModel.fetchCourses(false, selectedCourseIds, listType)
        rv_course_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires once the list is idle and cannot scroll further down. The view model's
                // loading and more-pages checks keep it from sending duplicate or empty page
                // requests.
                if (!recyclerView.canScrollVertically(RecyclerView.VERTICAL) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!viewModel.isLoading()) {
                        if (viewModel.hasMore()) {
                            loadCourses(false)
                        }
                    }
                }
            }
        })
    }

    private fun setupSearch() {

        val appCompatImageView = search_view.findViewById<View>(R.id.search_plate)
        appCompatImageView.setBackgroundColor(resources.getColor(R.color.white))
        // Tapping the container or the layout opens the search view and hides the placeholder
        // text.
        layout_search_container.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }

        search_view.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (search_view.query.toString().isEmpty()) {
                    search_view.onActionViewCollapsed()
                    tv_search.visibility = View.VISIBLE
                }
            }
        }

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                if (TextUtils.isEmpty(newText)) {
                    // Clearing the query drops both the scheduled timer task and any reload it has
                    // already posted but not yet run.
                    searchTimer.cancel()
                    handler.removeCallbacksAndMessages(null)
                    // Skips the reload while the search view has zero width, for example before it
                    // is laid out.
                    if (search_view.width > 0) {
                        viewModel.setSearchQuery(null)
                        loadCourses(true)
                    }
                } else {
                    // Debounce typing: only the last query within 500 ms triggers a reload
                    searchTimer.cancel()
                    searchTimer = Timer()
                    searchTimer.schedule(object : TimerTask() {
                        override fun run() {
                            handler.post {
                                viewModel.setSearchQuery(newText)
                                loadCourses(true)
                            }
                        }
                    }, 500)
                }
                // Returning true marks the text change as handled here.
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit to the search view's default handling; searching
                // is driven only by text changes.
                return false
            }

        })
    }
}
