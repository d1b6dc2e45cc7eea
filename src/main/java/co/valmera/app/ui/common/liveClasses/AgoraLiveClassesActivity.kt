/*
 * Screen where a tutor sets up a live class, schedules it, reschedules it or cancels it, for one
 * entity or for several courses at once. onCreate picks one of three modes from the intent extras.
 * initViews then attaches the injected presenter and wires the duration spinner, the text
 * watchers, the schedule switch and the go-live button. The presenter answers through the
 * LiveClassView callbacks. Fetched data fills the form and the student limit, and session results
 * show a message, open a streaming screen or close this one. type, entityId, sessionId,
 * scheduleCalendar, scheduleType and selectedCourses are written by the intent parsing, the
 * presenter callbacks and the user's edits, and the button reads them all when it builds the
 * request.
 */
package co.valmera.app.ui.common.liveClasses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.liveClasses.LiveCardPromo
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel
import co.valmera.app.data.model.liveClasses.LiveSessionResponse
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.data.model.openvidu.createSessionRM.CreateData
import co.valmera.app.data.model.openvidu.getExistingSession.ExistingData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.liveClasses.courseList.CourseListLiveActivity
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.stdy.R
import com.google.android.material.snackbar.Snackbar
import app.analytics.AnalyticsTracker2
import co.valmera.app.ui.base.ActivityComponent
import core.app.main.ui.shared.live.LiveClassPresenter
import core.app.main.ui.shared.live.LiveClassView
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import co.valmera.app.ui.common.dialogs.fragments.ConfirmDialogFragment
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment
import co.valmera.app.ui.common.dialogs.listeners.ConfirmDialogListener
import app.common.AppConstants
import app.common.CrashLogger
import app.common.DateUtils2
import app.common.DeepLinkNavigator
import app.common.ImageUtils
import app.core.shared.bus.events.RefreshEvent
import kotlinx.android.synthetic.main.activity_agora_live_classes.*
import java.util.Calendar
import javax.inject.Inject

/**
 * Implements LiveClassView so the presenter can report fetch, create and delete results back here.
 * attachPresenter must run before any presenter method is used, and initViews calls it first.
 */
class AgoraLiveClassesActivity : BaseActivity(), LiveClassView {

    /**
     * Set only when attachPresenter runs, which happens through initViews. In the else branch of
     * onCreate initViews is never called, so this stays uninitialized there.
     */
    @Inject
    lateinit var presenter: LiveClassPresenter<LiveClassView>
    /**
     * type, entityId and sessionId hold -1 until they are read from the intent or from a fetched
     * session. The -1 in sessionId is also what a brand-new session sends as its id.
     */
    private var type = -1
    private var entityId = -1
    private var sessionId = -1

    /**
     * isUpdating is true only in the multiple-course session branch of onCreate. Combined with
     * isEditing, it decides which branch the fetched-session callbacks take and whether the delete
     * menu appears.
     */
    private var isUpdating = false
    /**
     * True whenever the screen was opened with a session id rather than an entity id. It makes the
     * button confirm a reschedule instead of creating a session directly.
     */
    private var isEditing = false
    /**
     * Gate for the go-live button. It is set by the text watcher when the required fields are
     * filled, or forced to true after a session is loaded in update mode.
     */
    private var canGoLive = false
    /**
     * Assigned in initViews with an empty-string fallback and forwarded to LiveSessionActivity.
     * Reading it before initViews runs throws, because it is lateinit.
     */
    private lateinit var whoCalledMe: String

    /**
     * Student limit shown to the tutor. It comes from maxStudents in the fetched live data, from
     * the session's expected students, or from the summed subscribers of the selected courses. In
     * single-entity mode the typed student count is checked against it.
     */
    private var studentCount = 0

    /**
     * The 16 spinner labels; a label's position is the index into streamDurationLong. For example,
     * position 4 shows "1 Hour 15 Mins" and sends 4500 seconds.
     */
    private val durationLabels = arrayListOf<String>(
        "15 Mins", "30 Mins", "45 Mins",
        "1 Hour", "1 Hour 15 Mins", "1 Hour 30 Mins", "1 Hour 45 Mins",
        "2 Hours", "2 Hour 15 Mins", "2 Hour 30 Mins", "2 Hour 45 Mins",
        "3 Hours", "3 Hour 15 Mins", "3 Hour 30 Mins", "3 Hour 45 Mins",
        "4 Hours"
    )

    // Stream durations in seconds, matching durationLabels by position
    private val streamDurationLong = arrayListOf<Long>(
        900, 1800, 2700,
        3600, 4500, 5400, 6300,
        7200, 8100, 9000, 9900,
        10800, 11700, 12600, 13500,
        14400
    )
    /**
     * Created in initViews with the current time. The date and time pickers mutate it, and the
     * go-live click copies its millis into scheduleTime. The pickers and the click use non-null
     * assertions on it, so they rely on initViews having run.
     */
    private var scheduleCalendar: Calendar? = null
    /**
     * 0 means go live now and 1 means scheduled. After a successful create, this value decides
     * between finishing with a message and opening the streaming screen.
     */
    private var scheduleType = 0
    /**
     * Epoch milliseconds sent as the schedule time. It is overwritten from scheduleCalendar on
     * every go-live click, even when scheduleType is 0.
     */
    private var scheduleTime: Long? = null
    /**
     * Courses for multiple-course mode. The entries with isSelected == 1 become the courseIds sent
     * to the presenter.
     */
    private val selectedCourses = ArrayList<LiveCourseModel>()

    /**
     * Builds the three intent shapes that onCreate recognises.
     */
    companion object IntentFactory {
        // For the multiple-course type, the id goes out as PARAM_SESSION_ID together with
        // PARAM_TYPE, so onCreate takes its update branch. Any other type sends PARAM_ENTITY_ID,
        // which lands in the new-session branch.
        fun buildEditIntent(context: Context, type: String?, entityId: String?, isAgora: Boolean): Intent {
            return if (type == AppConstants.CourseType.MULTIPLE_COURSE.value.toString()) {
                Intent(context, AgoraLiveClassesActivity::class.java)
                    .putExtra("PARAM_SESSION_ID", entityId)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_IS_AGORA", isAgora)
            } else {
                Intent(context, AgoraLiveClassesActivity::class.java)
                    .putExtra("PARAM_ENTITY_ID", entityId)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_IS_AGORA", isAgora)
            }
        }

        // Always lands in the new-session branch of onCreate. Passing isScheduledClicked as 0
        // makes initViews switch the schedule toggle on.
        fun buildScheduledIntent(
            context: Context,
            type: String?,
            entityId: String?,
            isAgora: Boolean,
            courseName: String?,
            isScheduledClicked: Int?,
            whoCalledMe: String
        ): Intent {
            return Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_ENTITY_ID", entityId)
                .putExtra("PARAM_TYPE", type)
                .putExtra("PARAM_IS_AGORA", isAgora)
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_IS_SCHEDULED", isScheduledClicked)
                .putExtra("PARAM_WHO_CALLED_ME", whoCalledMe)
        }

        // Carries no type extra, so onCreate treats it as a plain single-session edit.
        fun buildSessionIntent(context: Context, sessionId: String?, isAgora: Boolean): Intent {
            return Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_SESSION_ID", sessionId)
                .putExtra("PARAM_IS_AGORA", isAgora)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agora_live_classes)
        // The branches are checked in order, so an intent carrying both an entity id and a type is
        // always treated as a new session, even if it also has a session id.
        when {
            !TextUtils.isEmpty(intent.getStringExtra("PARAM_ENTITY_ID")) && !TextUtils.isEmpty(intent.getStringExtra("PARAM_TYPE")) -> {
                // The non-null assertions rely on the isEmpty checks above. toInt throws
                // NumberFormatException if the extra is not numeric.
                entityId = intent.getStringExtra("PARAM_ENTITY_ID")!!.toInt()
                type = intent.getStringExtra("PARAM_TYPE")!!.toInt()
                isEditing = false
                initViews()
                // When a multiple-course session is started from one course, that course is added
                // to selectedCourses. This ensures getSelectedCourseIds returns at least the
                // launching course. Its subscribers field takes studentCount as it stands at this
                // moment.
                if (type == AppConstants.CourseType.MULTIPLE_COURSE.value) {
                    tv_selected_course.text = intent.getStringExtra("PARAM_COURSE_NAME")
                    if (selectedCourses.isEmpty()) {
                        val course = LiveCourseModel()
                        course.courseId = entityId
                        course.name = intent.getStringExtra("PARAM_COURSE_NAME")
                        course.isSelected = 1
                        course.subscribers = studentCount
                        selectedCourses.add(course)
                    }
                    showMultipleCourseMode()
                }
                // Analytics is wrapped in try/catch so a tracking failure is only logged and never
                // stops the screen from opening.
                if (presenter.isTutor()) {
                    try {
                        val map = HashMap<String, Any>()
                        map["ACTION"] = "Batch tab go live click"
                        map["batchId"] = entityId
                        AnalyticsTracker2.trackEvent(map, this)
                    } catch (e: java.lang.Exception) {
                        CrashLogger.logException(e)
                    }
                }
            }
            // Update mode for an existing multiple-course session. The type extra must equal the
            // multiple-course value for this branch to win over the plain session branch below.
            !TextUtils.isEmpty(intent.getStringExtra("PARAM_SESSION_ID")) &&
                    intent.hasExtra("PARAM_TYPE") && intent.getStringExtra("PARAM_TYPE") == AppConstants.CourseType.MULTIPLE_COURSE.value.toString() -> {
                sessionId = intent.getStringExtra("PARAM_SESSION_ID")!!.toInt()
                isEditing = true
                isUpdating = true
                initViews()
                showMultipleCourseMode()
                // Shows the delete and reschedule controls and hides the schedule-later switch. In
                // this mode the fetched-session callbacks force scheduleType to 1, so the session
                // is always scheduled.
                ll_delete_course_live.visibility = View.VISIBLE
                ll_update_schedule.visibility = View.VISIBLE
                tv_update_schedule.visibility = View.VISIBLE
                llToggleScheduleLater.visibility = View.GONE
                ll_delete_course_live.setOnClickListener { showCancelDialog() }
                ll_update_schedule.setOnClickListener { onSelectDateTimeClicked() }
            }
            // Plain edit of an existing single session. The form is filled later, when
            // fetchLiveSession in initViews returns.
            !TextUtils.isEmpty(intent.getStringExtra("PARAM_SESSION_ID")) -> {
                sessionId = intent.getStringExtra("PARAM_SESSION_ID")!!.toInt()
                isEditing = true
                initViews()
            }
            else -> {
                // No mode matched, so initViews is skipped. The presenter is never attached and
                // the go-live button gets no click handler.
                showMessage(getString(R.string.error_loading))
            }
        }
        // Opens the course picker with the current selection. The returned list is handled under
        // request code 101 in onActivityResult.
        ll_add_more_course.setOnClickListener {
            val intent = Intent(this, CourseListLiveActivity::class.java)
            intent.putExtra("PARAM_ENTITY_ID", entityId)
            intent.putParcelableArrayListExtra("PARAM_COURSE_LIST", selectedCourses)
            startActivityForResult(intent, 101)
        }
        ll_drop_down.setOnClickListener { toggleAdvancedLayout() }
    }

    /**
     * Wires every view and starts the first fetch. The presenter calls must follow
     * attachPresenter, so the order of the first steps matters.
     */
    fun initViews() {
        attachPresenter()
        // A new session fetches the entity's live data right away. An edited session fetches it
        // only after the session itself loads, because entityId and type come from that response.
        if (!isEditing) presenter.fetchLiveData(entityId, type)
        presenter.setIsAgora(intent.getBooleanExtra("PARAM_IS_AGORA", false))
        whoCalledMe = intent.getStringExtra("PARAM_WHO_CALLED_ME") ?: ""
        scheduleCalendar = Calendar.getInstance()
        setupToolbar()

        // The adapter shows durationLabels. Only the selected position is stored, and it is later
        // mapped to seconds through streamDurationLong.
        val arrayAdapter = ArrayAdapter(
            this,
            R.layout.support_simple_spinner_dropdown_item,
            durationLabels
        )
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerLiveStreaming.adapter = arrayAdapter

        spinnerLiveStreaming.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The stored position indexes streamDurationLong both in the analytics map and in
                // the create request.
                streamSelectedPos = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The button starts disabled and greyed until the text watcher or a loaded session enables
        // it.
        canGoLive = false
        goLive.setBackgroundColor(ContextCompat.getColor(this, R.color.grayE5))

        //EditText watcher, check if all necessary data is empty or not
        val myTextWatcher = object : TextWatcher {
            // Each edit first disables the button and then re-enables it only if the required
            // fields are filled. The identity check (===) tells which field changed. For example,
            // typing a title while the student field is empty keeps the button disabled in
            // single-entity mode. In multiple-course mode, where the student field is hidden, the
            // title alone enables it.
            override fun afterTextChanged(s: Editable?) {
                goLive.setBackgroundColor(
                    ContextCompat.getColor(
                        this@AgoraLiveClassesActivity,
                        R.color.grayE5
                    )
                )
                canGoLive = false
                when {
                    s === et_title.editableText -> {
                        if (totalStudents.text.toString().isNotEmpty() && s.toString().isNotEmpty()) {
                            goLive.background = ContextCompat.getDrawable(
                                this@AgoraLiveClassesActivity,
                                R.drawable.bg_button_click_color_primary
                            )
                            canGoLive = true
                        } else if (type == AppConstants.CourseType.MULTIPLE_COURSE.value && s.toString().isNotEmpty()) {

                            goLive.background = ContextCompat.getDrawable(
                                this@AgoraLiveClassesActivity,
                                R.drawable.bg_button_click_color_primary
                            )
                            canGoLive = true
                        }
                    }
                    // The student field has no multiple-course case, because that field is hidden
                    // in multiple-course mode.
                    s === totalStudents.editableText -> {
                        if (et_title.text.toString().isNotEmpty() && s.toString().isNotEmpty()) {
                            goLive.background = ContextCompat.getDrawable(
                                this@AgoraLiveClassesActivity,
                                R.drawable.bg_button_click_color_primary
                            )
                            canGoLive = true
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        totalStudents.addTextChangedListener(myTextWatcher)
        et_title.addTextChangedListener(myTextWatcher)

        //Schedule
        llTimeSelector.setOnClickListener { onSelectDateTimeClicked() }
        // Shows the current time until the user picks a schedule.
        tvTimeDisplay.text =
            DateUtils2.formatDate(Calendar.getInstance().time, resources.getString(R.string.date_format_hour_minute_month_name))
        // Turning the switch on marks the class as scheduled and relabels the button. Setting the
        // switch from code, as initViews and the fetch callbacks do, also runs this listener.
        switchToggleSchedule.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                scheduleType = 1
                scheduleTime = Calendar.getInstance().timeInMillis
                llScheduleLater.visibility = View.VISIBLE
                goLive.text = getString(R.string.schedule)
            } else {
                scheduleType = 0
                scheduleTime = null
                llScheduleLater.visibility = View.GONE
                goLive.text = getString(R.string.go_live_now)
            }
        }

        // Runs only when canGoLive is true. A tap while the fields are incomplete does nothing.
        goLive.setOnClickListener {
            if (canGoLive) {
                var streamDuration = 0L
                // In single-entity mode the number typed into totalStudents is parsed into
                // streamDuration and must not exceed studentCount. For example, with studentCount
                // 40, typing 50 shows the alert and aborts. In multiple-course mode this stays 0.
                if (type != AppConstants.CourseType.MULTIPLE_COURSE.value) {
                    if (ViewUtils.isValidString(totalStudents.text.toString())) {
                        streamDuration = totalStudents.text.toString().toLong()
                        if (studentCount < streamDuration) {
                            showStudentsGreaterAlert(R.string.students_greater)
                            return@setOnClickListener
                        }
                    }
                }
                val isWebCheck = if (switchToggleView.isChecked) 1 else 0
                // The chosen time is copied on every click, but a past time is rejected only for a
                // scheduled class. A go-live-now click with a stale calendar still proceeds.
                if (scheduleCalendar != null) {
                    scheduleTime = scheduleCalendar!!.timeInMillis
                    if (scheduleCalendar!!.time.before(Calendar.getInstance().time) && scheduleType == 1) {
                        showSnackbar(getString(R.string.class_time_should_be_after_current_time), true)
                        return@setOnClickListener
                    }
                }

                if (presenter.isTutor()) {
                    try {
                        val map = HashMap<String, Any>()
                        map["ACTION"] = "Batch go live done"
                        map["batchId"] = entityId
                        map["scheduleLive"] = entityId
                        map["webAllowedLive"] = isWebCheck
                        map["recordingWebLive"] = if (switchToggleView_web.isChecked) 1 else 0
                        map["streamDurationInSeconds"] = streamDurationLong[streamSelectedPos]
                        map["isEdit"] = if (!isEditing) 0 else 1
                        AnalyticsTracker2.trackEvent(map, this)
                    } catch (e: java.lang.Exception) {
                        CrashLogger.logException(e)
                    }
                }

                // Course ids are sent only in multiple-course mode; otherwise the presenter
                // receives null.
                var courseIds: IntArray? = null
                if (type == AppConstants.CourseType.MULTIPLE_COURSE.value) {
                    courseIds = getSelectedCourseIds()
                }
                // A new session is created immediately with -1 as its session id.
                if (!isEditing) {
                    presenter.createLiveSession(
                        courseIds, entityId, type, et_title.text.toString(),
                        streamDuration, streamDurationLong[streamSelectedPos], scheduleTime, scheduleType, isWebCheck, isEditing,
                        -1, cb_send_sms.isChecked, switchToggleView_web.isChecked
                    )
                } else {
                    // Editing asks for confirmation and then passes the real sessionId. courseIds,
                    // streamDuration and isWebCheck are captured when the button is clicked, but
                    // the title is read only when the user confirms.
                    val milestoneDialog = ConfirmDialog(this, 3,
                        R.drawable.ic_publish_dialog,
                        getString(R.string.reschedule_confirmation),
                        getString(R.string.reschedule_confirmation_msg),
                        getString(R.string.yes_reschedule),
                        object : ConfirmDialog.ConfirmDialogListener {
                            override fun onPositiveClick(optionNo: Int) {
                                presenter.createLiveSession(
                                    courseIds,
                                    entityId,
                                    type,
                                    et_title.text.toString(),
                                    streamDuration,
                                    streamDurationLong[streamSelectedPos],
                                    scheduleTime,
                                    scheduleType,
                                    isWebCheck,
                                    isEditing,
                                    sessionId,
                                    cb_send_sms.isChecked,
                                    switchToggleView_web.isChecked
                                )
                            }

                            override fun onNegativeClick(optionNo: Int) {
                            }
                        }
                    )
                    milestoneDialog.show()
                }
            }
        }
        // An edited session loads its current values. The presenter answers through
        // onExistingSessionFetched or onLiveSessionFetched.
        if (isEditing) presenter.fetchLiveSession(sessionId)

        // Because the default is 1, a missing extra leaves the switch off. Only an explicit 0
        // turns it on, which sets scheduleType to 1 through the switch listener.
        if (intent.hasExtra("PARAM_IS_SCHEDULED") && intent.getIntExtra("PARAM_IS_SCHEDULED", 1) == 0) {
            switchToggleSchedule.isChecked = true
        }
    }

    /**
     * Hides the typed student count and the streaming duration controls, and shows course
     * selection with a computed student total instead. The hidden spinner keeps its current
     * position, which still sets the duration that is sent.
     */
    fun showMultipleCourseMode() {
        ll_select_course.visibility = View.VISIBLE
        select_courses_text.visibility = View.VISIBLE
        totalStudentsText.visibility = View.GONE
        iv_student_asterik.visibility = View.GONE
        totalStudents.visibility = View.GONE
        liveStreamingText.visibility = View.GONE
        llLiveStreaming.visibility = View.GONE
        llLiveClasses.visibility = View.GONE
        ll_no_of_student.visibility = View.VISIBLE
        updateStudentCountText()
    }

    /**
     * Fills the go_live_with_n_students format string with studentCount; call it after every
     * change to studentCount.
     */
    fun updateStudentCountText() {
        tv_no_of_student.text = String.format(getString(R.string.go_live_with_n_students), studentCount.toString())
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Injection must come before onAttach because presenter is lateinit and only assigned by the
     * inject call.
     */
    fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Update mode forces a scheduled class and takes the student count and courses from the
     * session. It then enables the button directly, since the text watcher never sees a student
     * count there. Any other mode fills the single-entity form, takes entityId and type from the
     * session and then fetches that entity's live data.
     */
    override fun onExistingSessionFetched(liveResult: ExistingData) {
        et_title.setText(liveResult.title)
        if (isEditing && isUpdating) {
            studentCount = liveResult.expectedStudents
            updateStudentCountText()
            scheduleType = 1
            scheduleTime = liveResult.scheduleTime
            // Reuses a fresh Date and sets its millis to scheduleTime, falling back to epoch 0
            // when scheduleTime is null. That Date is then pushed into scheduleCalendar so the
            // pickers open at the saved time.
            val cal = Calendar.getInstance().time
            cal.time = scheduleTime ?: 0L
            scheduleCalendar?.time = cal
            tv_update_schedule_time.text =
                DateUtils2.formatDate(cal, resources.getString(R.string.date_format_hour_minute_month_name))
            type = liveResult.type
            // Courses are appended, not replaced, so loading the session twice would list each
            // course twice.
            liveResult.courses?.forEach {
                val course = LiveCourseModel()
                course.name = it.name
                course.courseId = it.id
                course.subscribers = it.subscribers
                course.isSelected = 1
                selectedCourses.add(course)
            }
            showSelectedCourses(selectedCourses, false)
            goLive.text = getString(R.string.update_schedule)
            goLive.background =
                ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
            switchToggleView.isChecked = liveResult.isWeb == 1
            switchToggleView_web.isChecked = liveResult.showVideoOnWeb == 1

            canGoLive = true
        } else {
            totalStudents.setText(liveResult.expectedStudents.toString())
            // Setting the switch runs its listener, which sets scheduleType and scheduleTime. Only
            // afterwards is scheduleTime replaced with the saved value, when the saved session is
            // scheduled.
            switchToggleSchedule.isChecked = liveResult.isSchedule == 1
            if (switchToggleSchedule.isChecked) {
                scheduleTime = liveResult.scheduleTime
                val cal = Calendar.getInstance().time
                cal.time = scheduleTime ?: 0L
                scheduleCalendar?.time = cal
                tvTimeDisplay.text =
                    DateUtils2.formatDate(cal, resources.getString(R.string.date_format_hour_minute_month_name))
            }
            switchToggleView.isChecked = liveResult.isWeb == 1
            switchToggleView_web.isChecked = liveResult.showVideoOnWeb == 1
            entityId = liveResult.entityId
            type = liveResult.type

            // Selects the spinner entry whose seconds exactly equal the saved duration. If none
            // match, the selection is left unchanged.
            streamDurationLong.forEachIndexed { index, l ->
                if (l == liveResult.expectedDuration) {
                    spinnerLiveStreaming.setSelection(index)
                }
            }
            presenter.fetchLiveData(entityId, type)
        }
    }

    /**
     * A result that is not eligible shows a recharge snackbar when showRechargeButton is 1, and
     * otherwise an error. An eligible result either finishes after broadcasting a RefreshEvent,
     * for a scheduled class, or opens LiveSessionActivity with the new session id.
     */
    override fun onSessionCreated(liveResult: CreateData) {
        if (liveResult.session.isLiveClassEliglible == 0) {
            if (liveResult.session.showRechargeButton != null && liveResult.session.showRechargeButton == 1) {
                showRechargeSnackbar(liveResult.message)
            } else {
                showError(liveResult.message)
            }
        } else {
            if (scheduleType == 1) {
                showMessage(getString(R.string.live_class_is_scheduled))
                (application as ValmeraApplication).eventTracker.send(RefreshEvent())
                finish()
            } else {
                // A user type of 3 is passed to LiveSessionActivity as isStudent.
                val isStudent = presenter.getUserDetails().type == 3
                startActivity(
                    LiveSessionActivity.createIntent(
                        this,
                        isStudent,
                        liveResult.session.liveSessionId.toString(),
                        false,
                        "0",
                        whoCalledMe
                    )
                )
                finish()
            }
        }
    }

    /**
     * Same eligibility and schedule handling as onSessionCreated, but a go-now result opens
     * GoLiveActivity with the streaming credentials from the response. If data is null, the
     * comparison with 0 is false, so the success path runs with null extras.
     */
    override fun onLiveSessionCreated(liveResult: CreateLiveSessionResponseModel) {
        if (liveResult.data?.isLiveClassEliglible == 0) {
            if (liveResult.data?.showRechargeButton == 1) {
                showRechargeSnackbar(liveResult.message)
            } else {
                showError(liveResult.message)
            }
        } else {
            if (scheduleType == 1) {
                showMessage(getString(R.string.live_class_is_scheduled))
                (application as ValmeraApplication).eventTracker.send(RefreshEvent())
                finish()
            } else {
                // Every field is copied from the response, except EXTRA_IS_TUTOR, which comes from
                // the presenter.
                val intent = Intent(this, GoLiveActivity::class.java)
                intent.putExtra("EXTRA_USER_ID", liveResult.data?.uid)
                intent.putExtra("EXTRA_CHANNEL_NAME", liveResult.data?.channelName)
                intent.putExtra("EXTRA_APP_ID", liveResult.data?.appId)
                intent.putExtra("EXTRA_RTC_TOKEN", liveResult.data?.agoraId)
                intent.putExtra("EXTRA_RTM_TOKEN", liveResult.data?.chatId)
                intent.putExtra("EXTRA_LIVE_SESSION_ID", liveResult.data?.liveSessionId)
                intent.putExtra("EXTRA_TITLE", liveResult.data?.title)
                intent.putExtra("EXTRA_NAME", liveResult.data?.tutorName)
                intent.putExtra("EXTRA_DURATION", liveResult.data?.expectedDuration)
                intent.putExtra("EXTRA_IS_TUTOR", presenter.isTutor())
                intent.putExtra("EXTRA_ENTITY_TYPE", liveResult.data?.entityType)
                intent.putExtra("EXTRA_ENTITY_ID", liveResult.data?.entityId)
                intent.putExtra("EXTRA_BATCH_CODE", liveResult.data?.batchCode)
                intent.putExtra("EXTRA_IS_LIVE_PRO", liveResult.data?.showVideo)
                intent.putExtra("EXTRA_SHOW_ASPECT_RATIO", liveResult.data?.showAspectRatio)
                intent.putExtra("EXTRA_SHOW_FACE_DETECTION", liveResult.data?.showFaceDetection)
                intent.putExtra("EXTRA_ORIENTATION_MODE", liveResult.data?.orientationMode)
                intent.putExtra("EXTRA_LOW_QUALITY", liveResult.data?.lowQuality)
                intent.putExtra("EXTRA_CAMERA_PROFILE_MOBILE", liveResult.data?.cameraProfileMobile)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Mirrors onExistingSessionFetched for the nullable response model. A missing expectedStudents
     * becomes 0, and a missing type or entityId becomes -1.
     */
    override fun onLiveSessionFetched(liveResult: LiveSessionResponse) {
        et_title.setText(liveResult.title)
        if (isEditing && isUpdating) {
            studentCount = liveResult.expectedStudents ?: 0
            updateStudentCountText()
            scheduleType = 1
            scheduleTime = liveResult.scheduleTime
            val cal = Calendar.getInstance().time
            cal.time = scheduleTime ?: 0L
            scheduleCalendar?.time = cal
            tv_update_schedule_time.text =
                DateUtils2.formatDate(cal, resources.getString(R.string.date_format_hour_minute_month_name))
            type = liveResult.type ?: -1
            // As in the other fetch callback, courses are added to whatever selectedCourses
            // already holds.
            liveResult.courses?.forEach {
                val course = LiveCourseModel()
                course.name = it.name
                course.courseId = it.id
                course.subscribers = it.subscribers
                course.isSelected = 1
                selectedCourses.add(course)
            }
            showSelectedCourses(selectedCourses, false)
            goLive.text = getString(R.string.update_schedule)
            goLive.background =
                ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
            switchToggleView.isChecked = liveResult.isWeb == 1
            switchToggleView_web.isChecked = liveResult.showVideoOnWeb == 1

            canGoLive = true
        } else {
            totalStudents.setText((liveResult.expectedStudents ?: 0).toString())
            switchToggleSchedule.isChecked = liveResult.isSchedule == 1
            if (switchToggleSchedule.isChecked) {
                scheduleTime = liveResult.scheduleTime
                val cal = Calendar.getInstance().time
                cal.time = scheduleTime ?: 0L
                scheduleCalendar?.time = cal
                tvTimeDisplay.text =
                    DateUtils2.formatDate(cal, resources.getString(R.string.date_format_hour_minute_month_name))
            }
            switchToggleView.isChecked = liveResult.isWeb == 1
            switchToggleView_web.isChecked = liveResult.showVideoOnWeb == 1
            entityId = liveResult.entityId ?: -1
            type = liveResult.type ?: -1

            streamDurationLong.forEachIndexed { index, l ->
                if (liveResult.expectedDuration != null && l == liveResult.expectedDuration) {
                    spinnerLiveStreaming.setSelection(index)
                }
            }
            presenter.fetchLiveData(entityId, type)
        }
    }

    /**
     * The navigation icon and the home button both go through onBackPressed, so leaving always
     * asks for confirmation.
     */
    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle("Go Live")
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // The delete icon appears only when editing a single session. Update mode uses the
        // ll_delete_course_live view instead.
        if (isEditing && !isUpdating) {
            menuInflater.inflate(R.menu.menu_single_option, menu)
            menu.findItem(R.id.option_1).setIcon(R.drawable.ic_chat_delete_new_white)
        }
        return true
    }

    /**
     * The home button is routed to onBackPressed to keep the exit confirmation; option_1 is the
     * delete action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else if (item.itemId == R.id.option_1) {
            showCancelDialog()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Deletion waits for the user to confirm and then asks the presenter to delete sessionId. The
     * result arrives in onLiveSessionDeleted.
     */
    fun showCancelDialog() {
        val milestoneDialog = ConfirmDialog(this, 3,
            R.drawable.ic_delete_dialog,
            getString(R.string.remove_confirmation),
            getString(R.string.cancel_this_live_session_msg),
            getString(R.string.yes_remove),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(optionNo: Int) {
                    presenter.deleteLiveSession(sessionId)
                }

                override fun onNegativeClick(optionNo: Int) {
                }
            }
        )
        milestoneDialog.show()
    }

    /**
     * RESULT_OK is set only in update mode. Every mode shows the deleted message, broadcasts a
     * RefreshEvent and closes.
     */
    override fun onLiveSessionDeleted() {
        if (isUpdating) setResult(Activity.RESULT_OK)
        showMessage(getString(R.string.live_class_is_deleted))
        (application as ValmeraApplication).eventTracker.send(RefreshEvent())
        finish()
    }

    /**
     * Takes a string resource id for the message. The dialog cannot be cancelled outside the OK
     * button.
     */
    fun showStudentsGreaterAlert(studentsGreater: Int) {
        val alertDialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.alert)
            .setMessage(studentsGreater)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
        alertDialog.show()
    }

    /**
     * Fills the credit and time-left labels, the progress bar, the student limit and an optional
     * promo banner from the fetched data.
     */
    override fun onLiveDataFetched(fetchResult: LiveDataResponseModel) {
        totalCredits.text = fetchResult.data?.durationAlloted
        timeLeft.text = fetchResult.data?.durationLeft
        // The percentage is converted to text, parsed as a Double and truncated. For example, 72.9
        // becomes 72, and anything unparsable becomes 0.
        var percent = fetchResult.data?.percentage?.toString()?.toDoubleOrNull()?.toInt() ?: 0
        fetchResult.data?.let {
            // The recharge prompt is shown automatically only in multiple-course mode, and only
            // when the message is not empty.
            if (type == AppConstants.CourseType.MULTIPLE_COURSE.value) {
                if (it.rechargeMessage.isNotEmpty()) {
                    showRechargeSnackbar(it.rechargeMessage)
                }
            }
        }
        // Values outside 0..100 reset to 0. For example, 130 shows an empty bar.
        if (percent !in 0..100) percent = 0
        liveProgress.setProgress(
            percent,
            true
        )
        // maxStudents replaces studentCount. In multiple-course mode a later showSelectedCourses
        // call overwrites it with the summed subscribers.
        fetchResult.data?.maxStudents?.let {
            studentCount = it.toInt()
            updateStudentCountText()
        }
        var trialBanner: LiveCardPromo? = null
        fetchResult.data?.liveCardPromo?.let {
            trialBanner = it
        }
        if (trialBanner != null) {
            card_trial_banner.visibility = View.VISIBLE
            ImageUtils.setBackground(ll_trial_banner, trialBanner?.bgColor, "#FFF9ED")
            tv_trial_text.text = trialBanner?.text
            ImageUtils.loadImage(iv_trial_icon, trialBanner?.icon, ContextCompat.getDrawable(this, R.drawable.ic_no_connection))
            // If the banner has a deep link, it is opened right away as soon as the data arrives,
            // not on a tap.
            trialBanner!!.deeplink?.let {
                DeepLinkNavigator.openDeeplink(this, it, presenter.getUserDetails().type)
            }
        }
    }

    /**
     * Flips the advanced section between visible and gone and matches the arrow icon to the new
     * state.
     */
    fun toggleAdvancedLayout() {
        ll_advance_inner_layout.visibility =
            if (ll_advance_inner_layout.visibility == View.GONE) View.VISIBLE else View.GONE
        when (ll_advance_inner_layout.visibility) {
            View.GONE -> {
                iv_drop_down.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp)
            }
            else -> {
                iv_drop_down.setImageResource(R.drawable.ic_arrow_up)
            }
        }
    }

    /**
     * The snackbar stays until dismissed. Its action opens the recharge screen under request code
     * 9098, and a successful return refetches the live data in onActivityResult.
     */
    fun showRechargeSnackbar(message: String) {
        val snackbar = Snackbar.make(
            findViewById(R.id.llLayout),
            message,
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setTextColor(ContextCompat.getColor(this, R.color.black))
        snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.color_CEE7F5))
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        snackbar.setAction(getString(R.string.recharge_now)) {
            startActivityForResult(Intent(this, SmsRechargeActivity::class.java).putExtra("live", true), 9098)
        }
        snackbar.show()
    }

    /**
     * Opens at the calendar's current hour and minute. The chosen time is written into
     * scheduleCalendar and shown in the update or the normal time label, depending on isUpdating.
     */
    fun showTimePicker() {
        val timePicker = TimePickerFragment()
        timePicker.setInitialTime(
            scheduleCalendar!!.get(Calendar.HOUR_OF_DAY),
            scheduleCalendar!!.get(Calendar.MINUTE),
            false
        )
        timePicker.setTimeSelectedListener { hourOfDay, minute ->
            if (scheduleCalendar != null) {
                scheduleCalendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                scheduleCalendar?.set(Calendar.MINUTE, minute)
            }
            if (isUpdating) {
                tv_update_schedule_time?.text =
                    DateUtils2.formatDate(scheduleCalendar?.time, resources.getString(R.string.date_format_hour_minute_month_name))
            } else {
                tvTimeDisplay?.text =
                    DateUtils2.formatDate(scheduleCalendar?.time, resources.getString(R.string.date_format_hour_minute_month_name))
            }

            // A past time only warns here; the go-live click is what blocks scheduling it.
            if ((scheduleCalendar != null) && scheduleCalendar!!.time.before(Calendar.getInstance().time)) {
                showSnackbar(getString(R.string.class_time_should_be_after_current_time), true)
            }
        }
        timePicker.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /**
     * Defaults to position 0, which is 900 seconds.
     */
    private var streamSelectedPos = 0

    /**
     * Keeps only courses with isSelected == 1 and a non-null id. For example, with ids 7
     * (selected), 9 (not selected) and null (selected), it returns [7].
     */
    fun getSelectedCourseIds(): IntArray {
        val courseIds = ArrayList<Int>()
        selectedCourses.forEach {
            if (it.isSelected == 1) {
                if (it.courseId != null) {
                    courseIds.add(it.courseId!!)
                }
            }
        }
        return courseIds.toIntArray()
    }

    /**
     * Always replaces the default back behaviour with a confirmation. Leaving is tracked, and a
     * tracking failure is only logged before finish.
     */
    override fun onBackPressed() {

        val confirmDialogFragment = ConfirmDialogFragment.newInstance(
            getString(R.string.cancel),
            getString(R.string.exit),
            getString(R.string.are_you_sure_want_to_exit_msg),
            null
        )
        confirmDialogFragment.setListener(object : ConfirmDialogListener {
            override fun onPositiveClick() {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Live class back button click"
                    AnalyticsTracker2.trackEvent(map, this@AgoraLiveClassesActivity)
                } catch (e: java.lang.Exception) {
                    CrashLogger.logException(e)
                }
                finish()
                confirmDialogFragment.dismiss()
            }

            override fun onNegativeClick() {
                confirmDialogFragment.dismiss()
            }
        })
        confirmDialogFragment.show(supportFragmentManager, getString(R.string.exit))

    }

    /**
     * Chains the date picker into the time picker, so the date is written into scheduleCalendar
     * before the hour and minute. The minimum date is now. The focus is cleared first so the
     * keyboard does not stay open over the pickers.
     */
    fun onSelectDateTimeClicked() {
        clearFieldFocus()
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setDate(
            scheduleCalendar!!.get(Calendar.YEAR),
            scheduleCalendar!!.get(Calendar.MONTH),
            scheduleCalendar!!.get(Calendar.DAY_OF_MONTH)
        )
        datePickerFragment.setMinDate(Calendar.getInstance().timeInMillis)
        datePickerFragment.setDateSetListener { year, month, dayOfMonth ->
            if (scheduleCalendar != null) {
                scheduleCalendar?.set(Calendar.YEAR, year)
                scheduleCalendar?.set(Calendar.MONTH, month)
                scheduleCalendar?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            }
            showTimePicker()
        }
        datePickerFragment.show(supportFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * 9098 is the recharge screen, whose success refetches the credits. 101 is the course picker,
     * whose list replaces selectedCourses.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9098 && resultCode == Activity.RESULT_OK) {
            presenter.fetchLiveData(entityId, type)
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            val courses: ArrayList<LiveCourseModel>? =
                data.getParcelableArrayListExtra("PARAM_COURSE_LIST")
            if (courses != null) {
                selectedCourses.clear()
                selectedCourses.addAll(courses)
                showSelectedCourses(courses, true)
            }
        }
    }

    /**
     * Shows at most the first three course names, sums every course's subscribers into
     * studentCount, and summarises the rest as a count. For example, five courses with 10
     * subscribers each show three names, "+2" followed by the space_more text, and 50 students.
     * The add icon is hidden once there are more than three courses.
     */
    fun showSelectedCourses(list: java.util.ArrayList<LiveCourseModel>, isAdded: Boolean) {
        var courseNames = ""
        var students = 0
        for (i in list.indices) {
            if (i == 0) {
                courseNames += list[i].name
            } else if (i < 3) {
                courseNames += ", " + list[i].name
            }
            students += list[i].subscribers ?: 0
        }
        studentCount = students
        updateStudentCountText()
        tv_selected_course.text = courseNames.trim()
        if (list.size > 3) {
            tv_add_more_course.text = "+" + (list.size - 3) + getString(R.string.space_more)
        } else {
            tv_add_more_course.text = getString(R.string.add_more_courses)
        }
        iv_add_more_course.visibility = ViewUtils.toVisibility(list.size <= 3)
        // The toast counts the courses beyond the first, and appears only after a picker result.
        if (list.size > 1 && isAdded) Toast.makeText(this, getString(R.string.more_course_added, list.size - 1), Toast.LENGTH_SHORT).show()
    }

    /**
     * Drops focus from both inputs and hides the keyboard before a picker dialog opens.
     */
    fun clearFieldFocus() {
        et_title.clearFocus()
        totalStudents.clearFocus()
        hideKeyboard()
    }
}
