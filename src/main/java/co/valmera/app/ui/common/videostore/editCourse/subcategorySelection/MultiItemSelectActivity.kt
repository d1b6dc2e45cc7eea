/*
 * Lets the user pick several sub-category items for one category and hands the picks back to the
 * caller as an activity result. onCreate injects and attaches the presenter, asks it to fetch
 * categories for the category id, and reads the lists, title, type and position from the intent.
 * onCategoriesFetched then turns the categories into NameId entries and shows
 * SelectMultiItemFragment. The fragment's selection callbacks edit selectedItems in place, and its
 * apply button returns that list with the category id and position. When the select type is 1, a
 * menu option also opens a dialog that asks the presenter to add a new sub category.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import javax.inject.Inject
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment
import co.valmera.stdy.R
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.dialogs.addoption.AddOptionDialog
import co.valmera.app.ui.common.dialogs.listeners.AddOptionListener
import app.base.core.ui.common.videostore.editcourse.subcategory.MultiItemSelectPresenter
import app.base.core.ui.common.videostore.editcourse.subcategory.MultiItemSelectView

class MultiItemSelectActivity : BaseActivity(), MultiItemSelectView {
    private var fragment: SelectMultiItemFragment? = null
    private var addSubCategoryDialog: AddOptionDialog? = null
    /**
     * Items offered by the fragment; onCreate replaces this with the intent's list, and
     * onCategoriesFetched appends to it.
     */
    private var selectableItems = ArrayList<NameId>()
    /**
     * Nullable because the intent extra may be absent; when it is null, selection edits are
     * ignored and submitting does nothing.
     */
    private var selectedItems: ArrayList<NameId>? = ArrayList()
    private var title: String = ""
    /**
     * -1 means no category was passed, which makes onCreate close the screen.
     */
    private var categoryId: Int = -1
    private var selectType: Int = -1
    /**
     * Passed in by the caller and echoed back unchanged in the result; -1 if missing.
     */
    private var position: Int = -1

    @Inject
    lateinit var presenter: MultiItemSelectPresenter<MultiItemSelectView>

    /**
     * Each fetched category becomes a NameId appended to selectableItems. It is pre-marked
     * selected when an entry in selectedItems has the same id, so earlier choices show as checked,
     * and the fragment is built only after the whole list is filled.
     */
    override fun onCategoriesFetched(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        categories?.forEach {
            selectableItems.add(NameId().apply {
                itemId = it.itemId
                name = it.name
                selectedItems?.forEach { innerIt ->
                    if (innerIt.id == this.id) {
                        this.isSelected = true
                    }
                }
            })
        }
        showSelectionFragment()
    }

    override fun onFetchError(errorMessage: String) {
        // A failed fetch leaves nothing to choose from, so the screen closes without setting a
        // result.
        onBackPressed()
    }

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * Must run before any presenter call; onCreate calls it ahead of fetchCategories.
     */
    private fun initPresenter() {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    private fun showAddSubCategoryDialog() {
        // The dialog is only built here; the add option in the menu is what shows it.
        addSubCategoryDialog = AddOptionDialog.newInstance(getString(R.string.create_new),
                getString(R.string.cancel), getString(R.string.add),
                getString(R.string.enter_sub_category_name), false, null)
        addSubCategoryDialog?.setListener(object: AddOptionListener {
            override fun onCancel(title: String) {
                addSubCategoryDialog?.setInputText("")
                addSubCategoryDialog?.dismiss()
            }
            override fun onSave(title: String) {
                // Guards against the presenter never having been injected, for example when
                // activityComponent is null.
                if (::presenter.isInitialized) {
                    presenter.addSubCategory(categoryId, title)
                }
                // Clearing the input before dismissing keeps the next opening of the same dialog
                // instance empty.
                addSubCategoryDialog?.setInputText("")
                addSubCategoryDialog?.dismiss()
            }
        })
    }

    companion object IntentFactory {
        /**
         * onCreate reads back the extra keys written here, and returnResult reuses the
         * selected-items, category and position keys, so the caller reads the result with the same
         * names.
         */
        fun createIntent(context: Context, selectedList: ArrayList<NameId>, list: ArrayList<NameId>,
                         selectType: Int, categoryId: Int, position: Int, title: String): Intent {
            return Intent(context, MultiItemSelectActivity::class.java).apply {
                putParcelableArrayListExtra("param_selectable_list", list)
                putParcelableArrayListExtra("param_selected_items", selectedList)
                putExtra("PARAM_TYPE", selectType)
                putExtra("PARAM_CAT_ID", categoryId)
                putExtra("PARAM_POS", position)
                putExtra("PARAM_TITLE", title)
            }
        }
    }

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_item)
        // Injection has to happen before the presenter is used on the next lines.
        initPresenter()
        categoryId = intent.getIntExtra("PARAM_CAT_ID", -1)
        if (categoryId != -1) {
            presenter.fetchCategories(categoryId)
        } else {
            showToastRes(R.string.error_in_selection)
            finish()
            return
        }
        // The selectable list is required; without it the screen closes with an error toast.
        intent?.let {
            if (it.getParcelableArrayListExtra<NameId>("param_selectable_list") == null) {
                showToast(getString(R.string.error_in_selection))
                finish()
                return
            }
            position = it.getIntExtra("PARAM_POS", -1)
            selectableItems = it.getParcelableArrayListExtra("param_selectable_list")!!
            selectedItems = it.getParcelableArrayListExtra("param_selected_items")
            // Falls back to a fixed title when the caller passed none.
            title = it.getStringExtra("PARAM_TITLE") ?: "Select"
            selectType = it.getIntExtra("PARAM_TYPE", -1)
            // type 1 lets the user add a new sub category
            if (selectType == 1) {
                showAddSubCategoryDialog()
            }
        }
        // Runs after title is read, so the toolbar shows the passed title.
        setupToolbar()

    }

    /**
     * RESULT_OK lets the caller tell a completed choice from a plain close, which leaves the
     * result unset.
     */
    private fun returnResult(selectedItems: ArrayList<NameId>?) {
        val data = Intent()
        data.putParcelableArrayListExtra("param_selected_items", selectedItems)
        data.putExtra("PARAM_CAT_ID", categoryId)
        data.putExtra("PARAM_POS", position)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onSelectionChanged(list: ArrayList<NameId>) {
        // Only the first entry is forwarded, and only when its name is non-empty.
        if (list.size > 0 && list[0].name.isNotEmpty()) {
            fragment?.setSelectedItem(list[0])
        }
    }

    private fun showSelectionFragment() {
        val ft = supportFragmentManager.beginTransaction()
        fragment = SelectMultiItemFragment.newInstance(selectableItems, getString(R.string.done), true)
        // The selection listener can only be attached once the fragment's adapter exists, so it is
        // set from this callback.
        fragment?.setOnAdapterReadyListener {
            fragment?.setItemSelectionListener(object : SelectMultiItemAdapter.SelectionListener {
                override fun onItemStateChanged(item: Selectable, selected: Boolean) {}
                override fun onItemSelected(item: Selectable) {
                    selectedItems?.let {
                        if (!it.contains(item)) {
                            // Stores a new NameId built from the Selectable and marked selected,
                            // rather than the item itself.
                            it.add(NameId().apply {
                                this.name = item.itemName
                                this.itemId = item.itemId
                                this.isSelected = true
                            })
                        }
                    }
                }
                override fun onItemUnselected(item: Selectable) {
                    selectedItems?.let { selectedList ->
                        if (item in selectedList) {
                            selectedList.remove(item)
                        }
                    }
                    // Rebuilds the options menu after each unselect.
                    invalidateOptionsMenu()
                }
            })
        }
        fragment?.setOnApplyClickListener {
            submitSelection()
        }
        fragment?.let {
            // commitAllowingStateLoss lets the swap go through even if the fetch result arrives
            // after the activity state was saved.
            ft.replace(R.id.frame_layout, it, SelectMultiItemFragment.TAG)
            ft.commitAllowingStateLoss()
        }
    }

    private fun submitSelection() {
        selectedItems?.let {
            // An empty list shows an error and keeps the screen open; for example, unchecking the
            // only item and then pressing apply returns nothing.
            if (it.size > 0) {
                returnResult(it)
            } else {
                showError(getString(R.string.please_select_sub_category))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        // Only type 1 relabels the single option as an add action.
        if (selectType == 1) {
            menu.findItem(R.id.option_1).title = getString(R.string.add_new)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Up navigation closes without a result, as back does.
            item.itemId == android.R.id.home -> {
                finish()
                return true
            }
            item.itemId == R.id.option_1 -> {
                if (selectType == 1) {
                    addSubCategoryDialog?.show(supportFragmentManager, "TAG_ADD_SUBC")
                }
                // The option is consumed for every type, even when nothing opens.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter attached in initPresenter.
        presenter.onDetach()
    }
}
