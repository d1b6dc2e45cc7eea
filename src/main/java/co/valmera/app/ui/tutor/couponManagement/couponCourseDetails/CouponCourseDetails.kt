/*
 * Lets a tutor choose which courses a coupon applies to, then creates the coupon, updates its
 * course list, or passes it on to student selection, depending on the coupon type in the intent.
 * onCreate reads the coupon JSON and type, seeds a price-range filter from the coupon's minimum
 * cart value, configures the screen, and asks the presenter for the first page of courses. Search
 * text, filter sheet choices and scrolling all call presenter.fetchCourses with the shared
 * searchTerm, queryParams and filterParams, and results come back through onCoursesLoaded. Every
 * search, filter, check, uncheck, select-all and submit action is appended to the tracker array,
 * which goes to the coupon or to the course update on submit.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCourseDetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.stdy.R
import co.valmera.app.analytics.events.UserStoreEvents
import app.shared.core.rx.events.CouponsUpdatedEvent
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.utils.genericfilters.FilterItem
import co.valmera.app.ui.common.utils.genericfilters.GenericFilterSheet
import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import app.shared.core.ui.tutor.coupon.courses.CouponCourseAdapter
import app.shared.core.ui.tutor.coupon.courses.CouponCoursePresenter
import app.shared.core.ui.tutor.coupon.courses.CouponCourseView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.coupon_course_details.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Serves as both the presenter's view and the adapter's listener, so course checks and presenter
 * results all arrive in this activity.
 */
class CouponCourseDetails : BaseActivity(), CouponCourseAdapter.Listener, CouponCourseView {

    /**
     * Decoded from the PARAM_COUPON_BUNDLE JSON in onCreate; buildCoupon mutates this same object
     * and hands it on, and it stays null if the extra is missing.
     */
    private var coupon: CouponCreateModel? = null
    private var tabCategoryId: Int? = -1
    private var tabCategoryName: String? = null
    private var tabQueryParam: String? = ""

    private var courseAdapter: CouponCourseAdapter? = null
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    /**
     * Sent with every course fetch; onCreate adds tabCategoryId and filterId only after
     * initCourseList has requested the first page, so only later fetches carry them.
     */
    private var queryParams: HashMap<String, String> = HashMap()
    /**
     * Maps a filter key to a bracketed value such as "[100,500]" or "[a,b]"; sendFilterEvent
     * strips the first and last character of each value, so every entry must keep that bracketed
     * form.
     */
    private var filterParams: HashMap<String, String> = HashMap()
    private var filtersSheet: GenericFilterSheet? = null
    /**
     * Filter definitions from onFiltersLoaded, replaced by the sheet's selection whenever the user
     * applies filters; updateFilterIndicator derives filterParams from this list.
     */
    private var genericFilters: ArrayList<FilterItem> = ArrayList()
    /**
     * Latest debounced search text, reused by filter and pagination fetches so they stay within
     * the current search.
     */
    var searchTerm: String? = null
    /**
     * Set by applyScreenType, which has to run before initCourseList because the flag is passed to
     * the adapter only once, when it is created.
     */
    private var multiSelect = false
    /**
     * Ordered log of {event, data} JSON objects; entries are only ever appended, so it carries the
     * whole session's history to buildCoupon or updateCouponCourses.
     */
    private var tracker: JsonArray = JsonArray()
    /**
     * True when an existing coupon is being edited; passed to createCoupon and to student
     * selection, and picks the edit or create message in onCouponCreated.
     */
    private var isEditing: Boolean = false
    /**
     * Chooses whether the adapter's minimum cart value comes from the intent or from the decoded
     * coupon.
     */
    private var isCourseEdit: Boolean = false
    /**
     * Parsed from the intent in onCreate and read only when isCourseEdit is true.
     */
    private var minimumCartValue: Float? = null
    /**
     * Code of the coupon whose courses are edited; submit on SPECIFIC_COURSE_EDIT does nothing
     * while this is null.
     */
    private var couponCode: String? = null
    private var skipMenuItem:MenuItem?=null
    /*Note: This activity is used for all coupon types i.e PRIVATE_STUDENT_ALL_COURSES, PRIVATE_STUDENT_SPECIFIC_COURSES, PUBLIC_STUDENT_ALL_COURSES, PUBLIC_STUDENT_SPECIFIC_COURSES  */
    /* If the user has selected private student specific courses option then student selection screen will appear*/
    var couponBundle:CouponCreateModel?=null
    /**
     * Lower price bound as a whole-number string; a minimum cart value of 499.9 becomes "499" in
     * onCreate.
     */
    private var minCartValue = "0"
    /**
     * Upper price bound used by applyScreenType; onFiltersLoaded may replace it, but
     * applyScreenType runs before setupFilters requests filters, so it sees the value held at that
     * point.
     */
    private var maxPrice = "2000000"
    val gson = Gson()
    /*Screen type is used here to differentiate the tab/screen types since this activity is common for all Screens*/
    private var couponType: String = ""

    //Injection
    @Inject
    lateinit var presenter: CouponCoursePresenter<CouponCourseView>

    override fun getViewModel(): ActivityComponent? = null

    /**
     * Runs on the main thread after the debounce; stores the term for later fetches, logs a SEARCH
     * event and requests a reset fetch, so onCoursesLoaded replaces the list instead of appending.
     */
    private fun onSearchTextChanged(text: String) {
        val dataMap = HashMap<String, String>()
        dataMap.put("ACTION", "Courses Search")
        dataMap.put("searchTerm", text)
        searchTerm = text
        sendEvent("SEARCH", text)
        if (tabCategoryId != null) {
            dataMap.put("tabCategoryId", tabCategoryId.toString())
        }
        if (tabCategoryName != null) {
            dataMap.put("tabCategoryName", tabCategoryName!!)
        }
        if (tabQueryParam != null) {
            dataMap.put("tabQueryParam", tabQueryParam.toString())
        }
        presenter.fetchCourses(true, searchTerm, queryParams, filterParams, null)
    }

    /**
     * After an error the Rx subscription has ended, so later typing no longer triggers searches.
     */
    private fun onSearchError(e: Throwable) {
        e.printStackTrace()
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /**
     * Runs from the dialog's negative button. Private specific-course coupons go on to student
     * selection and every other type is created directly; both paths use buildCoupon(true), which
     * clears the applied course filters and logs no SUBMIT event. Analytics failures are swallowed
     * so they cannot stop the navigation.
     */
    private fun onSkipConfirmed(couponTypeIntent: String, dialog: DialogInterface?, which: Int) {
        if (couponTypeIntent.contentEquals("PRIVATE_STUDENT_SPECIFIC_COURSES")) {
            try {
                val eventData = HashMap<String, Any>()
                eventData["ACTION"] = "Coupon code private course skip click"
                UserStoreEvents.logStoreBaseEvent(this, eventData)
            }catch (ex:Exception){

            }
            val i = Intent(this, CouponStudentSelection::class.java)
            couponBundle = buildCoupon(true)
            i.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(couponBundle))
            i.putExtra("PARAM_EDIT_COUPON", isEditing)
            startActivity(i)
        } else {
            try {
                val eventData = HashMap<String, Any>()
                eventData["ACTION"] = "Coupon code public course skip click"
                UserStoreEvents.logStoreBaseEvent(this, eventData)
            }catch (ex:Exception){

            }
            presenter.createCoupon(buildCoupon(true), isEditing)
        }
        dialog?.dismiss()
    }

    /**
     * The dialog cannot be cancelled by tapping outside; the positive button only closes it,
     * leaving the user here to pick courses, and only the negative button proceeds.
     */
    private fun showSkipDialog(couponTypeIntent: String) {
        val builder = AlertDialog.Builder(this)
                .setMessage(getString(R.string.coupon_skip_courses))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.assign_courses)) { dialog, which -> dismissDialog(dialog, which) }
                .setNegativeButton(getString(R.string.skip_anyway)) { dialog, which -> onSkipConfirmed(couponTypeIntent, dialog, which) }

        val dialog:AlertDialog = builder.create()
        if (!dialog.isShowing){
            dialog.show()
        }

    }

    /**
     * Callback after createCoupon. A null model only shows an error; otherwise it logs analytics,
     * sends a CouponsUpdatedEvent on the application's tracker and opens the details screen for
     * the coupon's code.
     */
    override fun onCouponCreated(couponBaseModel: CouponBaseModel?) {
        if (couponBaseModel != null) {
            if (isEditing) {
                try {
                    val eventData = HashMap<String, Any>()
                    eventData["ACTION"] = "Coupon code edit done"
                    eventData["couponCode"] = coupon?.code.toString()
                    UserStoreEvents.logStoreBaseEvent(this, eventData)
                }catch (ex:Exception){

                }
                showMessage(getString(R.string.coupon_updated_successfully))
            } else  {
                try {
                    val eventData = HashMap<String, Any>()
                    eventData["ACTION"] = "Coupon code created"
                    UserStoreEvents.logStoreBaseEvent(this, eventData)
                }catch (ex:Exception){

                }
                showMessage(getString(R.string.coupon_created_successfully))
            }
            (applicationContext as ValmeraApplication)
                .activityTracker
                .send(CouponsUpdatedEvent())
            val i = Intent(this, CouponDetails::class.java)
            i.putExtra("PARAM_COUPON_CODE", coupon?.code.toString())
            i.putExtra("PARAM_IS_EDITABLE", true)
            startActivity(i)
        } else {
            showMessage(getString(R.string.something_went_wrong))
        }
    }

    /**
     * Callback after updateCouponCourses; it opens details with couponCode from the intent rather
     * than the decoded coupon's code.
     */
    override fun onCouponCoursesUpdated(couponBaseModel: CouponBaseModel?) {
        if (couponBaseModel == null) {
            showMessage(R.string.something_went_wrong)
        } else {
            showMessage(getString(R.string.coupon_course_updated))
            val i = Intent(this, CouponDetails::class.java)
            i.putExtra("PARAM_COUPON_CODE", couponCode)
            i.putExtra("PARAM_IS_EDITABLE", true)
            startActivity(i)
        }
    }

    /**
     * Injection must come before any presenter call, and onAttach registers this activity as the
     * view that receives the presenter's callbacks, so onCreate runs this first.
     */
    private fun initDependencies() {
        activityComponent.inject(this) // dependency injection
        presenter.onAttach(this)
    }

    /**
     * When the sheet returns a selection, the kept filters are replaced, filterParams rebuilt, a
     * FILTER event logged with the new params and the list reloaded from the first page.
     * fetchFilters delivers its result to onFiltersLoaded.
     */
    private fun setupFilters() {
        filtersSheet = GenericFilterSheet()
        filtersSheet?.setFilterListener(object : GenericFilterSheet.FilterSelectionListener {
            override fun onFiltersSelected(filters: ArrayList<FilterItem>) {
                genericFilters.clear()
                genericFilters.addAll(filters)
                updateFilterIndicator(genericFilters)
                sendFilterEvent(filterParams)
                presenter.fetchCourses(true, searchTerm, queryParams, filterParams, null)
            }
        })
        presenter.fetchFilters(1)
    }

    /**
     * Keystrokes go into a PublishSubject debounced by 750 ms, so typing "math" quickly yields one
     * search for "math" once typing pauses; the text is trimmed first, so "math " searches the
     * same term.
     */
    private fun setupSearch() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchSubject?.onNext(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        searchSubject = PublishSubject.create()
        searchDisposable = searchSubject
                ?.debounce(750, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ onSearchTextChanged(it) }, { onSearchError(it) })
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.create_coupon_code)
    }

    private fun setupFilterButton() {
        tvFilter.setOnClickListener {
            showFilterSheet(it)
        }
    }

    /**
     * Hands the current filter list to the sheet before each show so it opens with the latest
     * selection.
     */
    private fun showFilterSheet(view: View?) {
        filtersSheet?.setFilters(genericFilters)
        filtersSheet?.show(supportFragmentManager, "GENERIC_FILTER_BOTTOM_SHEET")
    }

    /**
     * Creates the adapter with an empty list and requests the first page with reset false, so
     * onCoursesLoaded appends that page to it.
     */
    private fun initCourseList() {
        courseAdapter = CouponCourseAdapter(this, ArrayList(), this)
        courseAdapter?.setMultiSelect(multiSelect)
        // Course edit takes the minimum from the intent and skips the call when it is null; other
        // flows pass the coupon's minimum, which is null when no coupon was decoded.
        if (isCourseEdit){
            minimumCartValue?.let { courseAdapter?.setMinimumCartValue(it) }
        }else{
            courseAdapter?.setMinimumCartValue(coupon?.minimumCartValueAllowed)
        }
        presenter.fetchCourses(false, searchTerm, queryParams, filterParams, null)
        rvCourses?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = courseAdapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Requests the next page once the last item is visible and the presenter is
                    // idle with more to load; with 20 items, last visible index 19 gives 19 + 1 ==
                    // 20 and triggers a fetch.
                    val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisiblePosition: Int = layoutManager.findLastVisibleItemPosition()
                    recyclerView.adapter?.let {
                        if (lastVisiblePosition + 1 == it.itemCount && !presenter.isLoading() && presenter.hasMoreItems()) {
                            presenter.fetchCourses(false, searchTerm, queryParams, filterParams, null)
                        }
                    }
                }
            })
        }
    }

    /**
     * With reset, the list is replaced and the select-all label restored; an empty result shows
     * the no-content view, and a null list leaves both views as they were. Without reset, the page
     * is appended.
     */
    override fun onCoursesLoaded(reset: Boolean, mResponse: CourseListModel) {
        if (reset) {
            selectDeselectCourses.text = getString(R.string.select_all)
            val examsList = mResponse.getCourseList().getCourses()
            if (examsList != null) {
                if (examsList.size > 0) {
                    rvCourses.visibility = View.VISIBLE
                    ll_no_content.visibility = View.GONE
                    courseAdapter?.setCourses(examsList)
                } else {
                    rvCourses.visibility = View.GONE
                    ll_no_content.visibility = View.VISIBLE
                }
            }
        } else {
            courseAdapter?.addCourses(mResponse.getCourseList().getCourses())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        skipMenuItem = menu.findItem(R.id.option_1)
        skipMenuItem?.title = getString(R.string.skip)
        return true
    }

    /**
     * Skip is shown only for the two specific-course types, compared exactly.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val skip=menu?.findItem(R.id.option_1)
        if (couponType.contentEquals("PRIVATE_STUDENT_SPECIFIC_COURSES") || couponType.contentEquals("PUBLIC_STUDENT_SPECIFIC_COURSES")){
            skip?.isVisible = true
        }else{
            skip?.isVisible = false
        }
        return true
    }

    /**
     * Skip opens the confirmation dialog; home goes back and then falls through to return true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.option_1 ->{
                showSkipDialog(couponType)
                return true}
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_course_details)
        initDependencies()
        setupToolbar()
        // If the extra is missing, coupon stays null and the block below is skipped.
        coupon = gson.fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        couponType = intent.getStringExtra("PARAM_COUPON_TYPE") ?: ""
        coupon?.apply {
            // Truncates the minimum, e.g. 499.9 gives "499" and priceRange "[499,2000000]", and
            // records the same range in the tracker.
            minCartValue = coupon!!.minimumCartValueAllowed.toInt().toString()
            filterParams["priceRange"] = "["+minCartValue+",2000000]"
            sendPriceFilter(minCartValue)
        }
        isEditing=intent.getBooleanExtra("PARAM_EDIT_COUPON",false)
        // Titles are set in the order create, edit, course edit, then applyScreenType, so the last
        // matching one is shown.
        if (isEditing){
            supportActionBar?.title = getString(R.string.edit_coupon_code)
        }
        isCourseEdit=intent.getBooleanExtra("PARAM_COUPON_COURSE_EDIT",false)
        if (isCourseEdit){
            supportActionBar?.title = getString(R.string.edit_course_list)
            // A missing value becomes 0, while text that is not a number makes toFloat throw.
            minimumCartValue=intent.getStringExtra("PARAM_MINIMUM_CART_VALUE")?.toFloat() ?: 0f
            couponCode=intent.getStringExtra("PARAM_COUPON_CODE")
        }
        // Must precede initCourseList so multiSelect is set before the adapter is built.
        applyScreenType(couponType)
        initCourseList()
        setupFilterButton()
        setupSearch()
        setupFilters()
        queryParams["tabCategoryId"] = "1"
        queryParams["filterId"] = ""
        button.setOnClickListener { view -> onSubmitClick(view)}/*Handling the Submit Button*/
    }

    /*Applying view according to the screen type */
    private fun applyScreenType(screenType: String) {
        if (screenType.contains("COUPON_DETAILS_SCREEN")) {
            button_container.visibility = View.GONE
            ll_courseSelection.visibility = View.GONE
            tag.visibility=View.GONE
            multiSelect = false
            supportActionBar?.title = getString(R.string.eligible_courses)
            minCartValue = intent.getStringExtra("PARAM_MINIMUM_CART_VALUE") ?: "0"
            filterParams.clear()
            filterParams["priceRange"] = "["+minCartValue+","+maxPrice+"]"
            sendPriceFilter(minCartValue)
        }else if (screenType.contains("PUBLIC_STUDENT_ALL_COURSES")) {
            button.text = getString(R.string.finish)
            ll_courseSelection.visibility = View.GONE
            multiSelect = false
        }else if (screenType.contains("SPECIFIC_COURSE_EDIT")) {
            button.text = getString(R.string.finish)
            selectedCourses.text = getString(R.string.all_courses)
            ll_course_details.visibility = View.GONE
            minCartValue = intent.getStringExtra("PARAM_MINIMUM_CART_VALUE") ?: "0"
            selectDeselectCourses.setOnClickListener { view -> onSelectAllEditClick(view) }
            multiSelect = true
            filterParams.clear()
            filterParams["priceRange"] = "["+minCartValue+","+maxPrice+"]"
            sendPriceFilter(minCartValue)
        }else if (screenType.contains("PRIVATE_STUDENT_ALL_COURSES")) {
            button.text = getString(R.string.label_next)
            ll_courseSelection.visibility = View.GONE
            multiSelect = false
        } else if (screenType.contains("PUBLIC_STUDENT_SPECIFIC_COURSES")) {
            button.text = getString(R.string.finish)
            selectedCourses.text = getString(R.string.all_courses)
            ll_course_details.visibility = View.GONE
            selectDeselectCourses.setOnClickListener { view -> onSelectAllPublicClick(view) }
            multiSelect = true
        } else if (screenType.contains("PRIVATE_STUDENT_SPECIFIC_COURSES")) {
            button.text = getString(R.string.label_next)
            selectedCourses.text = getString(R.string.all_courses)
            ll_course_details.visibility = View.GONE
            selectDeselectCourses.setOnClickListener { view -> onSelectAllPrivateClick(view) }
            multiSelect = true
        }
    }

    /*Submitting the coupon or opening student selection according to the coupon type*/
    private fun onSubmitClick(view: View) {
        // Course edit sends the tracker with couponCode, private types continue to student
        // selection with the built coupon, and public types create the coupon now; any other type,
        // such as the details screen, does nothing.
        when (couponType) {
            "SPECIFIC_COURSE_EDIT" -> {
                couponCode?.let {
                    sendEvent("SUBMIT", "true")
                    presenter.updateCouponCourses(tracker,it)
                }
            }
            "PRIVATE_STUDENT_ALL_COURSES", "PRIVATE_STUDENT_SPECIFIC_COURSES" -> {
                val i = Intent(this, CouponStudentSelection::class.java)
                couponBundle = buildCoupon()
                i.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(couponBundle))
                i.putExtra("PARAM_EDIT_COUPON", isEditing)
                startActivity(i)
            }
            "PUBLIC_STUDENT_ALL_COURSES","PUBLIC_STUDENT_SPECIFIC_COURSES" -> {
                presenter.createCoupon(buildCoupon(), isEditing)
            }
        }
    }

    /**
     * Without skip it first appends SUBMIT, so that event is the last entry of the tracker
     * attached as applied filters; with skip the applied filters become null. Returns null if no
     * coupon was decoded.
     */
    private fun buildCoupon(skip: Boolean = false): CouponCreateModel? {
        if (skip){
            coupon?.setAppliedFiltersCourses(null)
        }else{
            sendEvent("SUBMIT", "true")
            coupon?.setAppliedFiltersCourses(tracker)
        }
        return coupon
    }

    /**
     * Keeps the loaded filters and reads maxPrice from the first filter whose title contains
     * "PRICE RANGE" in any case: the last option's name is split on commas and its last part kept,
     * e.g. "5000,10000" gives "10000".
     */
    override fun onFiltersLoaded(genericFiltersModel: GenericFiltersModel) {
        genericFilters.clear()
        genericFiltersModel.data?.let { filterData ->
            filterData.filters?.let { filters ->
                if (filters.size > 0) {
                    genericFilters.addAll(filters)
                }
                try {
                    for (filter in filters) {
                        if (filter.title.contains("PRICE RANGE", true)) {
                            // Null options return from onFiltersLoaded entirely, leaving maxPrice
                            // unchanged; the filters are already stored by then.
                            val options = filter.options ?: return
                            val str: String = options[options.lastIndex].name
                            val strings = str.split(",")
                            maxPrice = strings[strings.lastIndex]
                            break
                        }
                    }
                } catch (e: Exception) {
                    // An empty options list makes lastIndex -1 and throws above, which lands here
                    // and restores the default upper bound.
                    maxPrice = "2000000"
                }
            }
        }
    }

    /**
     * Rebuilds filterParams from genericFilters. Option filters with selections store their keys
     * as "[a,b]" with spaces removed, in HashSet order; range filters are dropped when selectedMax
     * is 0 or the full span is chosen, otherwise stored as e.g. "[100,500]". Any kept entry tints
     * the icon and shows the dot.
     */
    private fun updateFilterIndicator(result: ArrayList<FilterItem>) {
        var hasActiveFilters = false
        for (filterItem in genericFilters) {
            if (filterItem.selectedItems.isNotEmpty()) {
                val selected: String = HashSet<String>(filterItem.selectedItems.keys).toString()
                filterParams[filterItem.key] = selected.replace(" ", "")
                hasActiveFilters = true
            } else {
                if (filterItem.type.contains("range", true)) {
                    if (filterItem.selectedMax == 0 || (filterItem.selectedMin==filterItem.minValue && filterItem.selectedMax==filterItem.maxValue)) {
                        filterParams.remove(filterItem.key)
                    } else {
                        val rangeSelected: String = "[" + filterItem.selectedMin + "," + filterItem.selectedMax + "]"
                        filterParams[filterItem.key] = rangeSelected
                        hasActiveFilters = true
                    }
                } else {
                    filterParams.remove(filterItem.key)
                }
            }
        }

        if (hasActiveFilters) {
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            dot_view.visibility = View.VISIBLE
        } else {
            iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText))
            dot_view.visibility = View.INVISIBLE
        }
    }

    /**
     * Toggles on the label text: from select-all it selects every course, otherwise it zeroes the
     * adapter's count and clears the selection. onCoursesLoaded restores the label on each reset
     * load.
     */
    private fun onSelectAllEditClick(view: View) {
        if (selectDeselectCourses.text.toString().contentEquals(getString(R.string.select_all))) {
            sendEvent("SELECT_ALL", "true")
            selectDeselectCourses.text = getString(R.string.deselect_all)
            courseAdapter?.selectAll()
        } else {
            sendEvent("DESELECT_ALL", "true")
            selectDeselectCourses.text = getString(R.string.select_all)
            courseAdapter?.setSelectedCount(0)
            courseAdapter?.clearSelection()
        }
    }

    /**
     * Same toggle as onSelectAllEditClick, wired for public specific-course coupons.
     */
    private fun onSelectAllPublicClick(view: View) {
        if (selectDeselectCourses.text.toString().contentEquals(getString(R.string.select_all))) {
            sendEvent("SELECT_ALL", "true")
            selectDeselectCourses.text = getString(R.string.deselect_all)
            courseAdapter?.selectAll()
        } else {
            sendEvent("DESELECT_ALL", "true")
            selectDeselectCourses.text = getString(R.string.select_all)
            courseAdapter?.setSelectedCount(0)
            courseAdapter?.clearSelection()
        }
    }

    /**
     * Same toggle as onSelectAllEditClick, wired for private specific-course coupons.
     */
    private fun onSelectAllPrivateClick(view: View) {
        if (selectDeselectCourses.text.toString().contentEquals(getString(R.string.select_all))) {
            sendEvent("SELECT_ALL", "true")
            selectDeselectCourses.text = getString(R.string.deselect_all)
            courseAdapter?.selectAll()
        } else {
            sendEvent("DESELECT_ALL", "true")
            selectDeselectCourses.text = getString(R.string.select_all)
            courseAdapter?.setSelectedCount(0)
            courseAdapter?.clearSelection()
        }
    }

    /**
     * Logs a FILTER event for the initial price range; the upper bound written here is always
     * 2000000, whatever maxPrice holds.
     */
    private fun sendPriceFilter(price: String) {
        val eventDataBuilder = JsonObject()
        eventDataBuilder.addProperty("event", "FILTER")
        val filterDataBuilder = JsonObject()
        filterDataBuilder.addProperty("tabCategoryId", "1")
        filterDataBuilder.addProperty("priceRange", "["+price+",2000000]")
        eventDataBuilder.addProperty("data", filterDataBuilder.toString())
        tracker.add(eventDataBuilder)
    }

    /**
     * Logs every current filter with its brackets stripped, e.g. "[100,500]" becomes "100,500"; a
     * value shorter than two characters would make substring throw.
     */
    private fun sendFilterEvent(filterParams: HashMap<String, String>?) {
        val eventDataBuilder = JsonObject()
        eventDataBuilder.addProperty("event", "FILTER")
        val filterDataBuilder = JsonObject()
        filterDataBuilder.addProperty("tabCategoryId", "1")
        filterParams?.let {
            for ((key, value) in it) {
                filterDataBuilder.addProperty(key, value.substring(1, value.length - 1))
            }
        }
        eventDataBuilder.addProperty("data", filterDataBuilder.toString())
        tracker.add(eventDataBuilder)
    }

    /**
     * Checks and unchecks are logged by course id in order, so the tracker holds the sequence of
     * toggles rather than a final set of ids.
     */
    override fun onCourseUnchecked(id: String) {
        sendEvent("UNCHECK", id)
    }

    override fun onCourseChecked(id: String) {
        sendEvent("CHECK", id)
    }

    /**
     * Appends an {event, data} pair with both values as strings, e.g.
     * {"event":"SELECT_ALL","data":"true"}.
     */
    private fun sendEvent(event: String, data: String) {
        val eventDataBuilder = JsonObject()
        eventDataBuilder.addProperty("event", event)
        eventDataBuilder.addProperty("data", data)
        tracker.add(eventDataBuilder)
    }

    /**
     * Opens the batch detail screen with the course name and id.
     */
    override fun onCourseClicked(course: CourseBaseModel) {
        startActivity(
            Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_NAME", course.name)
                .putExtra("PARAM_COURSE_ID", course.id)
        )
    }

    /**
     * Disposing stops a pending debounced search from calling the presenter after the activity is
     * gone.
     */
    override fun onDestroy() {
        searchDisposable.let {
            if (it != null && !it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }

    companion object

}
