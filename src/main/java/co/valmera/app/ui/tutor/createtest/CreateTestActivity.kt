/*
 * Runs a step-by-step wizard that builds a TestBaseModel for the batch passed in the launching
 * intent and hands it to CreateTestPresenter to create. Each step is a fragment swapped into
 * R.id.frame_layout by one of the show methods, and currentFragmentTag records the visible step so
 * that back navigation and the toolbar step counter can pick the next screen. The step fragments
 * report choices back through the listener interfaces, and this activity keeps them in fields so
 * that a revisited step is rebuilt with the earlier selections. Offline tests go from the type
 * step straight to timings, and practice tests go to a question paper upload. Other tests pass
 * through subject (when there is more than one), chapter, topic and timings, after which saveTest
 * formats the times and calls the presenter. The presenter calls back with subjects, batch
 * settings and the created test, which is returned to the caller with RESULT_OK.
 */
package co.valmera.app.ui.tutor.createtest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import butterknife.ButterKnife
import co.valmera.stdy.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.app.data.model.batch.settings.BatchOwner
import co.valmera.app.data.model.batch.settings.BatchSettingsModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.tests.Topic
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.createbatch.batchupdate.UpdateBatchActivity
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment
import co.valmera.app.ui.tutor.createtest.selecttopic.SelectTopicFragment
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment
import app.analytics.EventTracker
import app.main.core.ui.common.attachment.AttachmentUploadDialog
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import co.valmera.app.ui.base.ActivityComponent
import app.main.core.ui.tutor.createtest.CreateTestPresenter
import app.main.core.ui.tutor.createtest.CreateTestView
import app.main.core.ui.tutor.createtest.practice.PracticeTestQuestionPaperFragment
import app.common.AnalyticsManager
import app.common.AppConstants
import app.common.CrashLogger
import app.common.DateUtils2
import app.common.FileUtils
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import javax.inject.Inject

/**
 * The listener callbacks mostly store a value or switch the shown fragment, so wizard state lives
 * in this activity's fields and each fragment is rebuilt from them when its step is shown again.
 */
class CreateTestActivity : BaseActivity(), CreateTestView,
        TestTypeFragment.OnFragmentInteractionListener,
        SelectChapterFragment.ChapterInteractionListener,
        SelectTopicFragment.TopicInteractionListener,
        TestTimingsFragment.TestTimingsListener,
        PracticeTestQuestionPaperFragment.PracticeTestQuestionPaperListener {

    /**
     * Injected and attached in injectDependencies; it cannot be used before onCreate has found the
     * batch extra.
     */
    @Inject
    lateinit var presenter: CreateTestPresenter<CreateTestView>

    /**
     * Reassigned by each show method, so every step change starts and commits its own transaction.
     */
    private lateinit var fragmentTransaction: FragmentTransaction
    private var toolbar: Toolbar? = null
    private var batch: BatchBaseModel? = null

    private var testModel: TestBaseModel? = null
    /**
     * Starts at 1 and is copied into testModel only on the CMS question paper path of saveTest.
     */
    private var numberOfAttempts: Long = 1
    /**
     * Tag of the step now on screen, set by each show method; back handling, menu titles and the
     * attachment code all branch on it, and the practice paper step uses the literal string tag
     * instead of a TAG constant.
     */
    private var currentFragmentTag: String? = null

    private var batches: ArrayList<BatchBaseModel>? = null
    private var selectedBatch: BatchBaseModel? = null

    /**
     * Holds the chapter list reported through onChaptersLoaded and passed back into
     * SelectChapterFragment; it is cleared when a different subject is chosen.
     */
    private var selectedSubjects: ArrayList<NameId>? = null
    private var selectedChapter: Selectable? = null
    private var selectedSubject: Selectable? = null

    /**
     * Topic-step state, handed to SelectTopicFragment when it is rebuilt and cleared by
     * onChapterTestUpdated when the chapter changes.
     */
    private var topics: ArrayList<Topic>? = null
    private var selectedTopics: ArrayList<Topic>? = null
    private var selectedTopic: Selectable? = null
    private var topicQuery: String? = null

    /**
     * Used by the non-CMS branch of saveTest, where the time of day is merged into the date.
     */
    private var testDate: Calendar? = null
    private var testTime: Calendar? = null

    /**
     * Used only by the CMS question paper branch of saveTest.
     */
    private var startTime: Calendar? = null
    private var endTime: Calendar? = null
    private var resultTime: Calendar? = null

    /**
     * Becomes true in onBatchSettingsFetched and decides whether the missing-subjects dialog is
     * shown or an access error is shown instead.
     */
    private var hasFacultyAccess = false

    /**
     * Attachments as last reported by the paper fragment; entries with a blank url are treated as
     * not yet uploaded.
     */
    private var attachments: ArrayList<Attachment>? = null
    /**
     * totalMarks, negativeMarks and questionCount stay null until the paper fragment sets them,
     * and createTestWithAttachments does nothing while any of them is null; discount defaults to
     * 0.0, so it is never required.
     */
    private var totalMarks: Double? = null
    private var discount: Double = 0.0
    private var negativeMarks: Double? = null
    private var questionCount: Int? = null

    /**
     * Set by openCmsQuestionPaper and never cleared here; it makes createTestWithAttachments call
     * createCmsPracticeTest, which also needs both cmsParam values.
     */
    private var usesCmsPaper: Boolean = false
    private var cmsParam1: Int? = null
    private var cmsParam2: Int? = null

    /**
     * Filled in place by setSubjects; its size decides whether the flow has a subject step (five
     * steps) or skips it (four steps).
     */
    private var subjects = arrayListOf<NameId>()

    /**
     * Order matters: views are bound and dependencies injected before onAttach, and the presenter
     * must be attached before initializeTest reads the user id and tutor name from it.
     */
    private fun injectDependencies() {
        setUnbinder(ButterKnife.bind(this))
        activityComponent.inject(this)

        presenter.onAttach(this)
    }

    /**
     * Seeds testModel from the batch, records the batch as selected so TestTypeFragment gets it,
     * opens the type step and asks the presenter for batch info and details; subjects stays empty
     * until setSubjects is called.
     */
    private fun initializeTest() {
        toolbar = findViewById(R.id.toolbar)
        testModel = TestBaseModel()
        testModel?.apply {
            userId = presenter.getUserId()
            tutorName = presenter.getTutorName()
            batchCode = batch?.batchCode
            batchName = batch?.name
            subjectName = batch?.subjectName
        }
        batch?.let {
            testModel?.apply {
                subjectId = it.subjectId
                batchId = it.batchId
            }
            onBatchSelected(it)
        }


        setToolbarTitle(getString(R.string.assign_test))
        showTestTypeSelection()

        presenter.fetchBatchInfo(batch?.batchCode)
        batch?.let {
            presenter.fetchBatchDetails(it.batchId, it.courseId)
        }
    }

    /**
     * The activity cannot work without the batch, so without the "param_batch_details" extra it
     * shows an error toast and finishes before any injection happens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_batch)

        if (intent != null && intent.getParcelableExtra<BatchBaseModel>("param_batch_details") != null) {
            batch = intent.getParcelableExtra<BatchBaseModel>("param_batch_details")
            injectDependencies()
            initializeTest()
        } else {
            showToastRes(R.string.error_creating_test)
            finish()
        }
    }

    /**
     * Sets the step counter label from test type, subject count and the current step. Example: an
     * online test with three subjects on the chapter step is neither offline nor practice, and its
     * subject count is not 1, so it reaches the else branch and gets step_3_5.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val option1 = menu.findItem(R.id.option_1)
        when {
            testModel?.testType == AppConstants.TestType.Offline.value -> when {
                currentFragmentTag == TestTypeFragment.TAG ->
                    option1.title = getString(R.string.step_1_2)
                else ->
                    option1.title = getString(R.string.step_2_2)
            }
            testModel?.testType == AppConstants.TestType.Practice.value -> when {
                currentFragmentTag == TestTypeFragment.TAG ->
                    option1.title = getString(R.string.step_1_4)
                else ->
                    option1.title = getString(R.string.step_2_4)
            }
            // With a single subject the subject step is skipped, giving four steps; an empty
            // subject list falls through to the else branch.
            subjects.size == 1 -> when {
                currentFragmentTag == TestTypeFragment.TAG ->
                    option1.title = getString(R.string.step_1_4)
                currentFragmentTag == SelectChapterFragment.TAG ->
                    option1.title = getString(R.string.step_2_4)
                currentFragmentTag == SelectTopicFragment.TAG ->
                    option1.title = getString(R.string.step_3_4)
                currentFragmentTag == TestTimingsFragment.TAG ->
                    option1.title = getString(R.string.step_4_4)
            }
            else -> when {
                testModel?.testType == AppConstants.TestType.Online.value -> when {
                    currentFragmentTag == TestTypeFragment.TAG ->
                        option1.title = getString(R.string.step_1_5)
                    currentFragmentTag == SelectSingleItemFragment.TAG ->
                        option1.title = getString(R.string.step_2_5)
                    currentFragmentTag == SelectChapterFragment.TAG ->
                        option1.title = getString(R.string.step_3_5)
                    currentFragmentTag == SelectTopicFragment.TAG ->
                        option1.title = getString(R.string.step_4_5)
                    currentFragmentTag == TestTimingsFragment.TAG ->
                        option1.title = getString(R.string.step_5_5)
                }
                testModel?.testType == AppConstants.TestType.Practice.value -> when {
                    currentFragmentTag == TestTypeFragment.TAG ->
                        option1.title = getString(R.string.step_1_4)
                }
            }
        }
        return true
    }

    /**
     * The toolbar up arrow goes through the same back logic as the system back button but without
     * the tracking event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            handleBackNavigation()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Recomputes the label each time the menu is prepared, for example after invalidateOptionsMenu
     * in setSubjects. Here the subject count is tested before Practice, so a practice test with
     * exactly one subject gets the single-subject labels.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val option1 = menu.findItem(R.id.option_1)
        when {
            testModel?.testType == AppConstants.TestType.Offline.value -> when {
                currentFragmentTag == TestTypeFragment.TAG ->
                    option1.title = getString(R.string.step_1_2)
                else ->
                    option1.title = getString(R.string.step_2_2)
            }
            subjects.size == 1 -> when {
                currentFragmentTag == TestTypeFragment.TAG ->
                    option1.title = getString(R.string.step_1_4)
                currentFragmentTag == SelectChapterFragment.TAG ->
                    option1.title = getString(R.string.step_2_4)
                currentFragmentTag == SelectTopicFragment.TAG ->
                    option1.title = getString(R.string.step_3_4)
                currentFragmentTag == TestTimingsFragment.TAG ->
                    option1.title = getString(R.string.step_4_4)
            }
            else -> when {
                testModel?.testType == AppConstants.TestType.Online.value -> when {
                    currentFragmentTag == TestTypeFragment.TAG ->
                        option1.title = getString(R.string.step_1_5)
                    currentFragmentTag == SelectSingleItemFragment.TAG ->
                        option1.title = getString(R.string.step_2_5)
                    currentFragmentTag == SelectChapterFragment.TAG ->
                        option1.title = getString(R.string.step_3_5)
                    currentFragmentTag == SelectTopicFragment.TAG ->
                        option1.title = getString(R.string.step_4_5)
                    currentFragmentTag == TestTimingsFragment.TAG ->
                        option1.title = getString(R.string.step_5_5)
                }
                testModel?.testType == AppConstants.TestType.Practice.value -> when {
                    currentFragmentTag == TestTypeFragment.TAG ->
                        option1.title = getString(R.string.step_1_4)
                    currentFragmentTag == SelectSingleItemFragment.TAG ->
                        option1.title = getString(R.string.step_2_4)
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * super is not called, so the system back button never pops the fragment back stack;
     * handleBackNavigation chooses the previous step instead.
     */
    override fun onBackPressed() {
        trackEvent("Test back button click")
        handleBackNavigation()
    }

    /**
     * Goes back by showing a fresh fragment for the previous step (which is also added to the back
     * stack) rather than popping. Example: on the chapter step with one subject it returns to the
     * type step, and with two or more subjects it returns to subject selection.
     */
    private fun handleBackNavigation() {
        when {
            currentFragmentTag == TestTypeFragment.TAG -> finish()
            currentFragmentTag == SelectSingleItemFragment.TAG || (currentFragmentTag == SelectChapterFragment.TAG && subjects.size <= 1) -> {
                showTestTypeSelection()
                currentFragmentTag = TestTypeFragment.TAG
                setToolbarTitle(getString(R.string.assign_test))
            }
            // Only reached when there is more than one subject, since the branch above catches the
            // chapter step with zero or one subject.
            currentFragmentTag == SelectChapterFragment.TAG && subjects.size > 1 -> {
                setToolbarTitle(getString(R.string.select_subject))
                currentFragmentTag = SelectSingleItemFragment.TAG

                showSubjectSelection()

            }
            currentFragmentTag == SelectTopicFragment.TAG -> {
                showChapterSelection()
                currentFragmentTag = SelectChapterFragment.TAG
                setToolbarTitle(getString(R.string.select_chapter))
            }
            // Offline tests reach timings straight from the type step, so back returns there;
            // every other type returns to topics.
            currentFragmentTag == TestTimingsFragment.TAG -> when {
                testModel?.testType == AppConstants.TestType.Offline.value -> {
                    showTestTypeSelection()
                    currentFragmentTag = TestTypeFragment.TAG
                    setToolbarTitle(getString(R.string.assign_test))
                }
                else -> {
                    showTopicSelection()
                    currentFragmentTag = SelectTopicFragment.TAG
                    setToolbarTitle(getString(R.string.select_topic))
                }
            }
            // The practice question paper step was opened from the type step, so back returns to
            // it.
            currentFragmentTag == "PracticeTestQuestionPaperFragment" -> {
                showTestTypeSelection()
                currentFragmentTag = TestTypeFragment.TAG
                setToolbarTitle(getString(R.string.assign_test))
            }
        }
    }

    /**
     * The tracked event is "Online test create" only when the test is online and the presenter
     * reports online tests enabled. The test and the sharing data go back to the caller under
     * "param_test" and "PARAM_SHAREABILITY_DATA".
     */
    private fun returnTestResult(test: TestBaseModel, data: AppSharingData?) {
        if (test.testType == AppConstants.TestType.Online.value && presenter.isOnlineTestEnabled()) {
            trackEvent("Online test create", batch)
        } else {
            trackEvent("Offline test create", batch)
        }
        showMessage(getString(R.string.test_assigned_successfully))
        val intent = Intent()
        intent.apply {
            putExtra("param_test", test)
            putExtra("PARAM_SHAREABILITY_DATA", data)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Presenter callback once creation succeeds; it ends the wizard through returnTestResult.
     */
    override fun onTestCreated(createdTest: TestBaseModel, data: AppSharingData?) {
        returnTestResult(createdTest, data)
    }

    override fun onBatchListUpdated(batches: ArrayList<BatchBaseModel>) {
        this.batches = batches
    }

    override fun onBatchSelected(selectedBatch: BatchBaseModel) {
        this.selectedBatch = selectedBatch
    }

    /**
     * Only the type is stored here; routing happens in onTestSubmitted from the model that the
     * type fragment submits.
     */
    override fun onTestTypeChanged(testType: Int) {
        testModel?.testType = testType
        setToolbarTitle(getString(R.string.assign_test))
    }

    /**
     * Routes on from the type step. Offline tests go to timings and practice tests to the paper
     * upload. Other tests go to chapters when there is one subject, which is then picked
     * automatically, or to subject selection when there are several. With no subjects, a
     * missing-info dialog appears, shown only to users with faculty access.
     */
    override fun onTestSubmitted(test: TestBaseModel) {
        testModel = test
        when {
            test.testType == AppConstants.TestType.Offline.value -> {
                setToolbarTitle(getString(R.string.select_test_time))
                showTestTimings()
            }
            test.testType == AppConstants.TestType.Practice.value -> {
                setToolbarTitle(getString(R.string.upload_que_paper))

                showPracticeQuestionPaper()
            }
            subjects.size > 0 -> {
                if (subjects.size == 1) {
                    val subjectToSet = subjects[0]
                    selectedSubject = subjectToSet
                    testModel?.apply {
                        subjectId = subjectToSet.itemId.toInt()
                        subjectName = subjectToSet.itemName
                    }

                    if (testModel?.subjectId != subjectToSet.itemId.toInt()) {
                        onChapterChosen(null)
                        onChaptersLoaded(null)
                    }
                    setToolbarTitle(getString(R.string.select_chapter))
                    showChapterSelection()
                } else {
                    setToolbarTitle(getString(R.string.select_subject))
                    showSubjectSelection()
                }
            }
            else -> {
                // The positive button opens UpdateBatchActivity with request code 9432, whose
                // result is handled in onActivityResult, where the batch details are fetched
                // again.
                val confirmDialog = ConfirmDialog(this, 4, R.drawable.ic_delete_dialog, getString(R.string.missing_info),
                        getString(R.string.we_require_details_regarding_what_subjects),
                        getString(R.string.add_batch_details), object : ConfirmDialog.ConfirmDialogListener {

                    override fun onPositiveClick(via: Int) {
                        val intent = Intent(this@CreateTestActivity, UpdateBatchActivity::class.java)
                        intent.putExtra("param_batch_details", batch)
                        intent.putExtra("OPEN_FROM_SETTINGS", false)
                        startActivityForResult(intent, 9432)
                    }

                    override fun onNegativeClick(via: Int) {

                    }

                }, true, getString(R.string.cancel), true)

                if (hasFacultyAccess) {
                    confirmDialog.show()
                } else {
                    showErrorRes(R.string.faculty_access_error)
                }
            }
        }
    }

    /**
     * Replaces the model and opens the timings step, with a deadline title for PRO_PROFS online
     * tests and a start/end title otherwise.
     */
    override fun onTestUpdated(test: TestBaseModel) {
        testModel = test
        if (test.onlineTestType == AppConstants.OnlineTestType.PRO_PROFS.value) {
            setToolbarTitle(getString(R.string.select_deadline))
        } else {
            setToolbarTitle(getString(R.string.select_start_end_time))
        }
        showTestTimings()
    }

    /**
     * This and the next three callbacks store topic-step state, which showTopicSelection passes
     * back into a rebuilt SelectTopicFragment.
     */
    override fun onAllTopicsChanged(topics: ArrayList<Topic>?) {
        this.selectedTopics = topics
    }

    override fun onTopicChosen(selectedTopic: Selectable?) {
        this.selectedTopic = selectedTopic
    }

    override fun onTutorTopicsChanged(topics: ArrayList<Topic>?) {
        this.topics = topics
    }

    override fun onTabChosen(query: String?) {
        topicQuery = query
    }

    override fun onChapterChosen(selectedChapter: Selectable?) {
        this.selectedChapter = selectedChapter
    }

    override fun onChapterTestUpdated(test: TestBaseModel) {

        // Topic selections only stay valid while the chapter is unchanged
        val currentTest = testModel
        // Example: going from chapter id 5 to chapter id 7, or starting from a model with no
        // chapter name, resets topics, the chosen topic and the tab query to null, so the topic
        // step opens with no selections.
        if (currentTest?.chapterName == null
                || currentTest?.chapterName != test.chapterName
                || currentTest?.chapterId != test.chapterId) {
            onAllTopicsChanged(null)
            onTutorTopicsChanged(null)
            onTopicChosen(null)
            onTabChosen(null)
        }

        testModel = test
        setToolbarTitle(getString(R.string.select_topic))

        showTopicSelection()
    }

    /**
     * Replaces the contents in place and invalidates the menu so that the step labels reflect the
     * new subject count.
     */
    override fun setSubjects(subjects: ArrayList<NameId>) {
        this.subjects.clear()
        this.subjects.addAll(subjects)
        invalidateOptionsMenu()
    }


    override fun onChaptersLoaded(chapters: ArrayList<NameId>?) {
        this.selectedSubjects = chapters
    }

    /**
     * Access is granted when the current user is a listed owner, or when any co-owner entry's type
     * equals text_batch_caps ignoring case; nothing here sets the flag back to false.
     */
    override fun onBatchSettingsFetched(batchSettings: BatchSettingsModel.BatchSettings) {
        for (batchOwner: BatchOwner in batchSettings.owner) {
            if (presenter.getUserId() == batchOwner.tutorId) {
                hasFacultyAccess = true
            }
        }

        for (batchOwner: BatchCoownerSettingsModel in batchSettings.batchCoownerSettings) {
            if (batchOwner.type.equals(getString(R.string.text_batch_caps), true)) {
                hasFacultyAccess = true
            }
        }
    }

    override fun setDiscount(discount: Double) {
        this.discount = discount
    }

    override fun setNegativeMarks(negativeMarks: Double) {
        this.negativeMarks = negativeMarks
    }

    override fun setSendSms(send: Boolean) {
        testModel?.sendSMS = send
    }

    override fun setQuestionCount(questionCount: Int) {
        this.questionCount = questionCount
    }

    override fun setStartTime(startTime: Calendar) {
        this.startTime = startTime
    }


    override fun setEndTime(endTime: Calendar) {
        this.endTime = endTime
    }

    override fun setAttachments(attachments: ArrayList<Attachment>) {
        this.attachments = attachments
    }


    override fun setTotalMarks(totalMarks: Double) {
        this.totalMarks = totalMarks
    }

    override fun setNumberOfAttempts(numberOfAttempt: Long) {
        numberOfAttempts = numberOfAttempt
    }

    /**
     * Stored on the model as 1 for true and 0 for false.
     */
    override fun setRemindSms(remindSms: Boolean) {
        if (remindSms)
            testModel?.resultSMS = 1
        else
            testModel?.resultSMS = 0
    }

    /**
     * saveTest compares this value with YesNo.YES to decide whether a result time is sent.
     */
    override fun setResultCheck(resultCheck: Int) {
        testModel?.resultCheck = resultCheck
    }

    override fun setResultTime(resultTime: Calendar) {
        this.resultTime = resultTime
    }

    override fun setTime(time: Calendar) {
        testTime = time
    }

    override fun setDate(date: Calendar) {
        testDate = date
    }

    /**
     * Records that a CMS paper is in use and keeps both parameters for createCmsPracticeTest; the
     * web view's outcome comes back in onActivityResult under request code 101.
     */
    override fun openCmsQuestionPaper(webViewUrl: String, param1: Int, param2: Int) {
        usesCmsPaper = true
        cmsParam1 = param1
        cmsParam2 = param2
        val intent = Intent(this, CMSWebviewActivity::class.java)
                .putExtra("PARAM_CMS_URL", webViewUrl)
        startActivityForResult(intent, 101)
    }

    /**
     * Final step for non-practice tests, with two paths: online CLP_CMS tests send formatted
     * start, end and optional result times plus the attempt count, and every other test sends one
     * timestamp built from the chosen date and time.
     */
    override fun saveTest() {
        val isAQuestionPaper = testModel?.testType == AppConstants.TestType.Online.value
                && testModel?.onlineTestType == AppConstants.OnlineTestType.CLP_CMS.value

        if (isAQuestionPaper) {
            testModel?.startTime = DateUtils2.formatDate(startTime?.time, getString(R.string.valmera_date_format))
            testModel?.endTime = DateUtils2.formatDate(endTime?.time, getString(R.string.valmera_date_format))

            // The result time is sent only when result checking is YES and a result time was
            // picked; otherwise it is cleared to null.
            when {
                (testModel?.resultCheck == AppConstants.YesNo.YES.value && resultTime != null) -> testModel?.resultTime = DateUtils2.formatDate(resultTime?.time, getString(R.string.valmera_date_format))
                else -> testModel?.resultTime = null
            }

            testModel?.numberOfAttempts = numberOfAttempts
            presenter.createTest(testModel)
            return
        }

        // Merge the chosen time of day into the chosen date
        testDate?.run {
            // Example: a testDate at 09:00 and a testTime of 14:30 become 14:30 on testDate's day,
            // with seconds left as testDate had them; the Calendar held in testDate is changed in
            // place. With no testTime the date keeps its own time.
            testTime?.let {
                set(Calendar.HOUR_OF_DAY, it[Calendar.HOUR_OF_DAY])
                set(Calendar.MINUTE, it[Calendar.MINUTE])
            }
        }

        val timestamp = DateUtils2.formatDate(testDate?.time, getString(R.string.valmera_date_format))

        // Online tests use the timestamp as the end time and all other types use it as the start
        // time.
        when {
            testModel?.testType == AppConstants.TestType.Online.value -> {
                testModel?.endTime = timestamp
            }
            else -> testModel?.startTime = timestamp
        }

        presenter.createTest(testModel)
    }

    /**
     * The type event is logged only when an analytics tracker exists, while the SMS event is
     * always logged through both logEvent overloads.
     */
    override fun trackTestCreated(test: TestBaseModel) {
        if (AnalyticsManager.getInstance().getTracker(this) != null) {
            when {
                test.testType == AppConstants.TestType.Online.value -> AppConstants.logEvent("Online Test Create")
                else -> AppConstants.logEvent("Offline Test Create")
            }
        }
        if (test.sendSMS) {
            AppConstants.logEvent("Test create SMS")
            AppConstants.logEvent(this, "Test create SMS")
        } else {
            AppConstants.logEvent("Test create NON SMS")
            AppConstants.logEvent(this, "Test create NON SMS")
        }
    }

    /**
     * Entry point for the practice paper: pending local files are size-checked and uploaded
     * through AttachmentUploadDialog, and when nothing is pending, the stored attachments go
     * straight to test creation. With a null currentFragmentTag, no paths are collected.
     */
    override fun submitTest() {
        var attachmentPaths = arrayListOf<String>()

        currentFragmentTag?.let {
            attachmentPaths = getAttachmentPaths()
        }

        if (attachmentPaths.size > 0) {
            if (areFilesValid(attachmentPaths)) {
                val totalAttachments = attachmentPaths.size
                val dialog = AttachmentUploadDialog(this@CreateTestActivity, attachmentPaths, presenter.dataManager,
                        object : AttachmentUploadDialog.AttachmentUploadListener {
                    override fun onUploadCancelled() {
                        showToastRes(R.string.attachment_upload_cancelled)
                    }

                    override fun onUploadComplete(attachments: ArrayList<Attachment>) {
                        // The count holds attachments whose isUploaded is 2, which this code
                        // treats as failures; any failure stops test creation.
                        val failedCount = countUploaded(attachments)
                        if (failedCount > 0) {
                            // Example: with 3 files pending, 3 failures show the all-failed
                            // message and 1 failure shows the count message; both offer a retry.
                            if (failedCount == totalAttachments) {
                                showUploadFailed(failedCount, true)
                            } else {
                                showUploadFailed(failedCount, false)
                            }
                        } else {
                            attachQuestionPaper(attachments)
                        }
                    }
                })
                dialog.show()
            } else {
                showToastRes(R.string.file_should_be_1kb_40mb)
            }
        } else {
            // attachQuestionPaper ignores an empty list, so test creation needs at least one
            // attachment.
            attachments?.let {
                attachQuestionPaper(it)
            }
        }
    }

    /**
     * Retry path from the failure dialog: it collects pending paths only while the paper step is
     * showing, skips the size check, and reports any failure with the count message.
     */
    private fun uploadPendingAttachments() {
        var attachmentPaths = arrayListOf<String>()

        if (currentFragmentTag == "PracticeTestQuestionPaperFragment") {
            attachmentPaths = getAttachmentPaths()
        }

        if (attachmentPaths.size > 0) {
            val dialog = AttachmentUploadDialog(this@CreateTestActivity, attachmentPaths, presenter.dataManager,
                    object : AttachmentUploadDialog.AttachmentUploadListener {
                override fun onUploadCancelled() {
                    showToastRes(R.string.attachment_upload_cancelled)
                }

                override fun onUploadComplete(attachments: ArrayList<Attachment>) {
                    val failedCount = countUploaded(attachments)
                    if (failedCount > 0) {
                        showUploadFailed(failedCount, false)
                    } else {
                        attachQuestionPaper(attachments)
                    }
                }
            })
            dialog.show()
        } else {
            attachments?.let {
                attachQuestionPaper(it)
            }
        }
    }

    /**
     * Paths whose file does not exist pass; only an existing file failing
     * FileUtils.isFileSizeValid makes the result false.
     */
    private fun areFilesValid(paths: ArrayList<String>): Boolean {
        for (path in paths) {
            val file = File(path)
            if (file.exists()) {
                if (!FileUtils.isFileSizeValid(file)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns only attachments that are not yet uploaded, and an empty list when no attachments
     * have been set.
     */
    fun getAttachmentPaths(): ArrayList<String> {
        val paths = arrayListOf<String>()

        attachments?.let {
            paths.addAll(getLocalAttachmentPaths(it))
        }
        return paths
    }

    // Attachments without a url have not been uploaded yet
    private fun getLocalAttachmentPaths(attachments: ArrayList<Attachment>): ArrayList<String> {
        val paths = arrayListOf<String>()
        for (attachment: Attachment in attachments) {
            val url = attachment.url
            // A url that is empty after trimming also counts as not uploaded.
            if (url.trim().isEmpty()) paths.add(attachment.localPath)
        }
        return paths
    }

    /**
     * Besides counting, it pushes each attachment's status into the paper fragment while that
     * fragment is visible, so the fragment's list reflects the upload outcome.
     */
    private fun countUploaded(attachments: ArrayList<Attachment>): Int {
        var failedCount = 0
        for (att: Attachment in attachments) {
            if (att.isUploaded == 2) {
                failedCount++
            }
            val paperFragment = supportFragmentManager.findFragmentByTag("PracticeTestQuestionPaperFragment") as? PracticeTestQuestionPaperFragment
            if (paperFragment != null && paperFragment.isVisible) {
                paperFragment.updateAttachment(att)
            }
        }

        return failedCount
    }

    /**
     * Example: a count of 2 that is not all files gives "2 " followed by x_files_failed_to_upload;
     * the positive button retries through uploadPendingAttachments.
     */
    private fun showUploadFailed(count: Int, all: Boolean) {
        val message = if (all) {
            getString(R.string.selected_files_failed_to_upload)
        } else {
            "${count} ${getString(R.string.x_files_failed_to_upload)}"
        }
        val confirmDialog = ConfirmDialog(this, 3, R.drawable.ic_error,
                getString(R.string.failed_to_upload),
                message,
                getString(R.string.try_again_caps),
                object : ConfirmDialog.ConfirmDialogListener {

                    override fun onPositiveClick(via: Int) {
                        uploadPendingAttachments()
                    }

                    override fun onNegativeClick(via: Int) {

                    }

                }, true, getString(R.string.dismiss), true)
        confirmDialog.show()
    }

    /**
     * Creation only proceeds from the paper step with at least one attachment.
     */
    private fun attachQuestionPaper(attachments: ArrayList<Attachment>) {
        if (currentFragmentTag == "PracticeTestQuestionPaperFragment" && attachments.size > 0) {
            createTestWithAttachments(attachments)
        }
    }

    /**
     * Creation is silently skipped while total marks, negative marks or question count is null,
     * and on the CMS path also while either CMS parameter is null.
     */
    private fun createTestWithAttachments(attachments: java.util.ArrayList<Attachment>) {
        totalMarks?.let { total ->
            negativeMarks?.let { negative ->
                questionCount?.let { questionCount ->
                    if (!usesCmsPaper) {
                        presenter.createPracticeTest(
                                attachments, testModel, total, discount, negative, questionCount)
                    } else {
                        cmsParam1?.let { cmsParam1 ->
                            cmsParam2?.let { cmsParam2 ->
                                presenter.createCmsPracticeTest(
                                        attachments, testModel, total, discount, negative, questionCount, cmsParam1, cmsParam2)
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Tracking errors are logged to CrashLogger and swallowed, so tracking never interrupts
     * navigation; the batch id is added only when a batch is given.
     */
    private fun trackEvent(eventName: String, batch: BatchBaseModel? = null) {
        try {
            val params = HashMap<String, Any?>()
            params["ACTION"] = eventName
            batch?.let { params["batchId"] = batch.batchId }
            EventTracker.track(params, this)
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * Builds the subject picker from subjects. Choosing a subject updates the model and clears
     * chapter state when the subject id changed, then moves to chapters; pressing done with
     * nothing selected only shows a toast.
     */
    private fun showSubjectSelection() {
        val selectFragment = SelectSingleItemFragment.newInstance(subjects, false, true)

        fragmentTransaction = supportFragmentManager.beginTransaction()

        selectFragment.setDoneListener {
            val selected = selectFragment.getSelectedItem()

            when {
                selected != null -> {
                    selectedSubject = selected
                    val previousSubjectId = testModel?.subjectId

                    testModel?.apply {
                        subjectId = selected.itemId.toInt()
                        subjectName = selected.itemName
                    }

                    // The subject id held before the assignment above is compared with the
                    // selected item, so a different subject clears the chapter state.
                    if (previousSubjectId != selected.itemId.toInt()) {
                        onChapterChosen(null)
                        onChaptersLoaded(null)
                    }

                    setToolbarTitle(getString(R.string.select_chapter))
                    showChapterSelection()
                }

                else -> showToastRes(R.string.please_select_subject)
            }
        }

        // Restores the previously chosen subject in the picker whenever the back stack changes
        // while the subject step is current; each call of this method registers another such
        // listener.
        supportFragmentManager.addOnBackStackChangedListener {
            when {
                currentFragmentTag == SelectSingleItemFragment.TAG -> {
                    selectedSubject?.let { selectFragment.setSelectedItem(it) }
                }
            }
        }

        fragmentTransaction.replace(R.id.frame_layout, selectFragment, SelectSingleItemFragment.TAG)
                .addToBackStack(SelectSingleItemFragment.TAG)

        fragmentTransaction.commit()
        currentFragmentTag = SelectSingleItemFragment.TAG
    }

    /**
     * Rebuilds the chapter step from the current model, the cached chapter list and the chosen
     * chapter, so returning to it keeps earlier choices.
     */
    private fun showChapterSelection() {
        fragmentTransaction = supportFragmentManager.beginTransaction()

        fragmentTransaction.let {
            val fragment: SelectChapterFragment = SelectChapterFragment.newInstance(testModel, selectedSubjects, selectedChapter)
            it.replace(R.id.frame_layout, fragment, SelectChapterFragment.TAG)
                    .addToBackStack(SelectChapterFragment.TAG)
        }
        fragmentTransaction.commit()
        currentFragmentTag = SelectChapterFragment.TAG
    }

    /**
     * Passes the batch list and selected batch so the type step can show and keep the batch
     * choice.
     */
    private fun showTestTypeSelection() {
        fragmentTransaction = supportFragmentManager.beginTransaction()

        fragmentTransaction.let {
            val fragment = TestTypeFragment.newInstance(testModel, batches, selectedBatch, false, -1)
            it.replace(R.id.frame_layout, fragment, TestTypeFragment.TAG)
                    .addToBackStack(TestTypeFragment.TAG)
        }
        fragmentTransaction.commit()
        currentFragmentTag = TestTypeFragment.TAG
    }

    /**
     * The literal tag here must match the lookups in countUploaded, onActivityResult,
     * attachQuestionPaper and handleBackNavigation.
     */
    private fun showPracticeQuestionPaper() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout,
                        PracticeTestQuestionPaperFragment.newInstance(batch), "PracticeTestQuestionPaperFragment")
                .addToBackStack("PracticeTestQuestionPaperFragment")
                .commit()
        currentFragmentTag = "PracticeTestQuestionPaperFragment"
    }

    /**
     * Rebuilds the topic step from cached topics, selections and tab query.
     */
    private fun showTopicSelection() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.let {
            val fragment = SelectTopicFragment.newInstance(testModel, topics, selectedTopics, selectedTopic, topicQuery)
            it.replace(R.id.frame_layout, fragment, SelectTopicFragment.TAG)
                    .addToBackStack(SelectTopicFragment.TAG)
        }
        fragmentTransaction.commit()
        currentFragmentTag = SelectTopicFragment.TAG
    }

    /**
     * Passes every stored date and time so the timings step reopens with earlier picks.
     */
    private fun showTestTimings() {
        fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.let {
            val fragment = TestTimingsFragment.newInstance(batch, testModel, testDate, testTime, startTime, endTime, resultTime, false)
            it.replace(R.id.frame_layout, fragment, TestTimingsFragment.TAG)
                    .addToBackStack(TestTimingsFragment.TAG)
        }
        fragmentTransaction.commit()
        currentFragmentTag = TestTimingsFragment.TAG
    }

    /**
     * Re-installs the toolbar as the action bar on each call and keeps the up arrow, which
     * onOptionsItemSelected routes to back navigation.
     */
    private fun setToolbarTitle(title: String) {
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setTitle(title)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    companion object {}

    /**
     * Returns null; this activity has no view model component.
     */
    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Results of activities started from this activity reach it rather than the fragment, so they
     * are forwarded to the practice paper fragment whenever it exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val practiceFragment = supportFragmentManager.findFragmentByTag("PracticeTestQuestionPaperFragment")
        if (practiceFragment != null) {
            practiceFragment.onActivityResult(requestCode, resultCode, data)
        }
        // 9432 is the request code used by the missing-info dialog, and result code 12311 is
        // checked as it stands.
        if (requestCode == 9432 && resultCode == 12311) {
            data?.let {
                val batchFromBundle = it.getParcelableExtra<BatchBaseModel>("param_batch_details")
                // Only a non-empty batch code is copied into the batch and the model; batch
                // details are fetched again whenever this request and result code match.
                if (batchFromBundle != null && ViewUtils.isNonEmpty(batchFromBundle.batchCode)) {
                    batch?.batchCode = batchFromBundle.batchCode
                    testModel?.batchCode = batchFromBundle.batchCode
                }
            }

            batch?.let { presenter.fetchBatchDetails(it.batchId, it.courseId) }
        }

        // Request 101 comes from openCmsQuestionPaper. When the web view reports
        // TEST_LISTING_SCREEN, the current model is returned to the caller and the wizard
        // finishes.
        if (requestCode == 101 && data != null) {
            val stringExtra: String? = data.getStringExtra("PARAM_TEST_STATE")
            if (stringExtra == AppConstants.TestScreenState.TEST_LISTING_SCREEN.value) {
                testModel?.let { returnTestResult(it, null) }
            }
        }
    }
}
