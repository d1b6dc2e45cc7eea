/*
 * Shows a batch's or a course's pending join requests by hosting a StudentsFragment in requested
 * mode. It adds a search box and an Accept all button. onCreate reads the intent extras, injects
 * dependencies and builds the fragment. The fragment reports back through the listener methods
 * below, which set the request count label, show or hide the Accept all button, and answer whether
 * announcements are allowed. Typing in the search box changes the fragment's search query after a
 * 500 ms pause, and the fragment reloads its list. Accept all asks for confirmation, then finds
 * the fragment by its tag and tells it to accept every request.
 */
package co.valmera.app.ui.tutor.batchdetails.students

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import app.common.AppConstants
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_requested_student.*
import java.util.Timer
import java.util.TimerTask

class RequestedStudentsActivity : BaseActivity(), StudentsFragment.FragmentInteractionListener {

    private var batchOwnerId = 0
    var isOnlineBatch = false
    var courseId: Int = 0
    private var isOnlineCourse = false
    private var isBatchPremium = false
    private var coownerSettings: BatchCoownerSettings? = null

    private lateinit var studentsFragment: StudentsFragment
    private var batchCode: String? = null
    private var batchShareMessage: String? = null
    private var batchId: Int = 0
    /**
     * onCreate overwrites this with REQUESTED before the fragment is created, so the CURRENT
     * default is never sent.
     */
    private var studentsType: String = AppConstants.StudentsType.CURRENT.value
    /**
     * A new Timer is made for each keystroke because a java.util.Timer cannot schedule tasks once
     * it has been cancelled.
     */
    private var timer: Timer = Timer()
    /**
     * Created with the activity on the main thread. It carries timer callbacks back to that
     * thread, so they can touch the fragment and its views.
     */
    private val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_requested_student)
        setSupportActionBar(toolbar)
        batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        batchShareMessage = intent.getStringExtra("PARAM_BATCH_SHARE_MESSAGE")
        // -1 when the extra is missing, which makes setupFragment build the course version of the
        // fragment.
        batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
        batchOwnerId = intent.getIntExtra("PARAM_BATCH_OWNER_ID", -1)
        isOnlineBatch = intent.getBooleanExtra("PARAM_IS_ONLINE_BATCH", false)
        coownerSettings = intent.getParcelableExtra("param_coowner_settings")
        studentsType = AppConstants.StudentsType.REQUESTED.value
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        isOnlineCourse = intent.getBooleanExtra("PARAM_IS_ONLINE_COURSE", false)
        isBatchPremium = intent.getBooleanExtra("PARAM_IS_BATCH_PREMIUM", false)
        // Injection runs before setupFragment, so the fragment is created after the activity's
        // dependencies are in place.
        setupPresenter()
        setupFragment()
        tv_accept_all.setOnClickListener { onAcceptAllClick(it) }

    }

    /**
     * Zero or a negative count shows the plain label without a number.
     */
    override fun updateStudentCount(count: Int) {
        if (count > 0) {
            tv_join_request.text = getString(R.string.join_requests_count, count)
        } else {
            tv_join_request.text = getString(R.string.join_requests)
        }

    }

    override fun onStudentsChanged() {

    }


    override fun setFabVisibility(visible: Boolean) {
        // Accept all is shown or hidden by the fragment, for example to match whether any requests
        // are left.
        tv_accept_all?.visibility = ViewUtils.toVisibility(visible)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }


    private fun onAcceptAllClick(view: View) {
        showAcceptAllDialog()
    }

    private fun showAcceptAllDialog() {
        val dialog: Dialog = ConfirmDialog(this,
            1,
            R.drawable.ic_alert_dialog,
            getString(R.string.accept_all_requests),
            getString(R.string.all_students_will_be_added),
            getString(R.string.accept_all),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(from: Int) {
                    // Looks up the fragment by the tag used in setupFragment. The cast fails if no
                    // fragment with that tag is attached.
                    val studentsFragment: StudentsFragment =
                        supportFragmentManager.findFragmentByTag("STUDENTS_FRAGMENT_TAG") as StudentsFragment
                    studentsFragment.acceptAllJoinRequests()
                }

                override fun onNegativeClick(from: Int) {
                }
            },
            false,
            "",
            true)
        // The dialog can only be closed through its buttons, not by tapping outside it or pressing
        // back.
        dialog.setCancelable(false)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }


    override fun getViewModel(): ActivityComponent? {
        return null
    }

    private fun setupPresenter() {
        activityComponent.inject(this)
    }

    private fun setupSearchView() {
        val searchEditFrame = search_view.findViewById<View>(R.id.search_plate)
        searchEditFrame.setBackgroundColor(resources.getColor(R.color.white))
        search_view.setOnSearchClickListener { onSearchClick(it) }
        search_view.setOnCloseListener { onSearchClosed() }
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the text cancels any pending search and reloads the unfiltered list at
                // once, but only while the search view has a nonzero width.
                if (TextUtils.isEmpty(newText)) {
                    timer.cancel()
                    handler.removeCallbacksAndMessages(null)
                    if (search_view.width > 0) {
                        studentsFragment.presenter?.setSearchQuery(null)
                        studentsFragment.loadStudents(true, studentsType)
                    }
                } else {
                    // Each change cancels the previous pending search. Typing "a" and then "ab"
                    // within 500 ms runs only the "ab" search, 500 ms after the last key.
                    timer.cancel()
                    timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the timer's background thread, so the fragment
                            // update is posted back to the handler's thread.
                            handler.post {
                                studentsFragment.presenter?.setSearchQuery(newText)
                                studentsFragment.loadStudents(true, studentsType)
                            }
                        }
                    }, 500)
                }

                // Returning true tells the SearchView that the change has been handled.
                return true
            }

        })
    }

    private fun setupFragment() {
        layout_search.setOnClickListener { onSearchLayoutClick(it) }
        setupSearchView()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // A batch id of -1 builds the course version of the fragment. Any other id builds the
        // batch version with the batch extras.
        studentsFragment = if (batchId != -1) {
            StudentsFragment.newBatchInstance(
                batchShareMessage,
                batchCode,
                batchId,
                batchOwnerId,
                isOnlineBatch,
                studentsType,
                coownerSettings,
                true,
                false,
                true
            )
        } else {
            StudentsFragment.newCourseInstance(
                isOnlineCourse,
                courseId,
                studentsType,
                coownerSettings,
                true,
                false
            )
        }
        // Replaces the frame's content under the tag that the Accept all dialog uses to find the
        // fragment.
        fragmentTransaction.replace(
            R.id.frame_layout, studentsFragment,
            "STUDENTS_FRAGMENT_TAG"
        ).addToBackStack("STUDENTS_FRAGMENT_TAG")
        fragmentTransaction.commit()
    }

    private fun onSearchLayoutClick(view: View) {
        // Expanding an iconified search view hides the placeholder label. A search view that is
        // already open is left as it is.
        if (search_view.isIconified()) {
            tv_search.visibility = View.GONE
            search_view.setIconified(false)
        }
    }

    /**
     * Returning false lets the SearchView run its own close handling after the label is shown
     * again.
     */
    private fun onSearchClosed(): Boolean {
        tv_search.visibility = View.VISIBLE
        return false
    }

    private fun onSearchClick(view: View) {
        tv_search.visibility = View.GONE
    }

    /**
     * Finishing directly skips the default back handling, which would first pop the fragment
     * transaction from the back stack and leave an empty frame.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Tells the fragment whether announcements may be posted, based only on the premium flag
     * passed in the intent.
     */
    override fun canPostAnnouncement(): Boolean {
        return isBatchPremium
    }

    companion object {
    }
}
