/*
 * Edits an existing video course whose id comes from the launch intent. The injected presenter
 * fetches the course overview, and onOverviewLoaded fills the form and decides which controls stay
 * editable for owned and resold courses. It also sets up the category rows and the resell
 * permissions. Edits to price and discount flow through updateEffectivePrice, which keeps
 * effectivePrice and, for resold courses, priceValid up to date. Tapping done runs validateInputs,
 * validateAndSubmit and validateVideoRestrictions in that order, then submitCourse builds one JSON
 * request, uploading a newly picked cover first when there is one. Results from the sub-category,
 * permission and photo screens come back through onActivityResult, keyed by request code.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity
import co.valmera.stdy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_edit_course.*
import app.analytics.AnalyticsHelper
import co.valmera.app.ui.base.ActivityComponent
import shared.app.core.ui.common.course.edit.CategoryAdapter
import shared.app.core.ui.common.course.edit.EditCourseView
import shared.app.core.ui.common.course.edit.Presenter
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment
import app.common.UploadCallback
import app.common.AttachmentUploader
import app.common.CrashLogger
import app.common.DateUtils2 as DateUtils
import app.common.FileUtils
import app.common.ImageUtils
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import java.io.File
import java.util.Calendar
import javax.inject.Inject

/**
 * Implements EditCourseView so the presenter can call back with the overview, the sub-category
 * list, toast messages and the update result.
 */
class EditCourseActivity : BaseActivity(), EditCourseView {

    /**
     * Built once by showImageOptionsSheet during initViews; tapping the cover edit icon only shows
     * it.
     */
    private var optionsSheet: BottomSheetDialog? = null
    /**
     * Holds the reseller share as a fraction, not a percent: onOverviewLoaded multiplies the
     * server's priceShare by 0.01, so 30 becomes 0.3.
     */
    private var sharePercent: Float = 0F
    /**
     * Filled by setupDateTypeSpinner with Year(s)=3, Month(s)=2 and Day(s)=1; onOverviewLoaded
     * matches the saved expiryDateType against these ids.
     */
    private var dateTypes = ArrayList<NameId>()
    /**
     * Stays -1 until the overview arrives, then takes the metadata flag; only the value 1 turns on
     * the share breakdown and hides the tax section.
     */
    private var isReselling: Int? = -1
    /**
     * Follows the same convention as isReselling; 1 keeps all fields editable and shows the
     * sharing section, and any other value locks the restriction controls.
     */
    private var isOwnCourse: Int? = -1
    /**
     * Created in onCreate and changed in place by the date picker listener, so after a pick it
     * holds the chosen fixed expiry date.
     */
    private var expiryCalendar: Calendar? = null
    /**
     * Stays -1 until a validity radio button is checked. 0 means a relative period, 1 a fixed date
     * and 2 lifetime; validateInputs and submitCourse return without sending for -1.
     */
    private var validityType: Int = -1
    /**
     * Buyer-facing price recomputed by updateEffectivePrice; it is 0 whenever the price or
     * discount is empty or invalid, and validateInputs rejects anything at or below 0.
     */
    private var effectivePrice: Float = 0f
    /**
     * Written only by updateShareBreakdown, which runs only for resold courses, so for other
     * courses it keeps its initial true.
     */
    private var priceValid: Boolean = true
    /**
     * Backing list for the category rows; after an overview load it always holds at least the
     * placeholder row.
     */
    private var categories: ArrayList<CategoryResponseModel.CategoryResponse> = ArrayList()
    private var categorySheet: BottomSheetDialog? = null
    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Taken from createdBy.sharedPermissions in the overview and replaced by the permissions
     * screen's result; submitCourse sends each entry as key to status.
     */
    private var resellPermissions: ArrayList<ResellPermissionModel> = ArrayList()
    /**
     * Percentage added to the discounted price for internet charges when the internet-charges
     * switch is off; stays 1 unless the overview supplies priceDetails.handlingFactor.
     */
    private var handlingFactor: Float = 1f
    /**
     * Remote cover URL sent as imageUrl when no local image was picked; the delete option clears
     * it, which then sends an empty URL.
     */
    private var thumbnailUrl: String = ""
    /**
     * Path of a newly picked cover; when it is non-empty, submitCourse uploads the file before
     * sending the update.
     */
    private var localImagePath: String = ""
    /**
     * Chosen viewing-duration limit in milliseconds; -1 means unset, and validateVideoRestrictions
     * rejects that while the duration box is checked.
     */
    private var maxDurationMillis: Long = -1L
    private var selectedDateType: NameId = NameId("", -1)
    /**
     * Candidate categories offered by the category sheet; onSubCategoriesLoaded replaces the whole
     * list.
     */
    private var selectedCategories: ArrayList<CategoryResponseModel.CategoryResponse> = ArrayList()
    /**
     * Last overview received; later read for the course name, the resale pricing and the reselling
     * flag in submitCourse.
     */
    private var overviewModel: GetOverviewModel.OverViewModel? = null
    /**
     * Stays -1 when the intent lacks PARAM_COURSE_ID.
     */
    private var courseId: Int? = -1
    /**
     * Used only to post upload failures; onDestroy drops any callbacks still pending.
     */
    private var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_course)
        // Must exist before the views are wired, because onSelectDateClicked and
        // openDurationPicker only act on a non-null calendar.
        expiryCalendar = Calendar.getInstance()
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        // A missing id starts back navigation, but the rest of this method still runs in the same
        // call.
        if (courseId == -1)
            onBackPressed()
        initPresenter()
        initViews()
        handler = Handler()
    }

    private fun initPresenter() {
        // Injection fills the lateinit presenter, which onAttach uses right away; the view must be
        // attached before initViews asks for the overview.
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    private fun initViews() {
        // Builds the cover options sheet up front so the cover click listener only has to show it.
        showImageOptionsSheet()
        tv_select_date_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0)
        // The isInitialized check skips the request when injection did not run. The overview it
        // asks for is delivered back through onOverviewLoaded.
        if (this::presenter.isInitialized && courseId != null) {
            presenter.fetchCourseOverview(courseId!!, false)
        }
        // Starts empty; onOverviewLoaded supplies the rows and the reselling mode through
        // updateCategories and setReselling.
        categoryAdapter = CategoryAdapter(ArrayList(), object : CategoryAdapter.Listener {
            // Picking a category already used in another row closes the sheet and names the
            // duplicate.
            override fun onDuplicateCategory(name: String) {
                categorySheet?.dismiss()
                showMessage(String.format(getString(R.string.name_already_selected_category), name))
            }

            override fun onSubCategoryClick(catId: Int, subCatId: Int, selectedSubCatList: ArrayList<NameId>) {
                // Opens multi-select for one row under request 1235; onActivityResult writes the
                // chosen sub-categories back into the adapter by position.
                startActivityForResult(MultiItemSelectActivity.createIntent(this@EditCourseActivity,
                        selectedSubCatList, ArrayList(),
                        1, catId, subCatId, "Select Sub Categories"), 1235)
            }

            override fun onCategoryClick(position: Int) {
                // Opens the category sheet over selectedCategories; the chosen category replaces
                // the row at this position.
                showCategorySheet(selectedCategories, position)
            }

        })
        rv_cat_sub.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_cat_sub.adapter = categoryAdapter

        rv_cat_sub.isNestedScrollingEnabled = false
        setSectionHeaders()
        setupListeners()
        setupDateTypeSpinner()
        setupToolbar()
    }

    private fun setupDateTypeSpinner() {
        // The ids, not the labels, are what submitCourse sends as dateType.
        dateTypes.add(NameId("Year(s)", 3))
        dateTypes.add(NameId("Month(s)", 2))
        dateTypes.add(NameId("Day(s)", 1))
        val arrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, dateTypes)
        spinner_type_date.adapter = arrayAdapter
        spinner_type_date.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Keeps selectedDateType and the visible label in step with the spinner; submitCourse
            // reads the spinner's selectedItem directly.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                selectedDateType = dateTypes[position]
                tv_select_date_type.text = selectedDateType.itemName

            }
            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        // At this point selectedDateType is still the empty default, so the label stays blank
        // until the spinner reports a selection.
        tv_select_date_type.text = selectedDateType.itemName
    }

    /**
     * Numbers the five form sections 1 to 5. For courses the user does not own, onOverviewLoaded
     * hides sharing and renumbers the last three sections 2 to 4.
     */
    private fun setSectionHeaders() {
        ll_header_course_details.findViewById<TextView>(R.id.tv_section_no).text = "1"
        ll_header_course_details.findViewById<TextView>(R.id.tv_section_name).setText(R.string.label_course_details)
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_no).text = "2"
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_name).setText(R.string.label_course_sharing)
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission).setText(R.string.edit_permissions)
        // Made visible here; onOverviewLoaded then hides it unless editing permissions is allowed
        // and at least one permission exists.
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission).visibility = View.VISIBLE
        ll_header_course_restriction.findViewById<TextView>(R.id.tv_section_no).text = "3"
        ll_header_course_restriction.findViewById<TextView>(R.id.tv_section_name).setText(R.string.label_course_video_restriction)
        ll_header_course_sampling.findViewById<TextView>(R.id.tv_section_no).text = "4"
        ll_header_course_sampling.findViewById<TextView>(R.id.tv_section_name).setText(R.string.preview_course)
        ll_header_course_pdf_download.findViewById<TextView>(R.id.tv_section_no).text = "5"
        ll_header_course_pdf_download.findViewById<TextView>(R.id.tv_section_name).setText(R.string.offline_access_permission)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar_edit)
        supportActionBar?.setTitle(R.string.label_course_edit)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupListeners() {
        iv_edit_course_cover.setOnClickListener {
            optionsSheet?.show()
        }
        tv_max_views.setOnClickListener {
            // The duration picker opens only while both the restriction switch and the duration
            // box are on, so a duration cannot be set for a disabled limit.
            if (sw_video_restriction.isChecked && cb_max_duration.isChecked) {
                openDurationPicker()
            }
        }
        ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission).setOnClickListener {
            // Does nothing until the overview has supplied permissions. Request 12323 brings the
            // edited list back through onActivityResult.
            if (resellPermissions.isNotEmpty()) {
                startActivityForResult(Intent(this, CourseResellPermissionsActivity::class.java).putParcelableArrayListExtra("PARAM_PERMISSIONS_LIST", resellPermissions)
                        .putExtra("PARAM_TYPE", 1)
                        .putExtra("PARAM_COURSE_ID", courseId)
                        .putExtra("PARAM_COURSE_NAME", overviewModel?.overViewCourseModel?.details?.name), 12323)
            }
        }
        tv_select_date_type.setOnClickListener {
            // The text view stands in for the spinner and forwards taps to it.
            spinner_type_date.performClick()
        }
        // The switch decides whether handlingFactor is added, so the price is recomputed on every
        // toggle.
        sw_internet_charges.setOnCheckedChangeListener { _, _ ->
            updateEffectivePrice()
        }
        // The three validity buttons are kept exclusive by hand: checking one unchecks the other
        // two, and their own listeners then hide their detail layouts.
        rb_validity.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setValidityType(0)
                rb_expiry.isChecked = false
                rb_lifetime.isChecked = false
                ll_validity.visibility = View.VISIBLE
            } else
                ll_validity.visibility = View.GONE
        }
        rb_expiry.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setValidityType(1)
                rb_validity.isChecked = false
                rb_lifetime.isChecked = false
                ll_expiry.visibility = View.VISIBLE
            } else
                ll_expiry.visibility = View.GONE
        }
        // Lifetime has no detail layout, so unchecking it needs no else branch.
        rb_lifetime.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setValidityType(2)
                rb_validity.isChecked = false
                rb_expiry.isChecked = false
            }
        }
        cb_global.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) ll_course_global_value.visibility = View.VISIBLE
            else {
                ll_course_global_value.visibility = View.GONE
                et_min_course_price.setText("")
                et_share_percent.setText("")
            }
        }
        sw_video_restriction.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ll_video_restriction.visibility = View.VISIBLE
            } else {
                ll_video_restriction.visibility = View.GONE
                tv_max_views.text = ""
                et_no_of_views.setText("")
            }
        }
        cb_max_no_view.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_no_of_views.isEnabled = true
            } else {
                et_no_of_views.isEnabled = false
                et_no_of_views.setText("")
            }
        }
        cb_max_duration.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked)
                tv_max_views.text = ""
        }
        // Fires on every edit, including the setText calls in onOverviewLoaded, so the effective
        // price follows both typed and loaded values.
        et_price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateEffectivePrice()
            }

        })
        et_discount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateEffectivePrice()
            }

        })
        tv_date_expiry.setOnClickListener {
            onSelectDateClicked()
        }
        ll_header_course_restriction.findViewById<TextView>(R.id.tv_section_edit_permission).setOnClickListener {
        }
        b_done.setOnClickListener {
            // Logs the tap with the course id and name before validation, so the event is recorded
            // whether or not validation passes.
            var params = HashMap<String, Any>().also {
                it["ACTION"] = "Edit course done"
                it["courseId"] = "$courseId"
                it["courseName"] = "${overviewModel?.overViewCourseModel?.details?.name}"
            }
            AnalyticsHelper.logEvent(params, this)
            validateInputs()
        }
    }

    /**
     * Called by the validity radio listeners, including when onOverviewLoaded checks a button, so
     * a loaded course starts with a valid type.
     */
    private fun setValidityType(validityType: Int) {
        this.validityType = validityType
    }

    /**
     * Computes effectivePrice from the price, discount, internet-charges switch and
     * handlingFactor, then refreshes the selling-price and internet-charges labels. Each early
     * return zeroes effectivePrice so validateInputs rejects submission.
     */
    private fun updateEffectivePrice() {
        // An empty price clears the labels without setting an error, unlike the non-positive case
        // below.
        if (et_price.text.isEmpty()) {
            effectivePrice = 0.0f
            tv_effective_selling_price.text = ""
            tv_title_internet_charges_info.text = getString(R.string.label_internet_charges_info)
            return
        }
        val price = et_price.text.toString().toFloat()
        // A non-positive price sets an error and resets effectivePrice to 0, which blocks submission.
        if (price <= 0) {
            et_price.setError(getString(R.string.course_price_cant_be_zero), CrashLogger.getDrawable(R.drawable.ic_error_red, this))
            effectivePrice = 0.0f
            tv_title_internet_charges_info.text = getString(R.string.label_internet_charges_info)
            return
        }
        // An empty discount counts as 0.
        val discount = if (et_discount.text.toString().isNotEmpty()) et_discount.text.toString().toFloat() else 0f
        val handleInternetCharge = sw_internet_charges.isChecked
        val discountedPrice = price - discount
        // A discount equal to or above the price leaves nothing to sell; for example, price 100
        // and discount 100 gives 0, which flags the discount field.
        if (discountedPrice <= 0) {
            et_discount.setError(getString(R.string.discount_must_less_than_original_price), CrashLogger.getDrawable(R.drawable.ic_error_red, this))
            effectivePrice = 0.0f
            tv_effective_selling_price.text = ""
            tv_title_internet_charges_info.text = getString(R.string.label_internet_charges_info)
            return
        }
        // Price 500, discount 100 and handlingFactor 2 give a discounted price of 400; with the
        // switch on, the buyer pays 400, and with it off, 400 + 2*400/100 = 408.
        effectivePrice = if (handleInternetCharge) discountedPrice else ((discountedPrice + (handlingFactor * discountedPrice / 100)))
        tv_effective_selling_price.text = String.format("%s%.2f", getString(R.string.rupee_symbol), effectivePrice)
        // The label shows the charge amount in both switch states; with the numbers above it reads
        // the label followed by (₹8.00).
        tv_title_internet_charges_info.text = String.format(getString(R.string.label_internet_charges_info) + " (%s%.2f)",
                getString(R.string.rupee_symbol), (discountedPrice * handlingFactor / 100))

        // The share breakdown only applies to resold courses, and it is the only place priceValid
        // changes.
        if (isReselling == 1) {
            updateShareBreakdown(price, discount)
        }
    }

    /**
     * Splits the discounted price between the content creator and the reseller. The creator gets
     * the larger of the fixed minPrice and sharePercent of the discounted price, and the reseller
     * gets the remainder, floored at 0.
     */
    fun updateShareBreakdown(price: Float, discount: Float) {
        val minPriceCriteria = overviewModel?.overViewCourseModel?.priceDetails?.resalePricing?.resellerMinimumPrice?.toFloat()?:0f
        var minPriceToEarn = overviewModel?.overViewCourseModel?.priceDetails?.resalePricing?.minPrice?.toFloat()?:0f

        val discountedPrice = price - discount
        // Price 1000, discount 200 and sharePercent 0.3 give 800 * 0.3 = 240. With minPrice 300
        // the creator still gets 300, and the reseller's share is 500.
        val estimatePriceToEarnAsPerPercentage = discountedPrice * sharePercent

        if (estimatePriceToEarnAsPerPercentage > minPriceToEarn) {
            minPriceToEarn = estimatePriceToEarnAsPerPercentage
        }

        tv_content_creator_share.text = String.format("%s%.2f /-", getString(R.string.rupee_symbol), minPriceToEarn)
        val finalCommission = (discountedPrice - minPriceToEarn)
        // If the creator's amount exceeds the discounted price, the reseller's share is shown as 0
        // instead of a negative value.
        if (finalCommission < 0) {
            tv_your_share.text = String.format("%s%.2f /-", getString(R.string.rupee_symbol), 0.0)
        } else {
            tv_your_share.text = String.format("%s%.2f /-", getString(R.string.rupee_symbol), finalCommission)
        }


        // With resellerMinimumPrice 600, a discounted price of 800 passes; 500 would show the
        // error and set priceValid to false, which stops validateAndSubmit.
        if (discountedPrice >= minPriceCriteria) {
            priceValid = true
        } else {
            showError(getString(R.string.reseller_selling_price_should_be_greater_than) + " " + getString(R.string.rupee_symbol) + minPriceCriteria + "/-")
            priceValid = false
        }
    }

    /**
     * Filled by activityComponent in initPresenter; the isInitialized checks elsewhere guard
     * against injection not having run.
     */
    @Inject
    lateinit var presenter: Presenter<EditCourseView>

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Fills the form from the loaded overview. Loaded values call setText and setChecked, so the
     * field listeners run as each value is applied. The final updateEffectivePrice recomputes with
     * the handlingFactor and internet-charges state that were set later in this method.
     */
    override fun onOverviewLoaded(overViewModel: GetOverviewModel.OverViewModel?) {
        overviewModel = overViewModel
        isOwnCourse = overViewModel?.overViewCourseModel?.metadata?.isOwn
        isReselling = overViewModel?.overViewCourseModel?.metadata?.isReselling
        sharePercent = overViewModel?.overViewCourseModel?.priceDetails?.resalePricing?.priceShare?.toFloat()
            ?: 0f
        // Turns the percent into a fraction; 30 becomes 0.3 for updateShareBreakdown.
        sharePercent = sharePercent * 0.01f
        val meta = overViewModel?.overViewCourseModel?.metadata
        // Applies locks first; for owned courses nothing is locked.
        applyMetaDataRestrictions(meta)

        // The restriction info text is shown for every course that is not resold.
        if (isReselling == 1)
            tv_video_restriction_info.visibility = View.GONE
        else
            tv_video_restriction_info.visibility = View.VISIBLE
        overViewModel?.overViewCourseModel?.let { model ->
            model.details?.let { detailsModel ->
                thumbnailUrl = "${detailsModel.thumbnail}"
                // The placeholder shows while the cover loads. The loaded bitmap also feeds the
                // aspect-ratio feedback.
                val fRequest = RequestOptions()
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.course_placeholder))
                    .error(ContextCompat.getDrawable(this, R.drawable.course_placeholder))

                Glide.with(this)
                    .asBitmap()
                    .apply(fRequest)
                    .load(thumbnailUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            iv_course_cover.setImageBitmap(resource)
                            val height: Int = resource.height
                            val width: Int = resource.width
                            // A 1200×900 cover gives 1200/900 = 1.333, which
                            // updateCoverImageFeedback rounds to "1.33".
                            val ratio: Float = width.toFloat() / height.toFloat()
                            updateCoverImageFeedback(ratio)
                        }
                    })
                et_course_name.setText(detailsModel.name)
                et_course_description.setText(detailsModel.description)
            }
        }
        overViewModel?.overViewCourseModel?.let { model ->
            model.metadata?.let { detailsModel ->
                et_price.setText("${detailsModel.price}")
                et_discount.setText("${detailsModel.discount}")
            }
        }
        overViewModel?.overViewCourseModel?.priceDetails?.let { detailsModel ->
            detailsModel.handlingFactor?.let {
                handlingFactor = it.toFloat()
            }
            // The switch is only ever turned on here; a value other than 1 leaves it in its
            // current state.
            detailsModel.ifFeeHandledByTutor?.let {
                if (it == 1)
                    sw_internet_charges.isChecked = true
            }
        }

        overViewModel?.overViewCourseModel?.let { model ->
            model.duration?.let { detailsModel ->
                if (detailsModel.isLifetime == 1) {
                    rb_lifetime.isChecked = true
                } else if (detailsModel.isExpiryFixed == 1) {
                    rb_expiry.isChecked = true
                    tv_date_expiry.text = detailsModel.fixedExpiryDate

                } else {
                    rb_validity.isChecked = true
                    val expiry = detailsModel.expiryDateValue
                    et_value.setText("$expiry")

                    val selectedTypeCode = detailsModel.expiryDateType
                    // Maps the saved expiryDateType code to its spinner row by id; an unknown code
                    // leaves the spinner untouched.
                    for ((index, d) in dateTypes.withIndex()) {
                        if (d.id == selectedTypeCode) {
                            selectedDateType = d
                            tv_select_date_type.text = d.name
                            spinner_type_date.setSelection(index)
                            break
                        }
                    }

                }
            }
        }

        overViewModel?.overViewCourseModel?.let { model ->
            model.taxDetails?.let { detailsModel ->
                if (detailsModel.ifInclude == 1) {
                    sw_tax_details.isChecked = true
                }
            }
        }

        overViewModel?.overViewCourseModel?.videoRestrictionModel?.let { detailsModel ->
            if (detailsModel.isWebVideoAllowed == 1) {
                sw_enable_web.isChecked = true
            }
            if (detailsModel.isVideoRestricted == 1) {
                sw_video_restriction.isChecked = true
                var maxCount = detailsModel.videoMaxCount

                // The server uses -1 to mean no limit, so a box is checked only when a real count
                // or duration exists.
                if (maxCount != -1) {
                    cb_max_no_view.isChecked = true

                    et_no_of_views.setText("$maxCount")
                }
                var maxDuration = detailsModel.videoMaxDuration
                if (maxDuration != -1L) {
                    cb_max_duration.isChecked = true

                    maxDurationMillis = maxDuration
                    tv_max_views.text = DateUtils.formatDuration(maxDuration)
                }
            }
        }

        // Sampling is entirely server-driven: the header text, new label, switch text, checked and
        // enabled state, and hint all come from samplingData, and the section is hidden when
        // samplingData is missing.
        overViewModel?.overViewCourseModel?.samplingData?.let{
            ll_header_course_sampling.findViewById<TextView>(R.id.tv_section_name).text = it.headerText
            ll_header_course_sampling.findViewById<TextView>(R.id.tv_new_label).visibility = ViewUtils.toVisibility(ViewUtils.toBoolean(it.showNewIcon))

            ll_sampling_info.findViewById<SwitchCompat>(R.id.sw_enable_sampling).text = it.text
            ll_sampling_info.findViewById<SwitchCompat>(R.id.sw_enable_sampling).isChecked = ViewUtils.toBoolean(it.isEnabled)
            ll_sampling_info.findViewById<SwitchCompat>(R.id.sw_enable_sampling).isEnabled = ViewUtils.toBoolean(it.isEditable)
            ll_sampling_info.findViewById<ImageView>(R.id.iv_info).visibility = ViewUtils.toVisibility(ViewUtils.toBoolean(it.showHint))
            ll_sampling_info.findViewById<TextView>(R.id.tv_course_sampling_info).visibility = ViewUtils.toVisibility(ViewUtils.toBoolean(it.showHint))
            ll_sampling_info.findViewById<TextView>(R.id.tv_course_sampling_info).text = it.hintText

        } ?: kotlin.run {
            ll_sampling_info.visibility = View.GONE
        }
        // Owners of a shareable course see their saved resale minimum price and share. The
        // reseller pricing breakup never applies to them.
        if (isOwnCourse == 1) {
            val isShare = overViewModel?.overViewCourseModel?.metadata?.isShareable

            if (isShare != null && isShare == 1) {
                cb_global.isChecked = true
                overViewModel?.overViewCourseModel?.priceDetails?.let { detailsModel ->
                    detailsModel.resalePricing?.let { sharePriceModel ->
                        sharePriceModel.minPrice?.let { et_min_course_price.setText(sharePriceModel.minPrice) }
                        sharePriceModel.priceShare?.let { et_share_percent.setText(sharePriceModel.priceShare) }
                    }
                }
            }

            ll_pricing_breakup.visibility = View.GONE
        } else {
            // Resellers see the pricing breakup and no tax section. When the price is not
            // editable, the reseller minimum price stands in for the course price in the
            // breakdown.
            if (isReselling == 1) {
                ll_tax_details.visibility = View.GONE
                overViewModel?.overViewCourseModel?.priceDetails?.let { detailsModel ->

                    if (overViewModel.overViewCourseModel?.metadata?.isPriceEditable == 1) {
                        updateShareBreakdown(detailsModel.coursePrice ?: 0f, detailsModel.discount ?: 0f)
                    } else {
                        detailsModel.resalePricing?.resellerMinimumPrice?.let { priceTocompare ->
                            val minimumPrice = priceTocompare.toFloat()
                            try {
                                updateShareBreakdown(minimumPrice, detailsModel.discount ?: 0f)
                            } catch (e: Exception) {
                                CrashLogger.logException(e)
                            }
                        }
                    }

                }
                ll_pricing_breakup.visibility = View.VISIBLE
            }
            // For courses the user does not own, sharing is hidden, the restriction and download
            // controls are locked, and the later sections are renumbered to close the gap.
            ll_course_sharing.visibility = View.GONE
            sw_enable_web.isEnabled = false
            sw_video_restriction.isEnabled = false
            sw_enable_pdf_download.isEnabled = false
            cb_max_no_view.isEnabled = false
            et_no_of_views.isEnabled = false
            cb_max_duration.isEnabled = false
            cb_update_existing.visibility = View.GONE
            ll_header_course_restriction.findViewById<TextView>(R.id.tv_section_no).text = "2"
            ll_header_course_sampling.findViewById<TextView>(R.id.tv_section_no).text = "3"
            ll_header_course_pdf_download.findViewById<TextView>(R.id.tv_section_no).text = "4"
        }

        // Replaces the category rows only when the overview carries a list; the reselling mode is
        // passed to the adapter along with them.
        if (overViewModel?.overViewCourseModel?.categories != null) {
            categories.clear()
            overViewModel?.overViewCourseModel?.categories?.let {
                categories.addAll(it)
            }
            categoryAdapter?.updateCategories(categories)
            categoryAdapter?.setReselling(isReselling == 1)
        }
        // Adds a placeholder row with id -1 so there is always one row to pick from; submitCourse
        // refuses to send while any row still has itemId -1.
        if (categories.isNullOrEmpty()) {
            val firstCategory = CategoryResponseModel.CategoryResponse()
            firstCategory.subCat = ArrayList()
            firstCategory.name = getString(R.string.new_empty_category)
            firstCategory.id = -1
            categories.add(firstCategory)
            categoryAdapter?.updateCategories(categories)
        }

        // Rebuilt from scratch on each load so a repeated overview does not duplicate entries.
        resellPermissions.clear()
        overViewModel?.overViewCourseModel?.createdBy?.let { detailsModel ->
            detailsModel.sharedPermissions?.let { permissions ->
                resellPermissions.addAll(permissions)
            }
        }


        // Needs both the server flag and at least one permission, because the link's click handler
        // does nothing with an empty list.
        if (overViewModel?.overViewCourseModel?.metadata?.canEditPermissions == 1 && resellPermissions.size > 0) {
            ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission).visibility = View.VISIBLE
        } else {
            ll_header_course_sharing.findViewById<TextView>(R.id.tv_section_edit_permission).visibility = View.GONE
        }

        sw_enable_pdf_download.isChecked = ViewUtils.toBoolean(overViewModel?.overViewCourseModel?.metadata?.isDocDownloadable)

        // Runs last so the effective price, labels and share breakdown use the loaded
        // handlingFactor and switch state.
        updateEffectivePrice()
    }

    /**
     * Skips owned courses. For others, each field is disabled only when the metadata explicitly
     * says 0, so a null meta leaves everything editable.
     */
    private fun applyMetaDataRestrictions(meta: GetOverviewModel.MetaData?) {
        if (isOwnCourse == 1)
            return
        et_course_name.isEnabled = !(meta != null && meta.isNameEditable == 0)
        et_course_description.isEnabled = !(meta != null && meta.isDescriptionEditable == 0)
        if ((meta != null && meta.isImageEditable == 0).not()) {
            iv_edit_course_cover.visibility = View.VISIBLE
        } else
            iv_edit_course_cover.visibility = View.GONE

        et_price.isEnabled = !(meta != null && meta.isPriceEditable == 0)
        et_discount.isEnabled = !(meta != null && meta.isPriceEditable == 0)
    }

    /**
     * Opens at the currently stored expiry date, with today as the earliest allowed date. The pick
     * changes expiryCalendar in place and shows it in the course date format.
     */
    fun onSelectDateClicked() {
        val datePickerFragment = DatePickerFragment()
        if (expiryCalendar != null) {
            val calendar = expiryCalendar!!
            datePickerFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            datePickerFragment.setMinDate(Calendar.getInstance().timeInMillis)
            datePickerFragment.setDateSetListener { year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DATE, dayOfMonth)
                tv_date_expiry.text = DateUtils.formatDate(expiryCalendar?.time, resources.getString(R.string.date_format_course_edit))
            }
        }
        datePickerFragment.show(supportFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * Builds the update request as top-level flags, name, description, validity and price, plus
     * nested categoryMap, sharedPermissions and videoRestrictions objects. It then either uploads
     * a new cover first or sends at once with the existing thumbnail URL. Checkbox and switch
     * states are sent as 1 or 0.
     */
    fun submitCourse() {
        val objRequest = JsonObject()
        val objResalePrice = JsonObject()
        val objVideoRestriction = JsonObject()
        val objCategoryMap = JsonObject()

        objRequest.addProperty("courseId", courseId)
        objRequest.addProperty("isWebVideoAllowed", if (sw_enable_web.isChecked) 1 else 0)
        objRequest.addProperty("isShareable", if (cb_global.isChecked) 1 else 0)
        objRequest.addProperty("isVideoRestricted", if (sw_video_restriction.isChecked) 1 else 0)
        objRequest.addProperty("isTaxEnabled", if (sw_tax_details.isChecked) 1 else 0)
        objRequest.addProperty("ifFeeHandledByTutor", if (sw_internet_charges.isChecked) 1 else 0)
        objRequest.addProperty("name", et_course_name.text.toString().trim())
        objRequest.addProperty("description", et_course_description.text.toString().trim())

        objRequest.addProperty("isSamplingEnabled", if (sw_enable_sampling.isChecked) 1 else 0)
        objRequest.addProperty("isDocDownloadable", if (sw_enable_pdf_download.isChecked) 1 else 0)

        // Each validity type sends all four date fields, zeroing or blanking the ones that do not
        // apply.
        when (validityType) {
            0 -> {
                if (et_value.text.toString().isEmpty() || et_value.text.toString().toInt() <= 0)
                    return
                objRequest.addProperty("dateValue", et_value.text.toString().toInt())

                // Sends the selected row's id: 3 for years, 2 for months or 1 for days.
                objRequest.addProperty("dateType", (spinner_type_date.selectedItem as NameId).id)
                objRequest.addProperty("isExpiryFixed", 0)
                objRequest.addProperty("fixedExpiryDate", "")
                objRequest.addProperty("lifetime", 0)
            }
            1 -> {
                objRequest.addProperty("isExpiryFixed", 1)
                objRequest.addProperty("fixedExpiryDate", tv_date_expiry.text.toString())

                objRequest.addProperty("dateValue", 0)
                objRequest.addProperty("dateType ", 0)
                objRequest.addProperty("lifetime", 0)
            }
            2 -> {
                objRequest.addProperty("lifetime", 1)

                objRequest.addProperty("dateValue", 0)
                objRequest.addProperty("dateType ", 0)
                objRequest.addProperty("isExpiryFixed", 0)
                objRequest.addProperty("fixedExpiryDate", "")
            }
            else -> return
        }
        val price = et_price.text.toString().toFloat()
        val discount = if (et_discount.text.toString().isNotEmpty()) et_discount.text.toString().toFloat() else 0f

        if (et_price.text.toString().isNotEmpty()) {
            objRequest.addProperty("price", price)//price without fees
            objRequest.addProperty("discount", discount)

            if (overviewModel?.overViewCourseModel?.metadata?.isReselling == 1)
                objRequest.addProperty("isResellerUpdated", 1)
            
            objVideoRestriction.addProperty("updateExistingVideo", if (cb_update_existing.isChecked) 1 else 0)

            // The view and duration limits are each sent as -1 unless both their box and the
            // restriction switch are on; an empty view count also sends -1.
            val maxViewCount = if (cb_max_no_view.isChecked && sw_video_restriction.isChecked) {
                if (et_no_of_views.text.toString().isNotEmpty()) et_no_of_views.text.toString().toInt() else -1
            } else -1
            objVideoRestriction.addProperty("maxCount", maxViewCount)
            objVideoRestriction.addProperty("maxDuration", if (cb_max_duration.isChecked && sw_video_restriction.isChecked) maxDurationMillis else -1L)

            // Resale minimum price and share are sent as whole numbers and are 0 while sharing is
            // off.
            val minPrice = if (cb_global.isChecked) {
                if (et_min_course_price.text.toString().isNotEmpty()) et_min_course_price.text.toString().toInt() else 0
            } else 0

            objResalePrice.addProperty("minPrice", minPrice)
            val priceShare = if (cb_global.isChecked) {
                if (et_share_percent.text.toString().isNotEmpty()) et_share_percent.text.toString().toInt() else 0
            } else 0

            objResalePrice.addProperty("priceShare", priceShare)
            // Each permission becomes a property of the same object that holds minPrice and
            // priceShare, named by its key with its status as the value.
            resellPermissions.forEach {
                objResalePrice.addProperty(it.key, it.status)
            }

            val fCategories = categoryAdapter?.getCategories()
            // Counts rows from 1 so the error message names the first row that still lacks a real
            // category.
            var i = 0
            if (!fCategories.isNullOrEmpty()) {

                for (c in fCategories) {
                    i++
                    if (c.itemId.toInt() != -1) {
                        c.subCat?.let {
                            // Serializes the row's sub-category ids into a JSON array and adds it
                            // under the category's itemId; for example, sub-categories 4 and 9
                            // become [4,9].
                            val array = Gson().toJsonTree(it.map { subCategory -> subCategory.id }, object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray
                            objCategoryMap.add(c.itemId, array)
                        }
                    } else {
                        showError(getString(R.string.please_select_category_count, i))
                        return
                    }
                }
            } else {
                showError(getString(R.string.atleast_one_category_required))
                return
            }

            objRequest.add("categoryMap", objCategoryMap)
            objRequest.add("sharedPermissions", objResalePrice)
            objRequest.add("videoRestrictions", objVideoRestriction)
            // With a local image the request is finished by the upload callback; without one,
            // thumbnailUrl is sent as is, which may be empty after a delete.
            if (localImagePath.isNotEmpty())
                validateAndUploadImage(localImagePath, objRequest)
            else {
                objRequest.addProperty("imageUrl", thumbnailUrl)
                if (this::presenter.isInitialized)
                    presenter.updateCourse(objRequest)
            }
        } else {
            showError(getString(R.string.price_cant_empty))
        }

    }

    /**
     * Shows the loader before checking the file size and hides it again if the check fails; on
     * success the loader stays up until the upload callback runs.
     */
    fun validateAndUploadImage(localImagePath: String, jobject: JsonObject) {
        var sourceFile = File(localImagePath)
        showLoading()
        if (FileUtils.isFileSizeValid(sourceFile)) {
            uploadImage(sourceFile, jobject)
        } else {
            hideLoading()
            showMessage(getString(R.string.profile_pic_should_be_1_10mb))
        }
    }

    fun uploadImage(sourceFile: File, jobject: JsonObject) {
        // Uploads with the presenter's auth token. On success the returned URL becomes imageUrl
        // and the same request object goes to updateCourse.
        val attachmentUploader = AttachmentUploader(sourceFile, presenter.getAuthToken())
        attachmentUploader.setUploadCallback(object : UploadCallback {
            override fun onProgress(progress: Long?) {
            }

            override fun onSuccess(attachment: Attachment) {
                hideLoading()
                jobject.addProperty("imageUrl", attachment.url)
                presenter.updateCourse(jobject)
            }

            override fun onFailure(e: java.lang.Exception) {
                // Failure is posted to the handler created in onCreate, so the loader and message
                // are handled on the main thread.
                handler?.post {
                    hideLoading()
                    showMessage(getString(R.string.error_uploading_picture))
                }
            }
        })
        attachmentUploader.execute()
    }

    /**
     * Returns RESULT_OK to the launching screen and closes the editor after a successful update.
     */
    override fun onCourseUpdated() {
        showError(getString(R.string.course_details_updated))
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Checks run in order and stop at the first failure. The name needs at least 4 characters, the
     * description at least 2, there must be at least one category row, and the effective price
     * must be positive.
     */
    private fun validateInputs() {
        var courseName = et_course_name.text.toString()
        val courseDesc = et_course_description.text.toString()
        if (!(courseName.length > 3)) { // validation check
            showError(getString(R.string.name_cant_less_than_4_char))
            return
        } else if (!(courseDesc.length > 1)) {
            showError(getString(R.string.desc_cant_empty))
            return
        } else if (categoryAdapter?.getCategories() == null || !categoryAdapter?.getCategories()?.isNotEmpty()!!) {
            showError(getString(R.string.please_select_atleast_one_category))
            return
        } else if (effectivePrice <= 0 || !(et_price.text.toString().isNotEmpty())) {
            effectivePrice = 0f
            tv_effective_selling_price.text = ""
            showError(getString(R.string.please_input_correct_price))
            return
        } else {
            // Lifetime needs no extra input. A relative period needs a positive whole number, and
            // a fixed expiry needs a chosen date.
            when (validityType) {
                // no validity option chosen yet
                -1 -> return
                0 -> {
                    if (et_value.text.toString().isEmpty()) {
                        showError(getString(R.string.please_input_date_value))
                        return
                    } else if (et_value.text.toString().toInt() <= 0) {
                        showError(getString(R.string.please_select_correct_date))
                        return
                    }
                }
                1 -> {
                    if (tv_date_expiry.text.toString().isEmpty()) {
                        showError(getString(R.string.please_select_expiry_date))
                        return;
                    }
                }
            }
            validateAndSubmit();
        }
    }

    private fun validateAndSubmit() {
        // Recomputes first so priceValid and effectivePrice match the current fields before they
        // are checked.
        updateEffectivePrice();
        if (priceValid) {
            // Only owners sharing their course are checked for min price and share percent;
            // everyone else goes straight to the restriction checks.
            if (isOwnCourse == 1 && cb_global.isChecked) {
                if (et_min_course_price.text.toString().isEmpty()) {
                    showError(getString(R.string.min_course_price_cant_empty))
                    return
                }
                val minPriceCompare = et_min_course_price.text.toString().toInt()
                if (et_share_percent.text.toString().isEmpty()) {
                    showError(getString(R.string.min_course_share_cant_empty))
                    return
                }
                val sharePercentCompare = et_share_percent.text.toString().toInt()
                var priceStatus = 0
                // Finds the permission labelled price, ignoring case; if none exists, priceStatus
                // stays 0.
                for (permission in resellPermissions) {
                    if (permission.label?.toLowerCase() == "price") {
                        priceStatus = permission.status
                        break
                    }
                }
                // The share must be 1 to 100 and the min price positive. When the price
                // permission's status is 0, the min price also cannot exceed effectivePrice: with
                // effectivePrice 408, a min price of 500 is rejected.
                if (sharePercentCompare in 1..100) {
                    if (minPriceCompare > 0) {
                        if (priceStatus != 0) {
                            validateVideoRestrictions()
                        } else {
                            if (minPriceCompare <= effectivePrice)
                                validateVideoRestrictions()
                            else
                                showError(getString(R.string.min_course_price_cant_greater_than_original_effective_price))
                        }
                    } else showError(getString(R.string.min_course_price_cant_zero))
                } else
                    showError(getString(R.string.share_percent_should_be_bw_1_to_100))
            } else validateVideoRestrictions()
        } else {
            // On an invalid reseller price, updateEffectivePrice has already shown the error, so
            // only focus moves to the price field.
            if (isReselling == 1) {
                et_price.requestFocus()
            }
        }
    }

    /**
     * With restrictions on, at least one limit must be both checked and valid: a positive view
     * count or a picked duration. With restrictions off, the course is submitted directly.
     */
    private fun validateVideoRestrictions() {
        if (sw_video_restriction.isChecked) {
            var checkCount = 0
            if (cb_max_no_view.isChecked) {
                if (et_no_of_views.text.isEmpty()) {
                    showError(getString(R.string.max_no_of_view_cant_empty))
                    return
                }
                if (et_no_of_views.text.toString().toInt() > 0) {
                    checkCount++
                } else {
                    showError(getString(R.string.max_no_of_view_cant_zero))
                    return
                }
            }
            if (cb_max_duration.isChecked) {
                if (maxDurationMillis == -1L) {
                    showError(getString(R.string.max_duration_cant_empty))
                    return;
                } else checkCount++
            }

            if (checkCount == 0)
                showError(getString(R.string.please_input_atleast_one_restriction))
            else
                submitCourse()
        } else submitCourse()
    }

    /**
     * Starts the picker at 0 hours and 1 minute; the chosen time is treated as a duration, not a
     * time of day.
     */
    private fun openDurationPicker() {
        val timePickerFragment = TimePickerFragment()
        if (expiryCalendar != null) {
            timePickerFragment.setInitialTime(0, 1, true)

            timePickerFragment.setTimeSelectedListener { hours, minutes -> onDurationPicked(hours, minutes) }
            timePickerFragment.show(supportFragmentManager, TimePickerFragment.TAG)
        }
    }

    /**
     * Converts hours and minutes to milliseconds: 1 hour 30 minutes gives (60 + 30) * 60000 =
     * 5,400,000.
     */
    fun onDurationPicked(hours: Int, minutes: Int) {
        maxDurationMillis = ((hours * 60 + minutes) * 60000).toLong()
        updateMaxDurationText("$hours Hr :$minutes Min")
    }

    /**
     * Creates a new sheet on each call, listing catList. A selection is looked up by id in
     * selectedCategories and replaces the adapter row at index; a null or empty id changes
     * nothing.
     */
    private fun showCategorySheet(catList: ArrayList<CategoryResponseModel.CategoryResponse>?, index: Int) {
        categorySheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.layout_categories_bottom_sheet_list, null)
        val rvCategories: RecyclerView = sheetView.findViewById(R.id.rv_categories)
        val ivClose: ImageView = sheetView.findViewById(R.id.close)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val adapter = SelectSingleItemAdapterNew(this, catList, false, object : SelectSingleItemAdapterNew.SelectionListener {
            override fun onItemSelected(catId: String?) {
                categorySheet?.dismiss()
                for (cat in selectedCategories) {
                    if (!catId.isNullOrEmpty() && cat.id == catId.toInt()) {
                        categoryAdapter?.updateCategory(index, cat)
                    }
                }
            }
        })
        rvCategories.layoutManager = layoutManager
        rvCategories.adapter = adapter
        ivClose.setOnClickListener {
            categorySheet?.dismiss()
        }
        categorySheet?.setContentView(sheetView)
        categorySheet?.show()
    }

    /**
     * Replaces selectedCategories, which the category sheet lists; a null argument leaves it
     * empty.
     */
    override fun onSubCategoriesLoaded(subCategories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        selectedCategories.clear()
        subCategories?.let {
            selectedCategories.addAll(it)
        }
    }

    /**
     * Builds the cover sheet with upload and delete options. Upload needs both storage and camera
     * permission and requests them under code 346 when either is missing. Delete clears both the
     * local path and the remote URL.
     */
    fun showImageOptionsSheet() {
        optionsSheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        val tvOption1: TextView = sheetView.findViewById(R.id.tv_option_1)
        val tvOption2: TextView = sheetView.findViewById(R.id.tv_option_2)
        val tvCancel: TextView = sheetView.findViewById(R.id.tv_cancel)
        tvOption1.text = getText(R.string.label_upload_image)
        tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_upload_gray, 0, 0, 0)
        tvOption1.visibility = View.VISIBLE
        tvOption1.setOnClickListener {
            optionsSheet?.dismiss()
            if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA)) {
                openImagePicker()
            } else {
                val permissions = presenter.getPermissionRequests(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                requestPermissionsForRequest(346, *permissions)
            }
        }
        tvOption2.text = getText(R.string.label_delete_image)
        tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
        tvOption2.visibility = View.VISIBLE
        tvOption2.setOnClickListener {
            optionsSheet?.dismiss()
            localImagePath = ""
            thumbnailUrl = ""
            iv_course_cover.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.course_placeholder))
            showMessage(tvOption2.context.getString(R.string.image_removed_successfully))
            val message = getString(R.string.recommended_image_edit_course_msg)
            showInfoMessage(message, R.color.color_666666, R.drawable.ic_info, R.color.color_666666)
        }
        tvCancel.setOnClickListener {
            optionsSheet?.dismiss()
        }
        // Re-evaluated on every show, so the delete option appears only while a remote cover URL
        // is set.
        optionsSheet?.setOnShowListener {
            if (thumbnailUrl.isEmpty())
                tvOption2.visibility = View.GONE
            else
                tvOption2.visibility = View.VISIBLE
        }
        optionsSheet?.setContentView(sheetView)
    }

    /**
     * Rounds the width/height ratio to two decimals and praises only an exact "1.33"; any other
     * ratio shows the warning.
     */
    private fun updateCoverImageFeedback(ratio: Float) {
        val format = "%.2f";
        val value = java.lang.String.format(format, ratio);
        if (value.equals("1.33")) {
            val message = getString(R.string.image_fits_perfectly_course_msg)
            showInfoMessage(message, R.color.green_text, R.drawable.ic_check_circle, R.color.green_approved)
        } else {
            val message = getString(R.string.image_not_good_course_msg)
            showInfoMessage(message, R.color.yellow_warning_text, R.drawable.ic_alert_dialog, R.color.yellow_warning)
        }
    }

    /**
     * The icon tint uses MULTIPLY with the given color, so the drawable's own shading is kept
     * under the color.
     */
    fun showInfoMessage(message: String, textColorText: Int, imageRes: Int, colorFilter: Int) {
        tv_course_info.text = message
        tv_course_info.setTextColor(ContextCompat.getColor(this, textColorText))
        iv_course_info.setImageResource(imageRes)
        iv_course_info.setColorFilter(ContextCompat.getColor(this, colorFilter), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Limits the picker to one photo.
     */
    fun openImagePicker() {
        FilePickerBuilder.Companion.instance.setMaxCount(1).setActivityTheme(R.style.FilePickerTheme).enableCameraSupport(false).sortDocumentsBy(SortingTypes.NAME).pickPhoto(this)
    }

    fun updateMaxDurationText(time: String) {
        if (sw_video_restriction.isChecked && cb_max_duration.isChecked)
            tv_max_views.text = time
        else maxDurationMillis = -1L
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            233 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the last URI's path is kept, since each loop pass overwrites
                    // localImagePath. The picker allows one photo anyway.
                    if (data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null) {
                        val selectedMedia = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                        if (selectedMedia == null || selectedMedia.isEmpty()) {
                            return
                        }
                        for (uri in selectedMedia) {
                            localImagePath = FileUtils.getFilePathFromUri(this@EditCourseActivity, uri.toString())
                        }
                        ImageUtils.loadImage(iv_course_cover, localImagePath)
                        var options: BitmapFactory.Options = BitmapFactory.Options()
                        // Reads only the image bounds, without decoding pixels, to feed the ratio
                        // check.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(File(localImagePath).absolutePath, options)

                        val height: Int = options.outHeight
                        val width: Int = options.outWidth
                        val ratio: Float = width.toFloat() / height.toFloat()
                        updateCoverImageFeedback(ratio)

                    }
                }
            }
            1235 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.getParcelableArrayListExtra<NameId>("param_selected_items") != null) {
                    val selectedSubCats: ArrayList<NameId> = data.getParcelableArrayListExtra("param_selected_items")
                    val catId = data.getIntExtra("PARAM_CAT_ID", -1)
                    val catPosition = data.getIntExtra("PARAM_POS", -1)
                    // Applies the sub-categories only when both the category id and the row
                    // position came back.
                    if (catId != -1 && catPosition != -1) {
                        categoryAdapter?.updateSubCategories(catPosition, selectedSubCats)
                    }
                }
            }
            12323 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // An empty or missing result keeps the current permissions instead of wiping
                    // them.
                    data.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST").let {
                        if (it.isNullOrEmpty().not()) {
                            resellPermissions.clear()
                            resellPermissions.addAll(data.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST") ?: listOf())
                        }
                    }
                }
            }

        }
    }

    /**
     * Presenter toasts are shown through showError.
     */
    override fun showToast(message: String?) {
        showError(message)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the back button.
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter and drops pending upload-failure posts so neither reaches a
        // destroyed activity.
        presenter.onDetach()
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Reuses request 1235, so the result goes through the same branch as row sub-category picks;
     * an empty or null list opens nothing.
     */
    override fun showSubCategoryPicker(selectedSubCatList: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        if (!selectedSubCatList.isNullOrEmpty()) {
            startActivityForResult(Intent(this, MultiItemSelectActivity::class.java).putParcelableArrayListExtra("param_selectable_list", selectedSubCatList)
                    .putParcelableArrayListExtra("param_selected_items", ArrayList())
                    .putExtra("PARAM_TYPE", 1)
                    .putExtra("PARAM_TITLE", "Select Sub Categories"), 1235)
        }
    }

    companion object {
        /**
         * Stores the id under the same key onCreate reads; callers should pass a real id, since -1
         * makes onCreate start back navigation.
         */
        fun createIntent(context: Context, courseId: Int): Intent {
            val intent = Intent(context, EditCourseActivity::class.java)
            intent.putExtra("PARAM_COURSE_ID", courseId)
            return intent
        }
    }
}
