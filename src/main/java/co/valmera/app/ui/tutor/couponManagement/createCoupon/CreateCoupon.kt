/*
 * Runs the screen for creating or editing a coupon. It reads a JSON CouponCreateModel from the
 * intent. In edit mode it also reads a CouponListModel, which fills the form and locks the type
 * and code. While creating, each code of five or more trimmed characters goes through a
 * PublishSubject to the presenter, which answers with onCouponCodeAvailable or
 * onCouponCodeUnavailable. A shared TextWatcher recomputes couponState after each edit.
 * onSubmitClick then either shows per-field errors or checks the limits and calls
 * navigateToCourseDetails, which writes the form into the model (-1 meaning unlimited) and starts
 * CouponCourseDetails with a type constant.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.coupon_creation.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements CouponView so the presenter attached in initPresenter can report code availability
 * back to this activity.
 */
@SuppressLint("CheckResult")
class CreateCoupon : BaseActivity(), CouponView {

    /**
     * Filled by activityComponent.inject in initPresenter, which onCreate calls before anything
     * touches the presenter.
     */
    @Inject
    lateinit var presenter: CouponPresenter<CouponView>

    private val gson = Gson()
    /**
     * Decoded from PARAM_COUPON_BUNDLE in onCreate; buildCouponModel overwrites fields of this
     * same instance and returns it, so editedModel ends up referring to it as well.
     */
    private var couponModel: CouponCreateModel? = null
    /**
     * Set only in edit mode; it is the source for populateEditFields.
     */
    private var editCouponListModel: CouponListModel? = null
    private var editedModel: CouponCreateModel? = null
    /**
     * Created only by setupCodeValidation, so it stays null in edit mode and its safe calls do
     * nothing there.
     */
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Holds the subscription to searchSubject so onDestroy can dispose it.
     */
    private var subscription: Disposable? = null
    private var isEditMode = false
    /**
     * Set by the presenter callbacks; updateSubmitButton reads it, so later edits cannot re-enable
     * the button while the code is reported taken.
     */
    private var isCodeUnavailable = false
    /**
     * One dialog shared by both info icons; its text is replaced before each show.
     */
    var bottomSheet: BottomSheetDialog? = null

    /**
     * Both checkbox listeners are kept in fields so populateEditFields can detach them, set a
     * checkbox from saved data, and attach them again without the handlers replacing the loaded
     * text.
     */
    private var perStudentListener: CompoundButton.OnCheckedChangeListener? = null
    private var unlimitedCouponListener: CompoundButton.OnCheckedChangeListener? = null

    private var bottomSheetView: View? = null

    /**
     * The two keys choose which set of strings getBottomSheetContent returns.
     */
    private val couponTypeInfoKey = "COUPON_TYPE_INFO"
    private val couponMinimumInfoKey = "COUPON_MINIMUM_INFO"
    override fun getViewModel(): ActivityComponent? = null

    // 2 when every field holds a valid value, 1 otherwise
    var couponState: Int = 0

    /**
     * Order matters: injection and presenter attach come first, and the bottom sheet must exist
     * before its info icons can be tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_creation)
        initPresenter()
        setupToolbar()
        setupBottomSheet()
        setupCouponTypeInfo()

        couponModel = gson.fromJson(intent.getStringExtra(PARAM_COUPON_BUNDLE), CouponCreateModel::class.java)
        isEditMode = intent.getBooleanExtra(PARAM_EDIT_COUPON, false)

        // Edit fields are filled before the shared watcher is attached at the
        // addTextChangedListener calls below, so these setText calls do not reach textWatcher;
        // populateEditFields calls updateSubmitButton itself instead.
        if (isEditMode) {
            supportActionBar?.setTitle(getString(R.string.edit_coupon_code))
            editCouponListModel = gson.fromJson(intent.getStringExtra(PARAM_COUPON_CODE),
                    CouponListModel::class.java)
            populateEditFields(editCouponListModel)
        }

        // The code field is disabled in edit mode, so the availability check is only wired up when
        // creating.
        if (!isEditMode)
            setupCodeValidation()

        // All four fields share one watcher, so any edit to any of them recomputes couponState.
        couponName.addTextChangedListener(textWatcher)
        couponCode.addTextChangedListener(textWatcher)
        editStudentMaximum.addTextChangedListener(textWatcher)
        editCodeMaximum.addTextChangedListener(textWatcher)

        unlimitedCouponListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onUnlimitedCouponChecked(buttonView, isChecked) }


        chk_coupon_unlimited.setOnCheckedChangeListener(unlimitedCouponListener)

        // Tapping the label flips the checkbox, which in turn fires the same listener as a direct
        // tap.
        tv_chk_coupon_unlimited.setOnClickListener { view -> onUnlimitedLabelClick(view) }

        perStudentListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> onPerStudentChecked(buttonView, isChecked) }

        chk_per_student.setOnCheckedChangeListener(perStudentListener)

        tv_chk_per_student.setOnClickListener { view -> onPerStudentLabelClick(view) }

        button.setOnClickListener { v -> onSubmitClick(v) }
    }

    /**
     * Stops the availability pipeline so no presenter call is started after the activity is gone.
     */
    override fun onDestroy() {
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The toolbar arrow behaves like the system back button.
            item.itemId == android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * Clears any visible errors, writes the form into the model, and passes the model as JSON with
     * the edit flag. Each if pairs a type choice with a course-scope choice; for example, private
     * plus specific sends PRIVATE_STUDENT_SPECIFIC_COURSES. The activity is started once for every
     * pair that matches.
     */
    private fun navigateToCourseDetails() {

        clearErrors()
        val bundle = Intent(this, CouponCourseDetails::class.java)

        editedModel = buildCouponModel()

        bundle.putExtra(PARAM_COUPON_BUNDLE, gson.toJson(editedModel))

        bundle.putExtra(PARAM_EDIT_COUPON, isEditMode)
        if (publicCoupon.isChecked && assignAll.isChecked) {
            bundle.putExtra(PARAM_COUPON_TYPE, PUBLIC_STUDENT_ALL_COURSES)
            startActivity(bundle)
        }

        if (privateCoupon.isChecked && assignAll.isChecked) {
            bundle.putExtra(PARAM_COUPON_TYPE, PRIVATE_STUDENT_ALL_COURSES)
            startActivity(bundle)
        }

        if (publicCoupon.isChecked && assignSpecific.isChecked) {
            bundle.putExtra(PARAM_COUPON_TYPE, PUBLIC_STUDENT_SPECIFIC_COURSES)
            startActivity(bundle)
        }

        if (privateCoupon.isChecked && assignSpecific.isChecked) {
            bundle.putExtra(PARAM_COUPON_TYPE, PRIVATE_STUDENT_SPECIFIC_COURSES)
            startActivity(bundle)
        }
    }

    private fun setupCouponTypeInfo() {
        ivCouponType.setOnClickListener {
            onCouponTypeInfoClick(it)
        }

        ivCourseSelectionInfo.setOnClickListener {
            onCourseSelectionInfoClick(it)
        }
    }

    private fun initPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.create_coupon_code))

    }


    /**
     * setupCodeValidation runs before the shared watcher is added, so on each code edit this
     * watcher fires first.
     */
    private fun setupCodeValidation() {

        couponCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // The trimmed length must be over 4. For example, "SAVE1" is sent for a check,
                // while "SAVE" shows the five-character error and hides the tick. The error text
                // is reset to field_required while hidden so a later generic error reads
                // correctly.
                if (charSequence.toString().trim().length > 4) {
                    searchSubject?.onNext(charSequence.toString().trim())
                    couponCodeError.text = getString(R.string.field_required)
                    couponCodeError.visibility = View.GONE
                } else {
                    couponCodeError.text = getString(R.string.coupon_code_atleast_5_char)
                    couponCodeError.visibility = View.VISIBLE
                    greenTick.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        searchSubject = PublishSubject.create()
        // Work is subscribed on the io scheduler and delivered on the main thread, so
        // checkCouponCode and the views it changes run on the UI thread; errors go to logError.
        subscription = searchSubject
                ?.debounce(0, TimeUnit.MILLISECONDS)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ next -> checkCouponCode(next) },
                        { throwable: Throwable -> logError(throwable) })

    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()

    }

    /**
     * Non-blank codes are handed to the presenter, whose answer arrives later through one of the
     * two CouponView callbacks below.
     */
    private fun checkCouponCode(next: String) {
        if (next.isNotBlank()) {
            presenter.checkCouponCodeAvailability(next)
        } else {
            greenTick.visibility = View.GONE
            couponCodeError.text = getString(R.string.field_required)
            couponCodeError.visibility = View.GONE
        }
    }

    /**
     * Clears the unavailable flag so later runs of updateSubmitButton keep the button enabled.
     */
    override fun onCouponCodeAvailable(couponModel: String?) {

        greenTick.visibility = View.VISIBLE
        couponCodeError.text = getString(R.string.field_required)
        couponCodeError.visibility = View.GONE
        isCodeUnavailable = false
        button.isEnabled = true


    }

    /**
     * Raising the flag keeps the button disabled through later edits until a new code is reported
     * available.
     */
    override fun onCouponCodeUnavailable(couponModel: CouponBaseModel) {
        greenTick.visibility = View.GONE
        couponCodeError.text = getString(R.string.coupon_code_not_available)
        couponCodeError.visibility = View.VISIBLE
        isCodeUnavailable = true
        button.isEnabled = false

    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // The same watcher serves several fields; match the changed text to its field
            when {
                // A name shorter than 3 characters shows the length error; for example, "Ab" shows
                // it and "Abc" hides it.
                couponName.text.hashCode() == charSequence.hashCode() -> when {
                    charSequence.length < 3 -> {
                        couponNameError.visibility = View.VISIBLE
                        couponNameError.text = getString(R.string.offer_name_atleast_3_char)
                    }
                    else -> {
                        couponNameError.visibility = View.GONE
                        couponNameError.text = getString(R.string.field_required)
                    }
                }
                // The limit fields only hide their errors here; their messages are set in
                // onSubmitClick. The code field has no branch, because its messages come from the
                // watcher in setupCodeValidation.
                editCodeMaximum.text.hashCode() == charSequence.hashCode() -> editCodeMaximumError.visibility = View.GONE
                editStudentMaximum.text.hashCode() == charSequence.hashCode() -> editStudentMaximumError.visibility = View.GONE
            }
        }

        // Runs for every field sharing this watcher, so couponState is always recomputed after the
        // text has changed.
        override fun afterTextChanged(editable: Editable) {
            updateSubmitButton()
        }
    }

    /**
     * Sets couponState and the button background. Unless the code was reported taken, the button
     * stays enabled in both branches, so a tap on an incomplete form still reaches onSubmitClick,
     * which lists the errors.
     */
    private fun updateSubmitButton() {
        // "Unlimited" limits are accepted; numeric limits must not be 0
        if (couponName.text.toString().trim().length >= 3 &&
                couponCode.text.toString().trim().length >= 5 &&
                editStudentMaximum.text.toString().trim() != "" &&
                (editStudentMaximum.text.toString().trim().isBlank() ||
                        editStudentMaximum.text.toString().trim().equals(getString(R.string.unlimited), true) ||
                        editStudentMaximum.text.toString().trim().toInt() != 0) &&
                editCodeMaximum.text.toString().trim() != "" &&
                (editCodeMaximum.text.toString().trim().isBlank() ||
                        editCodeMaximum.text.toString().trim().equals(getString(R.string.unlimited), true) ||
                        editCodeMaximum.text.toString().trim().toInt() != 0)) {
            // Example: name "Spring", code "SPRING5", limits "100" and "1" give state 2 and the
            // primary background. A limit of "0" or a 4-character code gives state 1 and the grey
            // background.
            couponState = 2
            button.isEnabled = !isCodeUnavailable
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary))
        } else {
            couponState = 1
            button.isEnabled = !isCodeUnavailable
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey))
        }
    }

    /**
     * Fills the model in place: a public coupon applies to all students and a private one does
     * not, and a checked unlimited box stores -1. For example, public, specific courses, with
     * "500" and "2" gives PUBLIC, all students true, all courses false, totalLimit 500 and
     * userLimit 2. Name and code are stored untrimmed.
     */
    private fun buildCouponModel(): CouponCreateModel {

        couponModel?.name = couponName.text.toString()
        couponModel?.code = couponCode.text.toString()
        if (publicCoupon.isChecked) {
            couponModel?.couponType = "PUBLIC"
            couponModel?.isApplicableToAllStudents = true
        } else {
            couponModel?.couponType = "PRIVATE"
            couponModel?.isApplicableToAllStudents = false
        }
        // True whenever the specific-courses option is not checked.
        couponModel?.isApplicableToAllCourses = !assignSpecific.isChecked

        if (chk_coupon_unlimited.isChecked) {
            couponModel?.totalLimit = -1
        } else {
            couponModel?.totalLimit = editCodeMaximum.text.toString().toInt()
        }

        if (chk_per_student.isChecked) {
            couponModel?.userLimit = -1
        } else {
            couponModel?.userLimit = editStudentMaximum.text.toString().toInt()
        }

        // The toggle's state becomes the coupon's visibility flag.
        couponModel?.isVisible = toggle.isChecked

        return couponModel as CouponCreateModel

    }

    /**
     * Before branching, the handler always unlocks the per-student field and unchecks the
     * per-student box. If that box was checked, unchecking it fires onPerStudentChecked(false),
     * which resets the per-student field to "1".
     */
    private fun onUnlimitedCouponChecked(buttonView: CompoundButton, isChecked: Boolean) {
        editStudentMaximum.isFocusable = true
        editStudentMaximum.isFocusableInTouchMode = true
        editStudentMaximum.isClickable = true
        chk_per_student.isChecked = false

        // Focus is cleared from all fields so the programmatic text changes below do not leave the
        // cursor in a field that is about to be locked.
        couponName.clearFocus()
        couponCode.clearFocus()
        editCodeMaximum.clearFocus()
        editStudentMaximum.clearFocus()

        // When checked, the total shows the unlimited text and is locked, and the per-student
        // checkbox row appears. When unchecked, the defaults are 1000 total and 1 per student,
        // which pass the check in onSubmitClick because 1000 is not below 1.
        if (isChecked) {
            editCodeMaximum.setText(getString(R.string.unlimited))
            Toast.makeText(this, getString(R.string.usage_set_to_unlimited), Toast.LENGTH_SHORT).show()
            rl_usage_per_student_checkbox.visibility = View.VISIBLE
            chk_per_student.isChecked = false
            editCodeMaximum.isFocusable = false
            editCodeMaximum.isFocusableInTouchMode = false
            editCodeMaximum.isClickable = false
        } else {
            editCodeMaximum.setText("1000")
            editCodeMaximum.setSelection(editCodeMaximum.text.toString().length)
            rl_usage_per_student_checkbox.visibility = View.GONE
            editStudentMaximumError.visibility = View.GONE
            editStudentMaximum.setText("1")
            editStudentMaximum.setSelection(1)
            editCodeMaximum.isFocusable = true
            editCodeMaximum.isFocusableInTouchMode = true
            editCodeMaximum.isClickable = true
        }
    }


    private fun onUnlimitedLabelClick(view: View) {
        chk_coupon_unlimited.isChecked = !chk_coupon_unlimited.isChecked
    }

    /**
     * When checked, the per-student field shows the unlimited text and is locked; buildCouponModel
     * then stores userLimit -1. When unchecked, it returns to an editable "1" with the cursor
     * after it. These setText calls reach textWatcher, so couponState follows.
     */
    private fun onPerStudentChecked(buttonView: CompoundButton, isChecked: Boolean) {

        couponName.clearFocus()
        couponCode.clearFocus()
        editCodeMaximum.clearFocus()
        editStudentMaximum.clearFocus()

        if (isChecked) {
            editStudentMaximum.setText(getString(R.string.unlimited))
            editStudentMaximum.isFocusable = false
            editStudentMaximum.isFocusableInTouchMode = false
            editStudentMaximum.isClickable = false
        } else {
            editStudentMaximum.setText("1")
            editStudentMaximum.setSelection(1)
            editStudentMaximum.isFocusable = true
            editStudentMaximum.isFocusableInTouchMode = true
            editStudentMaximum.isClickable = true
        }
    }

    private fun onPerStudentLabelClick(view: View) {
        chk_per_student.isChecked = !chk_per_student.isChecked
    }

    /**
     * Uppercasing through setText fires the code watchers at once. This rechecks availability in
     * create mode and runs updateSubmitButton, so couponState is current for the branch below.
     */
    private fun onSubmitClick(view: View) {
        couponCode.setText(couponCode.text.toString().toUpperCase())
        couponCode.setSelection(couponCode.text.toString().length)
        // When the form is not ready, each field gets its own message and then one generic toast
        // is shown. An unlimited total leaves its error label unchanged.
        if (couponState != 2) {

            if (couponName.text.toString().trim() == "") {
                couponNameError.visibility = View.VISIBLE
                couponNameError.text = getString(R.string.field_required)

            } else if (couponName.text.toString().trim().length < 3) {
                couponNameError.visibility = View.VISIBLE
                couponNameError.text = getString(R.string.offer_name_atleast_3_char)

            } else {
                couponNameError.visibility = View.GONE
            }

            if (couponCode.text.toString().trim() == "") {
                couponCodeError.visibility = View.VISIBLE
                couponCodeError.text = getString(R.string.field_required)

            } else if (couponCode.text.toString().trim().length < 5) {
                couponCodeError.visibility = View.VISIBLE
                couponCodeError.text = getString(R.string.coupon_code_atleast_5_char)

            } else {
                couponCodeError.visibility = View.GONE
            }

            if (editStudentMaximum.text.toString().trim() == "") {
                editStudentMaximumError.visibility = View.VISIBLE
                editStudentMaximumError.text = getString(R.string.field_required)

            } else if (!editStudentMaximum.text.toString().trim().equals(getString(R.string.unlimited), true) &&
                    !editStudentMaximum.text.toString().trim().isBlank() && editStudentMaximum.text.toString().trim().toInt() == 0) {
                editStudentMaximumError.visibility = View.VISIBLE
                editStudentMaximumError.text = getString(R.string.usqage_should_not_0)

            } else {
                editStudentMaximumError.visibility = View.GONE
            }

            if (editCodeMaximum.text.toString().trim() == "") {
                editCodeMaximumError.visibility = View.VISIBLE
                editCodeMaximumError.text = getString(R.string.field_required)

            } else if (!editCodeMaximum.text.toString().trim().equals(getString(R.string.unlimited), true)) {
                if (!editCodeMaximum.text.toString().trim().isBlank() && editCodeMaximum.text.toString().trim().toInt() == 0) {
                    editCodeMaximumError.visibility = View.VISIBLE
                    editCodeMaximumError.text = getString(R.string.number_of_times_code_can_be_used_cant_0)

                } else {
                    editCodeMaximumError.visibility = View.GONE
                }
            }


            showToast(getString(R.string.enter_all_compulsory_fields))
        } else if (couponState == 2) {
            // The limit comparison runs only when the total is not unlimited. For example, a total
            // of 10 with 20 per student shows the error and stays on this screen, while 20 and 20
            // proceeds.
            if (!chk_coupon_unlimited.isChecked && !editCodeMaximum.text.isBlank() && !editStudentMaximum.text.isBlank()) {

                if (editCodeMaximum.text.toString().toInt() < editStudentMaximum.text.toString().toInt()) {
                    showError(getString(R.string.number_of_times_code_not_greater_than_usage))
                    return
                } else {
                    navigateToCourseDetails()
                }

            } else {
                navigateToCourseDetails()
            }
        }
    }

    /**
     * Both info icons fill the shared sheet with their own strings and then show it.
     */
    private fun onCourseSelectionInfoClick(view: View) {
        setBottomSheetContent(getBottomSheetContent(couponMinimumInfoKey))
        bottomSheet?.show()
    }

    private fun onCouponTypeInfoClick(view: View) {
        setBottomSheetContent(getBottomSheetContent(couponTypeInfoKey))
        bottomSheet?.show()
    }


    private fun onBottomSheetDismissClick(view: View) {
        bottomSheet?.dismiss()
    }

    /**
     * Does nothing when the model is null. Otherwise it sets the type and locks it, fills and
     * locks the code, and shows the tick for an existing code. A null isApplicableToAllCourses
     * selects specific courses. The checkbox listeners are detached while the boxes are checked,
     * so the unlimited handlers do not reset the fields.
     */
    private fun populateEditFields(editCouponListModel: CouponListModel?) {

        editCouponListModel?.let {
            when (editCouponListModel.couponType) {
                "PRIVATE" -> privateCoupon.isChecked = true
                "PUBLIC" -> publicCoupon.isChecked = true
            }

            disableView(publicCoupon)
            disableView(privateCoupon)

            couponName.setText(editCouponListModel.name.toString())
            couponName.setSelection(couponName.text.toString().length)

            couponCode.setText(editCouponListModel.code.toString())
            couponCode.setSelection(couponCode.text.toString().length)

            greenTick.visibility = View.VISIBLE
            disableView(couponCode)

            if (editCouponListModel.isApplicableToAllCourses ?: false)
                assignAll.isChecked = true
            else
                assignSpecific.isChecked = true

            // A null limit becomes 0, which fills the field with "0"; updateSubmitButton then
            // treats that as not ready. For example, totalLimit -1 shows the unlimited text locked
            // with the per-student row visible, while 250 shows "250" with the row hidden.
            var limit = editCouponListModel.totalLimit ?: 0

            // -1 stands for an unlimited limit
            if (limit == -1) {
                chk_coupon_unlimited.setOnCheckedChangeListener(null)
                chk_coupon_unlimited.isChecked = true
                editCodeMaximum.setText(getString(R.string.unlimited))
                editCodeMaximum.isFocusable = false
                editCodeMaximum.isFocusableInTouchMode = false
                editCodeMaximum.isClickable = false
                rl_usage_per_student_checkbox.visibility = View.VISIBLE
                chk_coupon_unlimited.setOnCheckedChangeListener(unlimitedCouponListener)
            } else {
                editCodeMaximum.setText(limit.toString())
                editCodeMaximum.setSelection(editCodeMaximum.text.toString().length)
                rl_usage_per_student_checkbox.visibility = View.GONE
            }

            limit = editCouponListModel.userLimit ?: 0

            if (limit == -1) {
                chk_per_student.setOnCheckedChangeListener(null)
                chk_per_student.isChecked = true
                editStudentMaximum.setText(getString(R.string.unlimited))
                editStudentMaximum.isFocusable = false
                editStudentMaximum.isFocusableInTouchMode = false
                editStudentMaximum.isClickable = false
                chk_per_student.setOnCheckedChangeListener(perStudentListener)
            } else {
                editStudentMaximum.setText(limit.toString())
                editStudentMaximum.setSelection(editStudentMaximum.text.toString().length)
            }

            toggle.isChecked = editCouponListModel.isVisible ?: false

            // The shared watcher is not attached yet, so couponState is computed here for the
            // loaded values.
            updateSubmitButton()
        }
    }

    /**
     * Turns off every kind of interaction on the view, not just its enabled state.
     */
    private fun disableView(v: View) {
        v.isEnabled = false
        v.isFocusable = false
        v.isFocusableInTouchMode = false
        v.isClickable = false
    }

    /**
     * The sheet view is inflated once and reused; the Done button only dismisses the dialog.
     */
    private fun setupBottomSheet() {
        bottomSheet = BottomSheetDialog(this)
        bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_coupon_type, null)
        bottomSheet?.setContentView(bottomSheetView!!)

        bottomSheetView?.findViewById<Button>(R.id.tvDone)?.setOnClickListener {
            onBottomSheetDismissClick(it)
        }
    }

    /**
     * Looks up the three labels through the parent of the inflated view, the container the dialog
     * placed it in. Indexes 0 to 2 follow the header, title and bullet order that
     * getBottomSheetContent returns.
     */
    private fun setBottomSheetContent(content: Array<String>) {
        bottomSheetView?.let {
            val parent: View = it.parent as View
            val header = parent.findViewById<TextView>(R.id.tvTitle)
            val title = parent.findViewById<TextView>(R.id.tvHeading)
            val bullet = parent.findViewById<TextView>(R.id.tvSubHeading)

            header.text = content[0]
            title.text = content[1]
            bullet.text = content[2]
        }
    }

    /**
     * A key matching neither constant yields three empty strings.
     */
    private fun getBottomSheetContent(key: String): Array<String> {
        var header = ""
        var title = ""
        var bullet = ""

        if (key == couponTypeInfoKey) {
            header = getString(R.string.coupon_code)
            title = getString(R.string.public_coupon_available_for_all_students)
            bullet = getString(R.string.private_coupon_available_to_specific)
        } else if (key == couponMinimumInfoKey) {
            header = getString(R.string.coupon_selection_type)
            title = getString(R.string.when_all_courses_selected_available_to_all)
            bullet = getString(R.string.any_course_created_in_future)
        }

        return arrayOf(header, title, bullet)
    }

    /**
     * Only hides the four error labels; their texts stay as they were.
     */
    private fun clearErrors() {
        couponNameError.visibility = View.GONE
        couponCodeError.visibility = View.GONE
        editCodeMaximumError.visibility = View.GONE
        editStudentMaximumError.visibility = View.GONE
    }

    /**
     * The PARAM_ values are intent extra keys read in onCreate and written in
     * navigateToCourseDetails; the four type values are what PARAM_COUPON_TYPE carries.
     */
    companion object {
        const val PARAM_COUPON_BUNDLE = "PARAM_COUPON_BUNDLE"
        const val PARAM_EDIT_COUPON = "PARAM_EDIT_COUPON"
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
        const val PARAM_COUPON_TYPE = "PARAM_COUPON_TYPE"
        const val PUBLIC_STUDENT_ALL_COURSES = "PUBLIC_STUDENT_ALL_COURSES"
        const val PRIVATE_STUDENT_ALL_COURSES = "PRIVATE_STUDENT_ALL_COURSES"
        const val PUBLIC_STUDENT_SPECIFIC_COURSES = "PUBLIC_STUDENT_SPECIFIC_COURSES"
        const val PRIVATE_STUDENT_SPECIFIC_COURSES = "PRIVATE_STUDENT_SPECIFIC_COURSES"
    }
}
