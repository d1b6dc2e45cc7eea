/*
 * Lets the user choose notification recipients from three sections: app downloads, batches and
 * courses. Selection state lives in four maps keyed by each recipient's value, plus one
 * app-downloads recipient. These are seeded from the launching intent's extras when the
 * presenter's recipient model arrives in showRecipients. Adapter callbacks move recipients between
 * the selected and unselected maps. A batch or course "view all" opens RecipientDetailsActivity,
 * and its result replaces the maps and refreshes that section's adapter. The Done button returns
 * every map under the same keys that are read at start-up, so a caller can pass the result
 * straight back in.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_notification_recipients.*
import javax.inject.Inject

class NotificationRecipientsActivity : BaseActivity(), RecipientsView {

    @Inject
    lateinit var presenter: RecipientsPresenter<RecipientsView>

    /**
     * Changed only by a details result or by CLEAR, which sets it to 0, and returned unchanged in
     * finishWithResult.
     */
    private var allBatchesSelected: Int = 0
    private var allCoursesSelected: Int = 0
    /**
     * Set by CLEAR and never set back to false here. After a reset, any later showRecipients call
     * ignores the launch extras and starts from the emptied maps.
     */
    private var isReset = false

    lateinit var batchesAdapter: RecipientAdapter
    /**
     * Keyed by RecipientModel.value, so a value appears at most once. The batch adapter listener
     * keeps this map and unselectedBatches complementary.
     */
    var selectedBatches = HashMap<Int, RecipientModel>()

    lateinit var coursesAdapter: RecipientAdapter
    var selectedCourses = HashMap<Int, RecipientModel>()

    var unselectedBatches = HashMap<Int, RecipientModel>()
    var unselectedCourses = HashMap<Int, RecipientModel>()
    /**
     * A default instance with an empty or null name means no app-downloads choice;
     * showAppDownloads checks for exactly that before marking anything.
     */
    var appDownloadsRecipient = RecipientModel()

    companion object {
        //Param constants
        const val PARAM_SELECTED_BATCHES_ARRAY = "PARAM_SELECTED_BATCHES_ARRAY"
        const val PARAM_SELECTED_COURSES_ARRAY = "PARAM_SELECTED_COURSES_ARRAY"
        const val PARAM_UNSELECTED_BATCHES_ARRAY = "PARAM_UNSELECTED_BATCHES_ARRAY"
        const val PARAM_UNSELECTED_COURSES_ARRAY = "PARAM_UNSELECTED_COURSES_ARRAY"
        const val PARAM_APP_DOWNLOADS_OBJECT = "PARAM_APP_DOWNLOADS_OBJECT"
        const val PARAM_ALL_BATCHES_SELECTED = "PARAM_ALL_BATCHES_SELECTED"
        const val PARAM_ALL_COURSES_SELECTED = "PARAM_ALL_COURSES_SELECTED"
        const val PARAM_RECIPIENT_TYPE = "PARAM_RECIPIENT_TYPE"
        const val PARAM_SELECTED_ARRAY = "PARAM_SELECTED_ARRAY"
        const val PARAM_UNSELECTED_ARRAY = "PARAM_UNSELECTED_ARRAY"
        const val PARAM_ALL_SELECTED = "PARAM_ALL_SELECTED"
        //Request code
        const val REQUEST_CODE_RECIPIENT_DETAILS = 143
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_recipients)
        // Must run before setupViews, because setupViews calls presenter.fetchRecipients and the
        // lateinit presenter would be uninitialized otherwise.
        injectDependencies()
        setupViews()
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        // The view is attached before any fetch, so the presenter has a view to deliver
        // showRecipients to.
        presenter.apply { onAttach(this@NotificationRecipientsActivity) }
    }

    private fun setupViews() {

        presenter.fetchRecipients()

        setupToolbar()

        b_done.setOnClickListener {
            finishWithResult()
        }
    }

    // Toolbar
    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.title = getString(R.string.select_recipients)
        setSupportActionBar(toolbar)
        // Not null here because setSupportActionBar was called on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu.findItem(R.id.option_1).title = "CLEAR"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.option_1 -> {
                // After the reset, execution falls through to the super call, so its return value
                // is what the menu gets.
                resetSelection()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The maps are filled from extras first because updateBatches and updateCourses read them to
     * pre-mark matching items as selected.
     */
    override fun showRecipients(notificationRecipientsModel: NotificationRecipientsModel) {

        if (intent.hasExtra(PARAM_SELECTED_BATCHES_ARRAY) && !isReset) {
            // Duplicate values in the extra collapse to one entry, the last one in the list.
            selectedBatches =  toRecipientMap(intent.getParcelableArrayListExtra(PARAM_SELECTED_BATCHES_ARRAY))
        }

        if (intent.hasExtra(PARAM_APP_DOWNLOADS_OBJECT) && !isReset) {
            (intent.getParcelableExtra<Parcelable>(PARAM_APP_DOWNLOADS_OBJECT) as? RecipientModel)?.let { appDownloadsRecipient = it }
        }

        if (intent.hasExtra(PARAM_SELECTED_COURSES_ARRAY) && !isReset) {
            selectedCourses = toRecipientMap(intent.getParcelableArrayListExtra(PARAM_SELECTED_COURSES_ARRAY))
        }

        if (intent.hasExtra(PARAM_UNSELECTED_BATCHES_ARRAY) && !isReset) {
            unselectedBatches = toRecipientMap(intent.getParcelableArrayListExtra(PARAM_UNSELECTED_BATCHES_ARRAY))
        }

        if (intent.hasExtra(PARAM_UNSELECTED_COURSES_ARRAY) && !isReset) {
            unselectedCourses = toRecipientMap(intent.getParcelableArrayListExtra(PARAM_UNSELECTED_COURSES_ARRAY))
        }

        // A null anywhere along data, responseData or the list hides that section instead of
        // failing.
        showAppDownloads(notificationRecipientsModel.data?.responseData?.appDownloads)

        updateBatches(false, notificationRecipientsModel.data?.responseData?.batchData, null)

        updateCourses(false, notificationRecipientsModel.data?.responseData?.courseData, null)
    }

    /**
     * A null list hides the label and the list. An empty list changes no visibility and builds no
     * adapter.
     */
    private fun showAppDownloads(appDownloads: ArrayList<RecipientModel>?) {

        if (appDownloads == null) {
            tv_app_downloads_label.visibility = View.GONE
            rv_app_downloads.visibility = View.GONE
            return
        }

        if (appDownloads.size > 0) {

            rv_app_downloads.visibility = View.VISIBLE

            // Every item whose value equals the stored recipient's value is marked. For example, a
            // stored value of 3 against items with values 1 and 3 marks only the second item.
            if (appDownloadsRecipient.name != "" && appDownloadsRecipient.name != null) {
                appDownloads.forEachIndexed { index, recipientModel ->
                    if (recipientModel.value == appDownloadsRecipient.value) {
                        appDownloads[index].isSelected = true
                    }
                }
            }

            val adapter = RecipientAdapter(this, appDownloads, object : RecipientAdapter.OnRecipientSelectedListener {
                override fun onSelectionChanged(recipient: RecipientModel, value: Boolean) {

                    try {
                        val eventMap: HashMap<String, Any> = HashMap()
                        eventMap["recipientName"] = recipient.name.toString()
                        eventMap["value"] = value
                    } catch (e: java.lang.Exception) {
                    }

                    // Stores the recipient reported last, whatever the flag says; finishWithResult
                    // returns this object as is.
                    appDownloadsRecipient = recipient
                }
            })

            rv_app_downloads.apply {
                layoutManager = LinearLayoutManager(this@NotificationRecipientsActivity)
                this.adapter = adapter
            }

            tv_app_downloads_label.visibility = View.VISIBLE
            rv_app_downloads.visibility = View.VISIBLE

        }

    }

    /**
     * Runs in two modes. A full list from showRecipients builds the section, while a result list
     * from the details screen refreshes the adapter.
     */
    private fun updateBatches(getFromResult: Boolean, allBatches: ArrayList<RecipientModel>?, selectedBatches: ArrayList<RecipientModel>?) {

        // When returning from the details screen with a selection, only the existing adapter's
        // items are replaced, even when the selection is empty.
        if (getFromResult && selectedBatches!= null && (selectedBatches.size > 0 || this::batchesAdapter.isInitialized)) {
            batchesAdapter.updateItems(selectedBatches)
            updateRecipientCounts()
            return
        }

        // Also reached from a details result with an empty list before any batch adapter exists.
        // allBatches is then null, so the section is hidden.
        if (allBatches == null) {
            ll_batchs_header.visibility = View.GONE
            rv_batches.visibility = View.GONE
            return
        }

        if (allBatches.size > 0) {

            // Items whose value matches a selected key are set to selected. Others keep the
            // isSelected they arrived with, so nothing is cleared here.
            if (this.selectedBatches.size > 0){
                this.selectedBatches.keys.forEach { key ->
                    val item = this.selectedBatches[key]
                    allBatches.forEachIndexed { index, recipientModel ->
                        if (item!!.value == recipientModel.value) {
                            allBatches[index].isSelected = true
                        }
                    }
                }
            }

            batchesAdapter = RecipientAdapter(this, allBatches, object : RecipientAdapter.OnRecipientSelectedListener {
                override fun onSelectionChanged(recipient: RecipientModel, value: Boolean) {

                    try {
                        val eventMap: HashMap<String, Any> = HashMap()
                        eventMap["recipientName"] = recipient.name.toString()
                        eventMap["value"] = value
                    } catch (e: java.lang.Exception) {
                    }

                    // The branch follows recipient.isSelected, not the value argument. It moves
                    // the recipient between the two maps by value, so a later result packs it on
                    // the right side.
                    if (recipient.isSelected) {
                        this@NotificationRecipientsActivity.unselectedBatches.remove(recipient.value)
                        this@NotificationRecipientsActivity.selectedBatches[recipient.value] = recipient
                        updateRecipientCounts()
                    } else {
                        this@NotificationRecipientsActivity.selectedBatches.remove(recipient.value)
                        this@NotificationRecipientsActivity.unselectedBatches[recipient.value] = recipient
                        updateRecipientCounts()
                    }

                }
            })

            rv_batches.apply {
                layoutManager = LinearLayoutManager(this@NotificationRecipientsActivity)
                adapter = batchesAdapter
            }

            ll_batchs_header.visibility = View.VISIBLE
            rv_batches.visibility = View.VISIBLE
        }

        // Bound even when the list is empty, but not when it is null, because that path returns
        // early.
        tv_batch_view_all.setOnClickListener {
            openRecipientDetails("batch")
        }

        // The count label shows the size of selectedBatches, which may already hold entries
        // restored from the intent.
        updateRecipientCounts()
    }

    /**
     * Mirrors updateBatches for courses, with the same two modes and the same map handling.
     */
    private fun updateCourses(getFromResult: Boolean, allCourses: ArrayList<RecipientModel>?, selectedCourses: ArrayList<RecipientModel>?) {

        // Same as for batches: a result list, empty or not, only refreshes the existing adapter.
        if (getFromResult && selectedCourses!= null && (selectedCourses.size > 0 || this::coursesAdapter.isInitialized)) {
            coursesAdapter.updateItems(selectedCourses)
            updateRecipientCounts()
            return
        }

        if (allCourses == null) {
            ll_course_header.visibility = View.GONE
            rv_courses.visibility = View.GONE
            return
        }

        if (allCourses.size > 0) {

            rv_courses.visibility = View.VISIBLE

            // Same marking as for batches: only matches are set to selected, never cleared.
            if (this.selectedCourses.size > 0){
                this.selectedCourses.keys.forEach { key ->
                    val item = this.selectedCourses[key]
                    allCourses.forEachIndexed { index, recipientModel ->
                        if (item!!.value == recipientModel.value) {
                            allCourses[index].isSelected = true
                        }
                    }
                }
            }

            coursesAdapter = RecipientAdapter(this, allCourses, object : RecipientAdapter.OnRecipientSelectedListener {
                override fun onSelectionChanged(recipient: RecipientModel, value: Boolean) {

                    try {
                        val eventMap: HashMap<String, Any> = HashMap()
                        eventMap["recipientName"] = recipient.name.toString()
                        eventMap["value"] = value
                    } catch (e: java.lang.Exception) {
                    }

                    // Moves the course between selectedCourses and unselectedCourses by value, as
                    // for batches.
                    if (recipient.isSelected) {
                        this@NotificationRecipientsActivity.unselectedCourses.remove(recipient.value)
                        this@NotificationRecipientsActivity.selectedCourses[recipient.value] = recipient
                        updateRecipientCounts()
                    } else {
                        this@NotificationRecipientsActivity.selectedCourses.remove(recipient.value)
                        this@NotificationRecipientsActivity.unselectedCourses[recipient.value] = recipient
                        updateRecipientCounts()
                    }

                }
            })

            rv_courses.apply {
                layoutManager = LinearLayoutManager(this@NotificationRecipientsActivity)
                adapter = coursesAdapter
            }

            ll_course_header.visibility = View.VISIBLE
            rv_courses.visibility = View.VISIBLE
        }

        tv_course_view_all.setOnClickListener {
            openRecipientDetails("course")
        }

        updateRecipientCounts()
    }

    /*
    * ################################################
    *               Utils
    * ################################################
    * */

    private fun mapToList(map: HashMap<Int, RecipientModel>): ArrayList<RecipientModel> {
        // The order follows HashMap iteration, not the order in which items were selected or
        // listed.
        val list = ArrayList<RecipientModel>()
        map.forEach { (_, u) -> list.add(u) }
        return list
    }

    private fun toRecipientMap(list: ArrayList<RecipientModel>?): HashMap<Int, RecipientModel> {
        val map = HashMap<Int, RecipientModel>()

        // A missing extra gives an empty map rather than null, so callers can assign the result
        // directly.
        if (list == null) return map

        list.forEach { recipient ->
            map[recipient.value] = recipient
        }

        return map
    }

    /**
     * Fresh maps replace the old ones. The adapters are rebuilt from the refetched data, where
     * only items the server already marks as selected stay marked.
     */
    private fun resetSelection() {
        selectedBatches = HashMap()
        selectedCourses = HashMap()
        unselectedBatches = HashMap()
        unselectedCourses = HashMap()
        appDownloadsRecipient = RecipientModel()
        allBatchesSelected = 0
        allCoursesSelected = 0

        // Stops showRecipients from restoring the launch extras on the refetch that follows.
        isReset = true

        presenter.fetchRecipients()
    }

    private fun updateRecipientCounts() {
        // Only the selected maps are counted. Unselected entries and the app-downloads choice do
        // not affect these labels.
        tv_batch_recipient_count.text = String.format(getString(R.string.size_selected), selectedBatches.size)
        tv_course_recipient_count.text = String.format(getString(R.string.size_selected), selectedCourses.size)
    }

    private fun finishWithResult() {
        // Every selection field is written, even if empty, so the caller always receives all keys.
        val intent = Intent()
        intent.putExtra(PARAM_ALL_BATCHES_SELECTED, allBatchesSelected)
        intent.putExtra(PARAM_ALL_COURSES_SELECTED, allCoursesSelected)
        intent.putParcelableArrayListExtra(PARAM_SELECTED_BATCHES_ARRAY, mapToList(selectedBatches))
        intent.putParcelableArrayListExtra(PARAM_SELECTED_COURSES_ARRAY, mapToList(selectedCourses))
        intent.putParcelableArrayListExtra(PARAM_UNSELECTED_BATCHES_ARRAY, mapToList(unselectedBatches))
        intent.putParcelableArrayListExtra(PARAM_UNSELECTED_COURSES_ARRAY, mapToList(unselectedCourses))
        intent.putExtra(PARAM_APP_DOWNLOADS_OBJECT, appDownloadsRecipient)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Only the currently selected list is sent, not the unselected one. Any type other than
     * "batch" or "course" returns without launching.
     */
    private fun openRecipientDetails(type: String) {
        val intent = Intent(this, RecipientDetailsActivity::class.java)
        when (type) {

            "batch" -> {
                intent.putExtra(PARAM_SELECTED_ARRAY, mapToList(selectedBatches))
            }

            "course" -> {
                intent.putExtra(PARAM_SELECTED_ARRAY, mapToList(selectedCourses))
            }

            else -> {
                return
            }
        }

        // The type is sent so that onActivityResult can tell from the returned data which section
        // to update.
        intent.putExtra(PARAM_RECIPIENT_TYPE, type)
        startActivityForResult(intent, REQUEST_CODE_RECIPIENT_DETAILS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned Intent with no data, such as after a plain back press, leaves all selection
        // state as it was.
        if (data == null) return

        when (requestCode) {

            REQUEST_CODE_RECIPIENT_DETAILS -> {
                if (data.hasExtra(PARAM_RECIPIENT_TYPE)) {
                    when (data.getStringExtra(PARAM_RECIPIENT_TYPE)) {
                        "batch" -> {
                            if (data.hasExtra(PARAM_SELECTED_ARRAY)) {
                                // The map is replaced before updateSelectedFromResult, because the
                                // refresh calls updateRecipientCounts, which reads this map.
                                selectedBatches = toRecipientMap(data.getParcelableArrayListExtra(PARAM_SELECTED_ARRAY))
                                updateSelectedFromResult("batch", data.getParcelableArrayListExtra(PARAM_SELECTED_ARRAY))
                            }
                            if (data.hasExtra(PARAM_UNSELECTED_ARRAY)) {
                                unselectedBatches = toRecipientMap(data.getParcelableArrayListExtra(PARAM_UNSELECTED_ARRAY))
                            }
                            if (data.hasExtra(PARAM_ALL_SELECTED))
                                // If the extra exists but is not an int, getIntExtra gives the
                                // default 0.
                                allBatchesSelected = data.getIntExtra(PARAM_ALL_SELECTED, 0)
                        }
                        "course" -> {
                            if (data.hasExtra(PARAM_SELECTED_ARRAY)) {
                                selectedCourses = toRecipientMap(data.getParcelableArrayListExtra(PARAM_SELECTED_ARRAY))
                                updateSelectedFromResult("course", data.getParcelableArrayListExtra(PARAM_SELECTED_ARRAY))
                            }
                            if (data.hasExtra(PARAM_UNSELECTED_ARRAY)) {
                                unselectedCourses = toRecipientMap(data.getParcelableArrayListExtra(PARAM_UNSELECTED_ARRAY))
                            }
                            if (data.hasExtra(PARAM_ALL_SELECTED))
                                allCoursesSelected = data.getIntExtra(PARAM_ALL_SELECTED, 0)

                        }
                    }
                }
            }
        }
    }

    /**
     * Passes null as the full list, so updateBatches or updateCourses either refresh the existing
     * adapter or, for an empty list with no adapter, hide the section.
     */
    private fun updateSelectedFromResult(type: String, selected: ArrayList<RecipientModel>?) {
        when (type) {
            "batch" -> updateBatches(true, null, selected)
            "course" -> updateCourses(true, null, selected)
        }
    }
}
