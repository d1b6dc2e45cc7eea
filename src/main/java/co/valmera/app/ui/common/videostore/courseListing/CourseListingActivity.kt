/*
 * Shows a paged, searchable list of store courses that can be narrowed by sub-category chips and
 * by a filter sheet. onCreate reads the starting state from either a VIEW intent's URL query or
 * the intent extras, and parses it into queryParams and multiValueParams. It then wires up the
 * toolbar, search box, category list, course list and filter sheet. Each category tap, debounced
 * search, filter choice or scroll to the end calls presenter.fetchCourses with the current search
 * text, queryParams and filterParams. The presenter answers through the CourseListingView
 * callbacks such as showCourses, showSubCategories and showFilters.
 */
package co.valmera.app.ui.common.videostore.courseListing

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.stdy.R
import app.analytics.Analytics2
import app.main.core.data.analytics.uxcam.UxCamHelper
import lib.shared.app.data.remote.store.StoreLinks
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.ViewUtils
import lib.shared.app.ui.common.videostore.courselisting.CategoryAdapter
import lib.shared.app.ui.common.videostore.courselisting.CourseListingView
import lib.shared.app.ui.common.videostore.courselisting.MvpPresenter
import lib.shared.app.ui.common.videostore.courses.CourseAdapter
import co.valmera.app.ui.common.utils.genericfilters.FilterItem
import co.valmera.app.ui.common.utils.genericfilters.GenericFilterSheet
import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import app.common.AppConstants
import app.common.CrashLogger
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_course_listing.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CourseListingActivity : BaseActivity(), CourseListingView {

    /**
     * Starts at -1. It changes only when the extra is a non-empty all-digit string, or when the
     * parsed query has a tabCategoryId.
     */
    private var tabCategoryId: Int? = -1
    /**
     * Raw query string from the extras. It is also sent with analytics, and it enables
     * filtered-click tracking when it contains "categoryId".
     */
    private var queryParam: String? = ""
    private var clickSource: String? = null
    private var tabCategoryName: String? = null
    /**
     * Coupon values are used only by the back-press event, which fires only when couponName is
     * non-empty.
     */
    private var couponName: String? = ""
    private var couponDiscount: String? = ""
    /**
     * Intent extra keys. A caller must use the same strings for the values to be read.
     */
    companion object {
        private const val PARAM_TAB_CATEGORY_ID = "PARAM_TAB_CATEGORY_ID"
        private const val PARAM_QUERY_PARAM = "PARAM_QUERY_PARAM"
        private const val PARAM_TAB_CATEGORY_NAME = "PARAM_TAB_CATEGORY_NAME"
        private const val PARAM_COUPON_NAME = "PARAM_COUPON_NAME"
        private const val PARAM_COUPON_DISCOUNT = "PARAM_COUPON_DISCOUNT"
        private const val PARAM_CLICKED_SOURCE = "PARAM_CLICKED_SOURCE"
    }

    @Inject
    lateinit var presenter: MvpPresenter<CourseListingView>

    @Inject
    lateinit var uxCamSingleton: UxCamHelper

    private var categoryAdapter: CategoryAdapter? = null
    private var courseAdapter: CourseAdapter? = null

    /**
     * Key under which category selections are stored in both queryParams and multiValueParams.
     */
    private val categoryFilterKey = "categoryId"
    /**
     * Created in setupSearch after the text watcher is attached. Keystrokes before that are
     * dropped by the safe call.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    private var searchEditText: EditText? = null
    private var filterBottomSheet: GenericFilterSheet? = null
    /**
     * Filters shown in the sheet. They are filled by showFilters, replaced by sheet selections and
     * reset by refreshCourses, and they are the only source applyFilters reads.
     */
    val filters = arrayListOf<FilterItem>()
    private var pendingFilters = arrayListOf<FilterItem>()
    /**
     * Ids of the sub-category chips tapped on this screen, kept as strings. A second tap on the
     * same chip removes its id.
     */
    private val selectedCategoryIds = HashSet<String>()
    /**
     * Single-valued parameters sent with every fetch. Multi-valued entries are stored here as
     * compact bracket strings such as "[2,3]".
     */
    private val queryParams = HashMap<String, String>()
    /**
     * Values from the opening query that contained "[" or ",". When the user deselects every chip,
     * the category parameter falls back to these.
     */
    private val multiValueParams = HashMap<String, HashSet<String>>()
    /**
     * Filter parameters sent with every fetch. applyFilters rebuilds them and refreshCourses
     * empties them.
     */
    private val filterParams = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_listing)
        injectDependencies()

        // A deep link needs a logged-in or guest session and a non-empty query after "?".
        // Otherwise the login screen opens and this screen finishes.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            try {
                if (presenter.isLoggedIn() || presenter.isGuest()) {
                    // Example: for a URL whose query is tabCategoryId=5&categoryId=[2,3],
                    // tabCategoryId becomes 5, multiValueParams["categoryId"] becomes {2,3} and
                    // queryParams["categoryId"] becomes "[2,3]".
                    val queryStr = extractQueryParam(intent.data?.toString())
                    if (!TextUtils.isEmpty(queryStr)) {
                        queryStr?.let { parseQueryParams(it) }
                    } else {
                        openLogin()
                    }
                } else {
                    openLogin()
                }
            } catch (e: Exception) {
                CrashLogger.logException(e)
                showErrorRes(R.string.error_loading)
                finish()
                return
            }
        } else {
            // Both keys must be present, although their values may be empty.
            if (!intent.hasExtra(PARAM_TAB_CATEGORY_ID) ||
                !intent.hasExtra(PARAM_QUERY_PARAM)
            ) {
                finish()
                return
            }
            queryParam = intent.getStringExtra(PARAM_QUERY_PARAM)
            // Only a non-empty, all-digit id is used. For example, "12" becomes 12, while "" or
            // "-3" leaves the default -1.
            if (!TextUtils.isEmpty(intent.getStringExtra(PARAM_TAB_CATEGORY_ID)) &&
                TextUtils.isDigitsOnly(intent.getStringExtra(PARAM_TAB_CATEGORY_ID))
            )
                intent.getStringExtra(PARAM_TAB_CATEGORY_ID)?.let { tabCategoryId = it.toInt() }
            tabCategoryName = intent.getStringExtra(PARAM_TAB_CATEGORY_NAME)

            // Without a query string, the tab category id alone becomes the query. For example,
            // the extra "12" sets queryParams["tabCategoryId"] to "12".
            if (!TextUtils.isEmpty(queryParam)) {
                queryParam?.let { parseQueryParams(it) }
            } else
                queryParams["tabCategoryId"] = tabCategoryId.toString()
        }

        // setupSearch comes first so searchEditText exists for later listeners. setupCategories
        // reads multiValueParams filled above, and setupCourseList sends the first fetch.
        setupToolbar()
        setupSearch()
        setupCategories()
        setupCourseList()
        setupFilters()
        setupPlaceholder()

        // Guests without filter permission get the filter icon hidden. INVISIBLE keeps its layout
        // space.
        if (presenter.isGuest() && !presenter.canShowFilters())
            iv_filter.visibility = View.INVISIBLE

        // Coupon extras are read only when the name key is present, and they are used only in
        // onBackPressed.
        if (intent.hasExtra(PARAM_COUPON_NAME)){
            couponName = intent.getStringExtra(PARAM_COUPON_NAME)
            couponDiscount = intent.getStringExtra(PARAM_COUPON_DISCOUNT)
        }
        if (intent.hasExtra(PARAM_CLICKED_SOURCE) && ViewUtils.isNotEmpty(
                intent.getStringExtra(
                    PARAM_CLICKED_SOURCE)))
            clickSource= intent.getStringExtra(PARAM_CLICKED_SOURCE)
    }

    /**
     * Injection must run before onAttach, because presenter is lateinit. Attaching lets the
     * presenter call this view back.
     */
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // A supplied category name gives a category-specific title. A header in a later response
        // can still replace it in showCourses.
        if (!TextUtils.isEmpty(tabCategoryName)) {

            supportActionBar?.title = getString(R.string.all_courses_in_category, tabCategoryName)
        } else {
            supportActionBar?.title = getString(R.string.courses)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Pull to refresh does not fetch directly. refreshCourses clears the search text, and that
        // triggers the debounced search fetch.
        swipeRefreshLayoutCourses.setOnRefreshListener {
            refreshCourses()
        }
        iv_filter.setOnClickListener { view ->
            run {
                showFilterSheet(view)
            }
        }
    }

    private fun setupCategories() {
        // Hands categories preselected by the opening query to the presenter.
        if (multiValueParams.containsKey(categoryFilterKey))
            multiValueParams[categoryFilterKey]?.let { presenter.setSelectedCategories(it.toCollection(ArrayList())) }

        categoryAdapter = CategoryAdapter(arrayListOf())
        categoryAdapter?.setCategoryClickListener(categoryClickListener)
        rvCategories?.apply {
            adapter = categoryAdapter
            // Starts with two horizontal rows. showSubCategories later switches to one row for
            // short lists.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        }
    }

    /**
     * Each tap toggles the chip id and rewrites queryParams["categoryId"], then fetches again. For
     * example, tapping 4 and then 9 gives a two-id bracket string, and tapping 4 again leaves
     * "[9]".
     */
    private val categoryClickListener = object : CategoryAdapter.CategoryClickListener {
        override fun onCategoryClick(subCategory: CategoryResponse) {
            categoryAdapter?.notifyDataSetChanged()
            if (selectedCategoryIds.contains(subCategory.id.toString())) {
                selectedCategoryIds.remove(subCategory.id.toString())
            } else {
                selectedCategoryIds.add(subCategory.id.toString())
            }
            // With no chip selected, the opening query's categories are restored if it had any;
            // otherwise the key is dropped.
            if (selectedCategoryIds.size == 0) {
                if (multiValueParams.containsKey(categoryFilterKey))
                    multiValueParams[categoryFilterKey]?.let {
                        queryParams[categoryFilterKey] = it.toString().replace(" ", "")
                    }
                else
                    queryParams.remove(categoryFilterKey)
            } else {
                // HashSet.toString gives "[4, 9]". Removing the spaces matches the bracket form
                // built in parseQueryParams.
                queryParams[categoryFilterKey] = selectedCategoryIds.toString().replace(" ", "")
            }

            val eventHashMap = HashMap<String, Any>()
            eventHashMap["ACTION"] = "Courses Category Clicked"
            if (tabCategoryId != null) {

                eventHashMap["tabCategoryId"] = "${tabCategoryId}"
            }
            if (tabCategoryName != null) {

                eventHashMap["tabCategoryName"] = "${tabCategoryName}"
            }
            if (queryParam != null) {

                eventHashMap["tabQueryParam"] = "${queryParam}"
            }
            eventHashMap["categoryName"] = "${subCategory.name}"
            Analytics2.logEvent(this@CourseListingActivity, eventHashMap)

            // true is passed for every new set of criteria. Only the scroll listener passes false,
            // when it loads the next page.
            presenter.fetchCourses(true, "${searchEditText?.text}", queryParams, filterParams, null)
        }
    }

    private fun setupCourseList() {
        // The first fetch has no search text and uses the parameters from onCreate. filterParams
        // is still empty here.
        presenter.fetchCourses(true, null, queryParams, filterParams, null)
        courseAdapter = CourseAdapter(this, arrayListOf(), object : CourseAdapter.CourseClickListener {
            override fun onCourseClick(course: CourseBaseModel) {
                try {
                    val eventHashMap = HashMap<String, Any>()
                    eventHashMap["ACTION"] = "Store Course Item Click"

                    eventHashMap["courseId"] = course.id
                    course.name?.apply {
                        eventHashMap["courseName"] = this
                    }

                    //Add filtered track event
                    if (presenter.isLoggedIn()) {
                        // The UXCam filtered-click event is sent only for logged-in users whose
                        // opening query mentions categoryId.
                        if(queryParam?.contains("categoryId") == true) {
                            trackFilteredClick(
                                "Filtered Course Click",
                                course.id,
                                course.name
                            )

                        }
                        // Logged-in users get PURCHASED or NEW. Other users get IMPORTED or
                        // NON-IMPORTED, and only for courses whose isOwn is 0.
                        eventHashMap["course_status"] =
                            if (course.isPurchased == AppConstants.YesNo.YES.value) "PURCHASED" else "NEW"
                    } else {
                        if (course.isOwn == 0) {
                            eventHashMap["course_status"] =
                                if (course.isReselling != null && course.isReselling == AppConstants.YesNo.YES.value) "IMPORTED" else "NON-IMPORTED"
                        }
                    }
                    if (tabCategoryId != null) {

                        eventHashMap["tabCategoryId"] = "${tabCategoryId}"
                    }
                    if (tabCategoryName != null) {

                        eventHashMap["tabCategoryName"] = "${tabCategoryName}"
                    }
                    if (queryParam != null) {

                        eventHashMap["tabQueryParam"] = "${queryParam}"
                    }
                    if (clickSource!= null) {
                        eventHashMap["clickSource"] = clickSource!!
                    }
                    Analytics2.logEvent(this@CourseListingActivity, eventHashMap)
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
                // The detail screen receives the course name and id as extras.
                startActivity(
                        Intent(this@CourseListingActivity, OnlineBatchDetailActivity::class.java).apply {
                            putExtra("PARAM_COURSE_NAME", course.name) }
                                .putExtra("PARAM_COURSE_ID", course.id)
                )
            }
        })
        rvCourses?.apply {
            adapter = courseAdapter
            val layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            this.layoutManager = layoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // load the next page once the last item is visible
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisiblePosition = manager.findLastVisibleItemPosition()
                    val loadedItemCount = recyclerView.adapter?.itemCount
                    // Example: with 20 items loaded, seeing position 19 gives 19 + 1 == 20. The
                    // next page is then requested unless a load is running or there are no more
                    // courses.
                    if (lastVisiblePosition + 1 == loadedItemCount) {
                        if (!presenter.isLoading() && presenter.hasMoreCourses()) {
                            presenter.fetchCourses(false, "${searchEditText?.text}", queryParams, filterParams, null)
                        }
                    }
                }
            })
        }
    }

    /**
     * Sends to UXCam through uxCamSingleton rather than Analytics2. The course name is added only
     * when it is non-null.
     */
    private fun trackFilteredClick(eventName: String, courseId: Int, courseName: String?) {
        val eventHashMap = HashMap<String, Any>()
        eventHashMap["courseId"] = courseId
        if (courseName != null) {
            eventHashMap["courseName"] = courseName
        }
        uxCamSingleton.logEvent(eventName, eventHashMap)
    }

    private fun setupFilters() {
        // One sheet is created and reused. Its listener copies the chosen filters, rebuilds
        // filterParams and fetches again.
        filterBottomSheet = GenericFilterSheet()
        filterBottomSheet?.setFilterListener(object : GenericFilterSheet.FilterSelectionListener {
            override fun onFiltersSelected(selectedFilters: ArrayList<FilterItem>) {
                filters.clear()
                filters.addAll(selectedFilters)
                applyFilters(filters)
                presenter.fetchCourses(true, "${searchEditText?.text}", queryParams, filterParams, null)
            }
        })
        // A null tabCategoryId is sent as -1.
        presenter.setFilterCategory(tabCategoryId?:-1)
    }

    private fun setupSearch() {
        searchEditText = findViewById(R.id.et_search)
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change is trimmed and pushed. The 750 ms debounce emits only the last value
                // after a pause, so quickly typing "phy" causes one search for "phy".
                searchSubject?.onNext("$s".trim())
            }
        })
        searchSubject = PublishSubject.create()
        searchDisposable = searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ query ->
                    searchCourses(query)
                }, { t -> logError(t) })
    }

    private fun setupPlaceholder() {

    }

    /**
     * Resets category, filter and search state. The fetch comes from setText(""), which the text
     * watcher turns into a debounced searchCourses("") about 750 ms later.
     */
    private fun refreshCourses() {
        // clear category selection
        selectedCategoryIds.clear()
        // The adapter's own selected-id set is cleared too, so the chips redraw as unselected.
        categoryAdapter?.getSelectedIds()?.clear()
        categoryAdapter?.notifyDataSetChanged()
        // Uses the same fallback as a chip tap: the opening query's categories, or no category
        // parameter.
        if (multiValueParams.containsKey(categoryFilterKey))
            multiValueParams[categoryFilterKey]?.let {
                queryParams[categoryFilterKey] = it.toString().replace(" ", "")
            }
        else
            queryParams.remove(categoryFilterKey)

        // clear filter selection
        filterParams.clear()
        // Setting the range values to 0 makes applyFilters drop range filters, since it skips any
        // range whose selectedMax is 0.
        filters.forEach { filter ->
            filter.selectedItems.clear()
            filter.selectedMin = 0
            filter.selectedMax = 0
        }
        applyFilters(filters)
        // clear search query
        searchEditText?.setText("")
    }

    private fun showFilterSheet(view: View) {
        filterBottomSheet?.setFilters(filters)
        filterBottomSheet?.show(supportFragmentManager, "GENERIC_FILTER_BOTTOM_SHEET")
    }

    /**
     * A filter with selected items maps its key to a bracket list of those item keys. A range
     * filter is added only when its max is non-zero and differs from the full bounds. For example,
     * 0–500 on bounds 0–1000 gives "[0,500]", while 0–1000 removes the key.
     */
    private fun applyFilters(pendingFilters: ArrayList<FilterItem>) {
        filters.forEach { filter ->
            if (filter.selectedItems.isNotEmpty()) {
                val filterSelection = HashSet<String>(filter.selectedItems.keys)
                filterParams[filter.key] = filterSelection.toString().replace(" ", "")
            } else if (filter.type.equals("range", true)) {
                if (filter.selectedMax != 0 && (filter.selectedMin != filter.minValue || filter.selectedMax != filter.maxValue)) {
                    val rangeStr = "[" + filter.selectedMin + "," + filter.selectedMax + "]"
                    filterParams[filter.key] = rangeStr
                } else {
                    filterParams.remove(filter.key)
                }
            } else {
                filterParams.remove(filter.key)
            }
        }
        // The tinted icon and the dot show that at least one filter is active.
        if (filterParams.size > 0) {
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            dot_view.visibility = View.VISIBLE
        } else {
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText))
            dot_view.visibility = View.INVISIBLE
        }
    }

    private fun searchCourses(query: String) {
        presenter.fetchCourses(true, query, queryParams, filterParams, null)
    }

    private fun stopRefreshing() {
        swipeRefreshLayoutCourses.isRefreshing = false
    }


    private fun logError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * The coupon event is logged only when a coupon name was passed in.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (ViewUtils.isNotEmpty(couponName)){
            val eventHashMap = HashMap<String, Any>()
            eventHashMap["ACTION"] = "Store course listing Back Press"
            eventHashMap["couponName"] = "$couponName"
            eventHashMap["couponDiscount"] = "$couponDiscount"
            Analytics2.logBackEvent(this,eventHashMap)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow behaves like Back, so it also logs the coupon event.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Replaces the filter list from the response and hides the filter row when the list is empty.
     * If data or filters is null, the list is only cleared and visibility is left unchanged.
     */
    override fun showFilters(genericFiltersModel: GenericFiltersModel) {
        filters.clear()
        genericFiltersModel.data?.filters?.apply {
            if (this.size > 0) {
                rlFilters.visibility = View.VISIBLE
                filters.addAll(this)
            } else
                rlFilters.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showCourses(shouldClearPrevious: Boolean, response: CourseListModel) {
        if (shouldClearPrevious) courseAdapter?.clearCourses()
        courseAdapter?.addCourses(response.courseList.courses)
        tv_course_count.text = String.format(getString(R.string.courses_total_count), response.courseList.totalCount)
        if (!TextUtils.isEmpty(response.courseList.categoryIdHeader))
            supportActionBar?.title = response.courseList.categoryIdHeader
        // The empty-state view appears only when the adapter holds no courses after this update.
        val coursesCount = courseAdapter?.getCourses()?.size ?: 0
        if (coursesCount > 0) {
            rvCourses?.visibility = View.VISIBLE
            ll_no_content?.visibility = View.GONE
        } else {
            rvCourses?.visibility = View.GONE
            ll_no_content?.visibility = View.VISIBLE
        }
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun showProgress() {
        // Starts the spinner only if it is not already running.
        if (!swipeRefreshLayoutCourses.isRefreshing) swipeRefreshLayoutCourses.isRefreshing = true
    }

    override fun hideProgress() {
        if (swipeRefreshLayoutCourses.isRefreshing) {
            // The spinner stops 500 ms later, and only when it was running.
            Handler().postDelayed({
                stopRefreshing()
            }, 500)
        }
    }

    private fun openLogin() {
        // Opens login and finishes this screen. onCreate does not return after this call.
        startActivity(Intent(this, LoginLandingActivity::class.java))
        finish()
    }

    /**
     * A null list leaves the section as it is, and an empty list hides it. More than 10 items use
     * two rows, so 12 gives two rows and 6 gives one.
     */
    override fun showSubCategories(subCategoryList: ArrayList<CategoryResponse>?) {
        if (subCategoryList != null) {
            if (subCategoryList.size > 0) {
                llSubCategories.visibility = View.VISIBLE
                categoryAdapter?.setCategories(subCategoryList)

                rvCategories?.let {
                    if (subCategoryList.size > 10) {
                        if (it.layoutManager is StaggeredGridLayoutManager) {
                            (it.layoutManager as StaggeredGridLayoutManager).spanCount = 2
                        }
                    } else {
                        if (it.layoutManager is StaggeredGridLayoutManager) {
                            (it.layoutManager as StaggeredGridLayoutManager).spanCount = 1
                        }
                    }
                }
            } else
                llSubCategories.visibility = View.GONE
        }

    }

    private fun parseQueryParams(queryStr: String) {
        // The base URL is prepended only so Uri can split the query. Values containing "[" or ","
        // become sets; for example, "[2, 3]" becomes {"2","3"}.
        val completeUrl = StoreLinks.getBaseUrl() + "?" + queryStr
        val uri: Uri = Uri.parse(completeUrl)
        val params = uri.queryParameterNames.size
        if (params > 0) {
            for (queryKey in uri.queryParameterNames) {
                val queryValue = uri.getQueryParameter(queryKey)
                if (queryValue != null) {
                    if (queryValue.contains("[") || queryValue.contains(",")) {
                        val values = queryValue.trim().replace("[", "").replace("]", "").replace(" ", "").split(",")
                        multiValueParams[queryKey] = HashSet<String>(values)
                    } else {
                        queryParams[queryKey] = queryValue
                    }
                }
            }
        }
        // toInt throws on a non-numeric value. In the deep-link path, onCreate catches this.
        if (queryParams.containsKey("tabCategoryId")) {
            tabCategoryId = queryParams["tabCategoryId"]?.toInt()
        }
        // Multi-valued entries are copied into queryParams as compact bracket strings, so they go
        // with every fetch.
        for (multiParam in multiValueParams)
            queryParams[multiParam.key] = multiParam.value.toString().replace(" ", "")
    }

    // returns the part after the first "?" of the url, or null if there is none
    private fun extractQueryParam(url: String?): String? {
        if (TextUtils.isEmpty(url)) return null
        if (url!!.contains("?")) {
            // Only the text between the first and second "?" is returned. For example, "a?b=1"
            // gives "b=1".
            return url.split("?")[1]
        }
        return null
    }

}
