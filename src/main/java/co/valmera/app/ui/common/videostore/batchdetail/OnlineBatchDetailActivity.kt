/*
 * Shows one store course. It reads the course id, folder and a fallback title from its intent, and
 * leaves at once with an error toast when the course id is missing; otherwise it asks the
 * presenter for the overview. The presenter answers through showOverview, which fills in the
 * cover, name and description and records the payable amount. The open-content button starts
 * ContentActivity with the folder, course, amount and current title. The presenter is attached
 * before the fetch and detached in onDestroy.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.common.ImageUtils
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import javax.inject.Inject

/**
 * A store course's own screen, opened from course lists and after a purchase: its overview (cover,
 * name, description) and the way into its content. Needs PARAM_COURSE_ID; PARAM_COURSE_NAME or
 * PARAM_BATCH_NAME titles the screen until the overview loads, and PARAM_FOLDER_ID (default -1, the
 * root) is the folder the content opens at.
 */
class OnlineBatchDetailActivity : BaseActivity(), OnlineBatchDetailView {

    @Inject
    lateinit var presenter: OnlineBatchDetailPresenter<OnlineBatchDetailView>

    private var courseId = -1
    private var folderId = -1
    private var courseName: String? = null
    /**
     * Stays 0 until showOverview runs, and also when the overview has no price details.
     */
    private var payable = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        activityComponent.inject(this)
        presenter.onAttach(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        folderId = intent.getIntExtra("PARAM_FOLDER_ID", -1)
        // The course name extra wins; the batch name is used only when the course name is absent.
        courseName = intent.getStringExtra("PARAM_COURSE_NAME") ?: intent.getStringExtra("PARAM_BATCH_NAME")
        // This check comes after the presenter is attached, and finishing here still leads to
        // onDestroy and its detach.
        if (courseId == -1) {
            showToastRes(R.string.error_loading_try_again)
            finish()
            return
        }
        supportActionBar?.title = courseName
        findViewById<Button>(R.id.btn_open_content).setOnClickListener { openContent() }
        presenter.fetchOverview(courseId)
    }

    private fun openContent() {
        // An amount in this screen's own intent is passed on unchanged. Without one, the
        // overview's payable is used: for example 499 once the overview has loaded, or 0 if the
        // button is tapped before it loads.
        startActivity(Intent(this, ContentActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", folderId)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_AMOUNT", intent.getLongExtra("PARAM_AMOUNT", payable))
                .putExtra("PARAM_TITLE", courseName))
    }

    override fun showOverview(course: GetOverviewModel.OverViewCourseModel) {
        // Course lists send no amount: the content's price is then the overview's payable amount.
        payable = course.priceDetails?.totalPayableAmount ?: 0L
        // Without details, the payable amount is still kept, but the title and views stay as the
        // intent set them.
        val details = course.details ?: return
        // A null name keeps the intent's title for the toolbar and for ContentActivity, although
        // the name view below is still set to null.
        courseName = details.name ?: courseName
        supportActionBar?.title = courseName
        findViewById<TextView>(R.id.tv_course_name).text = details.name
        val tvDescription = findViewById<TextView>(R.id.tv_course_desc)
        tvDescription.text = details.description
        tvDescription.visibility = if (details.description.isNullOrBlank()) View.GONE else View.VISIBLE
        ImageUtils.loadImage(findViewById<ImageView>(R.id.iv_course_cover), details.thumbnail, R.drawable.course_placeholder)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun getViewModel(): ActivityComponent? = null
}
