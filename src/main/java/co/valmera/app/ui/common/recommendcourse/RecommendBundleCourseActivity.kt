/*
 * Shows one course, read as JSON from the launching intent, next to recommended bundle courses and
 * their price details, then takes the buyer through choosing a state and paying online. onCreate
 * reads the extras and injects the presenter before it builds any views or makes presenter calls.
 * It then asks the presenter for initial data, bundle courses and the current selection. Results
 * come back through the LiveClassesFragment callbacks and are stored in fields that the purchase
 * path reads later: amount, orderId, selectedState and the coupon values. A payment started with
 * startPurchase returns in onActivityResult, which either asks the presenter to verify the payment
 * or closes the screen.
 */
package co.valmera.app.ui.common.recommendcourse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics2
import app.core.shared.ui.common.bundle.BundlePresenter
import app.core.shared.ui.common.bundle.LiveClassesFragment
import app.core.shared.ui.common.bundle.adapters.PriceDetailAdapter
import app.core.shared.ui.common.bundle.adapters.SelectCourseAdapter
import app.core.shared.ui.common.bundle.adapters.SelectCourseAdapter.SelectCourseListener
import com.learning.app.main.ui.videostore.batchdetail.statepicker.StatePickerAdapter
import co.valmera.app.ui.base.ActivityComponent
import app.common.ImageUtils
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewCourseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverviewCourseDetailModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.stdy.R
import com.github.siyamed.shapeimageview.RoundedImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.acitvity_recommend_bundle_course.*
import javax.inject.Inject

/**
 * Serves as the presenter's view through LiveClassesFragment and receives checkbox changes from
 * SelectCourseAdapter through SelectCourseListener.
 */
class RecommendBundleCourseActivity : BaseActivity(), LiveClassesFragment, SelectCourseListener {

    /**
     * Tracks the "set default" checkbox in the state picker sheet; it is updated both as the box
     * toggles and again on confirm.
     */
    private var setDefault = false

    /**
     * These keys must match the extras that CommonOnlinePayActivity reads and writes, because the
     * same names are used both to send the payment request and to read its result.
     */
    companion object {
        private const val COURSE_OVERVIEW_MODEL = "COURSE_OVERVIEW_MODEL"
        private const val COURSE_ID = "COURSE_ID"
        private const val REQ_CODE_ONLINE_PAYMENT = 6009
        private const val ORDER_ID = "ORDER_ID"
        private const val PARAM_IS_COUPON_APPLIED = "PARAM_IS_COUPON_APPLIED"
        private const val PARAM_REDEMPTION_ID = "PARAM_REDEMPTION_ID"
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        private const val PARAM_COURSE_NAME = "PARAM_COURSE_NAME"
        private const val PARAM_AMOUNT = "PARAM_AMOUNT"
        private const val PARAM_ID = "PARAM_ID"
        private const val PARAM_ID_LABEL = "PARAM_ID_LABEL"
        private const val PARAM_STATE = "PARAM_STATE"
        private const val PARAM_RAZORPAY_ID = "PARAM_RAZORPAY_ID"
    }

    private var courseAdapter: SelectCourseAdapter? = null
    private var priceAdapter: PriceDetailAdapter? = null
    @Inject
    lateinit var presenter: BundlePresenter<LiveClassesFragment>
    /**
     * Once readIntentExtras has run this is never null, and a missing extra gives 0. As a result,
     * courseId.toString() yields "0" rather than "null".
     */
    private var courseId: Int? = null
    /**
     * Comes from the intent first and is replaced by onOrderCreated. It must be non-null when a
     * successful payment result comes back, because onActivityResult dereferences it with !!.
     */
    private var orderId: String? = null
    var overview: OverViewCourseModel? = null
    var courseDetail: OverviewCourseDetailModel? = null
    private var couponApplied: Int = 0
    private var redemptionId: String? = null
    private var couponCode: String? = null
    private var stateName: String = ""
    /**
     * This is the amount charged. It comes from the coupon response's submit button value, and
     * startPurchase sends 0 while it is still null.
     */
    private var amount: Long? = null
    /**
     * Set by onStatesLoaded and by every tap in the picker, so a tap counts as the selection even
     * if the sheet is closed without confirming.
     */
    var selectedState: States? = null
    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * readIntentExtras must come first, because setupRecyclerViews and showStatePicker read
     * overview and courseDetail. injectDependencies must come before any presenter call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitvity_recommend_bundle_course)
        readIntentExtras()
        injectDependencies()
        setupRecyclerViews()
        presenter.loadInitialData()
        showStatePicker()
        setupBottomButton()
        presenter.loadBundleCourses(courseId.toString())
        // A null selection asks the presenter for the base course alone, before the user has
        // ticked anything.
        presenter.updateSelectedCourses(courseId.toString(), null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.purchase_course)
    }

    /**
     * Also sets up the toolbar and fills the header for the selected course, so views outside the
     * two lists are ready before any data arrives.
     */
    private fun setupRecyclerViews() {
        setupToolbar()
        bindSelectedCourseHeader()
        rv_courseList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        courseAdapter = SelectCourseAdapter(this, overview)
        rv_courseList.adapter = courseAdapter
        rv_priceList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        priceAdapter = PriceDetailAdapter()
        rv_priceList.adapter = priceAdapter
    }

    private fun setBundleModel(bundleModel: BaseBundleModel) {
        courseAdapter?.setBundle(bundleModel)
    }

    private fun setupBottomButton() {
        btn_bottom.setOnClickListener {
            refreshRecommendedCourses()
        }
    }

    /**
     * Combines the base course with the adapter's ticked courses in a set, so duplicates collapse.
     * For example, base 12 with ticked {12, 15} sends {12, 15}. The order and coupon fields are
     * sent along unchanged.
     */
    private fun refreshRecommendedCourses() {
        val selectedIds = hashSetOf<Int?>()
        selectedIds.add(courseId)
        courseAdapter?.selectedCourseIds()?.let { selectedIds.addAll(it) }
        presenter.fetchBundleDetails(selectedIds, orderId, redemptionId, amount, couponCode,couponApplied)
    }

    /**
     * Built once in onCreate and stays null when overview has no states, in which case
     * showStateDialog does nothing.
     */
    private var stateDialog: BottomSheetDialog? = null

    /**
     * Builds the sheet but does not show it; it is shown later by showStateDialog. When states
     * exist, selectedState must already be non-null here because of the !! below.
     */
    private fun showStatePicker() {
        overview?.states?.let { states ->
            val statePickerView = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
            stateDialog = BottomSheetDialog(this)


            val rvCountry = statePickerView.findViewById<RecyclerView>(R.id.rv_country)
            val ivClose = statePickerView.findViewById<ImageView>(R.id.iv_close)
            val btnBottom = statePickerView.findViewById<Button>(R.id.btn_bottom)
            val cbSetDef = statePickerView.findViewById<CheckBox>(R.id.cb_set_def)
            // The same list is passed as both of the first two arguments, and the current
            // selection is used as the initial choice.
            val statePickerAdapter = StatePickerAdapter(states, states, selectedState!!,object:StatePickerAdapter.StateSelectListener{
                override fun onStateSelected(countryResponse: States) {
                    updateSelectedState(countryResponse)
                }
            })
            cbSetDef.setOnCheckedChangeListener { buttonView, isChecked ->
                setDefault = isChecked
            }
            btnBottom.setOnClickListener {
                // Only an empty state name goes to the toast branch. A null selectedState compares
                // unequal to "" and takes the confirm branch.
                if(selectedState?.name!="") {
                    setDefault = cbSetDef.isChecked
                    // Confirming makes the same request as the bottom button, then closes the
                    // sheet.
                    refreshRecommendedCourses()
                    stateDialog?.dismiss()
                }else{
                    showToast(getString(R.string.select_your_state))
                    stateDialog?.dismiss()
                }
            }
            rvCountry.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvCountry.adapter = statePickerAdapter
            ivClose.setOnClickListener { stateDialog?.dismiss() }

            stateDialog?.setContentView(statePickerView)
        }
    }

    private fun updateSelectedState(states: States) {
        selectedState = states
    }
    /**
     * A null data intent makes amount null, and the activity finishes without verifying. With data
     * present, any result other than an OK from the payment request also finishes the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val amount = data?.getLongExtra(PARAM_AMOUNT, 0)
        amount?.let {
            // a state passed in with the intent takes precedence over the picked one
            var state = selectedState?.name
            if (stateName.isNotBlank()) state = stateName
            if (requestCode == REQ_CODE_ONLINE_PAYMENT && resultCode == Activity.RESULT_OK) {
                val currentOrderId = orderId!!
                // Both the order id and the payment id must be present on success, because each is
                // dereferenced with !! before verifyPayment.
                val razorpayId = data!!.getStringExtra(PARAM_RAZORPAY_ID)!!
                presenter.verifyPayment(currentOrderId, razorpayId, it, state, couponApplied, redemptionId, couponCode)
            } else {
                finish()
            }
        } ?: finish()

    }

    /**
     * Fills the included course row from courseDetail and the overview price details; any of these
     * may be null when the JSON extra was missing.
     */
    private fun bindSelectedCourseHeader() {
        ll_subheading.visibility = View.GONE
        val subHeader = findViewById<View>(R.id.sectionItem)
        subHeader?.findViewById<TextView>(R.id.textView)?.text = getString(R.string.selected_course_caps)
        subHeader?.findViewById<TextView>(R.id.tvEmblem)?.visibility = View.GONE

        val selectedCourse = findViewById<View>(R.id.selectedCourse)
        selectedCourse.findViewById<TextView>(R.id.heading)?.text = courseDetail?.name
        selectedCourse.findViewById<TextView>(R.id.tv_subheading)?.text = courseDetail?.description
        selectedCourse.findViewById<TextView>(R.id.tv_emblem_text)?.text = courseDetail?.label?.text
        // For example, a coursePrice of 499 renders as the rupee_symbol string, then " 499/-".
        selectedCourse.findViewById<TextView>(R.id.tv_price_text)?.text = "${getString(R.string.rupee_symbol)} ${overview?.priceDetails?.coursePrice}/-"
        // A totalAmount of -1 means there is no struck-through price, so that view is hidden
        // instead of showing "-1".
        if (overview?.priceDetails?.totalAmount == -1L) selectedCourse.findViewById<TextView>(R.id.tv_striked_price_text)?.visibility = View.GONE
        else selectedCourse.findViewById<TextView>(R.id.tv_striked_price_text)?.text = overview?.priceDetails?.totalAmount.toString()

        // Only an exact 0f discount hides the percentage view; any other value is shown as its
        // plain toString.
        if (courseDetail?.discount == 0f) {
            selectedCourse.findViewById<TextView>(R.id.tv_off_percent_text).visibility = View.GONE
        } else {
            selectedCourse.findViewById<TextView>(R.id.tv_off_percent_text)?.text = courseDetail?.discount.toString()
        }
        val tag = courseDetail?.tag
        // Without a tag, only the triangle is hidden; the label text keeps its layout default.
        if (tag != null)
            selectedCourse.findViewById<TextView>(R.id.tv_left_label)?.text = tag.text
        else selectedCourse.findViewById<ImageView>(R.id.iv_left_label_triangle).visibility = View.INVISIBLE
        selectedCourse.findViewById<TextView>(R.id.tv_course_cart_status).visibility = View.GONE
        selectedCourse.findViewById<ImageView>(R.id.iv_course_cart_status).visibility = View.GONE
        ImageUtils.loadImage(findViewById<View>(R.id.selectedCourse).findViewById<RoundedImageView>(R.id.img_Thumbnail), courseDetail?.thumbnail, R.drawable.course_placeholder)
        ImageUtils.loadImage(findViewById<View>(R.id.selectedCourse)?.findViewById<ImageView>(R.id.img_subheading_icon), courseDetail?.label?.iconUrl, R.drawable.course_placeholder)
    }

    private fun readIntentExtras() {
        courseId = intent.getIntExtra(COURSE_ID, 0)
        orderId = intent.getStringExtra(ORDER_ID)
        couponApplied = intent.getIntExtra(PARAM_IS_COUPON_APPLIED, 0)
        redemptionId = intent.getStringExtra(PARAM_REDEMPTION_ID)
        couponCode = intent.getStringExtra(PARAM_COUPON_CODE)
        stateName = intent.getStringExtra(PARAM_STATE) ?: ""
        val serializedModel = intent.getStringExtra(COURSE_OVERVIEW_MODEL)
        // Gson turns the JSON extra into the model; a missing extra gives a null overview, so
        // courseDetail is null too.
        overview = Gson().fromJson(serializedModel, object : TypeToken<OverViewCourseModel>() {}.type)
        courseDetail = overview?.details
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        // Registers this activity as the presenter's view, so presenter callbacks land in the
        // overrides below.
        presenter.onAttach(this)
    }

    override fun onCouponsLoaded(couponsModel: CourseCouponsModel?) {
        // Only the first coupon's price details are shown; an empty coupon list shows none.
        couponsModel?.data?.couponsList?.firstOrNull()?.priceDetails?.let { priceDetails ->
            priceAdapter?.setPriceDetails(priceDetails)
        }
        // The submit button sets both the bottom button's label and the amount that startPurchase
        // sends for payment.
        couponsModel?.data?.label?.submitButton?.let {
            btn_bottom.text = it.text
            amount = it.value
        }
    }

    /**
     * Reports success to the caller before closing, so the launching screen gets RESULT_OK.
     */
    override fun onPurchaseSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBundleDataLoaded(bundleDataModel: BaseBundleModel) {
        setBundleModel(bundleDataModel)
    }

    /**
     * Clears the adapter's ticks before paying, then pays with whatever orderId is currently
     * stored.
     */
    override fun onBuyNowClicked() {
        courseAdapter?.clearSelection()
        startPurchase()
    }

    private fun startPurchase(){
        // a state is required before paying
        if(selectedState?.name==""){
            if(stateName.trim().isBlank()) {
                showNoStateSelectedSheet()
                return
            }
        }
        // Any analytics failure is swallowed, so logging can never stop the payment from starting.
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = "Bundling buy click"
            map["couponCode"] = couponCode.toString()
            Analytics2.logEvent(this, map)
        } catch (e: Exception) {

        }
        // The state sent here is the picked one, while onActivityResult prefers stateName. An
        // amount that has not loaded yet is sent as 0.
        val intent = Intent(this, CommonOnlinePayActivity::class.java)
                .putExtra(PARAM_AMOUNT, amount ?: 0L)
                .putExtra(PARAM_ID, orderId)
                .putExtra(PARAM_ID_LABEL, "orderId")
                .putExtra(PARAM_IS_COUPON_APPLIED, couponApplied)
                .putExtra(PARAM_COUPON_CODE, couponCode)
                .putExtra(PARAM_REDEMPTION_ID, redemptionId)
                .putExtra(PARAM_COURSE_ID, courseId.toString())
                .putExtra(PARAM_COURSE_NAME, overview?.details?.name)
                .putExtra(PARAM_STATE,selectedState?.name)

        // The result arrives in onActivityResult under REQ_CODE_ONLINE_PAYMENT.
        startActivityForResult(intent, REQ_CODE_ONLINE_PAYMENT)
    }

    private fun showNoStateSelectedSheet() {
        // If overview has no states, no sheet appears and the blocked purchase stops silently.
        overview?.states?.let { states ->
            val statePickerView = layoutInflater.inflate(R.layout.layout_bottom_sheet_no_state_selected, null)
            val noStateDialog = BottomSheetDialog(this)

            val selectState = statePickerView.findViewById<TextView>(R.id.tv_select_state)
            selectState.setOnClickListener {
                noStateDialog.dismiss()
                // Opens the state picker built in showStatePicker rather than building a new one.
                showStateDialog()
            }
            noStateDialog.setContentView(statePickerView)
            noStateDialog.show()
        }
    }

    /**
     * Each change to the ticked courses is sent to the presenter together with the base course id.
     */
    override fun onCoursesSelected(selectedCourses: HashSet<Int>) {
        presenter.updateSelectedCourses(courseId.toString(), selectedCourses)
    }

    override fun onOrderCreated(orderId: String, orderResponse: String) {
        // The order id is stored first, so that onActivityResult can verify the payment this
        // purchase starts.
        this.orderId = orderId
        startPurchase()
    }

    override fun onStatesLoaded(countryResponse: States?) {
        // Replaces any earlier pick, including one the user made in the sheet.
        selectedState = countryResponse
    }

    fun showStateDialog() {
        stateDialog?.show()
    }
}
