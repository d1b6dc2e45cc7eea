/*
 * Shows a course's folders or one content item as a stack of ContentFragment screens and runs the
 * purchase flow through a presenter. onCreate picks one of three launch modes: a VIEW link whose
 * path segments give the folder and course ids, a detail launch carrying a serialized content
 * model, or a folder launch. It pushes the first fragment and asks the presenter for the course
 * overview and, when the presenter allows, the states. onOverviewLoaded stores the overview and
 * default state and builds the state picker. Buying then runs createOrder, onOrderCreated and
 * openPurchaseScreen, which opens either the recommended-bundle screen (request 3842) or the
 * payment screen (request 6009). The coupon fields, orderId and selectedState are shared by these
 * callbacks and are reset once an OK payment result goes to completePurchase.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import co.valmera.app.ViewIds
import co.valmera.app.ui.base.ActivityComponent
import com.learning.app.main.ui.videostore.batchdetail.ContentPresenter
import com.learning.app.main.ui.videostore.batchdetail.ContentView
import com.learning.app.main.ui.videostore.batchdetail.content.ContentFragment
import com.learning.app.main.ui.videostore.batchdetail.statepicker.StatePickerAdapter
import app.common.AppConstants
import javax.inject.Inject

/**
 * Acts both as the fragments' listener (navigation and price queries) and as the presenter's view
 * (overview, coupons, orders), so one instance holds all purchase state.
 */
class ContentActivity : BaseActivity(), ContentFragment.ContentFragmentListener, ContentView {

    //Business logic fields
    private var contentModel: ContentBaseModel? = null
    /**
     * Built only in showStatePicker after an overview with states arrives; until then the safe
     * calls in showStateDialog do nothing.
     */
    private var stateDialog: BottomSheetDialog? = null
    /**
     * Follows the picker checkbox; read through isSetAsDefault and forwarded to completePurchase.
     */
    private var setAsDefault = false
    /**
     * Set by onOrderCreated and passed back into createOrder on later attempts, so a retry sends
     * the existing id; cleared after a successful payment.
     */
    private var orderId: String? = null
    private var couponCode: String? = null
    private var redemptionId: String? = null
    /**
     * Int flag forwarded to createOrder and both purchase screens: 1 only when onCouponsLoaded
     * found both a label text and a redeem id.
     */
    private var couponApplied = 0
    /**
     * Set only in onOverviewLoaded for a preview course with a positive payable total; decides
     * which screen openPurchaseScreen launches.
     */
    private var showRecommendedCourse = false
    private var overviewModel: OverViewModel? = null

    //Injected
    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    //Intent parameters default values
    private var amount = 0L
    private var folderId: Int? = null
    private var courseId: Int? = null
    private var isFreeContent: Int? = null
    /**
     * True only after a detail launch, so closeActivity finishes the screen only in that mode.
     */
    private var isDetailView: Boolean? = false
    /**
     * Starts as a default States, then is replaced by the presenter's state in onOverviewLoaded
     * and by taps in the picker; a name equal to the empty string keeps the user out of payment.
     */
    private var selectedState = States()

    /**
     * No activity component is exposed through this hook.
     */
    override fun getViewModel(): ActivityComponent? = null

    /**
     * injectDependencies must run before any branch below, because every branch calls the
     * presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        setupToolbar()
        injectDependencies()

        // Link launch: for a path such as /x/y/12/34 the segments are [x, y, 12, 34], giving
        // folderId 12 and courseId 34.
        if (intent.action != null && (intent.action == Intent.ACTION_VIEW)) {
            try {
                val extras = intent.data

                // A null data URI throws here, and a non-numeric segment throws in toInt; both are
                // caught below, leaving the screen open with no fragment.
                val url: List<String> = extras!!.pathSegments

                // At least four segments are needed for index 3 to exist; shorter paths do nothing
                // and also leave the screen empty.
                if (url.size > 3) {
                    folderId = url[2].toInt()
                    courseId = url[3].toInt()
                    amount = -1L
                    supportActionBar?.title = ""
                    showCourseContent(folderId!!, courseId!!)

                    // Overview and states are requested after the fragment commit so the purchase
                    // fields fill in while content shows.
                    presenter.getCourseOverview(courseId!!, forCache = false)
                    if (presenter.shouldLoadState()) {
                        presenter.getStates(courseId!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (intent.hasExtra("PARAM_IS_DETAIL_VIEW")
                && intent.hasExtra("PARAM_COURSE_ID")
                && intent.hasExtra("PARAM_AMOUNT")
                && intent.hasExtra("PARAM_CONTENT_MODEL")) {

            // Detail launch, chosen only when all four extras are present.
            amount = intent.getLongExtra("PARAM_AMOUNT", 0L)
            courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
            isDetailView = intent.getBooleanExtra("PARAM_IS_DETAIL_VIEW", false)
            // The cast accepts null, but the non-null assertion a few lines down throws if the
            // extra held null.
            contentModel = intent.getSerializableExtra("PARAM_CONTENT_MODEL") as ContentBaseModel?

            presenter.getCourseOverview(courseId!!, forCache = false)
            if (presenter.shouldLoadState()) {
                presenter.getStates(courseId!!)
            }

            showContentDetail(courseId!!, contentModel!!)
            supportActionBar?.title = intent.getStringExtra("PARAM_TITLE")
        } else if (intent.hasExtra("PARAM_FOLDER_ID")
                && intent.hasExtra("PARAM_AMOUNT")
                && intent.hasExtra("PARAM_COURSE_ID")) {

            amount = intent.getLongExtra("PARAM_AMOUNT", 0L)
            folderId = intent.getIntExtra("PARAM_FOLDER_ID", -1)
            courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
            // Optional extra; -1 when absent, matching the default in showCourseContent.
            isFreeContent = intent.getIntExtra("PARAM_IS_FREE_CONTENT", -1)
            showCourseContent(folderId!!, courseId!!, isFreeContent ?: -1)
            supportActionBar?.title = intent.getStringExtra("PARAM_TITLE")

            presenter.getCourseOverview(courseId!!, forCache = false)
            if (presenter.shouldLoadState()) {
                presenter.getStates(courseId!!)
            }

        } else {
            // No known extra set matched, so the user is told and the screen closes.
            showToastRes(R.string.error_loading_try_again)
            finish()
        }
    }

    private fun setupToolbar() {
        // The navigation icon is set before the toolbar becomes the action bar; setupToolbar's
        // non-null assertion relies on that call having run.
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        this.setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow goes through onBackPressed so it follows the same back-stack rules.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each fragment push adds one back-stack entry. With only the first left, popping would show
     * an empty frame, so the activity finishes instead. Example: link launch, one folder opened
     * gives count 2, so back pops; back again at count 1 opens OnlineBatchDetailActivity when this
     * is the task root.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            if (isTaskRoot) {
                val intent = Intent(this@ContentActivity, OnlineBatchDetailActivity::class.java)
                intent.putExtra("PARAM_COURSE_ID", courseId)
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called by a fragment to go deeper; amount is overwritten, so later price queries report the
     * latest folder's amount.
     */
    override fun openFolder(folderId: Int, amount: Long, courseId: Int, title: String) {
        supportActionBar!!.title = title
        this.amount = amount
        showCourseContent(folderId, courseId)
    }

    /**
     * A null model from the fragment throws at the non-null assertion.
     */
    override fun openContentDetail(folderId: Int, contentBaseModel: ContentBaseModel?, amount: Long, title: String) {
        supportActionBar!!.title = title
        this.amount = amount
        showContentDetail(folderId, contentBaseModel!!)
    }

    override fun getCoursePrice(): Long? = amount

    override fun getContentPrice(): Long? = amount

    override fun isSetAsDefault(): Boolean = setAsDefault

    override fun getChosenState(): States = selectedState

    override fun onPurchaseSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Creates the order right away; the state check happens later in openPurchaseScreen once the
     * order id arrives.
     */
    override fun onBuyNowClicked() {
        courseId?.let {
            presenter.createOrder(it, redemptionId, amount, couponCode, couponApplied, orderId)
        } ?: kotlin.run { showMessage(getString(R.string.something_went_wrong)) }
    }

    //Presenter callbacks
    override fun onCouponsLoaded(obj: CourseCouponsModel?) {
        // Ignored when the response has no data. If either the label text or the redeem id is
        // missing, both become empty strings and the flag 0, so a half-filled coupon is never
        // sent.
        obj?.data?.let {
            couponCode = it.label?.text
            redemptionId = it.label?.redeemId

            if (redemptionId != null && couponCode != null) {
                couponApplied = 1
            } else {
                couponApplied = 0
                redemptionId = ""
                couponCode = ""
            }
        }
    }

    override fun logEvent(eventName: String, isFirstTime: Boolean) {
    }

    /**
     * Each created order leads straight to a purchase screen.
     */
    override fun onOrderCreated(orderId: String?) {
        this.orderId = orderId
        openPurchaseScreen()
    }

    /**
     * The bundle path does not require a state. The payment path does, and otherwise shows a
     * prompt that leads to the picker, whose confirm calls createOrder again and returns here.
     */
    private fun openPurchaseScreen() {
        if (showRecommendedCourse) {
            startActivityForResult(Intent(this, RecommendBundleCourseActivity::class.java).apply {
                putExtra("COURSE_ID", courseId)
                putExtra("ORDER_ID", orderId)
                putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                putExtra("PARAM_REDEMPTION_ID", redemptionId)
                putExtra("PARAM_COUPON_CODE", couponCode)
                putExtra("PARAM_STATE", selectedState.name)
                // Gson serializes a null overview as the JSON text null, so the extra is always
                // present.
                putExtra("COURSE_OVERVIEW_MODEL", Gson().toJson(overviewModel?.overViewCourseModel))
            }, 3842)
        } else {
            if (selectedState.name != "") {
                AppConstants.trackEvent(this, "Buy now click student")
                startActivityForResult(Intent(this, CommonOnlinePayActivity::class.java).apply {
                    putExtra("PARAM_AMOUNT", amount)
                    putExtra("PARAM_ID", orderId)
                    putExtra("PARAM_ID_LABEL", "orderId")
                    putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                    putExtra("PARAM_COUPON_CODE", couponCode)
                    putExtra("PARAM_REDEMPTION_ID", redemptionId)
                    putExtra("PARAM_COURSE_ID", courseId.toString())
                    putExtra("PARAM_COURSE_NAME", overviewModel?.overViewCourseModel?.details?.name)
                    putExtra("PARAM_STATE", selectedState.name)
                }, 6009)
            } else {
                showNoStateDialog()
            }
        }
    }

    /**
     * Outside detail mode, the presenter's close request is ignored.
     */
    override fun closeActivity() {
        if (isDetailView == true)
            finish()
    }

    //Presenter callbacks end

    private fun showNoStateDialog() {
        // A new sheet is inflated on each call, with no parent view.
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_no_state_selected, null)
        val bottomSheetDialog = BottomSheetDialog(this)

        val btnSelectState = view.findViewById<TextView>(R.id.tv_select_state)

        // Opens the sheet fully expanded instead of at its peek height.
        bottomSheetDialog.setOnShowListener { onNoShow(it) }

        btnSelectState.setOnClickListener {
            onNoStateClicked(bottomSheetDialog, it)
        }
        bottomSheetDialog.setContentView(view)

        bottomSheetDialog.show()
    }

    /**
     * The prompt is closed before the picker opens so two sheets never stack.
     */
    private fun onNoStateClicked(bottomSheetDialog: BottomSheetDialog, view: View?) {
        bottomSheetDialog.dismiss()
        showStateDialog()
    }

    /**
     * Uses add rather than replace, so earlier fragments stay underneath and come back on pop;
     * each call adds the back-stack entry that onBackPressed counts.
     */
    private fun showCourseContent(folderId: Int, courseId: Int, isFreeContent: Int = -1) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .add(R.id.frame_layout, ContentFragment.newCourseInstance(folderId, courseId, isFreeContent), "ContentFragment")
                .addToBackStack("ContentFragment")
                .commit()
    }

    private fun showContentDetail(folderId: Int, contentBaseModel: ContentBaseModel) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .add(R.id.frame_layout, ContentFragment.newDetailInstance(folderId, contentBaseModel), "ContentFragment")
                .addToBackStack("ContentFragment")
                .commit()
    }

    private fun injectDependencies() {
        // Injection must finish before onAttach, because the presenter field is lateinit.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Rebuilt on each overview load. A tap writes straight into selectedState, so closing with the
     * cross still keeps the tapped state.
     */
    private fun showStatePicker(countryList: ArrayList<States>) {
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
        stateDialog = BottomSheetDialog(this)

        val rvContryList = view.findViewById<RecyclerView>(R.id.rv_country)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val btnBottom = view.findViewById<Button>(R.id.btn_bottom)
        val cbSetDef = view.findViewById<CheckBox>(R.id.cb_set_def)

        val adapter = StatePickerAdapter(countryList, countryList, selectedState, object : StatePickerAdapter.StateSelectListener {
            override fun onStateSelected(countryResponse: States) {
                this@ContentActivity.selectedState = countryResponse
            }
        })

        // Tracked as it changes; confirm reads the checkbox again anyway.
        cbSetDef.setOnCheckedChangeListener { compoundButton, b ->
            onSetDefaultChanged(compoundButton, b)
        }

        btnBottom.setOnClickListener {
            onStatePickerConfirm(cbSetDef, it)
        }

        rvContryList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvContryList.adapter = adapter

        ivClose.setOnClickListener {
            dismissStateDialog(it)
        }

        stateDialog?.setContentView(view)
    }

    private fun dismissStateDialog(it: View?) {
        stateDialog?.dismiss()
    }

    /**
     * With a state chosen, the default flag is recorded and the order is created again. The dialog
     * closes in both cases.
     */
    private fun onStatePickerConfirm(cbSetDef: CheckBox, it: View?) {
        if (selectedState.name != "") {
            setAsDefault = cbSetDef.isChecked
            courseId?.let {
                presenter.createOrder(it, redemptionId, amount, couponCode, couponApplied, orderId)
            } ?: kotlin.run {
                showToastRes(R.string.something_went_wrong)
            }
            stateDialog?.dismiss()
        } else {
            showMessage(getString(R.string.select_your_state))
            stateDialog?.dismiss()
        }
    }

    private fun onSetDefaultChanged(compoundButton: CompoundButton?, b: Boolean) {
        setAsDefault = b
    }

    /**
     * The show listener is set before show, so the sheet opens expanded.
     */
    override fun showStateDialog() {
        stateDialog?.setOnShowListener { onShow(it) }
        stateDialog?.show()
    }

    //BottomSheetDialog handling
    private fun onShow(dialogInterface: DialogInterface) {

        val d = dialogInterface as BottomSheetDialog
        // design_bottom_sheet is the Material container inside BottomSheetDialog; its behavior
        // controls the expanded state.
        val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        val behavior: BottomSheetBehavior<*>? = if (bottomSheet == null) {
            null
        } else {
            BottomSheetBehavior.from(bottomSheet)
        }
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The states argument comes from the presenter and becomes the preselected state in the picker
     * built below.
     */
    override fun onOverviewLoaded(overviewModel: OverViewModel?, states: States) {
        selectedState = states
        this.overviewModel = overviewModel
        overviewModel?.overViewCourseModel?.let {
            it.states?.let { states ->
                showStatePicker(states)
            }
        }

        // showRecommendedCourse changes only when the preview flag is YES and the payable total is
        // above zero; otherwise it keeps its earlier value.
        if (overviewModel?.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNo.YES.value && overviewModel.overViewCourseModel?.priceDetails!!.totalPayableAmount > 0) {
            showRecommendedCourse = overviewModel.overViewCourseModel?.metadata?.isRecommendedCourseAvailable == 1
        }
    }

    private fun onNoShow(dialogInterface: DialogInterface) {

        val d = dialogInterface as BottomSheetDialog
        val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        val behavior: BottomSheetBehavior<*>? = if (bottomSheet == null) {
            null
        } else {
            BottomSheetBehavior.from(bottomSheet)
        }
        // Same expansion as onShow, used for the no-state prompt.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    companion object {

    }

    /**
     * Request codes match those in openPurchaseScreen: 6009 is payment and 3842 is the bundle
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6009) {
            if (resultCode == Activity.RESULT_OK) {
                val setDefault = isSetAsDefault()
                val state = getChosenState()
                courseId?.let {
                    // Missing result data or ids throw at the non-null assertions. The purchase is
                    // completed with the chosen state's name and key plus the coupon values still
                    // held.
                    presenter.completePurchase(data!!.getStringExtra("PARAM_ID")!!,
                            data.getStringExtra("PARAM_RAZORPAY_ID")!!, data.getLongExtra("PARAM_AMOUNT", 0), setDefault,
                            state.name,
                            state.key,
                            couponApplied, redemptionId, couponCode)
                    // Purchase fields are cleared only after completePurchase has read them, so a
                    // later order starts without a coupon or old order id.
                    redemptionId = null
                    couponCode = null
                    orderId = null
                    couponApplied = 0
                    showRecommendedCourse = false
                }
            }
        } else if (requestCode == 3842) {
            if (resultCode == Activity.RESULT_OK) {
                // A completed bundle purchase ends this screen with RESULT_OK, like the
                // presenter's own success callback.
                onPurchaseSuccess()
            }
        }
    }
}
