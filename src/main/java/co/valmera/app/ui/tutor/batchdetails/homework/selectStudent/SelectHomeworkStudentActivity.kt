/*
 * Lets a tutor pick students, either from a batch to return to the calling screen or from a
 * homework's students to bulk-approve, chosen by whether EXTRA_IS_APPROVE is set. A selection is
 * stored in one of two forms: with isAllSelected false only selectedItems count, and with it true
 * every student counts except unselectedItems. The presenter loads pages of students, which come
 * back through onStudentsLoaded or onStudentDetailsLoaded into the adapter, while debounced search
 * text and scrolling ask for more. In batch mode Done returns the selection as extras; in approve
 * mode it opens a bottom sheet whose Apply button calls bulkApprove.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventTracker
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.homework.AssignmentStudentDetailsModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import app.common.CrashLogger
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_select_homework_student.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SelectHomeworkStudentActivity : BaseActivity(), SelectHomeworkStudentView {

    /**
     * Set only when EXTRA_BATCH_CODE is present; every batch-mode fetch dereferences it with !!.
     */
    private var batchCode: String? = null

    /**
     * True means all students are selected except those in unselectedItems. It is passed to the
     * adapter and returned in the result extras.
     */
    private var isAllSelected = false

    /**
     * Mirrors the select-all state the adapter reports through its listener. It picks the menu and
     * header label and the direction of the next toggle.
     */
    private var isAllChecked = false
    /**
     * Comes from the intent. It is used for batch-mode counts and the bottom sheet's assigned
     * figure, whereas totalStudents is taken from the server model on each details page.
     */
    private var totalStudentsCount = 0
    private var totalStudents = 0
    private var isApprove = false
    /**
     * Created only in approve mode by setupBottomSheet. The two text views are filled each time
     * Done is pressed.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    private var submittedByView: TextView? = null
    private var approvedView: TextView? = null

    @Inject
    lateinit var presenter: SelectHomeworkStudentPresenter<SelectHomeworkStudentView>

    /**
     * Receives each trimmed query change; the debounced subscription in setupSearch turns it into
     * first-page fetches.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null
    private var studentsAdapter: SelectHomeworkStudentAdapter? = null
    /**
     * Stays -1 when the batch code was given instead of a homework id.
     */
    private var homeworkId: Int = -1

    /**
     * Both lists are seeded from the intent, copied into the adapter in setupRecyclerView and
     * overwritten from the adapter in onDoneClicked.
     */
    private var selectedItems = ArrayList<Int>()
    private var unselectedItems = ArrayList<Int>()

    override fun getViewModel(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_homework_student)

        // The presenter is injected and attached here, so this must come before any fetch below.
        setupDependencies()
        setupToolbar()

        // A batch code takes priority over a homework id. Without either, the activity finishes
        // and onCreate returns.
        if (intent.hasExtra("EXTRA_BATCH_CODE")) {
            batchCode = intent.getStringExtra("EXTRA_BATCH_CODE")
        } else if (intent.hasExtra("EXTRA_HOMEWORK_ID")) {
            homeworkId = intent.getIntExtra("EXTRA_HOMEWORK_ID", -1)
        } else {
            finish()
            return
        }

        if (intent.hasExtra("EXTRA_IS_ALL_SELECTED")) {
            isAllSelected = intent.getBooleanExtra(
                "EXTRA_IS_ALL_SELECTED", false
            )
        }

        // Both lists start empty, so after these additions they hold exactly the ids from the
        // extras, ready for setupRecyclerView to copy into the adapter.
        if (intent.hasExtra("EXTRA_SELECTED_ITEMS")) {
            val intentStudentIds = intent?.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS") ?: arrayListOf()
            selectedItems.addAll(intentStudentIds)
        }

        if (intent.hasExtra("EXTRA_UNSELECTED_ITEMS")) {
            val intentStudentIds = intent?.getIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS") ?: arrayListOf()
            unselectedItems.addAll(intentStudentIds)
        }

        if (intent.hasExtra("EXTRA_TOTAL_STUDENTS_COUNT")) {
            totalStudentsCount = intent.getIntExtra("EXTRA_TOTAL_STUDENTS_COUNT", 0)
        }

        if (intent.hasExtra("EXTRA_IS_APPROVE")) {
            isApprove = intent.getBooleanExtra("EXTRA_IS_APPROVE", false)
        }

        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        setupSearch()
        setupRecyclerView()

        btnDone.setOnClickListener {
            onDoneClicked()
        }

        // Approve mode shows the selection header and prepares the bottom sheet before loading the
        // first page of homework students with no query. Batch mode loads the first page of batch
        // students instead.
        if (isApprove) {
            llSelectionHeader.visibility = View.VISIBLE
            tvSelectUnselectAll.setOnClickListener {
                toggleSelectAll()
            }
            setupBottomSheet()
            tvStudentsCount.text = getString(R.string.students_count, totalStudentsCount)
            btnDone.text = getString(R.string.approve)
            presenter.fetchHomeworkStudents(homeworkId, true, null)
        } else {
            presenter.fetchBatchStudents(batchCode!!, true, null)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val optionOne = menu.findItem(R.id.option_1)
        // In approve mode select-all is reached through the header text instead of this menu item.
        if (isApprove) {
            optionOne.isVisible = false
        }
        // invalidateOptionsMenu in the adapter listener re-runs this, so the title follows
        // isAllChecked.
        optionOne?.title = getString(if (isAllChecked) R.string.unselect_all_caps else R.string.select_all_caps)
        return true
    }

    fun onDoneClicked() {
        // This early check is skipped when all students are selected, because then an empty
        // selected set is expected.
        if (!isAllSelected && studentsAdapter?.selectedIds()?.isEmpty() == true) {
            showMessage(R.string.please_select_student)
            return
        }
        val intent = Intent()
        // The adapter's current sets replace the seeded lists, so the result and bulkApprove both
        // use what the user sees now.
        selectedItems.clear()
        studentsAdapter?.selectedIds()?.let { ids -> selectedItems.addAll(ids) }

        unselectedItems.clear()
        studentsAdapter?.unselectedIds()?.let { ids -> unselectedItems.addAll(ids) }

        // Approve mode only fills in the counts and shows the sheet; the approval itself waits for
        // the Apply button.
        if (isApprove) {
            val selectedCount = getSelectedStudentCount()
            submittedByView?.text = totalStudents.toString()
            approvedView?.text = selectedCount.toString()
            bottomSheetDialog?.show()
            return
        }

        // The extras use the same keys the activity reads in onCreate, so the caller can pass them
        // back in to restore the selection.
        if (getSelectionCount() > 0) {
            intent.putExtra("EXTRA_IS_ALL_SELECTED", isAllSelected)
            intent.putExtra("EXTRA_SELECTED_ITEMS", selectedItems)
            intent.putExtra("EXTRA_UNSELECTED_ITEMS", unselectedItems)
            this.setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            showMessage(R.string.please_select_student)
        }
    }

    /**
     * For example, with isAllSelected true, totalStudentsCount 30 and 4 unselected ids the count
     * is 26; with isAllSelected false and 5 selected ids it is 5.
     */
    fun getSelectionCount(): Int {
        return if (isAllSelected && unselectedItems.size > 0) totalStudentsCount - unselectedItems.size
        else if (isAllSelected && unselectedItems.size <= 0) totalStudentsCount else if (!isAllSelected && selectedItems.size == totalStudentsCount) totalStudentsCount else selectedItems.size
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.option_1 -> {
                toggleSelectAll()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    fun setupDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    fun setupRecyclerView() {
        // The adapter starts empty; students arrive through the load callbacks.
        studentsAdapter = SelectHomeworkStudentAdapter(ArrayList<StudentBaseModel>())
        studentsAdapter?.setOnSelectAllChangedListener(object : SelectHomeworkStudentAdapter.OnSelectAllChangedListener {
            override fun onSelectAllChanged(checked: Boolean) {
                isAllChecked = checked
                invalidateOptionsMenu()
                tvSelectUnselectAll.text =
                    getString(if (checked) R.string.unselect_all_caps else R.string.select_all_caps)
            }
        })
        // The ids are added to the collections the adapter's selectedIds and unselectedIds return,
        // which carries the intent's selection into the adapter.
        for (id in selectedItems) {
            studentsAdapter?.selectedIds()?.add(id)
        }

        for (id in unselectedItems) {
            studentsAdapter?.unselectedIds()?.add(id)
        }

        // Called after the ids are seeded, so the adapter knows which of the two sets defines the
        // selection.
        studentsAdapter?.setAllSelected(isAllSelected)

        rv_select_students.apply {
            layoutManager = LinearLayoutManager(this@SelectHomeworkStudentActivity)
            adapter = studentsAdapter
            // Requests the next page once the last item becomes visible
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val position = lm.findLastVisibleItemPosition()
                    val adapter = recyclerView.adapter
                    if (adapter != null) {
                        // For example, with 20 items the last visible position must be 19. The
                        // loading and more-pages flags on the presenter keep a scroll from asking
                        // for the same page twice or going past the end.
                        if (position + 1 == adapter.itemCount && !presenter.isLoading && presenter.hasMorePages) {
                            if (isApprove) {
                                presenter.fetchHomeworkStudents(homeworkId, false, search_view.query?.toString())
                            } else {
                                // The current query is passed so later pages stay filtered. The
                                // approve branch above does the same.
                                presenter.fetchBatchStudents(batchCode!!, false, search_view.query?.toString())
                            }
                        }
                    }
                }
            })
        }
    }

    fun setupSearch() {
        val searchPlateId = search_view.findViewById<View>(R.id.search_plate)
        // The search field's inner plate is given a white background.
        searchPlateId.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        search_view.setOnSearchClickListener { tv_search.visibility = View.GONE }
        // Returning false leaves the default close behaviour to SearchView; only the tv_search
        // label is shown again.
        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            false
        }

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Submitting does nothing extra, because every text change already feeds the debounced
            // search.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // The subject is created below, after this listener is set, so the safe call drops
                // any text that arrives earlier.
                searchSubject?.onNext(newText.trim())
                return true
            }
        })

        searchSubject = PublishSubject.create()
        // Only a query followed by 750 ms without further typing is fetched. For example, typing
        // "ab" and then "abc" within that time gives one first-page fetch for "abc". Results are
        // delivered on the main thread. An error is printed, and under RxJava rules it ends the
        // subscription.
        searchDisposable =
            searchSubject?.debounce(SEARCH_TRIGGER_DELAY_IN_MS, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ query ->
                    if (isApprove) {
                        presenter.fetchHomeworkStudents(homeworkId, true, query)
                    } else {
                        presenter.fetchBatchStudents(batchCode!!, true, query)
                    }
                }, {
                    it.printStackTrace()
                })
    }

    @SuppressLint("SetTextI18n")
    fun updateSelectAllUi(check: Boolean) {
        if (isAllChecked) {
            findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.option_1)
                .setTitle(getString(R.string.unselect_all_caps))
            tvSelectUnselectAll.text = getString(R.string.unselect_all_caps)
        } else {
            findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.option_1)
                .setTitle(getString(R.string.select_all_caps))
            tvSelectUnselectAll.text = getString(R.string.select_all_caps)
        }
        studentsAdapter?.selectAll(check)
    }

    override fun onStudentsLoaded(
        isFirstPage: Boolean,
        studentBaseModelList: ArrayList<StudentBaseModel>
    ) {
        // Tells the adapter whether a query is active when this page is shown.
        studentsAdapter?.isSearching =
            !TextUtils.isEmpty(search_view.query)
        // A first page replaces the list and switches between the empty-state view and the button
        // bar; later pages are appended.
        if (isFirstPage) {
            if (studentBaseModelList.size == 0) {
                ll_no_data.visibility = View.VISIBLE
                button_container.visibility = View.GONE
            } else {
                ll_no_data.visibility = View.GONE
                button_container.visibility = View.VISIBLE
            }
            studentsAdapter?.setItems(studentBaseModelList)
            studentsAdapter?.notifyDataSetChanged()
        } else {
            studentsAdapter?.addItems(studentBaseModelList)
        }
    }

    override fun onStudentDetailsLoaded(
        isFirstPage: Boolean,
        model: AssignmentStudentDetailsModel?
    ) {
        studentsAdapter?.isSearching =
            !TextUtils.isEmpty(search_view.query)
        // A null model leaves the list and counts as they are. Otherwise totalStudents and the
        // header count are refreshed from every page, including later ones.
        if (model == null) return
        totalStudents = model.totalStudents
        tvStudentsCount.text = getString(R.string.students_count, totalStudents)
        val students = model.students
        if (students != null) {
            if (isFirstPage) {
                if (students.size == 0) {
                    ll_no_data.visibility = View.VISIBLE
                    button_container.visibility = View.GONE
                } else {
                    ll_no_data.visibility = View.GONE
                    button_container.visibility = View.VISIBLE
                }
                studentsAdapter?.setItems(students)
                studentsAdapter?.notifyDataSetChanged()
            } else {
                studentsAdapter?.addItems(students)
            }
        }
    }

    /**
     * The sheet is built once. Its assigned figure is fixed here from the intent's count, while
     * the submitted and approved figures are set in onDoneClicked just before it is shown.
     */
    fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        val layoutInflater: View =
            layoutInflater.inflate(R.layout.layout_assignment_status_bottom_sheet, null)

        val assignedView: TextView = layoutInflater.findViewById(R.id.tv_assigned)
        submittedByView = layoutInflater.findViewById(R.id.tv_submittedBy)
        approvedView = layoutInflater.findViewById(R.id.tv_approved)
        val sendSms: CheckBox = layoutInflater.findViewById(R.id.cb_send_sms)
        val btnApply: Button = layoutInflater.findViewById(R.id.btn_apply)

        assignedView.text = totalStudentsCount.toString()

        bottomSheetDialog?.setContentView(layoutInflater)
        btnApply.setOnClickListener {
            bottomSheetDialog?.dismiss()
            // The lists passed here were refreshed from the adapter in onDoneClicked, which always
            // runs before the sheet can be shown. The SMS checkbox is sent as 1 or 0.
            presenter.bulkApprove(
                homeworkId,
                selectedItems,
                unselectedItems,
                isAllSelected,
                if (sendSms.isChecked) 1 else 0
            )
        }
    }

    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.text_select_student))
    }

    fun toggleSelectAll() {
        // While the adapter reports an active selection, only the adapter's own select-all is
        // flipped and isAllSelected is left unchanged.
        if (studentsAdapter?.isSelectionActive() == true) {
            studentsAdapter?.selectAll(!isAllChecked)
        } else {
            // For example, with isAllChecked false this sets isAllSelected to true and asks the
            // adapter to select everything.
            isAllSelected = !isAllChecked
            updateSelectAllUi(isAllSelected)
        }
    }

    override fun onBulkApproveSuccess() {
        // Runs only after the presenter reports success, and returns RESULT_OK with no data.
        sendAnalyticsEvent("Students assignment bulk approve", homeworkId, getSelectedStudentCount())
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun getSelectedStudentCount(): Int {
        val selectedCount = when {
            // For example, with 40 students in total and 3 unselected ids this gives 37. The total
            // is totalStudents from the server, not the intent's count that getSelectionCount
            // uses.
            isAllSelected -> if (unselectedItems.size > 0) totalStudents - unselectedItems.size else totalStudents
            else -> selectedItems.size
        }
        return selectedCount
    }

    fun sendAnalyticsEvent(action: String, homeworkId: Int, students: Int) {
        // A failure while building or tracking the event is logged rather than thrown, so
        // onBulkApproveSuccess still goes on to set the result and finish.
        try {
            val map: HashMap<String, Any?> = HashMap()
            map["ACTION"] = action
            map["batchId"] = students
            map["assignmentId"] = homeworkId
            EventTracker.track(map, this)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    companion object {
        /**
         * The quiet period in milliseconds that the search debounce waits before fetching.
         */
        const val SEARCH_TRIGGER_DELAY_IN_MS = 750L
    }
}
