/*
 * Lets a tutor choose which students a coupon applies to, or shows the eligible students read-only
 * when opened from coupon details. Students arrive in pages from the presenter. Each refresh
 * passes the current search text and filter map, and scrolling to the end asks for the next page.
 * Every user action (filter, search, check, uncheck, select all, deselect all, submit) is appended
 * as an event object to one JSON array that lives for the whole screen. On submit, course-edit
 * mode sends that array to updateCouponStudents with the coupon code; otherwise it is set on the
 * coupon model passed to createCoupon, whose callbacks open CouponDetails.
 */
package co.valmera.app.ui.tutor.couponManagement.couponStudentSelection

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.genericfilters.FilterItem
import co.valmera.app.ui.common.utils.genericfilters.GenericFilterSheet
import co.valmera.app.ui.common.utils.genericfilters.GenericFiltersModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails
import co.valmera.app.analytics.events.UserStoreEvents
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.coupon_student_selection.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CouponStudentSelection : BaseActivity(), CouponStudentSelectionView, StudentListAdapter.Listener {

    @Inject
    lateinit var presenter: CouponPresenter<CouponStudentSelectionView>

    /**
     * Keys in the selected-filter map, plus event values. sendFilterEvent reads COURSE_ID,
     * BATCH_ID and APP_DOWNLOAD_ID from selectedFilters, which is keyed by the filter items' keys.
     */
    companion object {
        private const val FILTER_SHEET_TAG = "GENERIC_FILTER_BOTTOM_SHEET"
        private const val EVENT_TYPE_FILTER = "FILTER"
        private const val EVENT_TYPE_CHECK = "CHECK"
        private const val EVENT_TYPE_UNCHECK = "UNCHECK"
        private const val EVENT_TYPE_SEARCH = "SEARCH"
        private const val EVENT_TYPE_SUBMIT = "SUBMIT"
        private const val COURSE_ID = "courseId"
        private const val BATCH_ID = "batchId"
        private const val APP_DOWNLOADS = "APP_DOWNLOADS"
        private const val NEW_APP_DOWNLOADS = "NEW_APP_DOWNLOADS"
        private const val APP_DOWNLOAD_ID = "appDownloadId"
    }

    private var studentAdapter: StudentListAdapter? = null
    private var filterItems = ArrayList<FilterItem>()
    private var filterSheet: GenericFilterSheet? = null
    /**
     * Maps a filter key to a compact value: a bracketed option list like "[a,b]" or a range like
     * "[10,50]". buildSelectionMap rebuilds it, and every fetch sends it.
     */
    private var selectedFilters = HashMap<String, String>()
    private val jsonParser = Gson()
    /**
     * Replaced by a new dialog each time a student's info is shown.
     */
    var studentInfoSheet: BottomSheetDialog? = null
        private set
    /**
     * Student count from the first refresh only; it caps the select-all count.
     */
    private var totalCount: Int = 0
    /**
     * Only ever goes from 0 to 1, marking that the first refresh has set totalCount.
     */
    private var pageCount: Int = 0
    /**
     * Count reported by the most recent refresh, so it follows the active search and filters.
     */
    private var eligibleCount: Int = 0
    private var couponModel: CouponCreateModel? = null
    /**
     * Last debounced search text. It is null until the user types, and filter changes and paging
     * reuse it.
     */
    private var searchQuery: String? = null
    private var editIntent = false
    private var isCourseEdit = false
    private var couponCode: String? = null
    private var isCouponDetailsScreen = false
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    /**
     * Log of every selection event on this screen. It is never cleared, so a submit sends the full
     * history, starting with the default filter event.
     */
    private val eventArray = JsonArray()
    /**
     * False only on the details screen; it must be set before setupRecyclerView hands it to the
     * adapter.
     */
    private var isSelectable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_student_selection)
        // The presenter has to be injected and attached first, since loading, filters and search
        // all call it.
        setupPresenter()
        setupToolbar()
        loadStudents()
        // Seeds the event log with a FILTER event whose appDownloads is APP_DOWNLOADS, before any
        // user filter.
        sendDefaultFilterEvent()
        setupFilterButton()
        setupSearch()
        setupFilterSheet()

        // The coupon arrives as JSON in the intent. couponModel stays nullable, and every later
        // use goes through a safe call.
        couponModel = jsonParser.fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"),CouponCreateModel::class.java)
        editIntent = intent.getBooleanExtra("PARAM_EDIT_COUPON",false)
        isCouponDetailsScreen = intent.getBooleanExtra("COUPON_DETAILS_SCREEN",false)
        if(editIntent){
            supportActionBar?.title = getString(R.string.edit_coupon_code)
        }

        // Course-edit mode switches the submit button to updateCouponStudents and needs the coupon
        // code from the intent.
        isCourseEdit = intent.getBooleanExtra("PARAM_COUPON_COURSE_EDIT",false)
        if(isCourseEdit){
            supportActionBar?.title = getString(R.string.edit_student_list)
            selectedStudents.text = getString(R.string.select_student)
            couponCode  = intent.getStringExtra("PARAM_COUPON_CODE")
        }

        // The details screen is read-only: the submit and selection controls are hidden and rows
        // cannot be selected.
        if(isCouponDetailsScreen){
            button_container.visibility = View.GONE
            title_eligible.visibility = View.VISIBLE
            title_eligible.text = getString(R.string.student_list)
            selectStudentsTag.visibility = View.GONE
            countSelectedLayout.visibility = View.GONE
            isSelectable = false
            supportActionBar?.title = getString(R.string.eligible_students)
        }

        // Runs after the mode flags are read so the adapter gets the final isSelectable value.
        setupRecyclerView()

        selectdeselectStudent.setOnClickListener {
            // The button label tells whether the next tap selects or deselects everything
            if (selectdeselectStudent.text.toString().contentEquals(getString(R.string.select_all))) {
                sendEvent("SELECT_ALL", "true")
                selectdeselectStudent.text = getString(R.string.deselect_all)
                studentAdapter?.selectAll()
                // Taken after selectAll so the adapter's count already includes the newly selected
                // rows.
                val count = getSelectCount()
                studentAdapter?.updateSelectedCount(count)
            } else {
                sendEvent("DESELECT_ALL", "true")
                selectdeselectStudent.text = getString(R.string.select_all)
                // Taken before deselectAll, while the adapter still reports the current selection.
                val count = getDeselectCount()
                studentAdapter?.updateSelectedCount(count)
                studentAdapter?.deselectAll()
            }
        }

        button.setOnClickListener {
            // In course edit the SUBMIT event is logged here before the log is sent, and nothing
            // is sent if couponCode is null. Otherwise couponStudentSelectionBundle logs SUBMIT
            // itself.
            if (isCourseEdit) {
                couponCode?.let {
                    sendEvent(EVENT_TYPE_SUBMIT, "true")
                    presenter.updateCouponStudents(eventArray, it)
                }
            } else {
                presenter.createCoupon(couponStudentSelectionBundle(), editIntent)
            }
        }
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Replaces the cached filter items, which the filter button later passes to the sheet. A null
     * or empty list leaves the cache empty.
     */
    override fun onGenericFiltersReceived(genericFiltersModel: GenericFiltersModel) {
        filterItems.clear()
        genericFiltersModel.data?.filters?.also {
            if (it.size > 0) filterItems.addAll(it)
        }
    }

    /**
     * Refresh results replace the list and reset the select-all label, while paged results are
     * appended. Example: a first load of 120 sets totalCount and eligibleCount to 120, and a later
     * filter returning 30 changes only eligibleCount, to 30.
     */
    override fun onCouponSelectionLoaded(isRefresh: Boolean, couponSelectionModel: CouponSelectionModel) {
        if(isRefresh){
            if(0 == pageCount){
                pageCount++
                totalCount = couponSelectionModel.data?.totalCount ?: 0
                eligibleCount = totalCount
            }
            else{
                eligibleCount = couponSelectionModel.data?.totalCount ?: 0
            }
            studentAdapter?.getSelectedCount()
            studentAdapter?.setStudents(couponSelectionModel.data?.students)
            selectdeselectStudent.text = getString(R.string.select_all)
            selectedStudents.text = getString(R.string.eligible_students)

            if(isCouponDetailsScreen){
               // Shows the total from the first load, not the current eligible count.
               title_eligible.text = getString(R.string.student_list_num,totalCount)
            }
        }
        else{
            studentAdapter?.addStudents(couponSelectionModel.data?.students)
        }
     }

/**
 * Callback for the course-edit update. couponCode is set only in course-edit mode and is forwarded
 * to CouponDetails.
 */
override fun onCouponCreated(model: CouponBaseModel?) {
    if (model == null) {
        showMessage(R.string.something_went_wrong)
    } else {
        showMessage(getString(R.string.coupon_students_updated_successfully))
        val intent = Intent(this, CouponDetails::class.java)
        intent.putExtra("PARAM_COUPON_CODE", couponCode)
        intent.putExtra("PARAM_IS_EDITABLE", true)
        startActivity(intent)
    }
}

/**
 * Callback for createCoupon. Analytics exceptions are swallowed so the message and navigation
 * still happen. Both create and edit open CouponDetails with the model's code.
 */
override fun onCouponSaved(model: CouponBaseModel?) {
    if (model != null) {
        if (editIntent) {
            try {
                val props = HashMap<String, Any>()
                props["ACTION"] = "Coupon code edit done"
                props["couponCode"] = couponModel?.code.toString()
                UserStoreEvents.logStoreBaseEvent(this, props)
            } catch (e: Exception) {
            }
            showMessage(R.string.coupon_updated_successfully)
        } else {
            try {
                val props = HashMap<String, Any>()
                props["ACTION"] = "Coupon code created"
                UserStoreEvents.logStoreBaseEvent(this, props)
            } catch (e: Exception) {
            }

            showMessage(R.string.coupon_created_successfully)
        }

        val intent = Intent(this, CouponDetails::class.java)
        intent.putExtra("PARAM_COUPON_CODE", couponModel?.code.toString())
        intent.putExtra("PARAM_IS_EDITABLE", true)
        startActivity(intent)
    } else {
        showMessage(R.string.something_went_wrong)
    }
}

private fun setupPresenter() {
    activityComponent.inject(this)
    presenter.onAttach(this)
}

private fun setupRecyclerView() {
    val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
    studentAdapter = StudentListAdapter(this) { 
     showStudentInfoSheet()
    }
    studentAdapter?.setSelectable(isSelectable)

    recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    recyclerView.adapter = studentAdapter
    // Fetches the next page when the last row is visible, no request is running and the presenter
    // reports more. The current query and filters are reused so the new page matches the list.
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastPos = layoutManager.findLastVisibleItemPosition()
            val numItems = recyclerView.adapter?.itemCount
            // Load the next page once the last item is visible
            if (lastPos + 1 == numItems && !presenter.isLoading()) {
                if (presenter.isMoreAvailable()) {
                    presenter.fetchStudents(false, searchQuery, selectedFilters)
                }
            }
        }
    })
}

private fun setupFilterSheet() {
    filterSheet = GenericFilterSheet()
    // Requests the filter definitions, which arrive in onGenericFiltersReceived.
    presenter.fetchFilters()
    filterSheet?.setFilterListener(object : GenericFilterSheet.FilterSelectionListener {
        // The sheet's selection replaces the cached items, rebuilds the filter map, logs a FILTER
        // event and refreshes the list from the first page.
        override fun onFiltersSelected(filters: ArrayList<FilterItem>) {
            filterItems.clear()
            filterItems.addAll(filters)
            buildSelectionMap(filterItems)
            sendFilterEvent(selectedFilters)
            presenter.fetchStudents(true, searchQuery, selectedFilters)
        }
    })
}

/**
 * Updates selectedFilters in place. A filter with chosen options stores its option keys and a
 * range stores its bounds. Anything else is removed, so cleared filters stop being sent. Example:
 * keys a and b give the set string "[a, b]", which becomes "[a,b]" once spaces are stripped; key
 * order follows the HashSet.
 */
private fun buildSelectionMap(filterItems: ArrayList<FilterItem>) {
    filterItems.forEach {
        if (!it.selectedItems.isEmpty()) {
            selectedFilters[it.key] = it.selectedItems.keys.toHashSet().toString().replace(" ","")
        } else if (it.type.startsWith("range", true)) {
            // A range filter counts only when it differs from the full range
            if (it.selectedMax != 0 && (it.selectedMin != it.minValue || it.selectedMax != it.maxValue))
                // Example: a full range of 0..100 narrowed to 10..50 stores "[10,50]".
                selectedFilters[it.key] = "[" + it.selectedMin.toString() + "," + it.selectedMax.toString() + "]"
            else selectedFilters.remove(it.key)
        } else {
            selectedFilters.remove(it.key)
        }
    }
}

override fun onDestroy() {
    // Disposing stops a pending debounced query from reaching the presenter after the screen is
    // gone.
    val disposable = searchDisposable
    if (disposable != null && !disposable.isDisposed) {
        disposable.dispose()
    }
    super.onDestroy()
}

private fun setupSearch() {
    findViewById<AppCompatEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Uses a safe call because the subject is created just below, after the watcher is
            // registered.
            searchSubject?.onNext(p0.toString().trim())
        }
    })
   searchSubject = PublishSubject.create()
   // Only the last trimmed text after 750 ms without typing is used. It becomes searchQuery, is
   // logged as SEARCH and triggers a refresh with the current filters. An error is printed and
   // ends the subscription, so search stops updating.
   searchDisposable = searchSubject
        ?.debounce(750, TimeUnit.MILLISECONDS)
        ?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe({ query ->
            searchQuery = query
            sendEvent(EVENT_TYPE_SEARCH,query)
            presenter.fetchStudents(true, searchQuery, selectedFilters)
        }) { e ->
            e.printStackTrace()
        }
}

private fun setupToolbar() {
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.title = getString(R.string.create_coupon_code)
}

override fun onCreateOptionsMenu(menu: Menu): Boolean {
    val inflater: MenuInflater = menuInflater
    inflater.inflate(R.menu.menu_single_option, menu)
    menu.findItem(R.id.option_1)?.title = getString(R.string.skip)
    return true
}

override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    // The skip option is hidden in course-edit mode and on the details screen.
    menu?.findItem(R.id.option_1)?.isVisible = !isCourseEdit && !isCouponDetailsScreen
    return true
}

override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            return true
        }
        R.id.option_1 ->{
            showSkipDialog()
            return true
        }
        else -> {
            super.onOptionsItemSelected(item)
            return super.onOptionsItemSelected(item)
        }
    }
}

private fun showSkipDialog() {
    // The dialog is not cancelable, so the user must pick a button. The positive button just
    // returns to selection. Skip anyway logs an analytics event and creates the coupon with
    // applied filters and users set to null.
    val builder = AlertDialog.Builder(this)
        .setMessage(getString(R.string.coupon_skip_students))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.select_student_caps)) { d, _ ->
            d?.dismiss()
        }
        .setNegativeButton(getString(R.string.skip_anyway)) { d, _ ->
            try {
                val props = HashMap<String, Any>()
                props["ACTION"] = UserStoreEvents.COUPON_CODE_PRIVATE_STUDENT_SKIP
                UserStoreEvents.logStoreBaseEvent(this, props)
            } catch (e: Exception) {
            }
            presenter.createCoupon(couponStudentSelectionBundle(true),editIntent)
            d?.dismiss() }
    val dialog = builder.create()
    if (!dialog.isShowing) dialog.show()
}

private fun showStudentInfoSheet() {
    // Runs through the adapter's callback; the name, courses and batches are read from the adapter
    // at that moment. Each call builds a new dialog.
    studentInfoSheet = BottomSheetDialog(this)
    val view = layoutInflater.inflate(R.layout.coupon_about_student, null)
    studentInfoSheet?.setContentView(view)
    val cancelButton = view.findViewById<Button>(R.id.cancel)
    val studentName = view.findViewById<TextView>(R.id.studentName)
    val courses = view.findViewById<TextView>(R.id.courses)
    val batches = view.findViewById<TextView>(R.id.batches)
    studentName.text = studentAdapter?.getStudentName()
    courses.text = joinNames(studentAdapter?.getCourses())
    batches.text = joinNames(studentAdapter?.getBatches())
    cancelButton.setOnClickListener {
        studentInfoSheet?.dismiss()
    }
    studentInfoSheet?.show()
}

private fun joinNames(list: ArrayList<String>?): String {
    // Joins with a comma and space, so ["A", "B", "C"] gives "A, B, C". Null or empty input gives
    // "".
    var str = ""
    if (list == null) return str
    if (list.size == 0) return str
    if (list.size == 1) return list.first() ?: ""
    if (list.size >= 2) {
        for (i in 0..(list.size - 2)) {
            str = str + list[i].toString() + ", "
        }
        str += list[list.size - 1]
    }
    return str
}

private fun couponStudentSelectionBundle(isSkip: Boolean = false): CouponCreateModel? {
   // A skip sets the applied filters and users to null. A normal submit logs SUBMIT and attaches
   // the whole event log. Returns null when no coupon model was parsed.
   if(isSkip) couponModel?.setAppliedFiltersUsers(null)
   else{
       sendEvent(EVENT_TYPE_SUBMIT,"true")
       couponModel?.setAppliedFiltersUsers(eventArray)
   }
    return couponModel
}

override fun onCountChanged(count: Int) {
}

override fun onStudentChecked(id: String) {
        // Each checkbox change adds a CHECK or UNCHECK event carrying the student id.
        sendEvent(EVENT_TYPE_CHECK, id)
    }

override fun onStudentUnchecked(id: String) {
        sendEvent(EVENT_TYPE_UNCHECK,id)
    }

private fun getDeselectCount():Int{
    // Example: eligibleCount 30 and an adapter count of 40 give 10; the absolute value keeps it
    // non-negative.
    return Math.abs(eligibleCount - (studentAdapter?.getSelectedCount() ?: 0))
}

private fun getSelectCount():Int{
    // Example: eligibleCount 100 plus an adapter count of 30 is 130, which is capped at a
    // totalCount of 120.
    var count = eligibleCount + (studentAdapter?.getSelectedCount() ?: 0)
    if(count > totalCount)  count = totalCount
    return count
}

// Turns a bracketed, comma-separated value such as "[1,2]" into a JSON array
private fun parseIndexArray(arrayString:String?):JsonArray?{
    // Drops the first and last characters and splits on commas, so "[3,7]" gives the strings "3"
    // and "7". Null or empty input gives an empty array, while "[]" gives one empty string.
    val jsonArray = JsonArray()
    if(arrayString is String && arrayString.isNotEmpty()){
        val cleanString = arrayString.substring(1, arrayString.length - 1)
        val array = cleanString.split(",").toTypedArray()
        for(i in 0..array.lastIndex){
            jsonArray.add(array[i])
        }
    }
    return jsonArray
}

/**
 * Each element's JSON form keeps its quotes, which the substring strips, and the last element
 * wins. Only a value of "2" selects NEW_APP_DOWNLOADS; null or any other value gives
 * APP_DOWNLOADS.
 */
private fun getAppDownloadsValue(array:JsonArray?):String{
    var appDownloadsFilterValue = APP_DOWNLOADS
    if(array != null){
        array.iterator().forEach {
            appDownloadsFilterValue = it.toString().substring(1,it.toString().length - 1)
        }
    }
    return if(appDownloadsFilterValue == "2") NEW_APP_DOWNLOADS else APP_DOWNLOADS
}

/**
 * Builds one FILTER event from the filter map: the app-download choice plus course and batch
 * arrays, which are empty when their keys are absent. As in sendDefaultFilterEvent, the data is
 * stored as a JSON string, not a nested object.
 */
private fun sendFilterEvent(selectedFiltersMap:HashMap<String,String>?){
    selectedFiltersMap?.also {
        val courceString = it.get(COURSE_ID)
        val batchString = it.get(BATCH_ID)
        val appDownloadString = it.get(APP_DOWNLOAD_ID)
        val courseArray = parseIndexArray(courceString)
        val batchArray = parseIndexArray(batchString)
        val appDownloadArray = parseIndexArray(appDownloadString)
        val eventJson = JsonObject()
        val dataJson = JsonObject()
        dataJson.addProperty("appDownloads", getAppDownloadsValue(appDownloadArray))
        dataJson.add("courses", courseArray)
        dataJson.add("batches", batchArray)
        eventJson.addProperty("event", EVENT_TYPE_FILTER)
        eventJson.addProperty("data",dataJson.toString())
        eventArray.add(eventJson)
    }
}

private fun sendEvent(type:String,id:String){
    // Every event has the same shape: an event type and a string data value.
    val eventJson = JsonObject()
    eventJson.addProperty("event", type)
    eventJson.addProperty("data",id)
    eventArray.add(eventJson)
}

private fun sendDefaultFilterEvent(){
    val eventJson = JsonObject()
    val dataJson = JsonObject()
    dataJson.addProperty("appDownloads",getAppDownloadsValue(null))
    eventJson.addProperty("event", EVENT_TYPE_FILTER)
    eventJson.addProperty("data",dataJson.toString())
    eventArray.add(eventJson)
  }

  private fun loadStudents() {
    presenter.fetchStudents(true, searchQuery, selectedFilters)
  }

  private fun setupFilterButton() {
    // Each tap hands the cached filter items to the sheet, so it opens with the latest definitions
    // or selections.
    tvFilter.setOnClickListener {
        filterSheet?.setFilters(filterItems)
        filterSheet?.show(supportFragmentManager, FILTER_SHEET_TAG)
    }
  }
}
