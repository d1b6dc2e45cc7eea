/*
 * Shows a student's report for one test. onCreate checks the required intent extras, injects and
 * attaches the presenter, sets up the toolbar, then asks the presenter for stats by course, batch
 * test and content id. The presenter answers through showTestStats. That method fills the header
 * and reattempt controls from the intent, hands each attempt to showFirstAttempt or
 * showLatestAttempt, and shows a rank-change arrow when both attempts carry a rank. The presenter
 * is detached in onDestroy only when injection has run.
 */
package co.valmera.app.ui.common.videostore.teststats

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import co.valmera.app.data.model.tests.student.StudentTestStats
import co.valmera.app.data.model.tests.student.StudentTestStatsv2
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tests.sections.SectionsAdapter
import app.common.AppConstants
import app.common.DateUtils2
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_store_test_stats.*
import java.util.Locale
import javax.inject.Inject

/**
 * Serves as the presenter's view and as the section listener passed to every SectionsAdapter built
 * in showFirstAttempt.
 */
class StoreTestStatsActivity : BaseActivity(), StoreTestStatsView, SectionsAdapter.SectionClickListener {

    companion object

    @Inject
    lateinit var presenter: StoreTestStatsPresenter<StoreTestStatsView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_test_stats)
        // Only these four extras are required; PARAM_TEST_NAME is read later for the title and
        // header but is not checked here.
        if (!intent.hasExtra("PARAM_COURSE_ID") || !intent.hasExtra("PARAM_BATCH_TEST_ID") ||
            !intent.hasExtra("PARAM_CONTENT_ID") || !intent.hasExtra("PARAM_NO_OF_ATTEMPTS")
        ) {
            // finish() followed by return skips injection, so presenter stays uninitialised on
            // this path, which is why onDestroy checks it.
            showToastRes(R.string.error_loading_try_again)
            finish()
            return
        }
        AppConstants.trackEvent(this, "View report click OB")
        // Injection must come before fetchTestStats so the presenter exists and has this view
        // attached when its results arrive.
        injectDependencies()
        setupViews()
        // onCreate returns after finish() above when an extra is missing, so this runs only
        // with PARAM_BATCH_TEST_ID present.
        presenter.fetchTestStats(intent.getIntExtra("PARAM_COURSE_ID", -1), intent.getStringExtra("PARAM_BATCH_TEST_ID")!!, intent.getIntExtra("PARAM_CONTENT_ID", -1))
    }

    fun injectDependencies() {
        activityComponent.inject(this)
        // Attaching here gives the presenter the view it calls showTestStats on.
        presenter.onAttach(this)
    }

    override fun onDestroy() {
        // Guards the early-exit path in onCreate, where presenter was never assigned and reading
        // it would throw.
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    /**
     * Left empty, so a hide-loading call from the presenter changes nothing on screen.
     */
    override fun hideLoading() {
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    fun setupViews() {
        setupToolbar()
    }

    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        // setSupportActionBar has just installed the toolbar, so supportActionBar is not null
        // here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(intent.getStringExtra("PARAM_TEST_NAME"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts the same as the system back button.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showTestStats(studentTestStats: StudentTestStatsv2) {
        val testName = intent.getStringExtra("PARAM_TEST_NAME")
        tv_oc_test_name.text = testName

        // TextUtils.isEmpty treats null and "" alike, so a missing label hides the view instead of
        // showing blank text.
        if (!TextUtils.isEmpty(studentTestStats.getResultLabel())) {
            tv_label_result.visibility = View.VISIBLE
            tv_label_result.text = studentTestStats.getResultLabel()
        } else {
            tv_label_result.visibility = View.GONE
        }

        // The three cases: -1 shows the reattempt button with no count; 0 hides both button and
        // count; any other value, for example 3, shows the button and formats 3 into the
        // attempts-left string.
        val reattemptsLeft = intent.getIntExtra("PARAM_NO_OF_ATTEMPTS", -1)
        if (reattemptsLeft == -1) {
            llAttemptsLeft.visibility = View.GONE
            bt_oc_attempt.visibility = View.VISIBLE
            bt_oc_attempt.setText(R.string.label_reattempt_test)
        } else if (reattemptsLeft == 0) {
            bt_oc_attempt.visibility = View.GONE
            llAttemptsLeft.visibility = View.GONE
        } else {
            llAttemptsLeft.visibility = View.VISIBLE
            tvReattemptsLeft.visibility = View.VISIBLE
            tvReattemptsLeft.text = String.format(Locale.getDefault(), getString(R.string.you_have_more_attemots_left), reattemptsLeft)
            bt_oc_attempt.visibility = View.VISIBLE
            bt_oc_attempt.setText(R.string.label_reattempt_test)
        }

        // Each attempt card is shown only when that attempt exists; the show methods also set
        // their card visible.
        if (studentTestStats.firstAttempt != null) {
            showFirstAttempt(studentTestStats.firstAttempt)
            ll_oc_firstAttempt.visibility = View.VISIBLE
        } else {
            ll_oc_firstAttempt.visibility = View.GONE
        }

        if (studentTestStats.lastAttempt != null) {
            showLatestAttempt(studentTestStats.lastAttempt)
            ll_oc_latestAttempt.visibility = View.VISIBLE
        } else {
            ll_oc_latestAttempt.visibility = View.GONE
        }

        try {
            // Rank 0 counts as no rank, so the arrow needs real ranks on both attempts. For
            // example, first 12 and last 5 give 7 with an up arrow; first 5 and last 12 give -7,
            // shown as 7 with a down arrow. Equal ranks make the view visible without setting its
            // text or icon here.
            if(studentTestStats.firstAttempt != null && studentTestStats.lastAttempt != null){
                last_attempt_tv_rank_label_latest.text = getString(R.string.projected_rank)
                if (studentTestStats.firstAttempt?.rank != 0 && studentTestStats.lastAttempt?.rank != 0) {
                    tv_obtained_rank_projected.visibility = View.VISIBLE
                    // A positive difference means the rank improved since the first attempt
                    val rank_remaining = (studentTestStats.firstAttempt!!.rank - studentTestStats.lastAttempt!!.rank)
                    if (rank_remaining > 0) {
                        tv_obtained_rank_projected.text = rank_remaining.toString()
                        tv_obtained_rank_projected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
                    } else if (rank_remaining != 0) {
                        tv_obtained_rank_projected.text = (rank_remaining * -1).toString()
                        tv_obtained_rank_projected.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
                    }
                }
            }
        }catch (e:Exception) {
            tv_obtained_rank_projected.visibility = View.GONE
            e.printStackTrace()
        }
    }


    fun showFirstAttempt(stats: StudentTestStats?) {
        // A null attempt leaves its card exactly as the caller set it.
        if (stats == null) return
        ll_oc_firstAttempt.visibility = View.VISIBLE

        // A null score is shown as absent, with max marks hidden and a dash for the grade.
        if (stats.scoredMarks == null) {
            tv_scored_marks.text = getString(R.string.absent)
            tv_max_marks.visibility = View.GONE
            tv_obtained_grade.text = "-"
        } else {
            // Locale.US keeps the decimal point fixed on every device. For example, 45.5 out of 60
            // shows as "45.50" and " /60.00".
            tv_scored_marks.text = String.format(Locale.US, "%.2f", stats.scoredMarks)
            tv_max_marks.text = String.format(Locale.US, " /%.2f", stats.maxMarks)
            // A null grade leaves whatever text the view already had.
            stats.studentObtainedGrade?.let {
                tv_obtained_grade.text = it.toUpperCase()
            }
        }

        // Without an average, a dash replaces it and the average max-marks view is hidden.
        stats.avgMarks?.let {
            tv_average_marks.text = String.format(Locale.US, "%.2f", stats.avgMarks)
            tv_average_max_marks.text = String.format(Locale.US, " /%.2f", stats.maxMarks)
        } ?: run {
            tv_average_marks.text = "-"
            tv_average_max_marks.visibility = View.GONE
        }

        // Time strings are shown as given; a null value leaves the view unchanged.
        stats?.studentTimeTaken?.let {
            tv_time_taken.text = it
        }

        stats?.avgTimeTaken?.let {
            tv_avg_time_taken.text = it
        }

        // The button is hidden for a null or empty URL, but the click listener below is attached
        // in every case.
        if (TextUtils.isEmpty(stats.solutionUrl)) {
            btn_view_sol.visibility = View.GONE
        } else {
            btn_view_sol.visibility = View.VISIBLE
        }

        btn_view_sol.setOnClickListener {
            // The lambda reads stats.solutionUrl when clicked and opens it in the CMS web view.
            startActivity(Intent(this, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", stats.solutionUrl))
        }

        // The sections card is shown only for a non-empty list; a null or empty list hides it.
        stats.sectionsList?.let { sectionsList ->
            if (sectionsList.size > 0) {
                cv_sections.visibility = View.VISIBLE
                val adapter = SectionsAdapter(this, sectionsList, false, true, this)
                rv_sections.adapter = adapter
            } else {
                cv_sections.visibility = View.GONE
            }
        } ?: run {
            cv_sections.visibility = View.GONE
        }

        // Rank 0 hides the rank row and puts a dash in its text.
        stats.rank.let {
            if (it != 0) {
                ll_your_rank_first.visibility = View.VISIBLE
                tv_obtained_rank.text = it.toString()
            } else {
                ll_your_rank_first.visibility = View.GONE
                tv_obtained_rank.text = "-"
            }
        }
    }

    /**
     * Fills the latest-attempt card the same way as the first, but with no average marks, average
     * time or sections list.
     */
    fun showLatestAttempt(stats: StudentTestStats?) {
        if (stats == null) return
        ll_oc_latestAttempt.visibility = View.VISIBLE
        if (stats.scoredMarks == null) {
            tv_scored_marks_latest.text = getString(R.string.absent)
            tv_max_marks_latest.visibility = View.GONE
            tv_obtained_grade_latest.text = "-"
        } else {
            tv_scored_marks_latest.text = String.format(Locale.US, "%.2f", stats.scoredMarks)
            tv_max_marks_latest.text = String.format(Locale.US, " /%.2f", stats.maxMarks)
            stats.studentObtainedGrade?.let {
                tv_obtained_grade_latest.text = it.toUpperCase()
            }
        }
        stats?.studentTimeTaken?.let {
            tv_time_taken_latest.text = it
        }

        if (TextUtils.isEmpty(stats.solutionUrl)) {
            btn_view_sol_latest.visibility = View.GONE
        } else {
            btn_view_sol_latest.visibility = View.VISIBLE
        }

        btn_view_sol_latest.setOnClickListener {
            startActivity(Intent(this, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", stats.solutionUrl))
        }

        // Applies the same rank-0 rule to the latest-attempt rank views.
        stats.rank.let {
            if (it != 0) {
                ll_last_attempt_tv_rank_label_latest.visibility = View.VISIBLE
                tv_obtained_rank_latest.text = it.toString()
            } else {
                ll_last_attempt_tv_rank_label_latest.visibility = View.GONE
                tv_obtained_rank_latest.text = "-"
            }
        }
    }

}
