/*
 * Lets the user pick one landing screen, plus up to two parameter values for it, from a list the
 * presenter fetches, and hands the choice back to the caller as an activity result. onCreate
 * injects the presenter, and initView reads any incoming LandingModel and asks for the screens.
 * onLandingScreensReceived then builds one row per screen with optional parameter rows, and either
 * selects the first screen or restores the incoming choice. The current choice lives in
 * selectedPosition and landingModel, which selectScreen, restoreSelection and the bottom-sheet
 * callbacks update, and updateRadioButtons and showSelectedParams redraw. Done packs landingModel
 * and the notification count into the result and finishes.
 */
package co.valmera.app.ui.common.notifications.landing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.notifications.landing.LandingScreenModel
import co.valmera.app.data.model.notifications.landing.LandingScreenParamModel
import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import app.analytics.Analytics
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.activity_landing_screen.*

import javax.inject.Inject

class LandingActivity : BaseActivity(), LandingView {

    /**
     * Attached in injectDependencies before initView calls fetchLandingScreens, so it must be
     * injected first or the lateinit access throws.
     */
    @Inject
    lateinit var presenter: LandingPresenter<LandingView>

    /**
     * Screens from the last response; row i in llLandingScreenGroups is added for screen i in the
     * same order, so the code uses one index for both.
     */
    private var screens: ArrayList<LandingScreenModel>? = null
    /**
     * Copied from the response and only echoed back in the result under TOTAL_NOTIFICATION_COUNT;
     * stays null until a response arrives.
     */
    private var totalNotificationCount: Int? = null
    /**
     * Set in initView; it must be set before onLandingScreensReceived runs, because the casts on
     * its inflations fail if the inflater is null.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Index of the chosen screen, or -1 when none is chosen; showSelectedParams returns early on
     * -1.
     */
    private var selectedPosition: Int = -1
    private var savedPosition: Int = -1
    private var pendingPosition: Int = -1
    /**
     * Result being built: screen name and value plus the chosen value for each parameter. initView
     * replaces it with the incoming extra when that extra is a LandingModel.
     */
    private var landingModel: LandingModel = LandingModel()

    /**
     * Shared by every screen name row; each row carries its screen index in its tag.
     */
    private val onGroupClickListener = View.OnClickListener { view ->
        onGroupClicked(view)
    }

    /**
     * Shared by every radio button, which carry their screen index in their tag like the name
     * rows.
     */
    private val onGroupCheckedListener = CompoundButton.OnCheckedChangeListener { view, isChecked ->
        onGroupCheckedChanged(view, isChecked)
    }

    /**
     * Unchecking fires with isChecked false and is ignored. The tag check stops a loop: when
     * updateRadioButtons checks the selected button, selectedPosition already equals its tag, so
     * selectScreen is not called again.
     */
    private fun onGroupCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        if (view?.tag is Int && isChecked && view.tag != selectedPosition) {
            val position = view.tag as Int
            selectScreen(position)
        }
    }

    /**
     * Has no same-position guard, so tapping the current screen's name selects it again and resets
     * both parameters to their first values.
     */
    private fun onGroupClicked(view: View) {
        if (view.tag is Int) {
            val position = view.tag as Int
            selectScreen(position)
        }
    }

    /**
     * Opens the value sheet for the first parameter and, on a pick, stores that value in
     * landingModel and shows its name in this parameter row.
     */
    private fun onParamOneClicked(values: ArrayList<NameId>, paramView: LinearLayout, view: View) {
        showParamBottomSheet(values, object : OnParamSelectedListener {
            override fun onParamSelected(position: Int, param: NameId) {
                landingModel.paramOne = values[position]
                val tvParamValue = paramView.findViewById<TextView>(R.id.tvParamName)
                tvParamValue.text = param.name
            }

        })
    }

    /**
     * Same as onParamOneClicked, but writes landingModel.paramTwo.
     */
    private fun onParamTwoClicked(values: ArrayList<NameId>, paramView: LinearLayout, view: View) {
        showParamBottomSheet(values, object : OnParamSelectedListener {
            override fun onParamSelected(position: Int, param: NameId) {
                landingModel.paramTwo = values[position]
                val tvParamValue = paramView.findViewById<TextView>(R.id.tvParamName)
                tvParamValue.text = param.name
            }

        })
    }

    /**
     * Called with the tapped item's index; the listener runs before the dialog is dismissed.
     */
    private fun onParamItemClicked(
        params: ArrayList<NameId>,
        position: Int,
        onParamSelectedListener: OnParamSelectedListener,
        bottomSheetDialog: BottomSheetDialog,
        view: View,
    ) {
        try {
            val eventProperties = HashMap<String, Any>()
            eventProperties["value"] = params[position].name.toString()
        } catch (e: Exception) {
        }
        onParamSelectedListener.onParamSelected(position, params[position])
        bottomSheetDialog.dismiss()
    }

    private fun onSheetCloseClicked(bottomSheetDialog: BottomSheetDialog, view: View) {
        bottomSheetDialog.dismiss()
    }

    /**
     * The model goes back under "param_landing_model", the key initView reads, so a caller can
     * pass the result back in to restore this choice later.
     */
    private fun onDoneClicked(view: View) {
        val intent = Intent()
        intent.putExtra("param_landing_model", landingModel)
        intent.putExtra("TOTAL_NOTIFICATION_COUNT", totalNotificationCount)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Builds one group per screen with a name row, a radio button and a parameter row for each
     * parameter whose values list is non-empty. It then selects the default screen or restores the
     * incoming choice.
     */
    override fun onLandingScreensReceived(model: LandingScreenResponseModel?) {
        screens = model?.landingPages
        totalNotificationCount = model?.totalNotificationsSent
        screens?.let { list ->
            if (list.size > 0) {
                for (i in 0 until list.size) {
                    val screenGroupLayout = layoutInflater?.inflate(
                        R.layout.layout_landing_screen_group,
                        llLandingScreenGroups,
                        false
                    ) as LinearLayout

                    val rlScreenName = screenGroupLayout.findViewById<RelativeLayout>(R.id.rlScreenName)
                    rlScreenName.tag = i
                    rlScreenName.setOnClickListener(onGroupClickListener)

                    val tvLandingScreen = screenGroupLayout.findViewById<TextView>(R.id.tvLandingScreen)
                    tvLandingScreen.text = list[i].name

                    val rbLandingScreen = screenGroupLayout.findViewById<RadioButton>(R.id.rbLandingScreen)
                    rbLandingScreen.tag = i
                    rbLandingScreen.setOnCheckedChangeListener(onGroupCheckedListener)

                    //inflate param one
                    if (list[i].paramOne?.values != null && list[i].paramOne?.values?.size!! > 0) {
                        val paramLayout =
                            layoutInflater?.inflate(R.layout.layout_landing_screen_param, screenGroupLayout, false) as LinearLayout
                        val tvTitle = paramLayout.findViewById<TextView>(R.id.tvTitle)
                        tvTitle.text = list[i].paramOne?.label
                        val tvParamValue = paramLayout.findViewById<TextView>(R.id.tvParamName)
                        // Shows the first value, matching the default selectScreen puts into
                        // landingModel.
                        tvParamValue.text = list[i].paramOne?.values?.get(0)?.name

                        val rlParamName =
                            paramLayout.findViewById<RelativeLayout>(R.id.rlParamName)
                        // Captured per row, so each click handler opens the sheet with its own
                        // screen's values.
                        val paramList = list[i].paramOne?.values!!
                        rlParamName.setOnClickListener {
                            onParamOneClicked(paramList, paramLayout, it)
                        }

                        val llParamContainer =
                            screenGroupLayout.findViewById<LinearLayout>(R.id.llParamContainer)
                        llParamContainer.addView(paramLayout)
                    }

                    //inflate param two
                    if (list[i].paramTwo?.values != null && list[i].paramTwo?.values?.size!! > 0) {
                        val paramLayout =
                            layoutInflater?.inflate(R.layout.layout_landing_screen_param, screenGroupLayout, false) as LinearLayout
                        val tvTitle = paramLayout.findViewById<TextView>(R.id.tvTitle)
                        tvTitle.text = list[i].paramTwo?.label
                        val tvParamValue = paramLayout.findViewById<TextView>(R.id.tvParamName)
                        tvParamValue.text = list[i].paramTwo?.values?.get(0)?.name

                        val rlParamName =
                            paramLayout.findViewById<RelativeLayout>(R.id.rlParamName)
                        val paramList = list[i].paramTwo?.values!!
                        rlParamName.setOnClickListener {
                            onParamTwoClicked(paramList, paramLayout, it)
                        }

                        val llParamContainer =
                            screenGroupLayout.findViewById<LinearLayout>(R.id.llParamContainer)
                        llParamContainer.addView(paramLayout)
                    }

                    // Inflated with attachToRoot false above, so the group is added here
                    // explicitly, keeping it at index i.
                    llLandingScreenGroups.addView(screenGroupLayout)
                }
            }
        }
        // With no incoming model, screen 0 is chosen. With one, if no screen's value matches it,
        // selectedPosition stays -1, no radio is checked and landingModel keeps the incoming data.
        if (!intent.hasExtra("param_landing_model")) {
            //select first screen
            if (screens != null && screens!!.size > 0) {
                selectScreen(0)
            }
        } else {
            //Intent having params, restore state
            if (screens != null && screens!!.size > 0) {
                restoreSelection(intent.getParcelableExtra("param_landing_model"))
            }
        }
    }

    /**
     * Builds a new dialog on each call with one tappable row per value; tapping row i reports
     * index i and value i to the listener. A null list shows nothing, and an empty list shows a
     * sheet with only the heading and close button.
     */
    @SuppressLint("SetTextI18n")
    fun showParamBottomSheet(
        params: ArrayList<NameId>?,
        onParamSelectedListener: OnParamSelectedListener
    ) {
        params?.let { list ->
            val bottomSheetDialog = BottomSheetDialog(this@LandingActivity)

            val bottomSheetLayout =
                layoutInflater?.inflate(R.layout.layout_bottom_sheet_landing_screen, null)

            val ivCloseSheet = bottomSheetLayout?.findViewById<ImageView>(R.id.iv_close)
            ivCloseSheet?.setOnClickListener {
                onSheetCloseClicked(bottomSheetDialog, it)
            }

            val tvHeading = bottomSheetLayout?.findViewById<TextView>(R.id.tv_heading)
            tvHeading?.text = getString(R.string.select)

            val llContainer = bottomSheetLayout?.findViewById<LinearLayout>(R.id.llParams)
            if (list.size > 0) {
                for (i in 0 until list.size) {
                    val tvParamItem =
                        layoutInflater?.inflate(R.layout.layout_param_item, llContainer, false) as TextView?
                    tvParamItem?.text = list[i].name
                    tvParamItem?.setOnClickListener {
                        onParamItemClicked(
                            list,
                            i,
                            onParamSelectedListener,
                            bottomSheetDialog,
                            it
                        )
                    }
                    llContainer?.addView(tvParamItem)
                }
            }

            bottomSheetDialog.setContentView(bottomSheetLayout!!)
            bottomSheetDialog.show()
        }
    }

    /**
     * Hides the parameter container of every group, then shows it only for the selected screen,
     * and only if that screen has at least one parameter with values.
     */
    private fun showSelectedParams() {
        if (selectedPosition == -1) {
            return
        }

        llLandingScreenGroups.childCount?.let {
            if (it > 0) {
                for (i in 0 until it) {
                    val groupLayout = llLandingScreenGroups.getChildAt(i) as LinearLayout
                    groupLayout.findViewById<LinearLayout>(R.id.llParamContainer).visibility = View.GONE
                }
            }
        }

        // Example: if the selected screen has paramOne values [A, B] and no paramTwo, the check is
        // true. If both lists are null or empty, the check is false and the container stays
        // hidden.
        val loadCheck =
            screens != null && selectedPosition >= 0 && selectedPosition < screens!!.size &&
                    ((screens?.get(selectedPosition)?.paramOne?.values != null
                            && screens?.get(selectedPosition)?.paramOne?.values!!.size > 0) ||
                            (screens?.get(selectedPosition)?.paramTwo?.values != null
                                    && screens?.get(selectedPosition)?.paramTwo?.values!!.size > 0))
        if (loadCheck) {
            val groupLayout = llLandingScreenGroups.getChildAt(selectedPosition) as LinearLayout
            groupLayout.findViewById<LinearLayout>(R.id.llParamContainer).visibility = View.VISIBLE
        }
    }

    /**
     * Finds the screen whose value equals the incoming value, copies its name and value, and
     * matches each incoming parameter by id against that screen's values. Unlike selectScreen, it
     * sends no analytics event and does not reset parameters, so an unmatched parameter keeps
     * whatever this.landingModel already holds.
     */
    private fun restoreSelection(landingModel: LandingModel?) {
        screens?.let { list ->
            if (list.size > 0) {
                for (i in 0 until list.size) {
                    if (list[i].value.equals(landingModel?.value)) {
                        this.landingModel.name = landingModel?.name
                        this.landingModel.value = landingModel?.value

                        //Restore Param One
                        val groupLayout = llLandingScreenGroups.getChildAt(i) as LinearLayout?
                        if (list[i].paramOne?.values != null && list[i].paramOne?.values?.size!! > 0) {
                            for (paramOne in list[i].paramOne?.values!!) {
                                if (paramOne.id == landingModel?.paramOne?.id) {
                                    // Stores the screen's own value object, while the label below
                                    // is set from the incoming name.
                                    this.landingModel.paramOne = paramOne
                                    val llParamContainer =
                                        groupLayout?.findViewById<LinearLayout>(R.id.llParamContainer)
                                    // Parameter one's row is child 0, per the order used in
                                    // onLandingScreensReceived.
                                    val paramLayout = llParamContainer?.getChildAt(0)
                                    val tvParamValue = paramLayout?.findViewById<TextView>(R.id.tvParamName)
                                    tvParamValue?.text = landingModel?.paramOne?.name
                                }
                            }
                        }

                        //Restore Param Two
                        if (list[i].paramTwo?.values != null && list[i].paramTwo?.values?.size!! > 0) {
                            for (paramTwo in list[i].paramTwo?.values!!) {
                                if (paramTwo.id == landingModel?.paramTwo?.id) {
                                    this.landingModel.paramTwo = paramTwo
                                    val llParamContainer =
                                        groupLayout?.findViewById<LinearLayout>(R.id.llParamContainer)
                                    val paramLayout = llParamContainer?.getChildAt(1)
                                    val tvParamValue = paramLayout?.findViewById<TextView>(R.id.tvParamName)
                                    tvParamValue?.text = landingModel?.paramTwo?.name
                                }
                            }
                        }

                        // The loop keeps going after a match, so if several screens share a value,
                        // the last one ends up selected.
                        selectedPosition = i
                        updateRadioButtons()
                    }
                }
            }
        }
    }

    /**
     * Checks only the selected group's radio button and unchecks the rest; the listener callbacks
     * this fires are filtered in onGroupCheckedChanged. The parameter containers are refreshed
     * when the selected index is reached.
     */
    private fun updateRadioButtons() {
        llLandingScreenGroups.childCount?.let {
            if (it > 0) {
                for (i in 0 until it) {
                    val groupLayout = llLandingScreenGroups.getChildAt(i) as LinearLayout
                    val rbScreen = groupLayout.findViewById<RadioButton>(R.id.rbLandingScreen)
                    if (i == selectedPosition) {
                        rbScreen.isChecked = true
                        showSelectedParams()
                    } else {
                        rbScreen.isChecked = false
                    }
                }
            }
        }
    }

    /**
     * Positions outside the screens list are ignored. Otherwise it logs the screen name, resets
     * landingModel to this screen with each parameter set to its first value (or null), updates
     * the row labels, and redraws the selection.
     */
    private fun selectScreen(position: Int) {
        if (screens != null && position >= 0 && position < screens!!.size) {
            val value = screens?.get(position)
            val eventProperties = HashMap<String, Any>()
            eventProperties["name"] = value?.name.toString()
            // Sends only the screen name as the event property.
            Analytics.EventTracker.track(this, eventProperties)
            landingModel.name = value?.name
            landingModel.value = value?.value
            landingModel.paramOne = null
            landingModel.paramTwo = null
            val llParamContainer = (llLandingScreenGroups.getChildAt(position) as LinearLayout?)
                ?.findViewById<LinearLayout>(R.id.llParamContainer)
            if (value?.paramOne?.values != null && value.paramOne?.values?.size!! > 0) {
                landingModel.paramOne = value.paramOne?.values!![0]
                llParamContainer?.getChildAt(0)?.findViewById<TextView>(R.id.tvParamName)?.text =
                    landingModel.paramOne?.name
            }
            if (value?.paramTwo?.values != null && value.paramTwo?.values?.size!! > 0) {
                landingModel.paramTwo = value.paramTwo?.values!![0]
                // The parameter two row is child 1 only when parameter one also has a row.
                // Example: a screen with values only for parameter two gets index 0.
                val paramTwoIndex = if (landingModel.paramOne != null) 1 else 0
                llParamContainer?.getChildAt(paramTwoIndex)?.findViewById<TextView>(R.id.tvParamName)?.text =
                    landingModel.paramTwo?.name
            }
            selectedPosition = position
            updateRadioButtons()
        }
    }

    /**
     * The component must inject the presenter before onAttach can reach it.
     */
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    /**
     * The layout must be set before initView, which uses the toolbar and btnDone views from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing_screen)
        injectDependencies()
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled the same way as the system back action.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Always returns null.
     */
    override fun getViewModel(): ActivityComponent? { return null }

    /**
     * Installs the toolbar as the action bar, so its navigation arrow reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    private fun setupToolbar() {
        toolbar.title = getString(R.string.title_landing)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initView() {
        setupToolbar()
        if (intent.hasExtra("param_landing_model")) {
            // If the extra is not a LandingModel, the cast gives null and the default model is
            // kept.
            landingModel = intent.getParcelableExtra<Parcelable>("param_landing_model") as? LandingModel ?: landingModel
        }
        // Assigned before fetchLandingScreens, because the response handler inflates rows with it.
        layoutInflater = LayoutInflater.from(this@LandingActivity)
        presenter.fetchLandingScreens()
        btnDone.setOnClickListener {
            onDoneClicked(it)
        }
    }

    /**
     * Callback the bottom sheet uses to report which value was tapped, with its index in the list
     * shown.
     */
    interface OnParamSelectedListener {
        fun onParamSelected(position: Int, param: NameId)
    }

    companion object

}
