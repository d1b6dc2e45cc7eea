/*
 * Renders a build-information screen plus an editor for the environment config held by the
 * injected BuildEnvironment. onCreate injects dependencies, obtains the view model and calls
 * bindBuildInfo, which fills the text fields, wires the four buttons and observes saveResult.
 * Expanding the section builds one row per environment on first use, each holding one group of URL
 * radio buttons per vertical. Checking a URL writes its index straight into that Vertical. Update
 * and delete both go through viewModel.logoutUser with a purpose string. A successful result
 * restarts the app, and for UPDATE it first saves a copy of the config.
 */
package co.valmera.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import co.valmera.app.data.network.env.BuildEnvironment
import co.valmera.app.data.network.env.BuildInfoUtils
import co.valmera.app.data.network.env.BuildInfoViewModel
import co.valmera.app.data.network.env.EnvClickListener
import co.valmera.app.data.network.env.Vertical
import co.valmera.app.databinding.BuildInfoBinding
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.ext.restartApp
import co.valmera.app.ui.common.ext.toast
import co.valmera.app.ui.common.ext.visibilityOf
import co.valmera.app.ui.common.info.AppInfoHolder
import co.valmera.stdy.R

import com.google.android.material.snackbar.Snackbar

import javax.inject.Inject

import timber.log.Timber

class ValmeraBuildInfo : BaseActivity() {

    /**
     * Set once buildEnvViews has inflated the environment rows; collapsing only hides them, so a
     * later expand must not inflate a second copy.
     */
    private var rendered: Boolean = false

    @Inject
    lateinit var environment: BuildEnvironment

    private lateinit var viewModel: BuildInfoViewModel

    private lateinit var binding: BuildInfoBinding

    /**
     * Purpose tags passed to logoutUser and matched again in the saveResult observer to choose the
     * follow-up action.
     */
    private val UPDATE = "UPDATE"

    private val DELETE = "DELETE"

    // Id offsets, so a radio button's id maps back to its list position
    private val envIdBase: Int = 19830

    private val verticalIdBase: Int = 29830

    /**
     * Holds each environment's name radio button in config order; this one list instance is handed
     * to every EnvClickListener.
     */
    private val radioButtons = mutableListOf<RadioButton>()

    /**
     * Returns a value in 0 until 30000, used as the id offset for one vertical's URL buttons so
     * the listener can recover a URL index by subtraction.
     */
    private fun randomBaseId(): Int {
        return (Math.random() * 30000).toInt()
    }

    private fun bindBuildInfo() {
        Timber.i("ENV: BuildInfo ${environment}")
        // Header combines the app name and id from the activity component with the selected
        // environment's name.
        binding.tvBuildInfo.text =
                "${viewModel.getActivityComponent().getAppName()} - ${viewModel.getActivityComponent().getAppId()} | ${environment.getSelectedEnv().getName()}"
        binding.tvVersionCode.text = "15"
        binding.tvVersionName.text = "1.4.31.5"
        binding.tvPrimaryUrl.text = BuildInfoUtils.getPrimaryUrl(environment.getSelectedEnv())
        binding.tvSecondaryUrl.text = BuildInfoUtils.getSecondaryUrl(environment.getSelectedEnv())
        binding.tvTertiaryUrl.text = BuildInfoUtils.getTertiaryUrl(environment.getSelectedEnv())
        binding.tvAppInfo.text = AppInfoHolder.getInfo()

        binding.btShowEnv.setOnClickListener { onExpandClick(it) }
        binding.btHideEnv.setOnClickListener { onCollapseClick(it) }
        binding.btUpdateSave.setOnClickListener { onUpdateClick(it) }
        binding.btDeleteSave.setOnClickListener { onDeleteClick(it) }

        // Only successful results act, and both purposes end in restartApp. UPDATE first persists
        // a copy of the in-memory config that the radio listeners have edited.
        viewModel.saveResult.observe(this) { result ->
            if (result.isSuccess()) {
                when (result.getPurpose()) {
                    UPDATE -> {
                        Timber.i("Saving Config: \n${environment.getConfig()}")
                        environment.saveConfig(environment.getConfig().copy())
                        toast("Saved Updated Config!")
                    }
                    DELETE -> {
                    }
                }
                restartApp()
            }
        }
    }

    /**
     * Builds the rows on first expand and disables the expand button until collapse re-enables it.
     * It then scrolls so the newly shown section starts below the hide button.
     */
    private fun onExpandClick(it: View) {
        binding.llEnvSection.visibility = View.VISIBLE
        buildEnvViews(environment)
        it.isEnabled = false
        binding.svBuildInfo.scrollTo(0, binding.btHideEnv.bottom)
    }

    private fun onCollapseClick(it: View) {
        binding.llEnvSection.visibility = View.GONE
        binding.btShowEnv.isEnabled = true
    }

    /**
     * Saving waits for the logout result; the config itself is written in the saveResult observer.
     */
    private fun onUpdateClick(it: View) {
        viewModel.logoutUser(UPDATE)
    }

    private fun onDeleteClick(it: View) {
        // Deletion happens only if the Snackbar's Yes action is tapped while it is shown; letting
        // it time out does nothing.
        val snackBar =
            Snackbar.make(binding.btDeleteSave, "Confirm Restore ?", Snackbar.LENGTH_LONG)
                .setAction("Yes") { v: View ->
                    onConfirmDelete(v)
                }
        snackBar.show()
    }

    private fun onConfirmDelete(it: View) {
        // The saved config is deleted right here, before logout completes, and the delete call's
        // return value is shown in the toast.
        toast("Successfully deleted config file ${environment.deleteSavedConfig()}")
        viewModel.logoutUser(DELETE)
    }

    override fun getViewModel(): ActivityComponent? {
        return viewModel.getActivityComponent()
    }

    private fun buildEnvViews(environment: BuildEnvironment) {
        // Guards against inflating duplicate rows when the section is expanded again after a
        // collapse.
        if (rendered)
            return

        radioButtons.clear()
        val envContainers = mutableListOf<View>()
        environment.getConfig().getEnvironments().forEachIndexed { envIndex, envEntry ->
            val envView = LayoutInflater.from(this)
                .inflate(R.layout.item_single_env, binding.llEnvContainer, false)

            // Only the selected environment starts checked, with its vertical list visible and its
            // URL buttons enabled.
            val envChecked = environment.getConfig().getSelectedIndex() == envIndex
            envView.findViewById<RadioButton>(ViewIds.rb_name).apply {
                text = envEntry.getName()
                tag = envEntry
                isChecked = envChecked
            }

            // Added before its id is rewritten further down; the list holds the same view object,
            // so it sees the final id.
            radioButtons.add(envView.findViewById(ViewIds.rb_name))

            val envVerticalContainer =
                envView.findViewById<LinearLayout>(ViewIds.ll_vertical_container).apply {
                    envContainers.add(this)
                }
            val radioGroups = mutableListOf<RadioGroup>()
            envEntry.getVerticals().forEachIndexed { verticalIndex, vertical ->
                val verticalView = LayoutInflater.from(this)
                    .inflate(
                        R.layout.item_single_vertical,
                        envView.findViewById(
                            ViewIds.ll_vertical_container
                        ),
                        false
                    )

                verticalView.id = verticalIdBase + verticalIndex
                verticalView.findViewById<TextView>(ViewIds.tv_name).text = vertical.getName()

                // Worked example: if randomBaseId returns 1200, the URL buttons get ids 1200, 1201
                // and 1202. Checking id 1202 then sets the vertical's selected index to 1202 -
                // 1200 = 2.
                val localIdBase = randomBaseId()
                val urlListener: CompoundButton.OnCheckedChangeListener =
                    object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(
                            button: CompoundButton,
                            isChecked: Boolean
                        ) {

                            // Each button's tag is its owning Vertical, so this listener, shared
                            // by all URLs of one vertical, edits the right entry.
                            val verticalEntry = button.tag as Vertical
                            // The listener also fires for the button being unchecked; only the
                            // newly checked one updates the index.
                            if (isChecked) {
                                verticalEntry.setSelectedIndex(button.id - localIdBase)
                            }

                            Timber.i("Config: \n${verticalEntry}\nComplete == \n${environment.getConfig()}")
                        }
                    }

                vertical.getUrls().forEachIndexed { urlIndex, url ->
                    val radioButton = RadioButton(verticalView.context)
                    radioButton.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    radioButton.textSize = 14f
                    radioButton.id = localIdBase + urlIndex
                    radioButton.text = url

                    // Checked state is set before the listener is attached, so restoring the saved
                    // selection does not call it.
                    radioButton.isChecked = vertical.getSelectedIndex() == urlIndex
                    radioButton.setOnCheckedChangeListener(urlListener)
                    radioButton.tag = vertical
                    // URLs of environments other than the selected one start disabled; envListener
                    // toggles them later.
                    radioButton.isEnabled = envChecked
                    verticalView.findViewById<RadioGroup>(ViewIds.rg_url_group)
                        .addView(radioButton)
                }

                val radioGroup =
                    verticalView.findViewById<RadioGroup>(ViewIds.rg_url_group)

                radioGroups.add(radioGroup)

                envView.findViewById<LinearLayout>(
                    ViewIds.ll_vertical_container
                )
                    .addView(verticalView)
            }

            // Makes every URL button of this environment follow its name button's checked state,
            // so only a checked environment's URLs can be chosen.
            val envListener: CompoundButton.OnCheckedChangeListener =
                CompoundButton.OnCheckedChangeListener { _, isChecked ->
                    radioGroups.forEach { group ->
                        for (i in 0 until group.childCount) {
                            val singleRadio: RadioButton =
                                group.getChildAt(i) as RadioButton
                            singleRadio.isEnabled = isChecked
                        }
                    }
                }

            envView.findViewById<RadioButton>(
                ViewIds.rb_name
            ).setOnCheckedChangeListener(
                envListener
            )

            envView.findViewById<RadioButton>(
                ViewIds.rb_name
            ).setOnClickListener(
                EnvClickListener(
                    environment, envIdBase, radioButtons, envContainers
                )
            )

            // Example: the third environment, at index 2, gets id 19830 + 2 = 19832.
            envView.findViewById<RadioButton>(
                ViewIds.rb_name
            ).id = envIdBase + envIndex

            envView.findViewById<LinearLayout>(
                ViewIds.ll_vertical_container
            ).visibility = visibilityOf(envChecked)

            binding.llEnvContainer.addView(envView)
        }
        rendered = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BuildInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // environment is lateinit and read by bindBuildInfo, so injection has to come before it.
        activityComponent.inject(this)
        // Closes the screen when BuildEnvironment reports the feature as not enabled for this
        // application.
        if (!BuildEnvironment.isEnabled(application)) {
            finish()
        }
        // The view model must exist before bindBuildInfo, which reads its activity component and
        // observes saveResult.
        viewModel = ViewModelProvider(this, vmFactory)[BuildInfoViewModel::class.java]
        bindBuildInfo()
    }
}
