package co.valmera.app.ui.common.chatV2.selectrecipient

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R
import shared.app.main.ui.common.chatv2.recipients.SelectRecipientPresenter
import shared.app.main.ui.common.chatv2.recipients.SelectRecipientView
import javax.inject.Inject

/**
 * Picks users to add to a conversation ("PARAM_CONVERSATION_ID", titled "extra_title"): the users
 * one can chat with who are not in it yet, searchable and paged; Done adds the ticked ones and
 * returns RESULT_OK with their ids ("extra_selected_ids"). Without a conversation it picks the
 * members of a new group: Done opens CreateGroupActivity with them, which names and creates it.
 */
class SelectRecipientActivity : BaseActivity(), SelectRecipientView {

    @Inject
    lateinit var presenter: SelectRecipientPresenter<SelectRecipientView>

    private val users = ArrayList<ChatUser>()
    private val selectedIds = LinkedHashSet<Int>()
    private var conversationId: String? = null
    private lateinit var searchText: EditText
    private val adapter = UsersAdapter()
    private var groupName: String? = null
    private val known = HashMap<Int, ChatUser>()

    override fun getViewModel(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_recipient)
        activityComponent.inject(this)
        presenter.onAttach(this)
        conversationId = intent.getStringExtra("PARAM_CONVERSATION_ID")

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra("extra_title") ?: getString(R.string.add_participants)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val list = findViewById<RecyclerView>(R.id.rv_users)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                if (last == adapter.itemCount && !presenter.isUsersLoading() && presenter.hasMoreUsers()) {
                    presenter.fetchUsers(false, conversationId, searchText.text.toString().trim())
                }
            }
        })

        searchText = findViewById(R.id.et_search)
        searchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.fetchUsers(true, conversationId, s?.toString()?.trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        findViewById<Button>(R.id.btn_done).setOnClickListener { onDone() }
        presenter.fetchUsers(true, conversationId, null)
    }

    private fun onDone() {
        val id = conversationId
        if (selectedIds.isEmpty()) {
            showErrorRes(R.string.select_atleast_one_recipient)
            return
        }
        if (id == null) {
            val picked = HashMap<Int, ChatUser>()
            selectedIds.forEach { userId -> known[userId]?.let { picked[userId] = it } }
            startActivityForResult(Intent(this, co.valmera.app.ui.common.chatV2.createGroup.CreateGroupActivity::class.java)
                .putExtra("PARAM_UI_TYPE", 1).putExtra("PARAM_PARTICIPANT_LIST", picked).putExtra("PARAM_GROUP_NAME", groupName), NEW_GROUP)
            return
        }
        presenter.addParticipants(id, ArrayList(selectedIds)) {
            setResult(Activity.RESULT_OK, Intent().putExtra("extra_selected_ids", ArrayList(selectedIds)))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != NEW_GROUP || resultCode != Activity.RESULT_OK || data == null) return
        // the group was created; else its screen came back for more members, with those and the name so far
        if (data.getIntExtra("extra_result_intent", 0) == 1) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        groupName = data.getStringExtra("PARAM_GROUP_NAME")
        selectedIds.clear()
        (data.getSerializableExtra("extra_selected_items") as? HashMap<*, *>)?.keys?.forEach { selectedIds.add(it as Int) }
        adapter.notifyDataSetChanged()
    }

    override fun onUsersLoaded(clearList: Boolean, users: ArrayList<ChatUser>, nextPageNo: Int, listType: Int, isFinalPage: Boolean) {
        if (clearList) this.users.clear()
        this.users.addAll(users)
        users.forEach { known[it.userId] = it }
        adapter.notifyDataSetChanged()
    }

    override fun onFiltersLoaded(clearList: Boolean, data: FiltersData) {
    }

    override fun onDataCleared() {
        users.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class UsersAdapter : RecyclerView.Adapter<UsersAdapter.Holder>() {
        inner class Holder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter_checkbox, parent, false) as CheckBox)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val user = users[position]
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.text = user.name
            holder.checkBox.isChecked = selectedIds.contains(user.userId)
            holder.checkBox.setOnCheckedChangeListener { _, checked ->
                if (checked) selectedIds.add(user.userId) else selectedIds.remove(user.userId)
            }
        }

        override fun getItemCount(): Int = users.size
    }

    companion object {
        private const val NEW_GROUP = 101
    }
}
