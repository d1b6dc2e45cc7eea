/*
 * Shows batches or courses fetched by a presenter and lets the user choose among them in one of
 * two modes. In list mode several recipients can be selected and the selection is returned to the
 * caller as a result; in picker mode one item is chosen and a template form is loaded for it.
 * onCreate reads the recipient type and picker flag from the intent, injects the presenter and
 * asks it for recipients. showRecipients, invoked through RecipientListView, restores any earlier
 * selection from the intent and builds the adapter. Each check event then updates two id-keyed
 * maps of selected and unselected recipients, which the done button either uses to request the
 * template form or packs into a result intent.
 */
package co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.grow.videos.VideoEditFormActivity
import co.valmera.stdy.R
import kotlinx.android.synthetic.main.activity_recipient_details.*
import app.analytics.AnalyticsTracker3
import co.valmera.app.ui.base.ActivityComponent
import shared.app.core.ui.common.notifications.create.recipients.RecipientAdapter
import shared.app.core.ui.common.notifications.create.recipients.details.RecipientListView
import shared.app.core.ui.common.notifications.create.recipients.details.RecipientPresenter
import app.common.AppConstants
import javax.inject.Inject

class RecipientDetailsActivity : BaseActivity(),RecipientListView {


    /**
     * Assigned only when the fetched list is non-empty, which is why the search and select-all
     * handlers test isInitialized before using it.
     */
    lateinit var adapter: RecipientAdapter
    private var searchLayout: LinearLayout? = null
    private var isUsedAsPicker: Boolean = false
    private var selectedName: String? = null

    /**
     * Holds SELECT_ALL or UNSELECT_ALL and travels back and forth through the PARAM_ALL_SELECTED
     * extra.
     */
    var selectAllState = UNSELECT_ALL

    /**
     * Both maps are keyed by RecipientModel.value, and each check event removes the recipient from
     * one map before adding it to the other, so an id sits in at most one of them.
     */
    var selectedRecipients = HashMap<Int, RecipientModel>()
    var unselectedRecipients = HashMap<Int, RecipientModel>()
    /**
     * INVALID means nothing is picked; it is set only by picker-mode checks and read by
     * submitSelection.
     */
    private var selectedId = AppConstants.YesNo.INVALID.value

    @Inject
    lateinit var presenter: RecipientPresenter<RecipientListView>

    companion object {
        private const val SELECT_ALL = 1
        private const val UNSELECT_ALL = 0

        // Intents built here always open picker mode; categoryType is not used for the list and is
        // only passed on to VideoEditFormActivity.
        fun createIntent(context: Context, templateId: String, type: String, categoryType: String?): Intent {
            val intent = Intent(context, RecipientDetailsActivity::class.java)
            intent.putExtra("IS_USED_AS_PICKER", true)
            intent.putExtra("PARAM_TEMPLATE_ID", templateId)
            intent.putExtra("PARAM_RECIPIENT_TYPE", type)
            intent.putExtra("PARAM_CATEGORY_TYPE", categoryType)

            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recipient_details)
        // A missing extra leaves picker mode off.
        if (intent.hasExtra("IS_USED_AS_PICKER")) isUsedAsPicker = intent?.getBooleanExtra("IS_USED_AS_PICKER", false) ?: false

        val type = intent.getStringExtra("PARAM_RECIPIENT_TYPE")


        // Without a recipient type the presenter is never injected or asked for data, and the
        // screen closes.
        type?.let {
            injectDependencies()
            setupViews(type)
        }
        if (type == null) finish()
    }

    override fun showRecipients(recipients: NotificationRecipientsModel, type: String) {
        var arrayList: ArrayList<RecipientModel>? = null
        // Restored lists are turned into maps keyed by value; a missing extra leaves the current
        // map untouched.
        if (intent.hasExtra("PARAM_SELECTED_ARRAY")) selectedRecipients = listToMap(intent.getParcelableArrayListExtra("PARAM_SELECTED_ARRAY"))
        if (intent.hasExtra("PARAM_UNSELECTED_ARRAY")) unselectedRecipients = listToMap(intent.getParcelableArrayListExtra("PARAM_UNSELECTED_ARRAY"))
        if (intent.hasExtra("PARAM_ALL_SELECTED")) selectAllState = intent.getIntExtra("PARAM_ALL_SELECTED", UNSELECT_ALL)

        // The list is chosen by type. Any type other than batch or course returns without showing
        // anything, and a missing data block throws through the !! operator.
        when (type) {
            "batch" -> arrayList = recipients.data?.responseData?.batchData!!
            "course" -> arrayList = recipients.data?.responseData?.courseData!!
            else -> return
        }
        // Picker mode discards any restored selection, so it always starts with nothing picked.
        if (isUsedAsPicker) {
            selectedRecipients.clear()
            arrayList.forEach { it.type = "radio" }
        }
        // Restored models are separate instances from the fetched ones, so they are matched by
        // value; a restored entry with value 7 marks every fetched item whose value is 7.
        if (selectedRecipients.size > 0) {// mark the recipients that were selected before as selected in the list
            selectedRecipients.forEach { recipient ->
                val id = recipient.key
                val recipientModel = recipient.value
                var i = 0
                for (model in arrayList) {
                    if (recipientModel.value == model.value) arrayList[i].isSelected = true
                    i++
                }
            }
        }
        // With an empty list no adapter is created, the label is not updated, and search and
        // select-all do nothing.
        if (arrayList.size > 0) {
            adapter = RecipientAdapter(this, arrayList, object : RecipientAdapter.OnRecipientCheckedListener {
                override fun onRecipientChecked(recipient: RecipientModel, isFromSearch: Boolean) {
                    if (recipient.isSelected) {
                        if (isUsedAsPicker) {
                            // Picker mode keeps the most recently checked item's id and name for
                            // submitSelection.
                            selectedId = recipient.value!!
                            selectedName = recipient.name
                        }
                        unselectedRecipients.remove(recipient.value)
                        selectedRecipients[recipient.value!!] = recipient

                        // Checks made from a filtered search leave the select-all state as it was.
                        if (adapter.areAllSelected() && isFromSearch.not()) {// every recipient is selected now, so offer "Deselect all"
                            selectAllState = SELECT_ALL
                            updateSelectAllText(true)
                        }
                    } else {
                        // The picked id is cleared only when the unchecked item is the one
                        // currently picked.
                        if (recipient.isSelected.not() && selectedId == recipient.value) {
                            selectedId = AppConstants.YesNo.INVALID.value
                            selectedName = null
                        }

                        selectedRecipients.remove(recipient.value)
                        unselectedRecipients[recipient.value!!] = recipient

                        // Any uncheck outside search returns the toggle to UNSELECT_ALL, so its
                        // label offers select all again.
                        if (isFromSearch.not()) {
                            selectAllState = UNSELECT_ALL
                            updateSelectAllText(false)
                        }
                    }
                }
            })
            adapter.setSearching(false)
            rv_all_recipients.layoutManager = LinearLayoutManager(this)
            rv_all_recipients.adapter = adapter

            // The first label reflects the restored selection: if every item came back selected,
            // the toggle starts on its deselect text.
            if (adapter.areAllSelected()) {
                updateSelectAllText(true)
            } else updateSelectAllText(false)
            updateBatchesLabel()
        }
    }

    /**
     * A null list gives an empty map; duplicate values overwrite, so the last one wins, and a null
     * value throws.
     */
    private fun listToMap(list: ArrayList<RecipientModel>?): HashMap<Int, RecipientModel> {
        val map: HashMap<Int, RecipientModel> = hashMapOf()

        if (list != null) {
            for (model in list) {
                val id = model.value
                map[id!!] = model
            }
        }
        return map
    }

    /**
     * Items come out in HashMap iteration order, not the order of the displayed list.
     */
    private fun mapToList(unSelected: HashMap<Int, RecipientModel>): ArrayList<RecipientModel> {
        val list = ArrayList<RecipientModel>()
        unSelected.forEach { recipient ->
            val id = recipient.key
            val recipientModel = recipient.value
            list.add(recipientModel)
        }
        return list
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * A null form only shows an error. Otherwise the edit screen opens with
     * FLAG_ACTIVITY_SINGLE_TOP and the category type from the launching intent.
     */
    override fun showTemplateForm(form: TemplateForm?) {
        if (form == null) {
            showError(getString(R.string.something_went_wrong))
            return
        }
        startActivity(VideoEditFormActivity.createIntent(this, form, true, intent.getStringExtra("PARAM_CATEGORY_TYPE")).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    private fun onSearchClicked() {
        // Expands the search view only if it is still collapsed, hiding the hint text while
        // typing.
        if (search_view.isIconified) {
            tv_search.visibility = View.GONE
            search_view.isIconified = false
        }
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupSearchView() {
        // Reaches into the SearchView's own search_plate view to give the input field a white
        // background.
        search_view.findViewById<View>(R.id.search_plate).setBackgroundColor(resources.getColor(R.color.white))

        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }

        search_view.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                tv_search.visibility = View.VISIBLE
                return false
            }
        })

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Typing before the list has loaded is ignored. An empty query is passed to filter
                // as null, and the count label then shows the filtered size.
                if (::adapter.isInitialized) {
                    if (TextUtils.isEmpty(newText)) adapter.filter(null)
                    else adapter.filter(newText)
                    updateBatchesLabel()
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to SearchView.
                return false
            }
        })
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        // Picker titles depend on the type; an unknown type keeps the default title.
        if (isUsedAsPicker) {
            val type = intent.getStringExtra("PARAM_RECIPIENT_TYPE")
            when (type) {
                "batch" -> toolbar.title = resources.getString(R.string.choose_batch)
                "course" -> toolbar.title = resources.getString(R.string.choose_course)
            }
        } else toolbar.title = resources.getString(R.string.select_recipients)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupViews(type: String) {
        setupToolbar()
        setupSearchView()
        searchLayout = findViewById(R.id.layout_search)
        if (searchLayout != null) {
            searchLayout!!.setOnClickListener { onSearchClicked() }
        }
        presenter.fetchRecipients(type)

        if (isUsedAsPicker) {
            when (intent.getStringExtra("PARAM_RECIPIENT_TYPE")) {
                "batch" -> b_done.text = getString(R.string.add_batch)
                "course" -> b_done.text = getString(R.string.add_course)
            }
        }

        b_done.setOnClickListener { submitSelection(type) }

        // Picker mode hides the select-all toggle because only one item can be chosen.
        if (isUsedAsPicker) tv_recipient_select_all.visibility = View.GONE
        else {
            tv_recipient_select_all.setOnClickListener {
                // Each tap flips the state, so SELECT_ALL becomes UNSELECT_ALL and back; the label
                // is updated and the new state is sent to the adapter if it exists.
                selectAllState = if (selectAllState == SELECT_ALL) UNSELECT_ALL else SELECT_ALL
                updateSelectAllText(selectAllState == SELECT_ALL)
                if (::adapter.isInitialized) adapter.updateSelectAll(selectAllState)
            }
        }
    }

    /**
     * s is the recipient type read in onCreate.
     */
    private fun submitSelection(s: String) {
        if (isUsedAsPicker) {
            val templateId = intent.getStringExtra("PARAM_TEMPLATE_ID")
            val type = intent.getStringExtra("PARAM_RECIPIENT_TYPE")

            when (type) {
                "batch" -> {
                    // Submitting needs both a selected entry and a valid picked id; otherwise a
                    // prompt is shown and nothing is sent.
                    if (selectedRecipients.size == 0 || selectedId == AppConstants.YesNo.INVALID.value) {
                        showMessage(R.string.request_choose_batch)
                    } else {
                        // A missing template id skips the request, but the batch branch still
                        // tracks the selection, unlike the course branch, where tracking sits
                        // inside the templateId check.
                        templateId?.let { presenter.fetchTemplateForm(it, batchId = selectedId.toString(), courseId = null) }
                        selectedName?.let { trackSelection("Batch selected", it) }
                    }
                }
                "course" -> {
                    if (selectedRecipients.size == 0 || selectedId == AppConstants.YesNo.INVALID.value) {
                        showMessage(R.string.request_choose_course)
                    } else {
                        templateId?.let {
                            presenter.fetchTemplateForm(it, batchId = null, courseId = selectedId.toString())
                            selectedName?.let { it1 -> trackSelection("Course selected", it1) }
                        }
                    }
                }
            }
        }
        else {
            val intent = Intent()
            // These keys are the ones showRecipients reads, so passing this intent back into the
            // screen restores the same selection.
            intent.putExtra("PARAM_ALL_SELECTED", selectAllState)
            intent.putParcelableArrayListExtra("PARAM_SELECTED_ARRAY", mapToList(selectedRecipients))
            intent.putParcelableArrayListExtra("PARAM_UNSELECTED_ARRAY", mapToList(unselectedRecipients))
            intent.putExtra("PARAM_RECIPIENT_TYPE", s)
            // The result is returned under the literal code 143 rather than RESULT_OK.
            setResult(143, intent)
            finish()
        }
    }

    private fun updateSelectAllText(show: Boolean) {
        // The toggle is hidden in picker mode, so its text is never set there.
        if (isUsedAsPicker) return

        if (show) tv_recipient_select_all.text = getString(R.string.deselect_all)
        else tv_recipient_select_all.text = getString(R.string.select_all)
    }

    /**
     * Callers reach this only after the adapter exists. The count is the size of the currently
     * filtered list, so it follows the search query.
     */
    private fun updateBatchesLabel() {
        val type = intent.getStringExtra("PARAM_RECIPIENT_TYPE")

        if (type == "batch") {
            tv_batches_label.text = getString(R.string.batches_recipientList, adapter.getFilteredList().size)
        } else if (type == "course") {
            tv_batches_label.text = getString(R.string.courses_recipientList, adapter.getFilteredList().size)
        }
    }

    private fun trackSelection(type: String, name: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["ACTION"] = type
        // The action string picks the key for the name; any other action sends no event.
        when (type) {
            "Batch selected" -> {
                hashMap["Batch name"] = name
                AnalyticsTracker3.AnalyticsEvents.trackEvent(hashMap, this@RecipientDetailsActivity)
            }
            "Course selected" -> {
                hashMap["Course name"] = name
                AnalyticsTracker3.AnalyticsEvents.trackEvent(hashMap, this@RecipientDetailsActivity)
            }
        }
    }

    /**
     * Returns null, so no ActivityComponent is supplied here.
     */
    override fun getViewModel(): ActivityComponent? = null
}
