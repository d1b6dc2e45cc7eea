/*
 * Lets the user set score ranges for grades A to F and sends them to the presenter as JSON. Six
 * min fields and six max fields are kept in arrays in the same order, index 0 for A through 5 for
 * F. Only the min fields take typing: every max field is disabled, each lower grade's max is
 * copied from the min of the grade above, A's max is fixed at 100 and F's min is held at 0. Text
 * watchers on the min fields enable, disable and fill the lower grades, and a min of zero closes
 * off every grade below it. The Done button runs validateAndSave, which checks the grades from F
 * up to A and builds the request.
 */
package co.valmera.app.ui.common.customgrading

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.ViewIds
import co.valmera.app.ui.base.ActivityComponent
import app.mobile.core.ui.common.grading.CustomGradingView
import app.mobile.core.ui.common.grading.GradingPresenter
import app.mobile.core.utils.ResourceUtils
import co.valmera.app.data.model.gradingSetting.GradingSetting
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * Acts as the CustomGradingView for the presenter, which it attaches to itself in
 * injectDependencies.
 */
class CustomGradingActivity : BaseActivity(), CustomGradingView {

    /**
     * Set by activityComponent.inject, so it must not be read before injectDependencies runs.
     */
    @Inject
    lateinit var presenter: GradingPresenter<CustomGradingView>
    /**
     * Null until initViews builds it; index 0 is grade A and index 5 is grade F, matching the g
     * values used everywhere else.
     */
    var minEditTexts: Array<EditText>? = null
    /**
     * Index-aligned with minEditTexts; initViews disables every entry, so these fields change only
     * through setText calls in this class.
     */
    var maxEditTexts: Array<EditText>? = null
    /**
     * Rebuilt at the start of each validateAndSave and filled by saveGrade, which sends it once
     * grade A is added.
     */
    private var gradesJson: JsonObject? = null

    /**
     * Runs on each edit of the min field of grade g (0 for A to 4 for E), with s as that field's
     * new text, and updates the grades below g.
     */
    private fun onGradeInputChanged(s: String, g: Int) {
        if (!s.isNullOrEmpty()) {
            // A min of zero means no grade lies below g, so every lower min and max is cleared and
            // disabled.
            if (s.toInt() == 0) {
                disableMinRange(g, 5)
                disableMaxRange(g, 5)
                applyMinValue("", g)
            } else if (maxEditTexts?.get(g)?.text.toString().isNotEmpty() && minEditTexts?.get(g)?.text.toString().isNotEmpty()) {
                if (minEditTexts?.get(g)?.text.toString().toInt() < maxEditTexts?.get(g)?.text.toString().toInt()) {
                    enableMinRange(g, 5)
                    applyMinValue(s, g)
                } else
                    minEditTexts?.get(g)?.run {
                        text.clear()
                        setError(
                            context.getString(R.string.value_cant_be_greater_than_max_value),
                            ResourceUtils.getDrawable(R.drawable.ic_error_red, this@CustomGradingActivity)
                        )
                    }
            } else {
                // With one bound still empty there is nothing to compare, so the value is passed
                // down as typed.
                enableMinRange(g, 5)
                applyMinValue(s, g)
            }
        } else
            showError(getString(R.string.value_cant_be_empty))

    }

    // Grades are checked from F up to A; the request is sent once grade A has been added.
    private fun validateAndSave() {
        // A fresh object means a failed earlier attempt leaves no grades behind.
        gradesJson = JsonObject()
        for (g in 5 downTo 0) {
            // Disabled grades lie below a zero min and are left out; if C's min is 0, only C, B
            // and A are saved.
            if (minEditTexts?.get(g)?.isEnabled!!) {

                if (minEditTexts?.get(g)?.text.toString().none()) {
                    showErrorRes(R.string.value_cant_be_empty)
                    return
                } else if (maxEditTexts?.get(g)?.text.toString().none()) {
                    showErrorRes(R.string.value_cant_be_empty)
                    return
                } else {
                    println(g)
                    val min =
                        minEditTexts?.get(g)?.text.toString().toInt()
                    val max =
                        maxEditTexts?.get(g)?.text.toString().toInt()
                    // Each range needs min below max, so a grade with min 70 and max 70 stops the
                    // save.
                    if (min >= max) {
                        showError(getString(R.string.min_value_cant_be_greater_than_max))
                        return
                    } else if (g != 0) {
                        if (minEditTexts?.get(g - 1)?.text.toString().none())
                            showError(getString(R.string.min_value_cant_be_empty))
                        else if (max == minEditTexts?.get(g - 1)?.text.toString().toInt())
                            saveGrade(g, min, max)
                        else {
                            showError(getString(R.string.values_should_be_continuous))
                            return
                        }
                    } else
                        saveGrade(g, min, max)
                }
            }
        }
    }

    /**
     * Each grade becomes an object such as {"min":60,"max":70} under its letter. The full request
     * is {"grades":{...}}.
     */
    private fun saveGrade(g: Int, min: Int, max: Int) {
        val gradeJson = JsonObject()
        gradeJson.addProperty("min", min)
        gradeJson.addProperty("max", max)
        // g 0 is the last grade the loop reaches, so only then is the request wrapped and sent.
        when (g) {
            0 -> {
                gradesJson?.add("A", gradeJson)
                val data = JsonObject()
                data.add("grades", gradesJson)
                presenter.saveCustomGrades(data)
            }
            1 -> gradesJson?.add("B", gradeJson)
            2 -> gradesJson?.add("C", gradeJson)
            3 -> gradesJson?.add("D", gradeJson)
            4 -> gradesJson?.add("E", gradeJson)
            5 -> gradesJson?.add("F", gradeJson)
        }
    }

    /**
     * Enables the min fields of the grades after startIndex, up to endIndex.
     */
    private fun enableMinRange(startIndex: Int, endIndex: Int) {
        minEditTexts?.forEachIndexed { i, editText ->
            if (i in startIndex + 1..endIndex) {
                editText.run {
                    // Reaching a grade whose min is already 0 disables every grade after it and
                    // ends the whole method, since return leaves enableMinRange from inside the
                    // inline forEachIndexed.
                    if (text.toString().isNotEmpty() && text.toString().toInt() == 0) {
                        disableMinRange(i, 5)
                        return
                    } else
                        isEnabled = true
                }
            }
        }
    }

    /**
     * Clears and disables the min fields of the grades strictly after startIndex, up to endIndex;
     * startIndex itself is untouched.
     */
    private fun disableMinRange(startIndex: Int, endIndex: Int) {
        minEditTexts?.forEachIndexed { i, editText ->
            if (i in startIndex + 1..endIndex) {
                editText.run {
                    text?.clear()
                    isEnabled = false
                }
            }
        }
    }

    /**
     * A null min does not equal 0, so a grade with no stored min leaves the fields below it as
     * they are.
     */
    private fun clearIfZero(min: Int?, i: Int) {
        if (min == 0) {
            disableMinRange(i, 5)
        }
    }

    /**
     * Same index range as disableMinRange but for the max fields; initViews calls it with 0 to
     * lock B through F.
     */
    private fun disableMaxRange(startIndex: Int, endIndex: Int) {
        maxEditTexts?.forEachIndexed { i, editText ->
            if (i in startIndex + 1..endIndex) {
                editText.run {
                    setText("")
                    isEnabled = false
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupListeners() {
        findViewById<View>(ViewIds.layout_grade_a).findViewById<EditText>(ViewIds.et_min).addTextChangedListener(createTextWatcher(0))
        findViewById<View>(ViewIds.layout_grade_b).findViewById<EditText>(ViewIds.et_min).addTextChangedListener(createTextWatcher(1))
        findViewById<View>(ViewIds.layout_grade_c).findViewById<EditText>(ViewIds.et_min).addTextChangedListener(createTextWatcher(2))
        findViewById<View>(ViewIds.layout_grade_d).findViewById<EditText>(ViewIds.et_min).addTextChangedListener(createTextWatcher(3))
        findViewById<View>(ViewIds.layout_grade_e).findViewById<EditText>(ViewIds.et_min).addTextChangedListener(createTextWatcher(4))
        // F's min is always 0, so any positive value is reset to "0"; that reset calls this
        // watcher again with "0" and stops there.
        findViewById<View>(ViewIds.layout_grade_f).findViewById<EditText>(ViewIds.et_min).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNullOrEmpty())
                    showError(getString(R.string.value_cant_be_empty))
                else if (s.toString().toInt() > 0) {
                    findViewById<View>(ViewIds.layout_grade_f).findViewById<EditText>(ViewIds.et_min).setText("0")
                    showError(getString(R.string.value_must_be_zero))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Saving is wired up here, so the Done button does nothing until showGrades has run.
        findViewById<Button>(ViewIds.btn_done).setOnClickListener {
            validateAndSave()
        }
    }

    /**
     * Gives each of grades A to E its own watcher that remembers its index.
     */
    private fun createTextWatcher(g: Int): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onGradeInputChanged(s.toString(), g)
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
    }

    private fun applyMinValue(s: String, i: Int) {
        // Lower max fields are disabled, so this copy is the only way they get a value; typing 55
        // into B's min sets C's max to 55.
        maxEditTexts?.get(i + 1)?.setText(s)
        // If that lower grade's min is now above its new max, this grade's min is flagged so the user
        // corrects it; saving is refused until then.
        if (minEditTexts?.get(i + 1)?.text.toString().isNotEmpty()) {
            if (minEditTexts?.get(i + 1)?.text.toString()
                    .toInt() > maxEditTexts?.get(i + 1)?.text.toString().toInt()
            ) {
                minEditTexts?.get(i)?.setError(
                    getString(R.string.value_cant_be_greater_than_max_value),
                    ResourceUtils.getDrawable(R.drawable.ic_error_red, this@CustomGradingActivity)
                )
                showErrorRes(R.string.value_cant_be_greater_than_max_value)
            }
        }
    }

    /**
     * Must run after injectDependencies, because the fetch at its end uses the presenter.
     */
    private fun initViews() {
        findViewById<View>(ViewIds.layout_grade_a).findViewById<TextView>(ViewIds.tv_grade).text = getString(R.string.label_custom_gradingA)
        findViewById<View>(ViewIds.layout_grade_b).findViewById<TextView>(ViewIds.tv_grade).text = getString(R.string.label_custom_gradingB)
        findViewById<View>(ViewIds.layout_grade_c).findViewById<TextView>(ViewIds.tv_grade).text = getString(R.string.label_custom_gradingC)
        findViewById<View>(ViewIds.layout_grade_d).findViewById<TextView>(ViewIds.tv_grade).text = getString(R.string.label_custom_gradingD)
        findViewById<View>(ViewIds.layout_grade_e).findViewById<TextView>(ViewIds.tv_grade).text = getString(R.string.label_custom_gradingE)
        findViewById<View>(ViewIds.layout_grade_f).findViewById<TextView>(ViewIds.tv_grade).text = getString(R.string.label_custom_gradingF)
        findViewById<View>(ViewIds.layout_grade_a).findViewById<TextView>(ViewIds.tv_max_left).text = ""
        findViewById<View>(ViewIds.layout_grade_f).findViewById<TextView>(ViewIds.tv_min_left).text = "<="
        // A's max is limited to three characters, set to 100 and disabled, making 100 the top of
        // A's range.
        findViewById<View>(ViewIds.layout_grade_a).findViewById<EditText>(ViewIds.et_max).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        findViewById<View>(ViewIds.layout_grade_a).findViewById<EditText>(ViewIds.et_max).setText("100")
        findViewById<View>(ViewIds.layout_grade_a).findViewById<EditText>(ViewIds.et_max).isEnabled = false
        // Both arrays are built before the fetch so that showGrades has fields to fill.
        minEditTexts = arrayOf(
            findViewById<View>(ViewIds.layout_grade_a).findViewById<EditText>(ViewIds.et_min),
            findViewById<View>(ViewIds.layout_grade_b).findViewById<EditText>(ViewIds.et_min),
            findViewById<View>(ViewIds.layout_grade_c).findViewById<EditText>(ViewIds.et_min),
            findViewById<View>(ViewIds.layout_grade_d).findViewById<EditText>(ViewIds.et_min),
            findViewById<View>(ViewIds.layout_grade_e).findViewById<EditText>(ViewIds.et_min),
            findViewById<View>(ViewIds.layout_grade_f).findViewById<EditText>(ViewIds.et_min)
        )
        maxEditTexts = arrayOf(
            findViewById<View>(ViewIds.layout_grade_a).findViewById<EditText>(ViewIds.et_max),
            findViewById<View>(ViewIds.layout_grade_b).findViewById<EditText>(ViewIds.et_max),
            findViewById<View>(ViewIds.layout_grade_c).findViewById<EditText>(ViewIds.et_max),
            findViewById<View>(ViewIds.layout_grade_d).findViewById<EditText>(ViewIds.et_max),
            findViewById<View>(ViewIds.layout_grade_e).findViewById<EditText>(ViewIds.et_max),
            findViewById<View>(ViewIds.layout_grade_f).findViewById<EditText>(ViewIds.et_max)
        )
        // Locks the max fields of B through F so their values come only from applyMinValue.
        disableMaxRange(0, 5)
        presenter.fetchCustomGrades()
    }

    override fun getViewModel(): ActivityComponent? = null

    private fun injectDependencies() {
        // Injection comes first so the presenter is set before onAttach and before initViews
        // fetches grades.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setTitle(R.string.custom_grading_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_grading)
        // Order matters: initViews reads the presenter, so injection must run first.
        injectDependencies()
        initViews()
        setupToolbar()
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

    override fun onNavigateBack() {
        onBackPressed()
    }

    /**
     * Fills the fields from stored grades, starting at F and going up to A.
     */
    override fun showGrades(grades: GradingSetting) {
        grades.gradeF?.let {
            // F's min is written as "0" whatever was stored, keeping the zero floor.
            minEditTexts?.get(5)?.setText("0")
            maxEditTexts?.get(5)?.setText(it.max.toString())
        }
        grades.gradeE?.let {
            minEditTexts?.get(4)?.setText(it.min.toString())
            maxEditTexts?.get(4)?.setText(it.max.toString())
            // If E's stored min is 0, F below it is cleared and disabled, as onGradeInputChanged
            // would do for typed input.
            clearIfZero(it.min, 4)
        }
        grades.gradeD?.let {
            minEditTexts?.get(3)?.setText(it.min.toString())
            maxEditTexts?.get(3)?.setText(it.max.toString())
            clearIfZero(it.min, 3)
        }
        grades.gradeC?.let {
            minEditTexts?.get(2)?.setText(it.min.toString())
            maxEditTexts?.get(2)?.setText(it.max.toString())
            clearIfZero(it.min, 2)
        }
        grades.gradeB?.let {
            minEditTexts?.get(1)?.setText(it.min.toString())
            maxEditTexts?.get(1)?.setText(it.max.toString())
            clearIfZero(it.min, 1)
        }
        // A takes only a min, since its max stays at the fixed 100.
        grades.gradeA?.let {
            minEditTexts?.get(0)?.setText(it.min.toString())
            clearIfZero(it.min, 0)
        }
        // Listeners are attached only after the fields are filled, so the setText calls above do
        // not run the input checks.
        setupListeners()
    }

}
