/*
 * Shows a batch's tabs in a list the user can drag to reorder, and sends the changed order to the
 * server when Save is tapped. onCreate needs a batch code in the intent, and closes the screen at
 * once if there is none. Otherwise it injects and attaches the presenter, then asks it for the
 * current settings. The presenter calls back into onBatchTabsSettingsFetched, which builds the
 * list, and into onTabsSaved after a successful update, which closes the screen. The fetched
 * settings stay as the baseline that each list position is compared against when the request is
 * built.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsHelper
import app.common.AppConstants
import app.common.CrashLogger
import co.valmera.app.common.touch.TabsItemTouchCallback
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.stdy.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_batch_tabs_settings.*
import javax.inject.Inject

class BatchTabsSettingsActivity : BaseActivity(),
    BatchTabsSettingsView {

    /**
     * Assigned only when the intent carries the code; without it the activity finishes before
     * anything reads this field.
     */
    lateinit var batchCode: String
    /**
     * Replaced by the intent extra when present; it picks the analytics label on save and is also
     * handed to the adapter.
     */
    private var batchType = "ONLINE"

    @Inject
    lateinit var presenter: BatchTabsPresenter<BatchTabsSettingsView>

    lateinit var adapter: TabsOrderAdapter
    lateinit var batchTabsSettings: BatchTabsOrderSettings
    /**
     * Filled once from the fetched settings and shared with the adapter, so drag moves change this
     * same list.
     */
    var tabs: ArrayList<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel> = ArrayList()
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_tabs_settings)

        // The batch type is read only inside this branch, so without a batch code it keeps its
        // "ONLINE" default.
        if (intent.hasExtra("PARAM_BATCH_CODE")) {
            batchCode = intent.getStringExtra("PARAM_BATCH_CODE")!!
            if (intent.hasExtra("PARAM_BATCH_TYPE")) {
                batchType = intent.getStringExtra("PARAM_BATCH_TYPE")!!
            }

            // The presenter must be injected and attached before the fetch, because its result
            // comes back through this view's callbacks.
            injectAndAttachPresenter()
            setupToolbar()
            presenter.fetchBatchTabsSettings(batchCode)

        } else {
            finish()
        }
    }

    private fun injectAndAttachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_close_cross)
        setSupportActionBar(toolbar)
        supportActionBar!!.run {
            title = getString(R.string.batch_tab_settings)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1).setTitle(getString(R.string.save))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Closing from the toolbar sends nothing.
            android.R.id.home -> finish()
            R.id.option_1 -> {
                // Any batch type other than exactly "ONLINE" is logged as offline.
                if (batchType == "ONLINE") {
                    AppConstants.logEvent(this, "Edit tabs save - online")
                } else {
                    AppConstants.logEvent(this, "Edit tabs save - offline")
                }

                saveTabs()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Runs only after settings arrive, so adapter and batchTabsSettings stay uninitialised until
     * then, and saving earlier does nothing.
     */
    private fun setupRecyclerView() {
        // Appends to the list, so a second settings callback would add every tab again.
        tabs.addAll(batchTabsSettings.data.tabs)
        adapter = TabsOrderAdapter(this, tabs)
        adapter.setBatchType(batchType)
        rv_tabs_order.run {
            setHasFixedSize(true)
            adapter = this@BatchTabsSettingsActivity.adapter
            layoutManager = LinearLayoutManager(this@BatchTabsSettingsActivity)
        }

        // The callback wraps the adapter, so drag gestures on the RecyclerView reach the adapter's
        // items.
        val callback: ItemTouchHelper.Callback = TabsItemTouchCallback(adapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(rv_tabs_order)
    }

    private fun saveTabs() {
        if (!::adapter.isInitialized) return
        val request = buildTabsUpdateRequest()
        // A null request sends no update and leaves the screen open; onTabsSaved, which closes it,
        // is never called.
        request?.run {
            presenter.updateTabsOrder(this, batchCode)
        }
    }

    private fun buildTabsUpdateRequest(): JsonObject? {
        val requestBody = JsonObject()

        val tabsColl =
            JsonArray()
        // Each adapter item is compared with the fetched tab at the same index. The order sent is
        // 1-based, so the item now at index 2 goes out with order 3.
        adapter.getItems().forEachIndexed { currentIndex, item ->
            if (item.tabId != batchTabsSettings.data.tabs[currentIndex].tabId || item.isActive == batchTabsSettings.data.tabs[currentIndex].isActive) {
                val tabJson = JsonObject().apply {
                    addProperty("id", item.id)
                    addProperty("order", currentIndex + 1)
                    addProperty("isActive", item.isActive)
                }
                tabsColl.add(tabJson)
            }
        }

        // When no entry was collected, null is returned and no request is made.
        if (tabsColl.size() > 0) {
            requestBody.add("tabsColl", tabsColl)
            return requestBody
        } else {
            return null
        }
    }

    /**
     * The baseline must be stored before setupRecyclerView, which reads it.
     */
    override fun onBatchTabsSettingsFetched(batchTabsSettings: BatchTabsOrderSettings) {
        this.batchTabsSettings = batchTabsSettings
        setupRecyclerView()
    }

    /**
     * Closes the screen only after the server confirms the save.
     */
    override fun onTabsSaved() {
        trackAction("Batch reorder tabs save", batchCode)
        Toast.makeText(this, getString(R.string.saved_successfully), Toast.LENGTH_LONG).show()
        finish()
    }

    private fun trackAction(action: String, batchCode: String) {
        // An analytics failure is only logged to the crash reporter, so the toast and finish still
        // run.
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["ACTION"] = action
            map["batchCode"] = batchCode
            AnalyticsHelper.logEvent(map, this@BatchTabsSettingsActivity)
            Log.d("SETTINGS_ACTION", "action: $action")
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    companion object {
    }
}
