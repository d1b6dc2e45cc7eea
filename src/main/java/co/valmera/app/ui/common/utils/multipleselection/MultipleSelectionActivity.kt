/*
 * Shows a searchable list of items passed in the intent, lets the user tick several of them and
 * returns both lists to the caller. onCreate reads the lists, sets the header and empty-state
 * views, and gives both lists to SelectableItemsAdapter, whose selection callback keeps the header
 * count and the done button in step. Typing in the search box is pushed through a PublishSubject
 * and debounced before it reaches the adapter's filter. The done button rebuilds selectedItems
 * from the adapter's selection map before returning them.
 */
package co.valmera.app.ui.common.utils.multipleselection

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.stdy.R
import co.valmera.app.ViewIds
import co.valmera.app.ui.base.ActivityComponent
import lib.app.core.ui.feature.batch.selection.SelectableItemsAdapter
import java.util.concurrent.TimeUnit

/**
 * Lets the user pick several of the items passed in "extra_selectable_items".
 * Items already picked come in, and go back out, through "extra_selected_items".
 */

class MultipleSelectionActivity : BaseActivity() {

    var selectableItems: ArrayList<Selectable> = arrayListOf()
    var selectedItems: ArrayList<Selectable> = arrayListOf()
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_selection)

        if (intent.hasExtra("extra_selectable_items")) {
            // Copies the extra into a new list. An empty list shows the empty view and hides the
            // done bar; a non-empty one shows the item count in the header.
            selectableItems = ArrayList(intent.getParcelableArrayListExtra("extra_selectable_items"))
            if (selectableItems.isNotEmpty()) {
                findViewById<TextView>(ViewIds.tv_header).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_header).text = String.format(getString(R.string.batches_size, selectableItems.size))
                findViewById<LinearLayout>(ViewIds.ll_no_chat).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ll_btn_done).visibility = View.VISIBLE
                // Announcement mode only relabels the button as done and hides the filters.
                if (intent.hasExtra("extra_type") && intent.getStringExtra("extra_type") == "TYPE_MULTI_ANNOUNCEMENT") {
                    findViewById<Button>(ViewIds.btn_create_batch_announcement).text = getString(R.string.done)
                    findViewById<LinearLayout>(ViewIds.filters_layout).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(ViewIds.tv_header).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ll_no_chat).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.ll_btn_done).visibility = View.GONE
            }
        }
        if (intent.hasExtra("extra_selected_items")) {
            selectedItems = ArrayList(intent.getParcelableArrayListExtra("extra_selected_items"))
        }

        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.apply {
            setTitle(getString(R.string.select_batches))
            setDisplayHomeAsUpEnabled(true)
        }

        val chatUserListAdapter = SelectableItemsAdapter(selectableItems)
        // The previous selection is handed over before the adapter is attached, so earlier picks
        // appear ticked.
        chatUserListAdapter.setSelectedItems(selectedItems)
        chatUserListAdapter.setSelectionListener(object : SelectableItemsAdapter.SelectionListener {
            // Runs when the selection count changes: a positive count shows it in the header and
            // shows the button, and zero shows the empty view and hides the button.
            override fun onItemCountChanged(selectedUserCount: Int) {
                if (selectedUserCount > 0) {
                    findViewById<TextView>(ViewIds.tv_header).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tv_header).text = String.format(getString(R.string.batches_size, selectedUserCount))
                    findViewById<LinearLayout>(ViewIds.ll_no_chat).visibility = View.GONE
                    findViewById<Button>(ViewIds.btn_create_batch_announcement).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(ViewIds.tv_header).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_no_chat).visibility = View.VISIBLE
                    findViewById<Button>(ViewIds.btn_create_batch_announcement).visibility = View.GONE
                }
            }
        })

        findViewById<RecyclerView>(ViewIds.rv_list).adapter = chatUserListAdapter
        findViewById<RecyclerView>(ViewIds.rv_list).layoutManager = LinearLayoutManager(this)

        searchEditText = findViewById<EditText>(R.id.et_search)
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text is pushed too, so clearing the search box clears the last filter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // The subject is created only after this watcher is attached, so text changes
                    // before then are dropped by this check.
                    if (searchSubject != null) {
                        searchSubject!!.onNext(s.toString().trim())
                    }
                }
            }
        })
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // Only text that has stayed unchanged for 750 ms reaches the filter; results are delivered
        // on the main thread because the adapter is updated there.
        searchDisposable = searchSubject!!.debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    chatUserListAdapter.filter(it)
                }, { it.printStackTrace() })


        findViewById<Button>(ViewIds.btn_create_batch_announcement).setOnClickListener {
            // The previous selection is cleared and rebuilt from the adapter's map, so items
            // unticked during this session are not returned.
            selectedItems.clear()
            for (item in chatUserListAdapter.getSelectedItemsMap()) {
                selectedItems.add(item.value)
            }
            val intent = Intent()
            // The full item list is sent back too, under the same key it came in on, so the caller
            // can reopen this screen with it.
            intent.putParcelableArrayListExtra("extra_selectable_items", selectableItems)
            intent.putParcelableArrayListExtra("extra_selected_items", selectedItems)
            setResult(RESULT_OK, intent)
            finish()
        }
        searchEditText?.setOnClickListener {
            searchEditText?.isEnabled = true
        }
    }


    /**
     * Assigned in onCreate; the subject stays null until then.
     */
    var searchDisposable: io.reactivex.disposables.Disposable? = null
    var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    var searchEditText: EditText? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home acts like back, and the call still goes on to the superclass.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun getViewModel(): ActivityComponent? = null

    companion object

}
