/*
 * Shows one coupon's details to a tutor and lets them change its status, limits and minimum order
 * value, or delete it, through an injected presenter. onCreate reads the coupon code and edit flag
 * from the launching intent, asks the presenter for the details, and wires the click handlers. The
 * presenter answers through the CouponDetailsView callbacks, which fill the screen and set the
 * status, visibility and course-selection fields that later clicks read. Each edit opens a bottom
 * sheet whose save button checks the input against numbers currently shown on the main screen
 * before calling the presenter. The update callbacks then dismiss the sheet, show a toast and
 * reload the details, so the screen and those numbers stay current.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import app.ui.tutor.coupon.model.ApiResponse
import app.ui.tutor.coupon.model.CouponDetailsResponse
import app.ui.tutor.coupon.details.CouponDetailsView
import app.ui.tutor.coupon.details.MvpPresenter
import co.valmera.app.analytics.events.UserStoreEvents
import app.common.ShareHelper
import app.common.loadDrawable
import app.common.setColorTint
import app.common.setImageFromUrl
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as both the activity and the presenter's view. The state fields below are null until the
 * first onCouponDetailsLoaded, and the handlers compare them with == true or with fixed strings,
 * so a tap before loading takes the false or else path.
 */
class CouponDetails : BaseActivity(), CouponDetailsView{
    /**
     * Filled by activityComponent.inject in injectDependencies; as a lateinit property, any read
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter : MvpPresenter<CouponDetailsView>
    private var couponCode: String? = null
    /**
     * Read from the intent and false when the extra is absent; it gates the three edit sheets, the
     * Edit menu item, and the delete and status buttons.
     */
    private var editable = false
    /**
     * Each of the three sheet fields gets a new dialog every time its show method runs;
     * onCouponFieldUpdated dismisses whichever one its result code selects.
     */
    var overallUsageSheet: BottomSheetDialog? = null
    var minOrderSheet: BottomSheetDialog? = null
    var usagePerStudentSheet: BottomSheetDialog? = null
    /**
     * Raw value of the fourth overall-details entry, passed on to the course details screen when
     * all courses are assigned.
     */
    private var minOrderValue: String? = null
    /**
     * These four flags are recomputed on every load by comparing the status title with localized
     * upper-case strings, and they choose which actions are visible.
     */
    var activeStatus : Boolean? = null
    var expiredOrExhausted : Boolean? = null
    var comingSoon : Boolean? = null
    var inactive : Boolean? = null
    /**
     * Either "All" or "Few", set on load; it decides which course screen the assigned-courses row
     * opens.
     */
    var courseSelection : String? = null
    /**
     * Either "Private" or "Public", set on load; it decides which student screen the
     * total-students row opens.
     */
    var couponVisibility: String? = null
    /**
     * Holds the plan name from the response, shown in each edit sheet and passed to the WhatsApp
     * share.
     */
    var amountText: String? = null
    private var cartValue  = 0F
    private var createdBy = ""

    companion object{
        /**
         * Result codes passed back as the value of onCouponFieldUpdated, whose when matches them
         * as 0 to the minimum-order sheet, 1 to the overall-usage sheet and 2 to the
         * usage-per-student sheet.
         */
        private const val MAX_USAGE_PER_STUDENT_USAGE = 0
        private const val MAX_OVERALL_USAGE_LIMIT = 1
        private const val MAX_ORDER_VALUE = 2
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_details)
        // Must come before any presenter call, because it fills the lateinit presenter and
        // attaches this activity as its view so results can come back.
        injectDependencies()
        setupToolbar()
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        editable = intent.getBooleanExtra("PARAM_IS_EDITABLE",false)
        // Only starts the request; the result arrives later in onCouponDetailsLoaded, which fills
        // the fields that the handlers set up below read at tap time.
        presenter.getCouponDetails(couponCode)
       val viewHistory = findViewById<TextView>(R.id.tv_viewHistory)
       val shareWhatsapp = findViewById<LinearLayout>(R.id.ll_shareWhatsapp)
        val shareCoupon = findViewById<RelativeLayout>(R.id.ll_shareCoupon)
        val makeInactive = findViewById<RelativeLayout>(R.id.ll_makeInactive)
        val usageTillDate = findViewById<LinearLayout>(R.id.tv_usageTillDate)
        val totalStudents = findViewById<LinearLayout>(R.id.tv_total_students)
        val assignedCourses = findViewById<LinearLayout>(R.id.ll_assignedcourses)
        val minimumOrderValue = findViewById<LinearLayout>(R.id.ll_minimumOrderValue)
        val couponUsageLimit = findViewById<LinearLayout>(R.id.couponUsageLimit)
        val usagePerStudent = findViewById<LinearLayout>(R.id.usagePerStudent)
        val deleteLayout = findViewById<LinearLayout>(R.id.deleteLayout)

        viewHistory.setOnClickListener {
            val intent = Intent(this, CouponHistory::class.java)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(intent)
        }

        // An active coupon asks to be made inactive; an inactive one, any other status, or a tap
        // before loading asks to make it active.
        makeInactive.setOnClickListener {
            if(activeStatus == true){
                showToggleStatusDialog(false)
            }else{
                showToggleStatusDialog(true)
            }
        }

        shareCoupon.setOnClickListener {
           showToast(getString(R.string.coming_soon))
        }

        shareWhatsapp.setOnClickListener {
            // The share text pairs the app name with a store link carrying the org code;
            // amountText is still null if this is tapped before the details load.
            val appLink = "${getString(R.string.app_name)} App : http://apps.example/app/store?orgCode=${getString(R.string.valmera_org_code)}"
            ShareHelper.getInstance().shareOnWhatsApp(this, appLink, amountText,couponCode)
        }

        usageTillDate.setOnClickListener {
           val intent = Intent(this,CouponUsageDetails::class.java)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(intent)
        }

        totalStudents.setOnClickListener {
            // Public coupons open the student selection screen with only a details-screen flag;
            // private coupons, and taps before loading, open that coupon's student details with
            // the edit flag.
            if(couponVisibility == "Public"){
                val intent = Intent(this,CouponStudentSelection::class.java)
                intent.putExtra("COUPON_DETAILS_SCREEN",true)
                startActivity(intent)
            }else{
                val intent = Intent(this,CouponStudentDetails::class.java)
                intent.putExtra("PARAM_COUPON_CODE", couponCode)
                intent.putExtra("PARAM_IS_EDITABLE", editable)
                startActivity(intent)
            }
        }

        assignedCourses.setOnClickListener {
            // For example, an assigned-courses value of "3" makes courseSelection "Few", so the
            // selected-courses screen for this coupon opens instead of the all-courses view.
            if(courseSelection == "All"){
                val intent = Intent(this, CouponCourseDetails::class.java)
                intent.putExtra("PARAM_COUPON_TYPE", "COUPON_DETAILS_SCREEN")
                intent.putExtra("PARAM_MINIMUM_CART_VALUE", minOrderValue)
                startActivity(intent)
            }else{
                val intent = Intent(this,CouponSelectedCourses::class.java)
                intent.putExtra("PARAM_COUPON_CODE", couponCode)
                intent.putExtra("PARAM_IS_EDITABLE", editable)
                startActivity(intent)
            }
        }

        minimumOrderValue.setOnClickListener {
            // The sheet is rebuilt on every tap so it is prefilled from the values shown on screen
            // at that moment; non-editable coupons get a toast instead.
            if(editable){
                showMinOrderSheet(amountText)
                minOrderSheet?.show()
            }else{
                showToast(getString(R.string.coupon_created_by_other_tutor))
            }
        }

        usagePerStudent.setOnClickListener {
            if(editable){
                showUsagePerStudentSheet(amountText)
                usagePerStudentSheet?.show()
            }else{
                showToast(getString(R.string.coupon_created_by_other_tutor))
            }
        }

        couponUsageLimit.setOnClickListener {
            if(editable) {
                showOverallUsageSheet(amountText)
                overallUsageSheet?.show()
            }else{
                showToast(getString(R.string.coupon_created_by_other_tutor))
            }
        }

        deleteLayout.setOnClickListener {
            // Active coupons only get the cannot-delete dialog; while activeStatus is still null
            // before loading, a tap does nothing.
            if(activeStatus == true){
                showCannotDeleteDialog()
            }else if(activeStatus == false) {
                showDeleteDialog()
            }
        }
    }

    /**
     * Asks for confirmation and, on Delete, logs an analytics event, requests deletion and opens
     * the coupon listing.
     */
    fun showDeleteDialog() {

        val builder = AlertDialog.Builder(this)
            .setMessage(getString(R.string.sure_to_delete_coupon, couponCode))
            .setCancelable(false)
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface?.dismiss()
            }
            .setPositiveButton(R.string.delete) { dialogInterface, _ ->
                try {
                    // Analytics is wrapped in try/catch with an empty handler, so a logging
                    // failure does not stop the delete request below.
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Coupon code delete"
                    map["couponCode"] = couponCode.toString()
                    UserStoreEvents.logStoreBaseEvent(this,map)
                } catch (e: Exception) {
                }
                // The listing is started right after the request is sent, without waiting; the
                // outcome still reaches onCouponStatusUpdated.
                presenter.deleteCoupon(couponCode)
                val intent = Intent(this , CouponListing::class.java)
                startActivity(intent)
                dialogInterface?.dismiss()
            }
        val alertDialog = builder.create()
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * Single-button dialog explaining that an active coupon cannot be deleted; the OK listener
     * handles dismissal.
     */
    fun showCannotDeleteDialog() {

        val oStringTitle = getString(R.string.cannot_delete_coupon)
        val oStringDesc = getString(R.string.your_coupon_code_is_active_visible)
        val oStringPrimaryCTA = getString(R.string.okay)
        var limitedDeleteDialogListener = OkayDialogListener()

        val alertDialog = ConfirmDialog(
            this, 1, R.drawable.ic_close_cross_red_circle, oStringTitle,
            oStringDesc, oStringPrimaryCTA, limitedDeleteDialogListener, false, ""
        )
        alertDialog.setCancelable(false)
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * Sets the back arrow and title; the resulting home item is routed to onBackPressed in
     * onOptionsItemSelected.
     */
    fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.coupon_details)
        }
    }

    fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this as CouponDetailsView)
    }

    /**
     * Reuses a one-item menu and renames its item to Edit; whether it shows is decided in
     * onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val menuItemEdit = menu.findItem(R.id.option_1)
        menuItemEdit.title = getString(R.string.edit)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // Hides the Edit item for coupons the current tutor may not edit.
        val addEditMenu = menu?.findItem(R.id.option_1)
        addEditMenu?.isVisible = editable

        return true
    }

    /**
     * Fills every view from one response and derives the state fields. Precondition:
     * overallDetails has at least six entries in a fixed order (usage till date, total students,
     * assigned courses, minimum order value, overall usage limit, usage per student), read by
     * index; a shorter list makes get throw. A null response changes nothing.
     */
    override fun onCouponDetailsLoaded(couponDetailsResponse: CouponDetailsResponse?) {
        couponDetailsResponse?.let { response ->
            amountText = response.data?.planName
            // The exhausted banner appears with its title and icon only when usageExpired is
            // present and is hidden otherwise, so a reload after a change clears a stale banner.
            response.data?.usageExpired?.let {
                findViewById<TextView>(R.id.usageExhaustedLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.usageExhaustedLayout).text = it.title
                findViewById<TextView>(R.id.usageExhaustedLayout).setImageFromUrl(
                    it.textImage,
                    "#000000"
                )
            } ?: run {
                findViewById<TextView>(R.id.usageExhaustedLayout).visibility = View.GONE
            }
            response.data?.cartValue?.let { cartValue = it }
            response.data?.creator?.let { createdBy = it }

            findViewById<TextView>(R.id.couponCreatedBy).text = response.data?.createdBy
            findViewById<TextView>(R.id.amountLabel).text = response.data?.planName
            findViewById<TextView>(R.id.studentType).text = response.data?.visibilityType?.title
            findViewById<TextView>(R.id.studentType).setImageFromUrl(response.data?.visibilityType?.textImage, "#99000000")
            findViewById<TextView>(R.id.couponStatus).text = response.data?.status?.title
            // Tints the status label with the colour string from the response, falling back to a
            // fixed colour when none is sent.
            findViewById<LinearLayout>(R.id.llLabel_couponStatus).background.setColorTint(
                Color.parseColor(
                    response.data?.status?.color ?: "#52B062"))
            findViewById<TextView>(R.id.couponName).text = response.data?.name
            findViewById<TextView>(R.id.titleCouponCode).text = "${response.data?.code2?.title} : "
            findViewById<TextView>(R.id.couponCode).text = response.data?.code2?.couponCode

            // The same title is compared with four different strings; a title that matches none
            // leaves all four flags false.
            activeStatus = (response.data?.status?.title == getString(R.string.active_caps))
            expiredOrExhausted = (response.data?.status?.title == getString(R.string.expired_caps) ||
                    response.data?.status?.title == getString(R.string.exhausted_caps))
            comingSoon = (response.data?.status?.title == getString(R.string.coming_soon_caps))
            inactive  = (response.data?.status?.title == getString(R.string.inactive_caps))

            // Case-sensitive check of the third entry's value: only "All" or "ALL" give "All";
            // anything else, including a missing value, gives "Few".
            courseSelection = if(response.data?.overallDetails?.get(2)?.value?.equals("All") != true && response.data?.overallDetails?.get(2)?.value?.equals(
                    "ALL") != true){
                "Few"
            }else{
                "All"
            }

            val studentType = response.data?.visibilityType?.title
            // Calling toString on a null title yields "null", so a missing visibility type counts
            // as "Public"; the comparison ignores case.
            couponVisibility = if (studentType.toString().equals("Private", true)) {
                "Private"
            }else{
                "Public"
            }

                // These four status blocks are separate ifs; for a status that matches none of
                // them, the action views keep whatever visibility the layout or an earlier load
                // gave them.
                if (expiredOrExhausted == true) {
                    if(editable) {
                        findViewById<LinearLayout>(R.id.deleteLayout).visibility = View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.deleteLayout).visibility = View.GONE
                    }
                    findViewById<RelativeLayout>(R.id.ll_makeInactive).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_shareWhatsapp).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.bottom_shareWhatsapp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.ll_shareCoupon).visibility = View.GONE
                }

                if (comingSoon == true) {
                    if(editable) {
                        findViewById<LinearLayout>(R.id.deleteLayout).visibility = View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.deleteLayout).visibility = View.GONE
                    }
                    findViewById<RelativeLayout>(R.id.ll_makeInactive).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_shareWhatsapp).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.bottom_shareWhatsapp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.ll_shareCoupon).visibility = View.GONE
                }

                // Active coupons always show WhatsApp sharing; editable ones also get the
                // deactivate button and the delete row, whose tap then shows the cannot-delete
                // dialog.
                if (activeStatus == true) {
                    if(editable) {
                        val makeInactiveDraw = loadDrawable(R.drawable.make_inactive,this)
                        findViewById<RelativeLayout>(R.id.ll_makeInactive).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_makeinactive).background = makeInactiveDraw
                        findViewById<TextView>(R.id.makeinactive_button).text =
                            getString(R.string.make_inactive)
                        findViewById<LinearLayout>(R.id.deleteLayout).visibility = View.VISIBLE
                    }else {
                        findViewById<LinearLayout>(R.id.deleteLayout).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.ll_makeInactive).visibility = View.GONE
                    }
                    findViewById<LinearLayout>(R.id.ll_shareWhatsapp).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.bottom_shareWhatsapp).visibility = View.VISIBLE
                }

                if(inactive == true){
                    if(editable) {
                        val makeActiveDraw = loadDrawable(R.drawable.make_active,this)
                        findViewById<RelativeLayout>(R.id.ll_makeInactive).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_makeinactive).background = makeActiveDraw
                        findViewById<TextView>(R.id.makeinactive_button).text =
                            getString(R.string.make_inactive)
                        findViewById<LinearLayout>(R.id.deleteLayout).visibility = View.VISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.ll_makeInactive).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.deleteLayout).visibility = View.GONE
                    }
                    findViewById<LinearLayout>(R.id.ll_shareWhatsapp).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.bottom_shareWhatsapp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.ll_shareCoupon).visibility = View.GONE
                }

                // An end date of "-1" is shown as unlimited; other dates are formatted from their
                // millisecond value.
                findViewById<TextView>(R.id.startDateTime).text = formatDateString(response.data?.startDate)
                if(response.data?.endDate == "-1"){
                    findViewById<TextView>(R.id.endDateTime).text = getString(R.string.unlimited)
                }else{
                    findViewById<TextView>(R.id.endDateTime).text = formatDateString(response.data?.endDate)
                }
            findViewById<TextView>(R.id.usageTillDateText).text = response.data?.overallDetails?.get(0)?.title
                findViewById<TextView>(R.id.numberUsageTillDate).text = response.data?.overallDetails?.get(0)?.value

            findViewById<TextView>(R.id.totalStudentsText).text = response.data?.overallDetails?.get(1)?.title
                findViewById<TextView>(R.id.number_totalStudents).text = response.data?.overallDetails?.get(1)?.value

            findViewById<TextView>(R.id.assignedCoursesText).text = response.data?.overallDetails?.get(2)?.title
                findViewById<TextView>(R.id.number_assignedcourses).text = response.data?.overallDetails?.get(2)?.value

            // Kept in a field because the assigned-courses handler forwards it when all courses
            // are selected.
            minOrderValue = response.data?.overallDetails?.get(3)?.value
            findViewById<TextView>(R.id.minOrderValueText).text = response.data?.overallDetails?.get(3)?.title
                findViewById<TextView>(R.id.number_minimumOrderValue).text = response.data?.overallDetails?.get(3)?.value

            findViewById<TextView>(R.id.couponUsageLimitText).text = response.data?.overallDetails?.get(4)?.title
                findViewById<TextView>(R.id.number_couponUsageLimit).text = response.data?.overallDetails?.get(4)?.value

            findViewById<TextView>(R.id.usagePerStudentText).text = response.data?.overallDetails?.get(5)?.title
                findViewById<TextView>(R.id.number_usagePerStudent).text = response.data?.overallDetails?.get(5)?.value

        }
    }

    /**
     * Treats time as epoch milliseconds and formats it in the default locale as abbreviated month,
     * day, and 12-hour time with an AM/PM marker; no year is shown.
     */
    fun formatDate(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("MMM dd, hh:mm aa", Locale.getDefault())
        return format.format(date)
    }

    /**
     * Null gives null, so the TextView is cleared; text that is not a whole number makes toLong
     * throw NumberFormatException.
     */
    fun formatDateString(timestamp: String?): String? {
        return timestamp?.toLong()?.let { formatDate(it) }
    }

    /**
     * Any non-null baseHttpStatus counts as success, whatever its value; value picks which sheet
     * to dismiss and which toast to show.
     */
    override fun onCouponFieldUpdated(apiResponse: ApiResponse?, value: Int) {
        apiResponse?.data?.baseHttpStatus?.let { baseHttpStatus ->
            when(value){
                MAX_USAGE_PER_STUDENT_USAGE -> {
                    minOrderSheet?.dismiss()
                    showToast(getString(R.string.min_order_value_updated))
                }

                MAX_OVERALL_USAGE_LIMIT -> {
                    overallUsageSheet?.dismiss()
                    showToast(getString(R.string.coupon_usage_limit_updated))
                }

                MAX_ORDER_VALUE -> {
                    usagePerStudentSheet?.dismiss()
                    showToast(getString(R.string.usage_per_student_updated))
                }

            }
            // Reloading refreshes the on-screen numbers that the sheet prefills and the validators
            // read.
            presenter.getCouponDetails(couponCode)
        } ?: run {
            showErrorRes(R.string.something_went_wrong)
        }
    }

    /**
     * deleteStatus true is the delete path, judged by data.success; anything else is the activate
     * or deactivate path, judged by baseHttpStatus being present, with statusValue choosing the
     * toast.
     */
    override fun onCouponStatusUpdated(apiResponse: ApiResponse?, deleteStatus: Boolean?, statusValue: Boolean) {
        if(deleteStatus == true){
            apiResponse?.data?.success?.let {isSuccess ->
                if(isSuccess) {
                    showToast(getString(R.string.coupon_code_deleted))
                    presenter.getCouponDetails(couponCode)
                }else
                {
                    showErrorRes(R.string.something_went_wrong)
                }
                } ?: run{
                   showErrorRes(R.string.something_went_wrong)
            }
        }else{
            apiResponse?.data?.baseHttpStatus?.let { baseHttpStatus ->
                if(statusValue){
                    showToast(getString(R.string.coupon_activated))
                   }else{
                    showToast(getString(R.string.coupon_inactivated))
                    }
                presenter.getCouponDetails(couponCode)
                } ?: run {
                showErrorRes(R.string.something_went_wrong)
            }
        }
    }

    /**
     * The message joins the localized prefix, the coupon code, the target status and a question
     * mark with spaces; the positive button shows the target status in upper case and requests the
     * change only when pressed.
     */
    fun showToggleStatusDialog(toActiveStatus: Boolean) {
        val toStatus = (if (toActiveStatus) getString(R.string.active_small) else getString(R.string.inactive_small))
        val builder = AlertDialog.Builder(this)
            .setMessage(getString(R.string.sure_to_make_coupon_active_inactive)
                    + " " + couponCode + " " + toStatus + "?")
            .setCancelable(false)
            .setNegativeButton(getString(R.string.cancel)) { dialogInterface, _ ->
                dialogInterface?.dismiss()
            }
            .setPositiveButton(getString(R.string.make_active_inactive, toStatus.uppercase())) { dialogInterface, _ ->
                presenter.makeCouponActiveInactive(couponCode, toActiveStatus)
                dialogInterface?.dismiss()
            }
        val alertDialog = builder.create()
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * Edits the overall usage limit; the checkbox stands for unlimited and is sent as -1.
     */
    fun showOverallUsageSheet(amount: String?) {
        overallUsageSheet = BottomSheetDialog(this)
        val sheetView: View = layoutInflater.inflate(R.layout.coupon_bottomsheet_editoverallusage, null)
        overallUsageSheet?.setContentView(sheetView)
        val behavior = overallUsageSheet?.behavior
        behavior?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Using the full screen height as the peek height makes the sheet open fully expanded.
            setPeekHeight(displayMetrics.heightPixels, false)
        }
        val tvSave = sheetView.findViewById<Button>(R.id.tvSave)
        val etValue = sheetView.findViewById<EditText>(R.id.value)
        val mAmount = sheetView.findViewById<TextView>(R.id.amount)
        val tvCouponCode = sheetView.findViewById<TextView>(R.id.couponCode)
        val checkBox = sheetView.findViewById<CheckBox>(R.id.unlimitedCheckbox)
        val tvUnlimited = sheetView.findViewById<TextView>(R.id.tvUnlimited)

        // If the screen shows the no-limit text, the field is prefilled with "unlimited" and
        // locked with the box checked; otherwise it holds the current number and stays editable.
        if(findViewById<TextView>(R.id.number_couponUsageLimit).text.toString().equals(getString(R.string.no_limit),true))
            {
                etValue.setText(getString(R.string.unlimited))
                disableView(etValue)
                checkBox.isChecked = true
        }else{
            etValue.setText(findViewById<TextView>(R.id.number_couponUsageLimit).text.toString())
            enableView(etValue)
        }

        etValue.setSelection(etValue.text.length)

        // Tapping the label flips the checkbox, which runs the change listener below just like a
        // direct tap.
        tvUnlimited.setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
        }

        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                etValue.setText(getString(R.string.unlimited))
                disableView(etValue)
            }else{
                // Unchecking clears the field so a new number can be typed instead of the
                // unlimited label.
                etValue.setText("")
                enableView(etValue)
            }
        }

        mAmount.text = amount
        tvCouponCode.text = couponCode

        tvSave.setOnClickListener {
            if(!checkBox.isChecked) {
                if (etValue.text.toString().trim().isNotEmpty()) {
                    // Only an unchecked box with non-blank text is validated and sent as an Int;
                    // blank text only shows a toast.
                    if (validateUsageLimit(etValue.text.toString().toInt()))
                        presenter.updateCouponUsageLimit(couponCode, etValue.text.toString().toInt())
                } else {
                    showToast(getString(R.string.coupon_usage_minit_should_not_empty))
                }
            }else{
                // With unlimited checked, -1 is sent straight away, without checking it against
                // usage per student.
                presenter.updateCouponUsageLimit(couponCode,-1)
            }
        }

        sheetView.findViewById<ImageView>(R.id.tvCross).setOnClickListener {
            overallUsageSheet?.dismiss()
        }

    }

    /**
     * Restores editing and focus; paired with disableView as the unlimited checkbox changes.
     */
    fun enableView(view: View) {
        view.isEnabled = true
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isClickable = true
    }

    /**
     * Turns off editing, focus and clicks so the unlimited label cannot be typed over.
     */
    fun disableView(view: View) {
        view.isEnabled = false
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    /**
     * Checks a new overall limit against the per-student limit currently on screen. Example:
     * per-student 3 with value 2 is rejected, value 5 is accepted; value 0 is always rejected.
     */
    fun validateUsageLimit(value: Int) : Boolean
    {
       val maxUseagePerStudent = findViewById<TextView>(R.id.number_usagePerStudent).text.toString()
        // If usage per student is unlimited, no finite overall limit is accepted.
        if(maxUseagePerStudent.trim().equals(getString(R.string.no_limit),true)){
            showToast(getString(R.string.coupon_usage_limit_not_be_lesser_than_usage_per_student))
            return  false
        }

        if (value == 0) {
            showToast(getString(R.string.coupon_usage_not_be_0))
            return false
        }
        // Reaching here means the per-student text is not the no-limit text, so it is parsed as an
        // Int.
        if (findViewById<TextView>(R.id.number_usagePerStudent).text.toString().toInt() > value) {
            showErrorRes(R.string.coupon_usage_limit_not_be_lesser_than_usage_per_student)
            return false
        }
        return true
    }


    /**
     * Edits the minimum order value; unlike the other sheets it has no unlimited option and is
     * prefilled from the on-screen value.
     */
    fun showMinOrderSheet(amount: String?) {
        minOrderSheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.coupon_botomsheet_edit_minimumordervalue, null)
        minOrderSheet?.setContentView(sheetView)
        val behavior = minOrderSheet?.behavior
        behavior?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }

        val etValue = sheetView.findViewById<EditText>(R.id.value)
        val tvAmount = sheetView.findViewById<TextView>(R.id.amount)
        val tvCouponCode = sheetView.findViewById<TextView>(R.id.couponCode)
        val tvSave = sheetView.findViewById<Button>(R.id.tvSave)

        tvAmount.text = amount
        tvCouponCode.text = couponCode
        etValue.setText(findViewById<TextView>(R.id.number_minimumOrderValue).text.toString())
        etValue.setSelection(etValue.text.length)

        tvSave.setOnClickListener {

            if (etValue.text.isNotBlank()) {
                // The value is parsed as a Float and its sign is validated, so a decimal such as
                // "10.5" is accepted and sent as a Float.
                val minValue = etValue.text.toString().toFloat()
                // Only the sign reaches validateMinOrderValue: 10.5 gives signum 1.0 and passes, 0
                // gives 0 and is rejected.
                if (validateMinOrderValue(Math.signum(minValue).toInt()))
                    presenter.updateMinOrderValue(couponCode, minValue)
            } else {
                showToast(getString(R.string.min_order_value_not_be_empty))
            }
        }

        sheetView.findViewById<ImageView>(R.id.tvCross).setOnClickListener {
            minOrderSheet?.dismiss()
        }
    }

    /**
     * Receives the sign of the entered amount, not the amount, and rejects only zero.
     */
    fun validateMinOrderValue(value: Int) : Boolean
    {
        if (value == 0) {
            showToast(getString(R.string.min_order_value_not_0))
            return false
        }
        return true
    }

    /**
     * Edits usage per student; the checkbox stands for unlimited and is sent as -1.
     */
    fun showUsagePerStudentSheet(amount: String?) {
        usagePerStudentSheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(
            R.layout.coupon_botomsheet_edit_usageperstudent,
            null
        )
        usagePerStudentSheet?.setContentView(sheetView)
        val behavior = usagePerStudentSheet?.behavior
        behavior?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }

        val tvSave = sheetView.findViewById<Button>(R.id.tvSave)
        val etValue = sheetView.findViewById<EditText>(R.id.value)
        val mAmount: TextView = sheetView.findViewById<TextView>(R.id.amount)
        val tvCouponCode = sheetView.findViewById<TextView>(R.id.couponCode)
        val checkBox = sheetView.findViewById<CheckBox>(R.id.unlimitedCheckbox)
        val tvUnlimited = sheetView.findViewById<TextView>(R.id.tvUnlimited)

        mAmount.text = amount
        tvCouponCode.text = couponCode

        if(findViewById<TextView>(R.id.number_usagePerStudent).text.toString().equals(getString(R.string.no_limit),true))
        {
            etValue.setText(getString(R.string.unlimited))
            disableView(etValue)
            checkBox.isChecked = true
        }else{
            etValue.setText(findViewById<TextView>(R.id.number_usagePerStudent).text.toString())
            enableView(etValue)
        }

        tvUnlimited.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
         }

        etValue.setSelection(etValue.text.length)

        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                etValue.setText(getString(R.string.unlimited))
                disableView(etValue)
            }else{
                etValue.setText("")
                enableView(etValue)
            }
        }

        tvSave.setOnClickListener {
           if(!checkBox.isChecked) {
                if (etValue.text.toString().trim().isNotEmpty()) {
                    if (validateUsagePerStudent(etValue.text.toString().toInt()))
                        presenter.updateUsagePerStudent(couponCode, etValue.text.toString().toInt())
                } else {
                    showToast(getString(R.string.usage_per_student_should_not_empty))
                }
            }else{
                // Unlimited usage per student is accepted only when the overall limit is also
                // unlimited; otherwise the user is told it cannot exceed the overall limit.
                val overAllUsageLimit = findViewById<TextView>(R.id.number_couponUsageLimit).text.toString()
                if(overAllUsageLimit.trim().equals(getString(R.string.no_limit),true)){
                    presenter.updateUsagePerStudent(couponCode,-1)
                }else{
                    showToast(getString(R.string.usage_per_student_should_not_be_greater_than_coupon_usage))
                }
            }
        }

        sheetView.findViewById<ImageView>(R.id.tvCross).setOnClickListener {
            usagePerStudentSheet?.dismiss()
        }
    }

    /**
     * Rejects 0; accepts any value when the overall limit is unlimited; otherwise accepts only
     * values up to it. Example: overall 10 with value 12 is rejected, with value 10 accepted.
     */
    fun validateUsagePerStudent(value: Int) : Boolean
    {
        if(value == 0)
        {
            showToast(getString(R.string.usqage_should_not_0))
            return false
        }

        val maxUsage = findViewById<TextView>(R.id.number_couponUsageLimit).text.toString()
        if(maxUsage.trim().equals(getString(R.string.no_limit),true)){
            return true
        }

        if( findViewById<TextView>(R.id.number_couponUsageLimit).text.toString().toInt() < value)
        {
            showErrorRes(R.string.usage_per_student_should_not_be_greater_than_coupon_usage)
            return false
        }

        return true
    }

    /**
     * Always returns to the coupon listing as a new start and finishes this screen, instead of
     * popping the back stack.
     */
    override fun onBackPressed() {
        val intent = Intent(this, CouponListing::class.java)
        startActivity(intent)
        finish()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.option_1-> {
                // Opens coupon creation in edit mode for this coupon; the item is only visible
                // when editable.
                val intent = Intent(this, CouponCreateDiscountType::class.java)
                intent.putExtra("PARAM_EDIT_COUPON", true)
                intent.putExtra("PARAM_COUPON_CODE", couponCode)
                startActivity(intent)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * When this activity receives a new intent, it replaces the coupon code and edit flag and
     * reloads, so the screen shows the new coupon.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        couponCode = intent?.getStringExtra("PARAM_COUPON_CODE")
        editable = intent?.getBooleanExtra("PARAM_IS_EDITABLE",false) ?: false
        presenter.getCouponDetails(couponCode)
    }
}
