/*
 * Runs a screen that either builds a new group chat from a participant map passed in, or shows and
 * manages the participants of an existing conversation; an integer ui type from the launching
 * intent picks the mode. onCreate injects the presenter and attaches this activity as its view,
 * then setupFromIntent reads the extras, sets per-type visibility and wires the edit, search,
 * paging, add and done actions. The presenter answers through the CreateGroupView callbacks, which
 * update the adapter, labels and result. A bottom sheet, the confirm dialogs and toggleReply all
 * act on the shared selectedUser. Results reach the caller through setResult before finish.
 */
package co.valmera.app.ui.common.chatV2.createGroup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.Conversation
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.stdy.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.common.AppConstants
import app.common.CrashLogger as AppUtils
import app.common.events.GroupCreatedEvent
import app.analytics.AnalyticsEvents
import co.valmera.app.ui.base.ActivityComponent
import app.ui.common.chat.group.ParticipantsAdapter
import app.ui.common.chat.group.CreateGroupView
import app.ui.common.chat.group.RecipientPresenter
import co.valmera.app.ui.common.dialog.confirm.ConfirmDialog
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_create_group.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CreateGroupActivity: BaseActivity(),
    ParticipantsAdapter.Listener, CreateGroupView {

    /**
     * Name-edit state read by the tv_edit handler: 0 means the name is locked and the button
     * offers Edit, 1 means the field is editable and the button reads Save. Types 1, 3 and 5 set
     * -1 or 2, which that handler ignores.
     */
    private var editMode: Int = 0
    var participantsAdapter: ParticipantsAdapter?= null
        private set
    /**
     * Backing list handed to the adapter at construction; it is filled directly only for a new
     * group, while later loads go through updateParticipants.
     */
    private val participantList = ArrayList<ChatUser>()
    var uiType = -1
        private set
    var groupTitle = ""
        private set
    var conversationId: String?= null
        private set
    var selectedUser: ChatUser?= null
        private set
    var conversation: Conversation?= null
        private set
    /**
     * For a new group this holds the selection from the intent; its keys become the id list sent
     * to createGroup, and the whole map is returned to the caller on back or add.
     */
    var participantsMap = HashMap<Int, ChatUser>()
        private set
    private var searchEditText: EditText?= null
    private var searchSubject: PublishSubject<String>?= null
    /**
     * Subscription to the debounced search stream, held so onDestroy can dispose it.
     */
    private var searchDisposable: Disposable?= null

    @Inject
    lateinit var presenter: RecipientPresenter<CreateGroupView>

    /**
     * Set only after the presenter confirms a rename, so onBackPressed can report the change to
     * the caller.
     */
    private var groupUpdated = false

    private var bottomSheetDialog: BottomSheetDialog?= null

    /**
     * Permission flags copied from the intent and compared with YesNo values; each stays NO when
     * its extra is missing.
     */
    private var isAdminFlag = AppConstants.YesNo.NO.value
    private var canAddMembersFlag = AppConstants.YesNo.NO.value
    private var canDeleteMembersFlag = AppConstants.YesNo.NO.value

    companion object {}

    override fun getViewModel(): ActivityComponent? {
        return null
    }

    /**
     * The order matters: the layout must exist before setupFromIntent touches the synthetic views,
     * and the presenter must be injected and attached before setupFromIntent calls
     * fetchParticipants.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)
        injectDependencies()
        setupFromIntent()
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Completing the subject and disposing the subscription keeps a pending debounced search
        // from reaching the presenter after the screen is gone.
        searchSubject?.onComplete()
        searchDisposable?.apply {
            if(!isDisposed)
                dispose()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun injectDependencies() {
        // The non-null assertion throws if activityComponent is null, so injection fails loudly
        // before any presenter call.
        activityComponent!!.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Reads the launch extras, then builds the whole screen. When PARAM_UI_TYPE is absent it calls
     * finish(), but the rest of the method still runs with uiType -1: no when branch matches and
     * no bottom sheet is built.
     */
    private fun setupFromIntent() {
        if (intent.hasExtra("PARAM_UI_TYPE")) {
            uiType = intent.getIntExtra("PARAM_UI_TYPE", -1)
            conversationId = intent.getStringExtra("PARAM_CONVERSATION_ID")
            isAdminFlag = intent.getIntExtra("PARAM_IS_ADMIN", AppConstants.YesNo.NO.value)
            canAddMembersFlag = intent.getIntExtra("PARAM_CAN_ADD_MEMBERS", AppConstants.YesNo.NO.value)
            canDeleteMembersFlag = intent.getIntExtra("PARAM_CAN_DELETE_MEMBERS", AppConstants.YesNo.NO.value)
            if (intent.hasExtra("PARAM_CONVERSATION") )
                conversation = intent.getParcelableExtra("PARAM_CONVERSATION")
            // The title falls back to an empty string when there is no conversation or its name is
            // null or empty.
            groupTitle = if (conversation?.conversationName.isNullOrEmpty()) {
                ""
            }
            else {
                conversation?.conversationName.toString()
            }
            // The bottom sheet is created only on this path, so onParticipantOptions has nothing
            // to show when the ui-type extra was missing.
            setupBottomSheet()
        }
        else
            finish()

        rv_participants.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter receives the ui type and a boolean derived from the admin flag. It shares
        // participantList by reference, so the addAll below shows up after notifyDataSetChanged.
        participantsAdapter = ParticipantsAdapter(this, participantList, this, uiType, isAdminFlag == AppConstants.YesNo.YES.value)
        rv_participants.adapter = participantsAdapter

        // Only types 1, 2, 3, 5 and 8 configure the screen. Every type except 1 needs a
        // conversation id, finishes without one, and otherwise loads the first page with an empty
        // query.
        when(uiType){
            // new group
            1 -> {
                ll_name.visibility = View.VISIBLE
                ll_participants_group.visibility = View.VISIBLE
                editMode = -1
                et_grp_name.isEnabled = true
                ll_btn_done.visibility = View.VISIBLE
                if(intent.hasExtra("PARAM_GROUP_NAME"))
                    et_grp_name.setText(intent.getStringExtra("PARAM_GROUP_NAME"))
                tv_edit.visibility = View.GONE
                // For a new group this label replaces any title taken from the conversation.
                groupTitle = appContext.getString(R.string.label_new_group_chat)
                // This extra must be present: a null or non-HashMap value makes the unchecked cast
                // throw.
                participantsMap = intent.getSerializableExtra("PARAM_PARTICIPANT_LIST") as HashMap<Int, ChatUser>
                participantList.addAll(participantsMap.values)
                participantsAdapter?.notifyDataSetChanged()
                // The count comes from the local list size, because new groups never call the
                // participants loader.
                tv_participants_group.text = getString(R.string.selected_participants, participantList.size)
            }

            // existing group
            2 -> {
                if(conversationId != null) {
                    ll_name.visibility = View.VISIBLE
                    et_grp_name.setText(groupTitle)
                    et_grp_name.isEnabled = false
                    ll_participants_group.visibility = View.VISIBLE
                    ll_search.visibility = View.VISIBLE
                    tv_edit.visibility = View.VISIBLE
                    editMode = 0
                    conversationId?.apply {
                        presenter.fetchParticipants(true, this, "")
                    }
                } else
                    finish()
            }

            // participants only, no adding
            3 -> {
                // Type 3 hides the add row before the id check, so the row stays hidden even on
                // the finish path.
                llAddParticipants.visibility = View.GONE
                if(conversationId != null) {
                    ll_participants_group.visibility = View.VISIBLE
                    ll_name.visibility = View.GONE
                    ll_search.visibility = View.VISIBLE
                    editMode = 2
                    conversationId?.apply {
                        presenter.fetchParticipants(true, this, "")
                    }
                } else
                    finish()
            }

            // course chat
            5 -> {
                // In course chat the add row is shown only when the caller granted canAddMembers,
                // and it is relabelled for adding faculties.
                if (canAddMembersFlag == AppConstants.YesNo.YES.value) {
                    llAddParticipants.visibility = View.VISIBLE
                    tv_description.text = getString(R.string.add_faculties)
                }
                else
                    llAddParticipants.visibility = View.GONE
                if(conversationId != null) {
                    ll_participants_group.visibility = View.VISIBLE
                    ll_name.visibility = View.GONE

                    ll_search.visibility = View.VISIBLE
                    editMode = 2
                    conversationId?.apply {
                        presenter.fetchParticipants(true, this, "")
                    }
                } else
                    finish()
            }

            // faculty group
            8 -> {
                if(conversationId != null) {
                    ll_name.visibility = View.VISIBLE
                    et_grp_name.setText(groupTitle)
                    et_grp_name.isEnabled = false
                    ll_search.visibility = View.VISIBLE
                    ll_participants_group.visibility = View.VISIBLE
                    // Non-admins in a faculty group lose both renaming and adding; admins keep the
                    // default visibility of the add row.
                    if (isAdminFlag == AppConstants.YesNo.YES.value)
                        tv_edit.visibility = View.VISIBLE
                    else {
                        tv_edit.visibility = View.GONE
                        llAddParticipants.visibility = View.GONE
                    }
                    editMode = 0
                    conversationId?.apply {
                        presenter.fetchParticipants(true, this, "")
                    }
                } else
                    finish()
            }
        }

        //view initialization
        tv_title_name.text = groupTitle
        iv_user_image.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_group_chat_black, this))

        //click listeners
        tv_edit.setOnClickListener {
            // First tap unlocks the name field, second tap sends the new name and relocks it at
            // once. The confirmed name is applied later in onGroupNameUpdated.
            if(editMode == 0){
                editMode = 1
                tv_edit.text = getString(R.string.save)
                et_grp_name.isEnabled = true
            }
            else if( editMode == 1){
                editMode = 0
                conversationId?.apply {
                    presenter.updateGroupName(this, et_grp_name.text.toString())
                }
                tv_edit.text = getString(R.string.edit)
                et_grp_name.isEnabled = false
            }
        }

        searchEditText = findViewById(R.id.et_search)
        //search listener
        searchEditText?.apply {
            // The watcher pushes trimmed text into searchSubject on every change; until the
            // subject below exists the safe call drops the text.
            addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    searchSubject?.onNext(s.toString().trim())
                }

            })
        }
        searchSubject = PublishSubject.create()

        // Debounce passes a query on only after 750 ms without new input: typing "a", then "ab"
        // within that window and pausing sends just "ab". Results are observed on the main thread
        // before the presenter refetches page one, and stream errors are only printed.
        searchDisposable = searchSubject?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                conversationId?.apply {
                    presenter.fetchParticipants(true, this, it)
                }
            }, {
                it.printStackTrace()
            })

        //listeners
        rv_participants.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The +1 turns a position into a count, so the end is reached when it equals
                // itemCount. For example, with 20 items and last visible position 19, 20 == 20
                // requests the next page. This happens only if the presenter is not loading, has
                // more pages, and the screen is not a new group.
                val lastVisible = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
                recyclerView.adapter?.apply {
                    if(lastVisible == itemCount && !presenter.isLoading() && presenter.hasNextPage() && uiType != 1){
                        conversationId?.apply {
                            // A paging request passes false and keeps the current search text, so
                            // later pages extend the same filtered list.
                            presenter.fetchParticipants(false, this, searchEditText?.text.toString())
                        }
                    }
                }
            }
        })

        // For a new group this returns the map and typed name to the caller instead of opening a
        // picker. Types 2 and 5, and type 8 for admins, open SelectRecipientActivity with request
        // code 102, and type 5 adds the course-chat flag. Other types do nothing.
        llAddParticipants.setOnClickListener {
            if (uiType == 1) {
                val intent = Intent()
                intent.putExtra("extra_selected_items", participantsMap)
                intent.putExtra("PARAM_GROUP_NAME", et_grp_name?.text.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else if (uiType == 5) {
                val intent = Intent(this, SelectRecipientActivity::class.java)
                intent.putExtra("PARAM_CONVERSATION_ID", conversationId)
                intent.putExtra("extra_title", groupTitle)
                intent.putExtra("extra_is_course_chat", true)
                intent.putExtra("extra_type", "update_group_chat")
                startActivityForResult(intent, 102)
            }
            else if (uiType == 2){
                val intent = Intent(this, SelectRecipientActivity::class.java)
                intent.putExtra("PARAM_CONVERSATION_ID", conversationId)
                intent.putExtra("extra_title", groupTitle)
                intent.putExtra("extra_type", "update_group_chat")
                startActivityForResult(intent, 102)
            }
            else if( uiType == 8 && isAdminFlag == AppConstants.YesNo.YES.value) {
                val intent = Intent(this, SelectRecipientActivity::class.java)
                intent.putExtra("PARAM_CONVERSATION_ID", conversationId)
                intent.putExtra("extra_title", groupTitle)
                intent.putExtra("extra_type", "update_group_chat")
                startActivityForResult(intent, 102)
            }
        }

        // Creation needs a non-empty name and sends the map keys as a fresh ArrayList; an empty
        // name only shows a toast.
        btn_done.setOnClickListener {
            if(!TextUtils.isEmpty(et_grp_name.text.toString()))
                presenter.createGroup(2, et_grp_name.text.toString(), participantsMap.keys.toCollection(ArrayList()))
            else
                Toast.makeText(this, getString(R.string.gp_name_required), Toast.LENGTH_LONG).show()
        }
    }

    fun openUserProfile(userId: Int) {
        val intent = Intent(this, UserProfileActivity::class.java)
        intent.putExtra("EXTRA_USER_ID", userId.toString())
        startActivity(intent)
    }

    /**
     * Reloads page one with whatever is in the search field, so a refresh keeps the active filter.
     */
    override fun refreshParticipants() {
        conversationId?.apply {
            presenter.fetchParticipants(true, this, searchEditText?.text.toString())
        }
    }

    /**
     * The two checks are independent ifs. The first opens a profile for the current user's own
     * entry when allowed; the second opens one for userType 1 entries when student profiles are
     * allowed.
     */
    override fun onParticipantClicked(chatUser: ChatUser) {
        if (presenter.canOpenOwnProfile() && (chatUser.userId == presenter.currentUser.id)) {
            openUserProfile(chatUser.userId)
        }
        if (presenter.canOpenStudentProfile() && (chatUser.userType == 1)) {
            openUserProfile(chatUser.userId)
        }
    }

    /**
     * Posts a GroupCreatedEvent on the application's chat bus, logs a tutor or student analytics
     * event based on the current user's role, then returns extra_result_intent = 1 to the caller.
     */
    override fun onGroupCreated(conversationId: String) {
        (application as ValmeraApplication).chatEventBus.send(GroupCreatedEvent(conversationId))
        if(presenter.currentUser.type == AppConstants.UserRole.TUTOR.value) {
            AnalyticsEvents.trackChatEvent(this@CreateGroupActivity, AnalyticsEvents.tutorCreateGroupEvent(), null, conversationId)
        }
        else {
            AnalyticsEvents.trackChatEvent(
                this@CreateGroupActivity,
                AnalyticsEvents.studentCreateGroupEvent(),
                null,
                conversationId
            )
        }

        val intent = Intent()
        intent.putExtra("extra_result_intent", 1)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onParticipantsLoaded(
        data: ParticipantsResponseModel,
        isRefresh: Boolean,
        filteredParticipantsList: ArrayList<ChatUser>
    ) {
        // The loading flag is cleared first so the scroll listener can request further pages.
        presenter.setLoading(false)
        // The list and count label are updated only when data.participantsResponse and the inner
        // participantList are non-null.
        data.participantsResponse?.apply {
            participantList?.apply {
                ll_data.visibility = View.VISIBLE
                ll_no_data.visibility = View.GONE

                // The adapter gets the filtered list handed in by the presenter; isRefresh tells
                // it whether this is page one or a later page.
                participantsAdapter?.updateParticipants(filteredParticipantsList, isRefresh)
                val countString = StringBuilder()
                // A total of -1 or 0 shows the bare label; otherwise the total is appended, e.g.
                // 12 gives "label (12)".
                if(totalCount == -1 || totalCount == 0)
                    countString.append(applicationContext.getString(R.string.label_participants))
                else {
                    countString.append(applicationContext.getString(R.string.label_participants))
                    countString.append(" (")
                    countString.append(totalCount)
                    countString.append(")")
                }
                // Only types 2, 3 and 8 show this count, so type 5 keeps whatever text the layout
                // set.
                if(uiType == 2 || uiType == 3 || uiType == 8)
                    tv_participants_group.text = countString
            }
        }

        // The empty state follows the adapter's count after the update, whether or not the
        // response carried a list.
        participantsAdapter?.itemCount?.apply {
            if(this <= 0)
                ll_no_data.visibility = View.VISIBLE
            else
                ll_no_data.visibility = View.GONE
        }
    }

    /**
     * Applies the confirmed name to the field and the toolbar title, relocks editing, and marks
     * the group as changed for onBackPressed.
     */
    override fun onGroupNameUpdated(name: String) {
        et_grp_name.setText(name)
        tv_title_name.text = name
        editMode = 0
        et_grp_name.isEnabled = false
        groupUpdated = true
        showToast(getString(R.string.gp_name_updated_successfully))
    }

    override fun onParticipantOptions(user: ChatUser) {
        // Options open only outside new-group mode and only for participants who are not admins.
        // selectedUser must be set before show(), because the show listener reads it.
        if (uiType != 1 && user?.permissions?.isAdmin != AppConstants.YesNo.YES.value) {
            selectedUser = user
            bottomSheetDialog?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the recipient picker returns OK with data, reloads page one without a filter so
        // new members appear.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            data?.let {
                conversationId?.apply {
                    presenter.fetchParticipants(true, this, "")
                }
                showToast(getString(R.string.information_updated))
            }
        }
    }

    /**
     * A new group always returns its selection and name to the caller. Other types return
     * EXT_TO_UPDATE_CONVERSTAION only after a rename; otherwise default back handling runs.
     */
    override fun onBackPressed() {
        if(uiType == 1){
            val intent = Intent()
            intent.putExtra("extra_selected_items", participantsMap)
            intent.putExtra("PARAM_GROUP_NAME", et_grp_name?.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (groupUpdated) {
            val intent = Intent()
            intent.putExtra("EXT_TO_UPDATE_CONVERSTAION", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else
            super.onBackPressed()
    }

    /**
     * Shows the confirm dialog and closes the sheet at once. selectedUser stays set, so the
     * positive click still knows whom to remove.
     */
    private fun showRemoveParticipantDialog(removeButton : TextView, clickedView: View) {
        val title = removeButton.context.getString(R.string.remove_confirmation)
        val description = removeButton.context.getString(R.string.are_you_sure_wanna_remove_participant_from_gp)

        val confirmDialog = ConfirmDialog(
            this, 3, R.drawable.ic_delete_dialog, title,
            description,
            "DELETE",
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onPositiveClick(from: Int) {
                    // Removal is attempted only for type 2, or type 8 when the caller is admin. It
                    // also needs canDeleteMembers YES on the conversation's own permissions; a
                    // missing conversation or permissions counts as no permission.
                    if (uiType == 2 || (isAdminFlag == AppConstants.YesNo.YES.value && uiType == 8)) {
                        val hasPermission = conversation?.let { conversation -> conversation.permissions?.let {
                            it.canDeleteMembers == AppConstants.YesNo.YES.value
                        }} ?: false
                        if (hasPermission) {
                            selectedUser?.let { user ->
                                conversationId?.let { presenter.removeParticipant(it, user.userId) }
                            }
                        }
                        else {
                            showError(removeButton.context.getString(R.string.you_dont_have_required_permission))
                        }
                    }
                }

                override fun onNegativeClick(from: Int) {}
            },
            false,
            ""
        )
        confirmDialog.show()
        bottomSheetDialog?.dismiss()
    }

    private fun showRemoveFacultyDialog(removeButton : TextView, clickedView: View) {
        val title = removeButton.context.getString(R.string.remove_confirmation)
        val description = removeButton.context.getString(R.string.are_you_sure_wanna_remove_faculty_from_gp)
        val negativeBtnText = removeButton.context.getString(R.string.delete_caps)

        val confirmDialog = ConfirmDialog(
            this, 3, R.drawable.ic_delete_dialog, title,
            description, negativeBtnText, object : ConfirmDialog.ConfirmDialogListener {
                // Faculty removal checks no conversation permission here; the sheet offers it only
                // when canDeleteMembersFlag is YES in course chat.
                override fun onPositiveClick(from: Int) {
                    selectedUser?.let { user ->
                        conversationId?.let { presenter.removeParticipant(it, user.userId) }
                    }
                }

                override fun onNegativeClick(from: Int) {}
            },
            false,
            ""
        )
        confirmDialog.show()
        bottomSheetDialog?.dismiss()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Builds one sheet and reuses it. The show listener rebuilds the options for each
     * selectedUser, and the sheet dismisses itself when no user is selected.
     */
    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)

        val option1 = view.findViewById<TextView>(R.id.tv_option_1)
        val option2 = view.findViewById<TextView>(R.id.tv_option_2)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)

        cancel.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }

        bottomSheetDialog?.setOnShowListener {
            selectedUser?.let {
                // Course chat with delete rights offers faculty removal for userType 3. Otherwise
                // types 3 and 5 hide the remove option, and every other type offers participant
                // removal.
                if (uiType == 5 && canDeleteMembersFlag == AppConstants.YesNo.YES.value && selectedUser?.userType == 3) {
                    option2.visibility = View.VISIBLE
                    option2.text = option2.context.getString(R.string.remove_faculty)
                    option2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_cross_seconday, 0, 0, 0)
                    option2.setOnClickListener {
                        showRemoveFacultyDialog(option2, it)
                    }
                } else {
                    if (uiType == 3 || uiType == 5) {
                        option2.visibility = View.GONE
                    }
                    else {
                        option2.visibility = View.VISIBLE
                        option2.text = option2.context.getString(R.string.label_remove_participants)
                        option2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_cross_seconday, 0, 0, 0)
                        option2.setOnClickListener {
                            showRemoveParticipantDialog(option2, it)
                        }
                    }
                }

                // show turn On/Off Reply menu
                option1.visibility = View.VISIBLE
                // The reply label depends on canReply: 1 offers turning replies off, -1 leaves the
                // label from the previous show, and any other value offers turning them on.
                if(selectedUser?.permissions?.canReply == -1) {
                    // label left unchanged when canReply is -1
                }
                else {
                    if(selectedUser?.permissions?.canReply == 1) {
                        option1.text = option1.context.getString(R.string.label_turn_off_reply)
                        option1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_off_replies, 0, 0, 0)
                    }
                    else {
                        option1.text = option1.context.getString(R.string.label_turn_on_reply)
                        option1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_turn_on_replies, 0, 0, 0)
                    }
                }

                option1.setOnClickListener {view ->
                    toggleReply(view)
                }
            }?:run {
                bottomSheetDialog?.dismiss()
            }
        }

        bottomSheetDialog?.setContentView(view)
        cancel.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
    }

    private fun toggleReply(view: View) {
        // Needs canTurnOffReply YES on the conversation's permissions; a missing conversation or
        // permissions counts as no.
        val hasPermission = conversation?.let {
            it.permissions?.let {
                it.canTurnOffReply == AppConstants.YesNo.YES.value
            }
        } ?: false
        if (hasPermission) {
            selectedUser?.let {
                // The new value flips the current one: 1 becomes 0, and anything else, including
                // -1 or null, becomes 1.
                conversationId?.let { it1 -> presenter.updateReplyPermission(it1, it.userId, if (it.permissions?.canReply == 1 ) 0 else 1) }
            }
        }
        else {
            showErrorRes(R.string.you_dont_have_required_permission)
        }
        // The sheet closes whether the request was sent or refused.
        bottomSheetDialog?.dismiss()
    }

}
