/*
 * Edits one class timing of a batch: its subject, faculty, start time and end time. onCreate
 * checks the launch extras, then attaches the presenter and asks it to load the batch. It then
 * seeds the presenter with the passed Timing and shows those values. Subject and faculty are
 * picked in SelectActivity and come back through onActivityResult, while times come from
 * TimePickerFragment. The presenter holds every editable value, and the activity reads them back
 * for display and validation. Done validates and calls presenter.updateClass, and onClassUpdated
 * closes the screen with RESULT_OK.
 */
package co.valmera.app.ui.tutor.createclass

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.days.Day
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity
import app.common.AppConstants
import app.common.DateUtils2 as DateUtils
import co.valmera.stdy.R
import javax.inject.Inject

class UpdateClassActivity : BaseActivity(), UpdateClassView {

    @Inject
    lateinit var presenter: UpdateClassPresenter<UpdateClassView>

    private var adapter: DaysAdapter? = null
    private lateinit var batchCode: String
    private lateinit var timing: Timing
    private val days: ArrayList<Day> = ArrayList()
    /**
     * -1 marks an id that was not supplied, matching the default passed to getIntExtra in
     * onCreate.
     */
    private var courseId: Int = -1
    private var batchId: Int = -1
    private var batchOwnerId: Int = -1
    private var batchOwnerUid: Int = -1
    private var batchOwnerName: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_class)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupPresenter()
        // Missing batch code, timing, batch id or course id ends the screen with an error before
        // any field is read. The owner extras are not part of this check.
        if (intent == null || intent.getStringExtra("PARAM_BATCH_CODE") == null || intent.getParcelableExtra<Parcelable>("PARAM_TIMING") == null
                || intent.getIntExtra("PARAM_BATCH_ID", -1) == -1 || intent.getIntExtra("PARAM_COURSE_ID", -1) == -1) {
            showMessage(R.string.error_while_updating_batch)
            finish()
            return
        }
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")!!
        batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        timing = intent.getParcelableExtra("PARAM_TIMING")!!
        // Owner id and uid stay -1 when the caller does not send them.
        batchOwnerId = intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1)
        batchOwnerUid = intent.getIntExtra("PARAM_BATCH_OWNER_UID", -1)
        batchOwnerName = intent.getStringExtra("PARAM_BATCH_OWNER_NAME")!!
        presenter.setBatchId(batchId)
        presenter.loadBatch(batchCode, batchOwnerUid, batchOwnerName)

        // populateTimingDetails runs after loadBatch is requested. It writes the timing's subject,
        // faculty and times into the presenter, so those become the starting selection.
        setClickListeners()
        populateTimingDetails()
    }

    private fun setClickListeners() {

        // The subject picker also receives the course id and the batch id, with "batchId" given as
        // the key for adding a subject.
        findViewById<LinearLayout>(R.id.ll_select_subject).setOnClickListener {
            val intent = Intent(this@UpdateClassActivity, SelectActivity::class.java)
            intent.putParcelableArrayListExtra("param_selectable_list", presenter.getSelectableSubjects())
            intent.putExtra("param_selected_item", presenter.getSelectedSubject())
            intent.putExtra("param_add_option_type", AppConstants.AddOptionType.Subject)
            intent.putExtra("param_add_option_id", batchId)
            intent.putExtra("PARAM_ADD_SUBJECT_KEY", "batchId")
            intent.putExtra("PARAM_COURSE_KEY", courseId)
            // Both pickers use request code 1234, so onActivityResult tells them apart by the
            // option type returned in the result data, not by the request code.
            startActivityForResult(intent, 1234)
        }

        findViewById<LinearLayout>(R.id.ll_select_faculty).setOnClickListener {
            val intent = Intent(this@UpdateClassActivity, SelectActivity::class.java)
            intent.putParcelableArrayListExtra("param_selectable_list", presenter.getSelectableFaculties())
            intent.putExtra("param_selected_item", presenter.getSelectedFaculty())
            intent.putExtra("param_add_option_type", AppConstants.AddOptionType.Faculty)
            // The faculty picker is given the batch code as its add-option id, where the subject
            // picker gets the numeric batch id.
            intent.putExtra("param_add_option_id", batchCode)
            startActivityForResult(intent, 1234)
        }

        findViewById<Button>(R.id.b_done).setOnClickListener {
            onDoneClicked()
        }

        findViewById<LinearLayout>(R.id.ll_start_date).setOnClickListener {
            showStartTimePicker()
        }

        findViewById<LinearLayout>(R.id.ll_end_date).setOnClickListener {
            showEndTimePicker()
        }
    }

    /**
     * Opens the picker at the presenter's current start time. The chosen time is stored as
     * hour:minute:00, with each part passed through padWithZero, and the label shows the formatted
     * form.
     */
    private fun showStartTimePicker() {
        hideKeyboard()
        val timePickerFragment = TimePickerFragment()
        timePickerFragment.setInitialTime(Day.getHour(presenter.getStartTime()),
                Day.getMinute(presenter.getStartTime()), false)
        timePickerFragment.setTimeSelectedListener { hourOfDay, minute ->
            val time = "${DateUtils.padWithZero(hourOfDay.toString())}:${DateUtils.padWithZero(minute.toString())}:00"
            presenter.setStartTime(time)
            val displayTime = DateUtils.formatTime(time)
            findViewById<TextView>(R.id.tv_start_date).text = displayTime
        }
        timePickerFragment.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Mirrors showStartTimePicker for the end time and writes to the end label.
     */
    private fun showEndTimePicker() {
        hideKeyboard()
        val timePickerFragment = TimePickerFragment()
        timePickerFragment.setInitialTime(Day.getHour(presenter.getEndTime()),
                Day.getMinute(presenter.getEndTime()), false)
        timePickerFragment.setTimeSelectedListener { hourOfDay, minute ->
            val time = "${DateUtils.padWithZero(hourOfDay.toString())}:${DateUtils.padWithZero(minute.toString())}:00"
            presenter.setEndTime(time)
            val displayTime = DateUtils.formatTime(time)
            findViewById<TextView>(R.id.tv_end_date).text = displayTime
        }
        timePickerFragment.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Null subject or faculty names become "TEMP", but the ids are copied unchanged. An id of -1
     * or lower therefore still fails validateInputs.
     */
    private fun populateTimingDetails() {
        presenter.setSelectedSubject(NameId().apply {
            name = timing.subjectName ?: "TEMP"
            id = timing.subjectId
        })
        presenter.setSelectedFaculty(NameId().apply {
            name = timing.facultyName ?: "TEMP"
            id = timing.facultyId
        })
        presenter.setStartTime(timing.start)
        presenter.setEndTime(timing.end)

        findViewById<TextView>(R.id.tv_select_subject).text = presenter.getSelectedSubject()?.name
        findViewById<TextView>(R.id.tv_select_subject).setTextColor(
                resources.getColor(R.color.color_DE000000))
        findViewById<TextView>(R.id.tv_select_faculty).text = presenter.getSelectedFaculty()?.name
        findViewById<TextView>(R.id.tv_select_faculty).setTextColor(
                resources.getColor(R.color.color_DE000000))

        // The labels change only when the timing has non-empty times. The presenter still receives
        // the raw values, empty or not.
        if (!TextUtils.isEmpty(timing.start)) {
            findViewById<TextView>(R.id.tv_start_date).text = DateUtils.formatTime(presenter.getStartTime())
        }
        if (!TextUtils.isEmpty(timing.end)) {
            findViewById<TextView>(R.id.tv_end_date).text = DateUtils.formatTime(presenter.getEndTime())
        }
    }


    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * A result with no data is ignored entirely, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            if (requestCode == 1234) {
                // This is a non-null cast, so a result from SelectActivity must carry the option
                // type.
                val addOptionType = data.getSerializableExtra("param_add_option_type") as AppConstants.AddOptionType
                when (resultCode) {
                    // On RESULT_OK the presenter's list is replaced, the returned item becomes the
                    // selection, and the label is refreshed.
                    RESULT_OK -> {
                        when (addOptionType) {
                            AppConstants.AddOptionType.Subject -> {
                                // A missing list is stored as an empty list rather than null.
                                presenter.setSubjectList(data.getParcelableArrayListExtra("param_selectable_list")
                                        ?: ArrayList())
                                presenter.setSelectedSubject(data.getParcelableExtra("param_selected_item"))
                                findViewById<TextView>(R.id.tv_select_subject).text =
                                        presenter.getSelectedSubject()?.name
                                findViewById<TextView>(R.id.tv_select_subject).setTextColor(
                                        resources.getColor(R.color.color_DE000000))
                            }

                            AppConstants.AddOptionType.Faculty -> {
                                presenter.setFacultyList(data.getParcelableArrayListExtra("param_selectable_list")
                                        ?: ArrayList())
                                presenter.setSelectedFaculty(data.getParcelableExtra("param_selected_item"))
                                findViewById<TextView>(R.id.tv_select_faculty).text =
                                        presenter.getSelectedFaculty()?.name
                                findViewById<TextView>(R.id.tv_select_faculty).setTextColor(
                                        resources.getColor(R.color.color_DE000000))
                            }

                            else -> {
                            }
                        }

                    }

                    // On RESULT_CANCELED only the returned list is stored, and the previous
                    // selection and label stay as they were.
                    RESULT_CANCELED -> {
                        when (addOptionType) {
                            AppConstants.AddOptionType.Subject -> {
                                presenter.setSubjectList(data.getParcelableArrayListExtra("param_selectable_list")
                                        ?: ArrayList())
                            }

                            AppConstants.AddOptionType.Faculty -> {
                                presenter.setFacultyList(data.getParcelableArrayListExtra("param_selectable_list")
                                        ?: ArrayList())
                            }

                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTimingUpdated() {

    }

    override fun onSelectionUpdated() {

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The presenter is detached before super.onDestroy. That also covers screens that finished
     * early in onCreate, because setupPresenter attached it before the extras check.
     */
    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * Injection must come before onAttach, and both must come before any presenter call. That is
     * why onCreate calls this first.
     */
    private fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * The caller receives RESULT_OK with an empty Intent, so it learns only that the update
     * succeeded.
     */
    override fun onClassUpdated() {
        showMessage(R.string.class_uploaded_successfully)
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * The update is keyed by the Timing's own id and batchId, not by the batch id read from the
     * extras. Nothing is sent while validation fails.
     */
    private fun onDoneClicked() {
        if (validateInputs()) {
            presenter.updateClass(timing.id, timing.batchId)
        }
    }

    /**
     * The checks run in a fixed order: time range, then subject, then faculty. The first failure
     * shows its message and stops the rest, so only one message appears per tap.
     */
    private fun validateInputs(): Boolean {
        if (!isValidDateRange(adapter?.getDays())) {
            showMessage(getString(R.string.batch_time_invalid))
            return false
        }
        if (presenter.getSelectedSubject() == null || presenter.getSelectedSubject()!!.id <= -1) {
            showMessage(R.string.select_subject)
            return false
        }
        if (presenter.getSelectedFaculty() == null || presenter.getSelectedFaculty()!!.id <= -1) {
            showMessage(R.string.select_faculty)
            return false
        }
        return true
    }

    /**
     * A range is valid only when start and end differ and the parsed end is not before the parsed
     * start. For example, "10:00:00" to "09:30:00" fails, equal strings fail, and "09:00:00" to
     * "10:30:00" passes.
     */
    private fun isValidDateRange(days: ArrayList<Day>?): Boolean {
        return (presenter.getStartTime() != presenter.getEndTime()
                && !DateUtils.parseTime(presenter.getEndTime()).before(DateUtils.parseTime(presenter.getStartTime())))
    }

    companion object
}
