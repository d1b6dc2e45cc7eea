/*
 * Collects the first step of a tutor's coupon, either a flat or a percentage discount, with an
 * optional cap, a minimum order value and a start and end date-time, and hands it on to
 * CreateCoupon as a Gson-serialized CouponCreateModel. Each edit of the watched fields runs
 * updateButtonState, which sets formState to 1 (incomplete) or 2 (ready) and recolours the button.
 * The button click then either reveals field errors or checks the end time against the start time.
 * A flat discount goes straight to the next screen; a percentage first goes to the presenter,
 * which answers through onDiscountValidated. In edit mode the presenter fetches the coupon, and
 * onCouponLoaded fills and locks parts of the form.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import co.valmera.stdy.R

import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment
import app.core.main.ui.tutor.coupons.discounttype.Presenter
import app.core.main.ui.tutor.coupons.discounttype.CouponCreateView

import app.common.DateUtils2
import app.common.ImageUtils

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import kotlinx.android.synthetic.main.coupon_create0step.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt

class CouponCreateDiscountType : BaseActivity(), CouponCreateView {

    /**
     * Epoch milliseconds of the chosen start and end; an end of 0 means unlimited validity and is
     * sent as "-1" by buildCouponModel.
     */
    private var startTimeMillis: Long = 0
    private var endTimeMillis: Long = 0

    private var startDate: String? = null
    private var endDate: String? = null
    private var dateFormat: SimpleDateFormat? = null

    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * 0 until the first updateButtonState call in onCreate, then 1 when a required check fails and
     * 2 when all pass; the button click branches on it.
     */
    private var formState = 0
    /**
     * The selected start date-time; the end date picker opens on its day, and the end time picker
     * proposes one minute after it.
     */
    private var startCalendar: Calendar = Calendar.getInstance()

    private var couponCreateModel: CouponCreateModel? = null
    private val serializer = Gson()
    /**
     * Sent as the model's isActive flag; in edit mode it is taken from the loaded coupon and
     * defaults to true when that value is null.
     */
    var isActive:Boolean = true

    private var isStartDateSelecting: Boolean = false

    private var isEditMode = false
    /**
     * Set only by populateFromCoupon; openCreateCoupon forwards it as JSON when in edit mode.
     */
    private var editCoupon: CouponListModel? = null

    @Inject
    lateinit var datePickerDialogFragment: DatePickerFragment

    @Inject
    lateinit var presenter: Presenter<CouponCreateView>

    /**
     * Kept in a field so populateFromCoupon can detach it while ticking the box for a stored
     * unlimited coupon, then attach it again.
     */
    private var unlimitedCheckListener: CompoundButton.OnCheckedChangeListener? = null

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Shared by the two date fields and the three number fields; every completed edit re-runs
     * updateButtonState.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateButtonState()
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Finds which field changed by comparing hash codes of each field's text with s; date
            // field edits match no branch here and only reach afterTextChanged.
            if (discountAmount.text.hashCode() == s.hashCode()) {
                if (s.isNotBlank() && flatDiscount.isChecked) {
                    discountAmount.hint = ""
                    discountAmountSymbol.visibility = View.VISIBLE
                    percentageiscountAmountSymbol.visibility = View.GONE
                    discountAmountError.visibility = View.GONE
                } else if (s.isNotBlank() && percentageDisc.isChecked) {
                    discountAmount.hint = ""
                    percentageiscountAmountSymbol.visibility = View.VISIBLE
                    discountAmountSymbol.visibility = View.GONE
                    discountAmountError.visibility = View.GONE
                } else {
                    // With the amount empty, the hint shows the prompt for whichever discount type
                    // is selected, and both unit symbols are hidden.
                    if(flatDiscount.isChecked) {
                        discountAmount.hint = getString(R.string.enter_discount_amount)
                    }
                    else{
                        discountAmount.hint = getString(R.string.enter_percent_discount_amount)
                    }
                    percentageiscountAmountSymbol.visibility = View.GONE
                    discountAmountSymbol.visibility = View.GONE
                    discountAmountError.visibility = View.GONE
                }
            } else if (maximumDiscountUpto.text.hashCode() == s.hashCode()) {
                if (s.isNotBlank()) {
                    maximumDiscountUptoSymbol.visibility = View.VISIBLE
                    maximumDiscountUptoError.visibility = View.GONE
                } else {
                    maximumDiscountUptoSymbol.visibility = View.GONE
                    maximumDiscountUptoError.visibility = View.GONE
                }
            } else if (minOrderValue.text.hashCode() == s.hashCode()) {
                if (s.isNotBlank()) {
                    minOrderValueSymbol.visibility = View.VISIBLE
                    minOrderValueError.visibility = View.GONE
                } else {
                    minOrderValueSymbol.visibility = View.GONE
                    minOrderValueError.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs the presenter injection before anything that calls the presenter, including the
     * edit-mode fetch below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_create0step)
        attachPresenter()
        setupToolbar()

        // In edit mode PARAM_COUPON_CODE is read as a plain code string, and a missing value
        // becomes an empty code.
        isEditMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)
        if (isEditMode) {
            supportActionBar?.title = getString(R.string.edit_coupon_code)
            val code = intent.getStringExtra("PARAM_COUPON_CODE") ?: ""
            presenter.fetchCouponDetails(code)
        }

        initBottomSheet()
        initDateFormat()
        initDateFields()

        // The watchers are added after initDateFields has already filled the start field, so that
        // first fill triggers nothing; updateButtonState is then called once by hand to set the
        // initial formState.
        startDateTime.addTextChangedListener(textWatcher)
        endDateTime.addTextChangedListener(textWatcher)
        minOrderValue.addTextChangedListener(textWatcher)
        discountAmount.addTextChangedListener(textWatcher)
        maximumDiscountUpto.addTextChangedListener(textWatcher)
        updateButtonState()

        percent_layout.visibility = View.GONE
        // The form opens in flat mode: the percent-only layout is hidden and the amount is limited
        // to nine digits.
        setDiscountLengthFilter(true)
        flatDiscount.setOnClickListener { setupFlatDiscountForm() }
        percentageDisc.setOnClickListener { setupPercentDiscountForm() }
        ivMinimumOrderInfo.setOnClickListener { bottomSheetDialog?.show() }

        discountLL.setOnClickListener {
            discountAmount.requestFocus()
            val keyboard: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.showSoftInput(discountAmount, InputMethodManager.SHOW_IMPLICIT)
        }

        // Ticking the unlimited box locks the end picker, shows the unlimited label and sets the
        // end time to 0. Unticking it clears the end field but leaves endTimeMillis unchanged.
        unlimitedCheckListener = CompoundButton.OnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {

                ivEndDateTimePicker.setEnabled(false)
                endDateTime.setText(getString(R.string.unlimited))
                Toast.makeText(
                    this@CouponCreateDiscountType,
                    getString(R.string.validity_set_lifetime),
                    Toast.LENGTH_SHORT
                ).show()

                setEndTime(0L)
            } else {
                ivEndDateTimePicker.setEnabled(true)
                endDateTime.setText("")
            }
            endDateTimeError.visibility = View.GONE
        }

        checkbox1.setOnCheckedChangeListener(unlimitedCheckListener)

        tv_checkbox.setOnClickListener {
            // Flipping the checkbox in code also runs unlimitedCheckListener.
            checkbox1.isChecked = !checkbox1.isChecked
        }

        // When formState is 1, every field gets its error state and a general message is shown.
        // Otherwise the end time is compared with the start, and only then is the coupon handed
        // on.
        button.setOnClickListener {
            if (formState == 1) {
                if (discountAmount.text.toString().trim() == "") {
                    discountAmountError.visibility = View.VISIBLE
                    discountAmountError.text = getString(R.string.field_required)
                } else {
                    // Integer.parseInt treats "0" and "00" alike, so both show the
                    // greater-than-zero error.
                    if (discountAmount.text.toString().trim().isNotEmpty() && Integer.parseInt(
                            discountAmount.text.toString()
                        ) == 0
                    ) {
                        discountAmountError.visibility = View.VISIBLE
                        discountAmountError.text = getString(R.string.discount_should_greater_than_0)
                    } else {
                        discountAmountError.visibility = View.GONE
                    }
                }

                // The cap is optional: an empty cap is accepted, and only an explicit zero is
                // flagged.
                if (maximumDiscountUpto.text.toString()
                        .trim() != "" && Integer.parseInt(maximumDiscountUpto.text.toString()) == 0
                ) {
                    maximumDiscountUptoError.visibility = View.VISIBLE
                    maximumDiscountUptoError.text = getString(R.string.max_discount_should_greater_than_0)
                } else {
                    maximumDiscountUptoError.visibility = View.GONE
                }

                if (startDateTime.text.toString().trim() == "") {
                    startDateTimeError.visibility = View.VISIBLE
                } else {
                    startDateTimeError.visibility = View.GONE
                }
                if (endDateTime.text.toString().trim() == "") {
                    endDateTimeError.visibility = View.VISIBLE
                } else {
                    endDateTimeError.visibility = View.GONE
                }

                // Parsed as a float, so "0", "0.0" and "00" are all flagged as zero.
                if (minOrderValue.text.toString().trim() != "" && minOrderValue.text.toString().toFloat() == 0f
                ) {
                    minOrderValueError.visibility = View.VISIBLE
                    minOrderValueError.text = getString(R.string.minimum_order_should_be_greater_0)
                } else {
                    minOrderValueError.visibility = View.GONE
                }

                // Shown even when none of the checks above flagged a field.
                showMessage(getString(R.string.enter_all_compulsory_fields))
            } else {
                var value = true

                // The unlimited label is compared ignoring case and skips the ordering check. For
                // example, with both times at 10:00 the end is not after the start, so the
                // snackbar is shown and nothing proceeds.
                if (!endDateTime.text.toString()
                        .equals(getString(R.string.unlimited), true) && getEndTime() <= getStartTime()
                ) {
                    value = false
                    showSnackbarMessage(getString(R.string.end_time_should_be_after_start_time))
                }

                if (value) {
                    discountAmountError.visibility = View.GONE
                    maximumDiscountUptoError.visibility = View.GONE
                    startDateTimeError.visibility = View.GONE
                    endDateTimeError.visibility = View.GONE
                    minOrderValueError.visibility = View.GONE
                    // Flat discounts need no server check. A percentage goes to the presenter, and
                    // its answer arrives in onDiscountValidated.
                    if (flatDiscount.isChecked) {
                        openCreateCoupon()

                    } else {
                        presenter.validatePercentDiscount(discountAmount.text.toString().toInt())
                    }
                }
            }
        }
    }

    /**
     * Switching to flat clears the amount, cap and end date, unticks unlimited, resets the minimum
     * order to "1" and sets the start to now. populateFromCoupon relies on this reset happening
     * before it writes the stored values.
     */
    private fun setupFlatDiscountForm() {
        setDiscountLengthFilter(true)
        typeOfDiscount.text = getString(R.string.flat_discount_amount)
        percent_layout.visibility = View.GONE
        discountAmount.text.clear()
        discountAmount.hint = getString(R.string.enter_discount_amount)
        discountAmountError.visibility = View.GONE
        maximumDiscountUpto.text.clear()
        maximumDiscountUptoError.visibility = View.GONE
        endDateTime.text.clear()
        checkbox1.isChecked = false
        endDateTimeError.visibility = View.GONE
        // Setting the text to "1" and placing the cursor after it leaves a valid minimum order in
        // place, so only the amount and end date stay to be filled.
        minOrderValue.setText("1")
        minOrderValue.setSelection(1)
        minOrderValue.clearFocus()
        minOrderValueError.visibility = View.GONE
        startDateTime.setText(
            DateUtils2.formatDate(
                Calendar.getInstance().time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )
        // Uses a new Calendar so that a start chosen earlier no longer sets the end picker's
        // default.
        startCalendar = Calendar.getInstance()
        setStartTime(startCalendar.timeInMillis)
    }

    private fun setupPercentDiscountForm() {
        setDiscountLengthFilter(false)
        percent_layout.visibility = View.VISIBLE
        typeOfDiscount.text = getString(R.string.discount_percent)
        discountAmount.text.clear()
        discountAmount.hint = getString(R.string.enter_discount_percent)
        discountAmountError.visibility = View.GONE
        maximumDiscountUpto.text.clear()
        maximumDiscountUptoError.visibility = View.GONE
        endDateTime.text.clear()
        checkbox1.isChecked = false
        endDateTimeError.visibility = View.GONE
        minOrderValue.setText("1")
        minOrderValue.setSelection(1)
        minOrderValue.clearFocus()
        minOrderValueError.visibility = View.GONE
        startDateTime.setText(
            DateUtils2.formatDate(
                Calendar.getInstance().time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )
        startCalendar = Calendar.getInstance()
        setStartTime(startCalendar.timeInMillis)
    }

    /**
     * The limits bound what toInt and parseInt can see: nine digits reach at most 999,999,999,
     * which fits in an Int, and two digits limit a percentage to 0–99.
     */
    private fun setDiscountLengthFilter(isFlat: Boolean) {
        if (isFlat) {
            discountAmount.filters = arrayOf(InputFilter.LengthFilter(9))
        } else {
            discountAmount.filters = arrayOf(InputFilter.LengthFilter(2))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The model is rebuilt from the current fields at each call. In edit mode the extra named
     * PARAM_COUPON_CODE carries the whole loaded coupon as JSON, not just its code.
     */
    private fun openCreateCoupon() {
        val intent = Intent(this, CreateCoupon::class.java)
        val bundle = buildCouponModel()
        intent.putExtra("PARAM_COUPON_BUNDLE", serializer.toJson(bundle))
        intent.putExtra("PARAM_EDIT_COUPON", isEditMode)
        if (isEditMode) {
            intent.putExtra("PARAM_COUPON_CODE", serializer.toJson(editCoupon))
        }
        startActivity(intent)
    }

    /**
     * The bottom sheet is built once and reused; the info icon shows it and its apply button only
     * dismisses it.
     */
    private fun initBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.coupon_bottom_create0, null)
        sheetView.findViewById<Button>(R.id.tv_apply).setOnClickListener { bottomSheetDialog?.dismiss() }
        bottomSheetDialog?.setContentView(sheetView)
    }

    private fun initDateFormat() {
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)
    }

    /**
     * The start field and startTimeMillis both default to now, so a coupon can proceed without the
     * start picker ever being opened.
     */
    private fun initDateFields() {
        startDateTime.setText(
            DateUtils2.formatDate(
                Calendar.getInstance().time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )
        // The start field text and startTimeMillis come from two separate clock reads, so they can
        // differ by a few milliseconds.
        startTimeMillis = System.currentTimeMillis()

        endDateTime.setOnClickListener {
            if (!checkbox1.isChecked) {
                showEndDatePicker()
            }
        }

        ivEndDateTimePicker.setOnClickListener {
            if (!checkbox1.isChecked) {
                showEndDatePicker()
            }
        }

        startDateTime.setOnClickListener {
            isStartDateSelecting = true
            showStartDatePicker()

        }

        ivStartDateTimePicker.setOnClickListener {
            isStartDateSelecting = true
            showStartDatePicker()
        }
    }

    /**
     * Both the field and its icon open this picker, and only while unlimited is unticked.
     */
    private fun showEndDatePicker() {
        datePickerDialogFragment.setTitle(getString(R.string.end_date))
        val c = Calendar.getInstance()
        // A new picker instance is shown for each call, opening on the start day with earlier days
        // blocked.
        val picker = DatePickerFragment()
        picker.setDate(
            startCalendar.get(Calendar.YEAR),
            startCalendar.get(Calendar.MONTH),
            startCalendar.get(Calendar.DAY_OF_MONTH)
        )
        picker.setMinDate(startTimeMillis)
        // Only the date is changed on c, which starts at the current time, so its seconds and
        // milliseconds stay from that moment. The hour and minute follow from showTimePicker.
        picker.setDateSetListener { year, month, day ->
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, day)
            endDate = dateFormat?.format(c.time)
            showTimePicker(false, c)
        }
        picker.show(supportFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * Unlike the end picker, this reuses the injected fragment and overwrites its date, minimum
     * and listener on each call.
     */
    private fun showStartDatePicker() {
        datePickerDialogFragment.setTitle(getString(R.string.start_date))
        var minDate = Calendar.getInstance()

        //restrict selecting past date while creating coupons
        if(isEditMode)
            minDate = startCalendar

        val c = Calendar.getInstance()
        datePickerDialogFragment.setDate(
            minDate.get(Calendar.YEAR),
            minDate.get(Calendar.MONTH),
            minDate.get(Calendar.DAY_OF_MONTH)
        )
        // In edit mode, minDate is the same Calendar object as startCalendar, so the lower bound
        // is the coupon's current start rather than today.
        datePickerDialogFragment.setMinDate(minDate.timeInMillis)
        datePickerDialogFragment.setDateSetListener { year, month, day ->
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            c.set(Calendar.DAY_OF_MONTH, day)
            startDate = dateFormat?.format(c.time)
            showTimePicker(true,c)
        }
        datePickerDialogFragment.show(supportFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * A null result is treated as a failed check and shows a generic error; false means the
     * percentage is out of the presenter's bounds.
     */
    override fun onDiscountValidated(percentWithinBounds: Boolean?) {
        if (percentWithinBounds == null) {
            showErrorRes(R.string.something_went_wrong)
        } else if (!percentWithinBounds) {
            showSnackbarMessage(getString(R.string.invalid_percent_amount))
        } else {
            openCreateCoupon()
        }
    }

    /**
     * Each call replaces couponCreateModel. If no type is checked, or the amount or either date is
     * blank, neither branch runs and only isActive is set on an otherwise default model.
     */
    private fun buildCouponModel(): CouponCreateModel {
        couponCreateModel = CouponCreateModel()
        if (flatDiscount.isChecked && discountAmount.text.toString()
                .trim() != "" && startDateTime.text.toString()
                .trim() != "" && endDateTime.text.toString()
                .trim() != ""
        ) {
            couponCreateModel?.discountType = "FLAT"
            couponCreateModel?.creditMode = "DISCOUNT"
            couponCreateModel?.amount = discountAmount.text.toString().toFloat()
            couponCreateModel?.startDateTime = startTimeMillis.toString()

            // An end of 0, set by the unlimited box or never chosen, is sent as "-1".
            if (endTimeMillis > 0) {
                couponCreateModel?.endDateTime = endTimeMillis.toString()
            } else {
                couponCreateModel?.endDateTime = "-1"
            }

            if (!minOrderValue.text.toString().trim().isBlank()) {
                couponCreateModel?.minimumCartValueAllowed = minOrderValue.text.toString().toFloat()
            } else {
                couponCreateModel?.minimumCartValueAllowed = 1F
            }
        }
        if (percentageDisc.isChecked && discountAmount.text.toString()
                .trim() != "" && startDateTime.text.toString()
                .trim() != "" && endDateTime.text.toString()
                .trim() != ""
        ) {
            couponCreateModel?.discountType = "PERCENTAGE"
            couponCreateModel?.creditMode = "DISCOUNT"
            couponCreateModel?.amount = discountAmount.text.toString().toFloat()
            // An empty cap is sent as -1, the same marker populateFromCoupon turns back into an
            // empty field.
            couponCreateModel?.maxAmount =
                if (maximumDiscountUpto.text.toString().trim() != "")
                    maximumDiscountUpto.text.toString().toFloat()
                else -1f

            couponCreateModel?.startDateTime = startTimeMillis.toString()

            if (endTimeMillis > 0) {
                couponCreateModel?.endDateTime = endTimeMillis.toString()
            } else {
                couponCreateModel?.endDateTime = "-1"
            }

            if (minOrderValue.text.toString().trim() != "") {
                couponCreateModel?.minimumCartValueAllowed =
                    minOrderValue.text.toString().toFloat()
            } else {
                couponCreateModel?.minimumCartValueAllowed = 1F
            }
        }
        couponCreateModel?.isActive = isActive

        return couponCreateModel as CouponCreateModel
    }

    // Checks stop at the first failing one.
    private fun updateButtonState() {
        // The minimum order check runs for either type; for a flat discount it repeats the same
        // check inside the flat block.
        var valid = true
        if(flatDiscount.isChecked){
            if (discountAmount.text.toString().trim() == ""
                ) {
                    valid = false
                }
                if (valid && startDateTime.text.toString().trim() == ""
                ) {
                    valid = false
                }
                if (valid && endDateTime.text.toString().trim() == ""
                ) {
                    valid = false
                }
                // A blank amount has already failed above, so toInt here only ever sees a
                // non-empty string.
                if (valid && discountAmount.text.toString().trim().isNotEmpty() && discountAmount.text.toString().trim().toInt() == 0
                ) {
                    valid = false
                }
                if (valid && minOrderValue.text.toString().trim() != "" &&
                    minOrderValue.text.toString().trim().toFloat() == 0f
                ) {
                    valid = false
                }
        }
        if(percentageDisc.isChecked){
            if (valid && discountAmount.text.toString().trim() == ""
            ) {
                valid = false
            }
            if (valid && discountAmount.text.toString().trim().isNotEmpty() && discountAmount.text.toString().trim().toInt() == 0
            ) {
                valid = false
            }
            if (valid && maximumDiscountUpto.text.toString().trim() != "" &&
                maximumDiscountUpto.text.toString().trim().toInt() == 0
            ) {
                valid = false
            }
            if (valid && startDateTime.text.toString().trim() == ""
            ) {
                valid = false
            }
            if (valid && endDateTime.text.toString().trim() == ""
            ) {
                valid = false
            }
        }
        if (valid && minOrderValue.text.toString().trim() != "" &&
            minOrderValue.text.toString().trim().toFloat() == 0f
        ) {
            valid = false
        }
        // The invalid branch changes only the background and never disables the button. Once
        // enabled, it stays clickable, and a click while formState is 1 reveals the field errors.
        if (valid) {
            formState = 2
            button.isEnabled = true
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        } else {
            formState = 1
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.create_coupon_code)
    }

    /**
     * Must run before any presenter call; onCreate calls it right after setContentView.
     */
    fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * c holds the date already picked. For the start, a time before now is refused outside edit
     * mode and the picker reopens; for the end, the picker first proposes the start plus 60,000
     * ms.
     */
    private fun showTimePicker(isStartDate: Boolean, c : Calendar) {
        val fragment = TimePickerFragment()
        if (isStartDate) {
            fragment.setInitialTime(
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                false
            )
            // After a refusal, return exits the listener so the rejected time is never applied;
            // the reopened picker gets the same c.
            fragment.setTimeSelectedListener { hourOfDay, minute ->
                if(!isEditMode) {
                    if (presenter.isBeforeCurrentTime(c, hourOfDay, minute))
                    {
                        showMessage(getString(R.string.start_date_shoule_be_after_current_time))
                        showTimePicker(isStartDate,c)
                        return@setTimeSelectedListener
                    }
                }
                c.set(Calendar.HOUR_OF_DAY, hourOfDay)
                c.set(Calendar.MINUTE, minute)
                startDateTime.setText(
                    DateUtils2.formatDate(
                        c.time,
                        resources.getString(R.string.date_format_date_month_year_time)
                    )
                )
                // startCalendar now refers to c itself, so later pickers read this exact
                // selection.
                startCalendar = c
                startDateTimeError.visibility = View.GONE
                setStartTime(c.timeInMillis)
            }
        } else {
            // A local copy one minute after the start. For a start at 23:59 this becomes 00:00 on
            // the next day, as the comment below notes.
            val startCalendar = Calendar.getInstance()
            startCalendar.timeInMillis = this.startCalendar.timeInMillis+60000

            fragment.setInitialTime(
                //if a user selects date after 23:59 then the minimum time would be 12:00 AM of next day.
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE),
                false
            )


            // The presenter compares the picked hour and minute on c against the start Calendar.
            fragment.setTimeSelectedListener { hourOfDay, minute ->
                if (presenter.isEndBeforeStart(c, this.startCalendar, hourOfDay, minute)) {
                    showMessage(getString(R.string.end_time_should_after_start))
                    showTimePicker(isStartDate,c)
                }
                c.set(Calendar.HOUR_OF_DAY, hourOfDay)
                c.set(Calendar.MINUTE, minute)
                endDateTime.setText(
                    DateUtils2.formatDate(
                        c.time,
                        resources.getString(R.string.date_format_date_month_year_time)
                    )
                )
                // Updating the end field text also runs the text watcher, so formState is
                // re-evaluated.
                setEndTime(c.timeInMillis)
                endDateTimeError.visibility = View.GONE
            }
        }
        fragment.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    private fun setStartTime(timeMillis: Long) {
        startTimeMillis = timeMillis
    }

    private fun setEndTime(timeMillis: Long) {
        endTimeMillis = timeMillis
    }

    fun getStartTime(): Long{
        return startTimeMillis;
    }

    fun getEndTime(): Long {
        return endTimeMillis;
    }

    fun getFormState():Int {
        return formState
    }

    /**
     * Turns a view into a display-only control that ignores touch and focus.
     */
    private fun disableView(view: View){
        view.isEnabled = false
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    /**
     * A missing coupon anywhere along coupon.data.coupon shows a generic error and leaves the form
     * as it was.
     */
    override fun onCouponLoaded(coupon: CouponBaseModel?) {
        val data = coupon?.data?.coupon

        if (data != null) {
            populateFromCoupon(data)
        } else {
            showErrorRes(R.string.something_went_wrong)
        }
    }

    /**
     * Selecting the type runs its reset first, which sets the start to now; the stored values
     * written after it replace that reset, and the start is set last. The type radios and the
     * amount are locked, so in edit mode only dates, cap and minimum order can change.
     */
    private fun populateFromCoupon(coupon: CouponListModel) {
        this.editCoupon = coupon

        val discountType = coupon.discountType
        if (discountType == "PERCENTAGE") {
            percentageDisc.isChecked = true
            setupPercentDiscountForm()
        } else if(discountType == "FLAT"){
            flatDiscount.isChecked = true
            setupFlatDiscountForm()
        }
        disableView(percentageDisc)
        disableView(flatDiscount)

        isActive = coupon.isActive ?: true


        // The stored amount is rounded to the nearest whole number before display, for example
        // 12.6 shows as "13".
        if (coupon.amount != null) {
            discountAmount.setText(coupon.amount!!.toFloat().roundToInt().toString())
            disableView(discountAmount)

            if(flatDiscount.isChecked) {
                ImageUtils.setTextViewColors(discountAmountSymbol, "#9e9e9e", "#9e9e9e")
            }
            else{
                ImageUtils.setTextViewColors(percentageiscountAmountSymbol, "#9e9e9e", "#9e9e9e")
            }
        }

        // Start and end arrive as numeric strings of epoch milliseconds; a null value becomes 0.
        val startTime = coupon.startDateTime?.toLong() ?: 0L

        val startCalendar = Calendar.getInstance()
        startCalendar.timeInMillis = startTime

        startDateTime.setText(
            DateUtils2.formatDate(
                startCalendar.time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )

        val endTime = coupon.endDateTime?.toLong() ?: 0L
        Log.d("endTime", "check : $endTime")
        // A stored end of -1 means unlimited. The listener is detached while ticking the box so no
        // toast is shown, and endTimeMillis is set to 0 directly.
        if (endTime == -1L) {
            checkbox1.setOnCheckedChangeListener(null)
            checkbox1.isChecked = true
            endDateTime.setText(getString(R.string.unlimited))
            checkbox1.setOnCheckedChangeListener(unlimitedCheckListener)

            endTimeMillis = 0L
        } else {
            val endCalendar = Calendar.getInstance()
            endCalendar.timeInMillis = endTime
            endDateTime.setText(
                    DateUtils2.formatDate(
                    endCalendar.time,
                    resources.getString(R.string.date_format_date_month_year_time)
                )
            )
            endTimeMillis = endCalendar.timeInMillis
        }

        if (coupon.minimumCartValueAllowed != null) {
            minOrderValue.setText(coupon.minimumCartValueAllowed!!.toFloat().roundToInt().toString())
            minOrderValue.setSelection(minOrderValue.text.toString().length)
        }

        // A cap of -1 is shown as an empty field, which buildCouponModel sends back as -1.
        if (coupon.maxAmount != null) {
            if (coupon.maxAmount!!.toFloat().roundToInt() == -1)
            {
                maximumDiscountUpto.setText("")
            } else {
                maximumDiscountUpto.setText(coupon.maxAmount!!.toFloat().roundToInt().toString())
                maximumDiscountUpto.setSelection(maximumDiscountUpto.text.toString().length)
            }
        }

        // startTimeMillis and startCalendar are replaced last, overriding the "now" values set by
        // the form reset above.
        setStartTime(startCalendar.timeInMillis)
        this.startCalendar = startCalendar
    }

}
