/*
 * A form for setting a batch's class schedule: the user toggles weekdays, sets start and end times
 * for each chosen day, picks a subject and a faculty, then saves. onCreate reads the batch code,
 * batch id and course id from the launching intent and finishes at once if any is missing.
 * Otherwise it passes them to the presenter and sets up DayTimingAdapter, which holds the selected
 * days. Day taps go through toggleDay, which rebuilds the day set and hands it back to the
 * adapter. Subject and faculty are picked in SelectActivity under request code 1234, and the
 * results are stored in the presenter. Done validates the form and asks the presenter to save; the
 * presenter's onTimingsSaved callback returns the selected days to the caller and closes the
 * screen.
 */
package co.valmera.app.ui.tutor.createclass

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.days.Day
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity
import co.valmera.stdy.R

import co.valmera.app.ViewIds
import app.analytics.AnalyticsTracker2
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment
import co.valmera.app.ui.tutor.createclass.CreateClassPresenter
import co.valmera.app.ui.tutor.createclass.CreateClassView
import co.valmera.app.ui.tutor.createclass.DayTimingAdapter
import app.common.AppConstants
import app.common.CrashLogger as AppUtils
import app.common.DateUtils2

import javax.inject.Inject

class CreateClassActivity : BaseActivity(), CreateClassView, DayTimingAdapter.Listener {

    /**
     * -1 means "not supplied". onCreate refuses to continue while batchId or courseId is -1, but
     * both owner ids may stay -1.
     */
    private var batchId: Int = -1
    private var courseId: Int = -1
    private var batchOwnerId: Int = -1
    private var batchOwnerUid: Int = -1
    /**
     * Assigned in onCreate only after the intent check passes. The faculty picker and
     * onTimingsSaved read it, and both are reachable only after that assignment.
     */
    private lateinit var batchCode: String

    private var batchOwnerName: String = ""

    /**
     * Null until setupRecyclerView runs. Every use goes through ?., so a call made before then
     * changes nothing.
     */
    private var adapter: DayTimingAdapter? = null

    @Inject
    lateinit var presenter: CreateClassPresenter<CreateClassView>

    override fun getViewModel(): ActivityComponent?
        = null

    /**
     * The seven listeners use indexes 0 to 6, Sunday first. These must match the `when` in
     * toggleDay and the dayNumber keys of the selected days.
     */
    private val onSundayClick = View.OnClickListener {
        toggleDay(0, AppConstants.DayName.SUNDAY.dayString)
    }

    private val onMondayClick = View.OnClickListener {
        toggleDay(1, AppConstants.DayName.MONDAY.dayString)
    }

    private val onTuesdayClick = View.OnClickListener {
        toggleDay(2, AppConstants.DayName.TUESDAY.dayString)
    }

    private val onWednesdayClick = View.OnClickListener {
        toggleDay(3, AppConstants.DayName.WEDNESDAY.dayString)
    }

    private val onThursdayClick = View.OnClickListener {
        toggleDay(4, AppConstants.DayName.THURSDAY.dayString)
    }

    private val onFridayClick = View.OnClickListener {
        toggleDay(5, AppConstants.DayName.FRIDAY.dayString)
    }

    private val onSaturdayClick = View.OnClickListener {
        toggleDay(6, AppConstants.DayName.SATURDAY.dayString)
    }

    /**
     * Sends the presenter's current subject list and selection to the picker. The subject and
     * faculty pickers share request code 1234, so onActivityResult tells them apart by the
     * param_add_option_type extra that comes back. The subject picker gets batchId and courseId,
     * while the faculty picker gets batchCode.
     */
    private val onSubjectSelectClick = View.OnClickListener {
        val intent = Intent(this@CreateClassActivity, SelectActivity::class.java)
        intent.putParcelableArrayListExtra("param_selectable_list", presenter.getSubjectList())
        intent.putExtra("param_selected_item", presenter.getSelectedSubject())
        intent.putExtra("param_add_option_type", AppConstants.AddOptionType.Subject)
        intent.putExtra("param_add_option_id", batchId)
        intent.putExtra("PARAM_ADD_SUBJECT_KEY", "batchId")
        intent.putExtra("PARAM_COURSE_KEY", courseId)
        startActivityForResult(intent, 1234)
    }

    private val onFacultySelectClick = View.OnClickListener {
        val intent = Intent(this@CreateClassActivity, SelectActivity::class.java)
        intent.putParcelableArrayListExtra("param_selectable_list", presenter.getFacultyList())
        intent.putExtra("param_selected_item", presenter.getSelectedFaculty())
        intent.putExtra("param_add_option_type", AppConstants.AddOptionType.Faculty)
        intent.putExtra("param_add_option_id", batchCode)
        startActivityForResult(intent, 1234)
    }

    private val onDoneClick = View.OnClickListener {
        onDoneClicked()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * Adapter callback; a day with a null name is ignored rather than passed to toggleDay.
     */
    override fun onDayToggled(dayIndex: Int, dayString: String?) {
        if (dayString != null)
            toggleDay(dayIndex, dayString)
    }

    /**
     * Called by the presenter after a save succeeds. The analytics call is wrapped so that a
     * tracking failure is only logged and the result is still returned.
     */
    override fun onTimingsSaved() {
        try {
            val props = HashMap<String, Any>()

            props["ACTION"] = "Batch timing saved"
            props["batchId"] = batchId
            props["batchCode"] = batchCode

            AnalyticsTracker2.trackEvent(props, this)

        } catch (e: Exception) {
            AppUtils.logException(e)
        }


        Toast.makeText(this, getString(R.string.class_created_successfully), Toast.LENGTH_SHORT).show()

        val intent = Intent()

        // The caller gets the adapter's selected days under PARAM_DAYS. If the adapter was never
        // created, the extra holds null.
        intent.putExtra("PARAM_DAYS", adapter?.getSelectedDays())

        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Opens a time picker seeded with either the start or the end time of timing timingIndex,
     * chosen by isStart.
     */
    override fun onTimingClicked(day: DayV2, timingIndex: Int, dayPosition: Int, isStart: Boolean) {

        val time = if (isStart) {
            day.timingList[timingIndex].dayStartTime
        } else {
            day.timingList[timingIndex].dayEndTime
        }

        TimePickerFragment().apply {
            setInitialTime(Day.getHour(time), Day.getMinute(time), false)

            // The chosen hour and minute are each padded and joined with a fixed ":00" seconds
            // part. The new value is written into the DayV2 object in place, and then only the row
            // at dayPosition is redrawn.
            setTimeSelectedListener { hour, minute ->

                val formattedTime = "${DateUtils2.padWithZero(hour.toString())}:${DateUtils2.padWithZero(minute.toString())}:00"

                if (isStart) {
                    day.timingList[timingIndex].dayStartTime = formattedTime
                } else {
                    day.timingList[timingIndex].dayEndTime = formattedTime
                }

                adapter?.updateTiming(day, dayPosition)
            }
            show(supportFragmentManager, TimePickerFragment.TAG)
        }
    }

    /**
     * Must run after the adapter exists, because selecting a day passed in by the caller goes
     * through toggleDay, which updates the adapter.
     */
    private fun setupListeners() {

        findViewById<TextView>(ViewIds.sunText).setOnClickListener(onSundayClick)
        findViewById<TextView>(ViewIds.monText).setOnClickListener(onMondayClick)
        findViewById<TextView>(ViewIds.tueText).setOnClickListener(onTuesdayClick)
        findViewById<TextView>(ViewIds.wedText).setOnClickListener(onWednesdayClick)
        findViewById<TextView>(ViewIds.thusText).setOnClickListener(onThursdayClick)
        findViewById<TextView>(ViewIds.friText).setOnClickListener(onFridayClick)
        findViewById<TextView>(ViewIds.satText).setOnClickListener(onSaturdayClick)
        findViewById<LinearLayout>(ViewIds.ll_select_subject).setOnClickListener(onSubjectSelectClick)
        findViewById<LinearLayout>(ViewIds.ll_select_faculty).setOnClickListener(onFacultySelectClick)
        findViewById<Button>(ViewIds.b_done).setOnClickListener(onDoneClick)

        // The caller can preselect one day. That day is applied only when both extras are present,
        // the index is not -1 and the name is non-empty.
        if (intent.hasExtra("PARAM_DAY_SELECTED")
                && intent.hasExtra("PARAM_DAY_SELECTED_STR")) {

            val dayIndex = intent.getIntExtra("PARAM_DAY_SELECTED", -1)

            val dayString = intent.getStringExtra("PARAM_DAY_SELECTED_STR") ?: ""

            if (dayIndex != -1 && !TextUtils.isEmpty(dayString)) {

                toggleDay(dayIndex, dayString)
            }
        }
    }

    /**
     * The adapter starts with no days; they are added only through toggleDay.
     */
    private fun setupRecyclerView() {
        adapter = DayTimingAdapter(ArrayList(), this)
        findViewById<RecyclerView>(ViewIds.rv_days).adapter = adapter

        setupListeners()
    }

    /**
     * Injection must come before any presenter use in onCreate. onAttach here is paired with
     * onDetach in onDestroy.
     */
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_class)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))

        injectDependencies()

        // Missing batch code, batch id or course id ends the screen. The return stops execution
        // before batchCode, a lateinit, would be read.
        if (intent == null || intent!!.getStringExtra("PARAM_BATCH_CODE") == null ||
                intent!!.getIntExtra("PARAM_BATCH_ID", -1) == -1 ||
                intent!!.getIntExtra("PARAM_COURSE_ID", -1) == -1
        ) {
            showError(getString(R.string.error_in_displaying_batch))
            finish()
            return
        }

        batchCode = intent!!.getStringExtra("PARAM_BATCH_CODE")!!
        batchId = intent!!.getIntExtra("PARAM_BATCH_ID", -1)
        courseId = intent!!.getIntExtra("PARAM_COURSE_ID", -1)
        batchOwnerId = intent!!.getIntExtra("PARAM_BATCH_OWNER_ID", -1)
        batchOwnerName = intent!!.getStringExtra("PARAM_BATCH_OWNER_NAME")!!
        batchOwnerUid = intent!!.getIntExtra("PARAM_BATCH_OWNER_UID", -1)
        // The presenter receives the batch id first, then the code, owner uid and owner name used
        // to load the batch.
        presenter.setBatchId(batchId)

        presenter.initBatch(batchCode, batchOwnerUid, batchOwnerName)

        setupRecyclerView()

    }

    /**
     * Flips one day between selected and unselected. It rebuilds a map keyed by dayNumber from the
     * adapter's current days and removes or adds the tapped day. It then restyles that day's
     * circle and gives the map's values back to the adapter.
     */
    private fun toggleDay(dayIndex: Int, dayString: String) {

        var selectedTextView: TextView? = null

        var selectedDays = adapter?.getSelectedDays()

        // Selected days as map
        val selectedDaysMap: HashMap<Int?, DayV2> = HashMap()

        // An index outside 0 to 6 leaves selectedTextView null. The apply block is then skipped,
        // and the adapter gets back the same set of days.
        when (dayIndex) {
            0 -> selectedTextView = findViewById<TextView>(ViewIds.sunText)
            1 -> selectedTextView = findViewById<TextView>(ViewIds.monText)
            2 -> selectedTextView = findViewById<TextView>(ViewIds.tueText)
            3 -> selectedTextView = findViewById<TextView>(ViewIds.wedText)
            4 -> selectedTextView = findViewById<TextView>(ViewIds.thusText)
            5 -> selectedTextView = findViewById<TextView>(ViewIds.friText)
            6 -> selectedTextView = findViewById<TextView>(ViewIds.satText)
        }

        selectedDays?.forEach {
            selectedDaysMap[it.dayNumber] = it
        }

        selectedTextView?.apply {
            val unselectedDrawable = AppUtils.getDrawable(R.drawable.shape_circle_filled_white, this@CreateClassActivity)

            // Example: with Monday (key 1) selected, tapping Monday removes key 1 and restores the
            // white circle. Tapping Wednesday instead adds a new selected DayV2 under key 3 and
            // draws the blue circle.
            if (selectedDaysMap.containsKey(dayIndex)) {
                selectedDaysMap.remove(dayIndex)
                setTextColor(ContextCompat.getColor(this@CreateClassActivity, R.color.color_DE000000))
                setBackgroundDrawable(AppUtils.getDrawable(R.drawable.shape_circle_filled_white, this@CreateClassActivity))

            } else {
                selectedDaysMap[dayIndex] = DayV2(dayString, dayIndex, true)
                setTextColor(ContextCompat.getColor(this@CreateClassActivity, R.color.white))
                setBackgroundDrawable(AppUtils.getDrawable(R.drawable.shape_circle_filled_white_blue, this@CreateClassActivity))
            }
        }

        adapter?.updateDays(selectedDaysMap.values)
    }

    /**
     * The checks run in a fixed order, and only the first failure is shown. First at least one day
     * is required, then valid timings, then a subject and a faculty.
     */
    private fun validateInputs(): Boolean {

        var selectedDays = adapter?.getSelectedDays() ?: arrayListOf<DayV2>()

        if (selectedDays.size < 1) {
            showError(getString(R.string.select_atleast_one_day_for_class))
            return false
        }

        //Check time

        if (!areTimingsValid(selectedDays)) {
            showError(getString(R.string.batch_time_invalid))
            return false
        }

        // A subject or faculty counts as chosen only when it is non-null and its id is above -1.
        // If only one is chosen, the message names the missing one; if neither is chosen, a
        // combined message is shown.
        if (presenter.getSelectedSubject() != null && presenter.getSelectedSubject()!!.id > -1) {
            if (presenter.getSelectedFaculty() != null && presenter.getSelectedFaculty()!!.id > -1) {

            } else {
                showErrorRes(R.string.select_faculty)
                return false
            }
        } else if (presenter.getSelectedFaculty() != null && presenter.getSelectedFaculty()!!.id > -1) {
            showErrorRes(R.string.select_subject)
            return false
        } else {
            showError(getString(R.string.please_select_subject_faculty))
            return false
        }

        return true
    }

    /**
     * An empty list is invalid. Otherwise each timing of each day whose isSelected flag is set is
     * checked, and unselected days are skipped. Identical start and end strings are rejected
     * before parsing, and so is an end that parses earlier than its start; for example, 10:00:00
     * to 09:30:00 fails.
     */
    private fun areTimingsValid(selectedDays: ArrayList<DayV2>): Boolean {
        if (selectedDays.size > 0) {

            for (day in selectedDays) {
                for (time in day.timingList) {

                    if (day.isSelected) {

                        val startTimeStr = time.dayStartTime
                        val endTimeStr = time.dayEndTime

                        if (startTimeStr == endTimeStr) return false


                        val startTime = DateUtils2.parseTime(startTimeStr)
                        val endTime = DateUtils2.parseTime(endTimeStr)

                        if (endTime.before(startTime))
                            return false
                    }
                }
            }

            return true
        }
        return false
    }

    /**
     * Presenter callback. A null subject leaves the label as it was.
     */
    override fun updateSubjectView() {
        if (presenter.getSelectedSubject() != null) {
            findViewById<TextView>(ViewIds.tv_select_subject).text = presenter.getSelectedSubject()?.name
            findViewById<TextView>(ViewIds.tv_select_subject).setTextColor(resources.getColor(R.color.color_DE000000))
        }
    }

    override fun updateFacultyView() {
        if (presenter.getSelectedFaculty() != null) {
            findViewById<TextView>(ViewIds.tv_select_faculty).text = presenter.getSelectedFaculty()?.name
            findViewById<TextView>(ViewIds.tv_select_faculty).setTextColor(resources.getColor(R.color.color_DE000000))
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * Both picker results arrive under request code 1234. On OK, the returned list and selected
     * item are stored in the presenter and the label is updated. On cancel, only the returned list
     * is stored, so the earlier selection stays.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1234) {
            val addSubjectType = intent?.getSerializableExtra("param_add_option_type") as AppConstants.AddOptionType

            when (resultCode) {
                RESULT_OK -> {
                    if (addSubjectType == AppConstants.AddOptionType.Subject) {
                        presenter.setSubjectList(intent?.getParcelableArrayListExtra("param_selectable_list")
                                ?: arrayListOf())
                        presenter.setSelectedSubject(intent?.getParcelableExtra<NameId>("param_selected_item"))
                        findViewById<TextView>(ViewIds.tv_select_subject).text = presenter.getSelectedSubject()?.name
                        findViewById<TextView>(ViewIds.tv_select_subject).setTextColor(resources.getColor(R.color.color_DE000000))
                    } else if (addSubjectType == AppConstants.AddOptionType.Faculty) {
                        presenter.setFacultyList(intent?.getParcelableArrayListExtra("param_selectable_list")
                                ?: arrayListOf())
                        presenter.setSelectedFaculty(intent?.getParcelableExtra<NameId>("param_selected_item"))
                        findViewById<TextView>(ViewIds.tv_select_faculty).text = presenter.getSelectedFaculty()?.name
                        findViewById<TextView>(ViewIds.tv_select_faculty).setTextColor(resources.getColor(R.color.color_DE000000))
                    }
                }
                RESULT_CANCELED -> {
                    if (addSubjectType == AppConstants.AddOptionType.Subject) {
                        presenter.setSubjectList(intent?.getParcelableArrayListExtra("param_selectable_list")
                                ?: arrayListOf())
                    } else if (addSubjectType == AppConstants.AddOptionType.Faculty) {
                        presenter.setFacultyList(intent?.getParcelableArrayListExtra("param_selectable_list")
                                ?: arrayListOf())
                    }
                }
            }
        }
    }

    /**
     * The save is requested only after validation passes. Success comes back through
     * onTimingsSaved.
     */
    fun onDoneClicked() {
        if (validateInputs()) {
            adapter?.getSelectedDays()?.let { presenter.saveBatchTimings(it, batchId) }
        }
    }

    /**
     * The toolbar's home button closes the screen without setting a result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    companion object
}
