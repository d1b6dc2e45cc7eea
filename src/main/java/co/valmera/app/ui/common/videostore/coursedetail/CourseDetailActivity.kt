/*
 * Shows one video-store course, found by a deep-link URI or an intent extra, and runs its purchase
 * flow. onCreate attaches the injected presenter, builds an empty batch list and asks the
 * presenter to load the course. showCourseDetails fills the screen and stores purchased,
 * totalPayableAmount and displayAmount, which onBatchSelected later passes on. Buying goes through
 * a payment screen (request 6009, verified by the presenter) or a content screen (request 6008). A
 * purchase relaunches this activity with PARAM_COURSE_PURCHASED so the new instance shows a
 * success sheet.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.stdy.R

import co.valmera.app.ui.base.ActivityComponent
import app.core.shared.ui.common.videostore.coursedetail.CourseBatchAdapter
import app.core.shared.ui.common.videostore.coursedetail.CourseDetailPresenter
import app.core.shared.ui.common.videostore.coursedetail.CourseDetailView

import app.common.AppConstants
import app.common.CrashLogger
import app.common.DateUtils2
import app.common.ImageUtils
import app.common.ShareHelper

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.activity_course_detail.*

import javax.inject.Inject

class CourseDetailActivity : BaseActivity(), CourseDetailView,
    CourseBatchAdapter.BatchClickListener {
    /**
     * Set only in the unpurchased branch of showCourseDetails, so a purchased course passes 0 on
     * to the batch screen.
     */
    private var totalPayableAmount: Long = 0
    /**
     * Price minus discount, e.g. 999 and 200 give 799; like totalPayableAmount it is set only for
     * unpurchased courses.
     */
    private var displayAmount: Float = 0f
    /**
     * -1 means no id was found; onCreate closes the screen in that case.
     */
    private var courseId: Int = -1
    /**
     * Chooses which screen a batch tap opens.
     */
    private var purchased: Boolean = false

    /**
     * Usable only after setupInjection runs, so onCreate injects before it calls isTutor or
     * fetchCourseDetails.
     */
    @Inject
    lateinit var presenter: CourseDetailPresenter<CourseDetailView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        setupInjection()
        setupBatchList()

        // For a deep link the id is the third path segment, e.g. a path /a/course/42 has segments
        // [a, course, 42] and gives 42.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            val uri: Uri = intent.data!!
            courseId = uri.pathSegments[2].toInt()
        } else if (intent.hasExtra("PARAM_COURSE_ID")) {
            courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
            if (presenter.isTutor()) {
                AppConstants.trackEvent(this, "Course click tutor")
            } else {
                AppConstants.trackEvent(this, "Course click student")
            }
        }
        // Neither source gave an id, so there is nothing to load.
        if (courseId == -1) {
            showMessage(R.string.error_loading_try_again)
            finish()
            return
        }
        // The presenter loads the course; this activity only renders what comes back through its
        // CourseDetailView methods.
        presenter.fetchCourseDetails(courseId)
    }

    private fun setupInjection() {
        activityComponent.inject(this)
        // Paired with onDetach in onDestroy, so the presenter holds this view only while the
        // activity exists.
        presenter.onAttach(this)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed, so it follows the same task-root rule.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the content and the purchase bar and shows only the given message.
     */
    override fun showNoConnection(message: String) {
        nested_scroll_view.visibility = View.GONE
        ll_purchase.visibility = View.GONE
        ll_no_connection.visibility = View.VISIBLE
        tv_no_connection_msg.text = message
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar.let {
            it!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setupBatchList() {
        setupToolbar()
        // Turning off nested scrolling lets the list scroll with the enclosing nested_scroll_view
        // instead of on its own.
        ViewCompat.setNestedScrollingEnabled(rv_batches, false)
        // Starts with no batches; showCourseDetails fills it once data arrives.
        batchAdapter = CourseBatchAdapter(this, arrayListOf(), null, this)
        rv_batches.adapter = batchAdapter
        rv_batches.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Assigned in setupBatchList, which onCreate calls before any batch can be shown.
     */
    private lateinit var batchAdapter: CourseBatchAdapter

    /**
     * A purchased course opens the batch detail directly. Otherwise the content screen gets the
     * price data and may report success with request 6008.
     */
    override fun onBatchSelected(courseDetailBatchModel: CourseDetailModel.CourseDetailBatchModel) {

        if (purchased) {
            startActivity(Intent(this, OnlineBatchDetailActivity::class.java).putExtra("PARAM_FOLDER_ID", -1)
                    .putExtra("PARAM_BATCH_CODE", courseDetailBatchModel.batchCode)
                    .putExtra("PARAM_BATCH_NAME", courseDetailBatchModel.name)
                    .putExtra("PARAM_AMOUNT", totalPayableAmount)
                    .putExtra("PARAM_COURSE_ID", courseId))
        } else {
            startActivityForResult(Intent(this, ContentActivity::class.java)
                    .putExtra("PARAM_FOLDER_ID", -1)
                    .putExtra("PARAM_BATCH_CODE", courseDetailBatchModel.batchCode)
                    .putExtra("PARAM_IS_PURCHASED", false)
                    .putExtra("PARAM_AMOUNT", totalPayableAmount)
                    .putExtra("PARAM_TITLE", courseDetailBatchModel.name)
                    .putExtra("PARAM_DISPLAY_AMOUNT", displayAmount)
                    .putExtra("PARAM_COURSE_ID", courseId),
                    6008)
        }
    }

    /**
     * 6009 comes from the payment screen and 6008 from the content screen; any other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 6009 && resultCode == Activity.RESULT_OK) {
            // A missing amount is sent as 0; a missing payment id stops verification and shows an
            // error.
            val razorpayId = data?.getStringExtra("PARAM_RAZORPAY_ID")
            val amount = data?.getLongExtra("PARAM_AMOUNT", 0)
            if (razorpayId != null) {
                presenter.verifyPayment(courseId, razorpayId, amount ?: 0)
            } else {
                showMessage(R.string.error_occurred)
            }
        } else if (requestCode == 6008 && resultCode == Activity.RESULT_OK) {
            // The content screen reported success, so this screen restarts marked as purchased and
            // reloads the course.
            startActivity(Intent(this, CourseDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", courseId)
                    .putExtra("PARAM_COURSE_PURCHASED", true))
            finish()
        }
    }

    /**
     * Shows the content area and fills every field from the model. Purchase state, role and price
     * decide which of the payment summary, price breakdown and buy bar stay visible.
     */
    override fun showCourseDetails(model: CourseDetailModel?) {
        nested_scroll_view.visibility = View.VISIBLE
        ll_purchase.visibility = View.VISIBLE
        ll_no_connection.visibility = View.GONE

        // Only instances launched by onCoursePurchased or the 6008 result carry this extra, so the
        // sheet appears once after a purchase.
        if (intent.hasExtra("PARAM_COURSE_PURCHASED")) {
            showPaymentSuccessSheet(model!!.name)
        }
        // Without a thumbnail the cover is darkened and the course name is drawn on it; with one,
        // the image stands alone.
        if (TextUtils.isEmpty(model?.thumbnail)) {
            layout_iv_cover.foreground = ColorDrawable(ContextCompat.getColor(this@CourseDetailActivity, R.color.shadow_black))
            tv_cover_course_name.visibility = View.VISIBLE
        } else {
            layout_iv_cover.foreground = null
            tv_cover_course_name.visibility = View.GONE
        }
        ImageUtils.loadImage(iv_course_cover, model?.thumbnail, R.drawable.course_placeholder)
        supportActionBar!!.title = model?.name
        tv_course_name.text = model?.name
        tv_cover_course_name.text = model?.name
        tv_course_desc.setText(model?.description)
        if (TextUtils.isEmpty(model?.description)) {
            tv_course_desc.visibility = View.GONE
        } else {
            tv_course_desc.visibility = View.VISIBLE
        }

        // "Read more" appears only when the description view shortened the text.
        if (tv_course_desc.trimLength < tv_course_desc.originalLength) {
            tv_read_more.visibility = View.VISIBLE
        } else {
            tv_read_more.visibility = View.GONE
        }

        if (tv_course_desc.isExpanded) {
            tv_read_more.text = getString(R.string.read_more)
        } else {
            tv_read_more.text = getString(R.string.read_less)
        }

        // The label is chosen from the state read before toggle() flips it.
        tv_read_more.setOnClickListener {
            if (tv_course_desc.isExpanded) {
                tv_read_more.text = getString(R.string.read_less)
            } else {
                tv_read_more.text = getString(R.string.read_more)
            }
            tv_course_desc.toggle()
        }

        // Courses that are not lifetime show expiryDateValue followed by the label that
        // ShareHelper's expiryTypes gives for expiryDateType.
        if (model != null && model.lifetime == AppConstants.YesNo.YES.value) {
            tv_timings.text = getString(R.string.lifetime)
        } else {
            tv_timings.text = String.format("%d %s", model?.expiryDateValue, ShareHelper.getInstance().expiryTypes[model!!.expiryDateType!!])
        }
        // The label gets the number of batches, e.g. 3 for three sub-courses.
        tv_sub_courses_label.text = String.format(getString(R.string.sub_courses), model.batches!!.size)
        // Clearing first keeps a repeated showCourseDetails call from adding the same batches
        // again.
        batchAdapter.clearBatches()
        batchAdapter.setBatches(model.batches!!)

        // For a purchased course, students see the payment summary and receipt link, and other
        // roles see only the price breakdown; neither gets the buy bar.
        if (model.isPurchased == AppConstants.YesNo.YES.value) {
            purchased = true
            if (presenter.getUserRole() == AppConstants.UserRole.STUDENT.value) {
                ll_payment_summary.visibility = View.VISIBLE
                ll_un_purchased.visibility = View.GONE
                ll_purchase.visibility = View.GONE
                // %.0f drops the decimals with half-up rounding, e.g. 999.0 minus 199.5 is 799.5
                // and shows as 800/- after the rupee symbol.
                tv_amount_paid.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), model.price - model.discount)
                // receiptDate is parsed with the GMT pattern and shown as date, month and year.
                tv_date_purchased.text = DateUtils2.formatDate(model.receiptDate, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_date_month_year))
                ll_download_receipt.setOnClickListener {
                    downloadReceipt(model.receiptUrl)
                }
            } else {
                ll_payment_summary.visibility = View.GONE
                ll_un_purchased.visibility = View.VISIBLE
                ll_purchase.visibility = View.GONE
                tv_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), model.price)
                tv_discount.text = String.format("-%s %.0f/-", getString(R.string.rupee_symbol), model.discount)
                tv_final_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), model.price - model.discount)
            }
        } else {
            // An unpurchased course shows the full price breakdown plus a buy button with the
            // final price.
            purchased = false
            ll_payment_summary.visibility = View.GONE
            ll_un_purchased.visibility = View.VISIBLE
            ll_purchase.visibility = View.VISIBLE
            tv_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), model.price)
            tv_discount.text = String.format("-%s %.0f/-", getString(R.string.rupee_symbol), model.discount)
            tv_final_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), model.price - model.discount)

            btn_purchase.text = String.format(
                    getString(R.string.buy_now_for_string),
                    getString(R.string.rupee_symbol),
                    model.price - model.discount
            )
            // The payment screen is charged model.totalPayableAmount, not the displayed price; its
            // result returns here as request 6009.
            btn_purchase.setOnClickListener {
                AppConstants.trackEvent(this@CourseDetailActivity, "Buy now click student")
                startActivityForResult(Intent(this@CourseDetailActivity, CommonOnlinePayActivity::class.java)
                        .putExtra("PARAM_AMOUNT", model.totalPayableAmount)
                        .putExtra("PARAM_ID", courseId.toString())
                        .putExtra("PARAM_ID_LABEL", "courseId")
                        .putExtra("PARAM_COURSE_ID", model.id.toString())
                        .putExtra("PARAM_COURSE_NAME", model.name), 6009)
            }
            // Kept so onBatchSelected can pass the same amounts to the content screen.
            totalPayableAmount = model.totalPayableAmount
            displayAmount = model.price - model.discount
        }

        setupTermsAndConditions(model.tncUrl)

        // The share row is hidden without a URL, but its click listener is still attached.
        if (TextUtils.isEmpty(model.shareUrl)) {
            ll_share_course.visibility = View.GONE
        } else {
            ll_share_course.visibility = View.VISIBLE
        }
        ll_share_course.setOnClickListener {
            if (presenter.isStudent()) {
                AppConstants.trackEvent(this@CourseDetailActivity, "Share course click student")
            } else if (presenter.isTutor()) {
                AppConstants.trackEvent(this@CourseDetailActivity, "Share course click tutor")
            }
            ShareHelper.getInstance().share(this@CourseDetailActivity, model.shareUrl!!, null)
        }
    }

    /**
     * Builds the terms text from a string resource. Each annotation whose key is "click" becomes a
     * link that opens the given URL.
     */
    private fun setupTermsAndConditions(url: String?) {
        if (TextUtils.isEmpty(url)) {
            tv_t_c.visibility = View.GONE
            return
        } else {
            tv_t_c.visibility = View.VISIBLE
        }
        try {
            // The cast only works when the resource carries markup; any ClassCastException is
            // caught below and leaves the text view as it was.
            val text = getText(R.string.video_store_t_c) as SpannedString
            val termsAndConditions = SpannableStringBuilder(text)
            val annotations = text.getSpans(0, text.length, Annotation::class.java)

            if (annotations != null && annotations.isNotEmpty()) {
                for (annot in annotations) {
                    if (annot.key == "click") {
                        // The builder copies the source text, so the annotation's offsets in text
                        // are also correct in termsAndConditions.
                        termsAndConditions.setSpan(
                                object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        CrashLogger.openUrl(
                                                this@CourseDetailActivity,
                                                url
                                        )
                                    }

                                    override fun updateDrawState(ds: TextPaint) {
                                        super.updateDrawState(ds)
                                        ds.isUnderlineText = true
                                        ds.color = ContextCompat.getColor(this@CourseDetailActivity, R.color.link)
                                    }
                                }, text.getSpanStart(annot),
                                text.getSpanEnd(annot),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            tv_t_c.text = termsAndConditions
            // ClickableSpan receives taps only through LinkMovementMethod; the clear highlight
            // hides the pressed-link background.
            tv_t_c.movementMethod = LinkMovementMethod.getInstance()
            tv_t_c.highlightColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty receipt URL shows a message. Otherwise the download service gets the URL if storage
     * permission is granted, or the permission is requested with code 69.
     */
    private fun downloadReceipt(url: String?) {
        if (TextUtils.isEmpty(url)) {
            showMessage(getString(R.string.receipt_not_generated))
        } else {
            if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val bundle = Bundle()
                bundle.putString("param_download_url", url)
                startService(
                        Intent(this, DownloadPaymentReceiptService::class.java)
                                .putExtra("param_bundle", bundle)
                )
                showMessage(R.string.receipt_being_downloaded_check_notification)
            } else {
                requestPermissionsForRequest(69, *presenter.getPermissionsFor(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        }
    }

    /**
     * Any result other than a denial of request 69 clicks the receipt row again, which runs
     * downloadReceipt once more with the current permission state.
     */
    override fun onPermissionDecision(requestCode: Int, decision: Boolean) {
        if (requestCode == 69 && !decision) {
            showMessage(getString(R.string.storage_permission_required_for_download))
        } else {
            ll_download_receipt.performClick()
        }
    }

    /**
     * Relaunches with PARAM_COURSE_PURCHASED so the new instance reloads the course and shows the
     * success sheet.
     */
    override fun onCoursePurchased() {
        AppConstants.trackEvent(this, "Course purchased")
        startActivity(Intent(this, CourseDetailActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_PURCHASED", true))
        finish()
    }

    /**
     * When this screen is the task root, e.g. opened from a deep link, back opens
     * LoginLandingActivity instead of leaving the app.
     */
    override fun onBackPressed() {
        if (isTaskRoot) {
            startActivity(Intent(this, LoginLandingActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Both buttons on the sheet only dismiss it.
     */
    private fun showPaymentSuccessSheet(courseName: String?) {
        val bottomSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_success_payment, null)
        val tvCourse = view.findViewById<TextView>(R.id.tv_course_name)
        val btnSheet = view.findViewById<Button>(R.id.btn_sheet_course)
        val tvCheckLater = view.findViewById<TextView>(R.id.tv_check_later)
        tvCourse.text = courseName
        btnSheet.setOnClickListener {
            bottomSheet.dismiss()
        }
        tvCheckLater.setOnClickListener {
            bottomSheet.dismiss()
        }
        bottomSheet.setContentView(view)
        bottomSheet.show()
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    companion object

}
