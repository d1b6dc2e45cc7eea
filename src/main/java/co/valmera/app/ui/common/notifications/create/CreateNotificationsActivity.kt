/*
 * Runs a form for composing or editing a notification: a title, message text, recipients, a
 * landing screen, an optional image, optional SMS delivery and an optional scheduled time. Side
 * screens for recipients, landing screen, image library and photo picking are opened with
 * startActivityForResult, and their results come back through onActivityResult by request code
 * into mutable fields the whole class shares. On submit, those fields and the current widget
 * values are turned into one JSON string, which goes either straight to the presenter or to
 * AttachmentUploadService. onCreate must inject the presenter and build the views before it
 * prefills or loads edit data, and it attaches listeners last.
 */
package co.valmera.app.ui.common.notifications.create

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import app.analytics.Analytics
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.data.model.notifications.RecipientModel
import co.valmera.app.data.model.sms.SmsCountDetailModel
import co.valmera.app.events.bus.NotificationEvent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.common.attachment.AttachmentUploadService
import co.valmera.app.ui.common.bottomSheet.BatchStudyMaterialView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetFragment
import co.valmera.app.ui.common.dialogs.pickers.DatePickerFragment
import co.valmera.app.ui.common.dialogs.pickers.TimePickerFragment
import co.valmera.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity
import co.valmera.app.ui.common.notifications.landing.LandingActivity
import co.valmera.app.ui.common.notifications.landing.LandingModel
import co.valmera.app.ui.common.recipients.adapter.NotificationRecipientsAdapter
import app.common.AnalyticsManager
import app.common.AppConstants
import app.common.DateUtils2
import app.common.DeepLinkNavigator
import app.common.FileUtils
import app.common.ImageUtils
import app.shared.core.ui.common.timing.listeners.TimeSelectedListener
import co.valmera.stdy.R
import com.bumptech.glide.Glide
import com.github.lzyzsd.circleprogress.DonutProgress
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Serves as the view for the presenter, receiving SMS counts and send completion. It is also the
 * recipient chips' removal listener and the bottom sheet's item callback, and it keeps all form
 * state in plain fields.
 */
class CreateNotificationsActivity : BaseActivity(), NotificationsView,
        NotificationRecipientsAdapter.Listener, BatchStudyMaterialView {

    /**
     * Injected in initPresenter; being lateinit, any access before injection throws.
     */
    @Inject
    lateinit var presenter: NotificationsPresenter<NotificationsView>

    private val logTag = "CreateNotificationsActi"
    /**
     * Built in initViews; it is nullable, so every call on it is guarded with ?.
     */
    private var recipientsAdapter: NotificationRecipientsAdapter? = null
    /**
     * Selections returned by the recipient picker (request 112). They are passed back into the
     * picker on the next open so it can restore them, and their values become the ID arrays in the
     * JSON.
     */
    private var selectedBatches: ArrayList<RecipientModel>? = null
    private var selectedCourses: ArrayList<RecipientModel>? = null
    /**
     * Picker-reported exclusions, sent as unselected ID arrays whenever the picker returned them,
     * even if empty.
     */
    private var unselectedBatches: ArrayList<RecipientModel>? = null
    private var unselectedCourses: ArrayList<RecipientModel>? = null
    /**
     * Created in initViews and mutated in place by the date and time pickers. It is overwritten
     * with the server time when editing and replaced with "now" when the schedule switch is turned
     * on in create mode.
     */
    private var scheduleCalendar: Calendar? = null
    /**
     * Each flag is true only when its matching selection came back non-empty. validateAndSubmit
     * needs at least one of them, unless editing.
     */
    private var isAppDownloadsSelected: Boolean = false
    private var isBatchesSelected: Boolean = false
    private var isCoursesSelected: Boolean = false
    /**
     * Set only after populateEditData has run, so that method sees false while setupListeners and
     * everything later see true.
     */
    private var isEdit: Boolean = false
    /**
     * Taken from the landing screen result; the only other place it goes is a local map in
     * submitNotification.
     */
    private var totalNotificationCount: Int = 0
    /**
     * True when the image is a remote URL (library pick, banner extra); false for a local file or
     * no image. It decides whether submit calls the presenter directly or goes through the upload
     * service.
     */
    private var hasImageAttachment: Boolean = false
    /**
     * Fed by textWatcher with the message text; initViews debounces it into SMS count requests.
     */
    private var textSubject: PublishSubject<String>? = null
    /**
     * Set to the server message length when editing and otherwise only reported to analytics.
     */
    private var msgCount: Int = 0
    /**
     * Attached to the message field only while the SMS checkbox is checked, so no count requests
     * are made otherwise.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Created once, from the first SMS count response that carries a non-empty info list. Until
     * then, tapping the info text does nothing.
     */
    private var infoMessageHelper: InfoMessageDialog? = null
    /**
     * Chosen landing screen. It is serialized into deeplinkForEdit on submit and parsed back from
     * that field when editing.
     */
    var landingModel: LandingModel? = null
    /**
     * Either "icon" or "text", set just before the attachment sheet opens and read back in
     * onBottomSheetItemClicked for analytics; reading it before either tap would throw.
     */
    lateinit var clickFrom: String

    /**
     * Chip labels such as "2 Batch(s)", "3 Course(s)" or the app-downloads name. They are rebuilt
     * on each picker result, must be non-empty for a create-mode send, and are joined into the
     * "recipients" JSON field.
     */
    private var recipientNames: ArrayList<String>? = ArrayList()

    /**
     * ID of the notification being edited, sent as PARAM_ID or to editNotification. It stays -1 in
     * create mode.
     */
    private var notificationId: Int? = -1
    private var appDownloadsRecipient: RecipientModel? = null
    /**
     * -1 means "not reported": the picker result defaults to -1, removing the chip resets it, and
     * only other values are written to the JSON.
     */
    private var allCoursesSelected: Int? = -1
    private var allBatchesSelected: Int? = -1
    /**
     * Local file path (photo picker), library title, or file name cut from a banner URL. An empty
     * value means no image to name.
     */
    private var imageFileName: String? = ""
    /**
     * Remote image address. It is empty for local files and after the attachment is removed.
     */
    private var imageUrl: String = ""

    /**
     * Returns null; this screen gets its presenter through injection in initPresenter instead.
     */
    override fun getViewModel(): ActivityComponent? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notifications)
        // The presenter must be injected and attached before the debounced text stream or any
        // listener can call it.
        initPresenter()
        // Creates the adapter, scheduleCalendar and textWatcher; populateEditData below uses all
        // three.
        initViews()

        // Prefills from plain intent extras. Edit data below may then replace the title and text.
        setNotificationTitleIfAny()

        setNotificationDescriptionIfAny()

        setImageAttachmentIfAny()

        // Edit mode only when the extra is present and parses to a non-null object. isEdit is set
        // after populating, so populateEditData runs with it still false.
        if (intent.hasExtra("PARAM_NOTIFICATION_DATA") && intent.getParcelableExtra<NotificationResponseModel.NotificationData>("PARAM_NOTIFICATION_DATA") != null) {
            populateEditData(intent)
            isEdit = true
        }
        // Runs last, so the checkbox and switch states set while populating do not fire their
        // listeners. isEdit is already true here, which keeps the server schedule label from being
        // replaced with "now".
        setupListeners()
    }

    /**
     * Treats the banner URL extra as a remote attachment. A missing or empty value is ignored;
     * otherwise it is trimmed first.
     */
    private fun setImageAttachmentIfAny() {
        if (intent.hasExtra("PARAM_NOTIFICATION_BANNER_IMAGE_URL")) {
            val imgUrl = intent.getStringExtra("PARAM_NOTIFICATION_BANNER_IMAGE_URL")

            if (imgUrl != null && imgUrl.isNotEmpty()) {
                showImageAttachment(imgUrl.trim())
            }
        }
    }

    private fun setNotificationDescriptionIfAny() {
        // Copies the extra into the message field only when the key exists.
        if (intent.hasExtra("PARAM_NOTIFICATION_DETAIL_TEXT")) {
            val notifText = intent.getStringExtra("PARAM_NOTIFICATION_DETAIL_TEXT")

            findViewById<EditText>(R.id.et_notification_text).setText(notifText)
        }
    }

    private fun setNotificationTitleIfAny() {
        // Copies the extra into the title field only when the key exists.
        if (intent.hasExtra("PARAM_NOTIFICATION_TITLE_TEXT")) {
            val notifTitle = intent.getStringExtra("PARAM_NOTIFICATION_TITLE_TEXT")

            findViewById<EditText>(R.id.et_notification_title).setText(notifTitle)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun populateEditData(intent: Intent) {
        val notificationData = intent.getParcelableExtra<NotificationResponseModel.NotificationData>("PARAM_NOTIFICATION_DATA")

        notificationId = notificationData?.id
        // Recipients cannot be changed when editing: chips become non-removable, and
        // openRecipientPicker shows a toast instead.
        recipientsAdapter?.setEditable(false)

        // The non-null assertion relies on onCreate having checked the extra. The title shown is
        // derived from the server type through DateUtils2.getTitleForType.
        if (!notificationData!!.type.isNullOrEmpty())
            findViewById<EditText>(R.id.et_notification_title).setText(DateUtils2.getTitleForType(notificationData.type))

        // Checking the box here does not trigger its listener (not yet attached), so no count is
        // fetched now. The watcher is added directly so later edits do request counts.
        if (notificationData.sendSMS == 1) {
            findViewById<CheckBox>(R.id.cb_send_sms_homework_old).isChecked = true

            with(findViewById<TextView>(R.id.sms_unit_info_tv)) {
                visibility = View.VISIBLE
            }
            with(findViewById<DonutProgress>( R.id.donut_progress)) {
                visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.et_notification_text).addTextChangedListener(textWatcher)
        }

        if (!notificationData.message.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_notification_text).setText(notificationData.message)
            // Length of the server message, e.g. "Hello" gives 5.
            msgCount = notificationData.message!!.length
        }

        // deeplinkForEdit holds a LandingModel as JSON. The label prefers landingItem.name and
        // otherwise uses screenName; the change link is shown only when a label was set, the same
        // rule as the request 101 result.
        if (!TextUtils.isEmpty(notificationData.deeplinkForEdit)) {
            val landingModel = Gson().fromJson(notificationData.deeplinkForEdit, LandingModel::class.java)
            landingModel?.let {
                this.landingModel = it
                if (it.landingItem != null) {
                    if (!TextUtils.isEmpty(it.landingItem?.name)) {
                        findViewById<TextView>( R.id.tvLanding).text = it.landingItem?.name
                        findViewById<TextView>( R.id.tvChangeLanding).run {
                            visibility = View.VISIBLE
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(it.screenName)) {
                        findViewById<TextView>( R.id.tvLanding).text = it.screenName
                        findViewById<TextView>( R.id.tvChangeLanding).run {
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        // A non-empty scheduledAt means the notification was scheduled, so the switch is turned on
        // and the button reads "schedule".
        if (!notificationData.scheduledAt.isNullOrEmpty()) {
            findViewById<SwitchCompat>( R.id.sw_later_schedule).isChecked = true
            findViewById<Button>( R.id.b_done).text = getString(R.string.schedule)
            findViewById<LinearLayout>( R.id.ll_schedule_later).visibility = View.VISIBLE

            println("Scheduled at time received from server: ${notificationData.scheduledAt}")
            // The server time is parsed with the GMT pattern into the calendar created in
            // initViews; the pickers later adjust this same instance.
            scheduleCalendar?.time =
                    DateUtils2.parseDate(notificationData.scheduledAt, resources.getString(R.string.date_format_Z_gmt))
            println("Scheduled at time received from server to IST: ${scheduleCalendar?.time}")

            findViewById<TextView>( R.id.tv_data_time_schedule).text =
                    DateUtils2.formatDate(scheduleCalendar?.time, resources.getString(R.string.date_format_hour_minute_month_name))
        }

        // This branch only displays the server image; it leaves imageUrl, imageFileName and
        // hasImageAttachment unchanged, so the JSON built on submit carries image fields only if
        // another path set them.
        if (!notificationData.imageUrl.isNullOrEmpty()) {
            //to show attached image view
            findViewById<View>( R.id.layout_image_atttach).visibility = View.VISIBLE
            ImageUtils.loadImage(
                    findViewById<View>(R.id.layout_image_atttach).findViewById(R.id.iv_attachment), notificationData.imageUrl,
                    R.drawable.course_placeholder)
            findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(
                    R.id.iv_download_attachment).visibility = View.GONE
            findViewById<View>( R.id.layout_image_atttach).findViewById<ProgressBar>(
                    R.id.pb_downloading).visibility = View.GONE

            // With no server name, the label is made INVISIBLE rather than GONE, so it still takes
            // up its space.
            if (!notificationData.imageName.isNullOrEmpty()) {
                findViewById<View>( R.id.layout_image_atttach).findViewById<TextView>(
                        R.id.tv_attachment).visibility = View.VISIBLE
                findViewById<View>( R.id.layout_image_atttach).findViewById<TextView>(
                        R.id.tv_attachment).text = notificationData.imageName
            } else {
                findViewById<View>( R.id.layout_image_atttach).findViewById<TextView>(
                        R.id.tv_attachment).visibility = View.INVISIBLE
            }
            findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(
                    R.id.iv_attachment_type).setImageResource(R.drawable.ic_image_black)

            // Removal only hides the view and clears imageFileName.
            findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(
                    R.id.iv_remove_attachment).setOnClickListener {
                findViewById<View>( R.id.layout_image_atttach).visibility = View.GONE
                imageFileName = ""
            }
        }

        // The comma-separated server list becomes chips without trimming, e.g. "A,B" gives ["A",
        // "B"] but "A, B" gives ["A", " B"].
        if (!notificationData.recipients.isNullOrEmpty()) {
            val recipients = notificationData.recipients!!.split(",")

            recipientsAdapter?.setRecipients(ArrayList(recipients))
        }
    }

    /**
     * Used before showing the date picker so that neither field keeps focus or the keyboard.
     */
    private fun clearFocusAndHideKeyboard() {
        findViewById<EditText>( R.id.et_notification_text).clearFocus()
        findViewById<EditText>( R.id.et_notification_title).clearFocus()
        hideKeyboard()
    }

    private fun initPresenter() {
        // Injection happens only when activityComponent is non-null; onAttach then reaches the
        // lateinit presenter.
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Wires every control; analytics maps record isEdit and selections alongside each action.
     */
    private fun setupListeners() {
        findViewById<ImageView>( R.id.iv_add_attachment).setOnClickListener {
            // Both attachment triggers share one flow and differ only in the clickFrom value
            // reported to analytics.
            clickFrom = "icon"
            openAttachmentOptions()
        }

        findViewById<TextView>( R.id.tv_add_attachment).setOnClickListener {
            clickFrom = "text"
            openAttachmentOptions()
        }

        findViewById<LinearLayout>( R.id.ll_btn_schedule_later).setOnClickListener {
            onSelectDateTimeClicked()
        }

        // Create mode shows the current time as the default schedule; edit mode keeps the server
        // time set in populateEditData.
        if (!isEdit) {
            findViewById<TextView>( R.id.tv_data_time_schedule).text =
                    DateUtils2.formatDate(
                            Calendar.getInstance().time,
                            resources.getString(R.string.date_format_hour_minute_month_name))
        }

        // Turning the switch on in create mode replaces scheduleCalendar with a fresh "now"
        // instance, dropping earlier picks; edit mode keeps the server time. Turning it off only
        // hides the row and restores the send label.
        findViewById<SwitchCompat>( R.id.sw_later_schedule).setOnCheckedChangeListener { _, isChecked ->
            val map = HashMap<String, Any>()
            map["isEdit"] = isEdit
            map["isChecked"] = isChecked

            if (isChecked) {
                trackEvent("Notif schedule click")
                findViewById<Button>( R.id.b_done).text = getString(R.string.schedule)
                findViewById<LinearLayout>( R.id.ll_schedule_later).visibility = View.VISIBLE
                if (!isEdit) {
                    scheduleCalendar = Calendar.getInstance()
                    findViewById<TextView>( R.id.tv_data_time_schedule).text =
                            DateUtils2.formatDate(
                                    scheduleCalendar?.time,
                                    resources.getString(R.string.date_format_hour_minute_month_name))
                }
            } else {
                findViewById<Button>( R.id.b_done).text = getString(R.string.send)
                findViewById<LinearLayout>( R.id.ll_schedule_later).visibility = View.GONE
            }

            Analytics.EventTracker.trackScheduleLaterToggle(this, map)
        }

        // Opens the landing picker (request 101), passing the current model so the picker can
        // start from it.
        findViewById<LinearLayout>( R.id.llLandingContainer).setOnClickListener {
            val map = HashMap<String, Any>()
            map["isEdit"] = isEdit

            val intent = Intent(this, LandingActivity::class.java)
            if (landingModel != null) {
                map["selectedScreen"] = "${landingModel!!.screenName}"
                intent.putExtra("param_landing_model", landingModel)
            } else {
                map["selectedScreen"] = "None"
            }

            Analytics.EventTracker.trackLandingScreenClick(this, map)
            startActivityForResult(intent, 101)
        }

        findViewById<LinearLayout>( R.id.ll_select_recipients).setOnClickListener {
            openRecipientPicker()
        }

        // Opens the same picker as the recipients row, after logging the current chip count.
        findViewById<ImageView>( R.id.iv_add_recipient).setOnClickListener {
            val map = HashMap<String, Any>()
            map["isEdit"] = true

            recipientsAdapter?.let {
                map["selectedCount"] = it.itemCount
            }

            Analytics.EventTracker.trackAddRecipientClick(this, map)
            openRecipientPicker()
        }

        // Edit mode skips the chip check because recipients are locked; create mode needs at least
        // one chip before validation. recipientNames is non-null here, since it starts as a list
        // and is only ever reassigned to a new list.
        findViewById<Button>( R.id.b_done).setOnClickListener {
            trackEvent("Notification send click")

            if (isEdit) {
                validateAndSubmit()
                return@setOnClickListener
            }

            if (recipientNames?.size!! > 0) {
                validateAndSubmit()
            } else {
                showError(getString(R.string.select_atleast_one_recipient))
            }
        }


        // Reports the tap to analytics only; the checked-change listener below handles the state
        // change.
        findViewById<CheckBox>( R.id.cb_send_sms_homework_old).setOnClickListener {
            val auxMap = HashMap<String, Any?>()
            auxMap["msgLength"] = findViewById<EditText>(R.id.et_notification_text).text.toString().length
            auxMap["msgCount"] = msgCount
            auxMap["isNotificationEdit"] = isEdit

            Analytics.EventTracker.trackSendSmsClick(this, auxMap)
        }

        // On checking, the count for the current text is fetched at once and the watcher is
        // attached for later edits. Unchecking hides the counter and detaches the watcher, so no
        // further requests are made.
        findViewById<CheckBox>( R.id.cb_send_sms_homework_old).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>( R.id.sms_unit_info_tv).visibility = View.VISIBLE
                findViewById<DonutProgress>( R.id.donut_progress).visibility = View.VISIBLE
                presenter.fetchSmsCount(findViewById<EditText>( R.id.et_notification_text).text.toString(), "TYPE_CUSTOM_NOTIFICATION")
                findViewById<EditText>( R.id.et_notification_text).addTextChangedListener(textWatcher)
            } else {
                findViewById<TextView>( R.id.sms_unit_info_tv).visibility = View.GONE
                findViewById<DonutProgress>( R.id.donut_progress).visibility = View.GONE
                findViewById<EditText>( R.id.et_notification_text).removeTextChangedListener(textWatcher)
            }
        }
    }

    /**
     * Checks in order: the title must have at least 3 characters ("ab" fails, "abc" passes); then
     * a recipient type must be selected or the screen must be in edit mode; then a landing label
     * must be set. If no recipient flag is set in create mode, nothing is shown here; the done
     * button's own recipientNames check normally shows the error first.
     */
    private fun validateAndSubmit() {
        if (!TextUtils.isEmpty(findViewById<EditText>( R.id.et_notification_title).text)
                && findViewById<EditText>( R.id.et_notification_title).text.toString().length > 2) {
            if (isAppDownloadsSelected || isBatchesSelected || isCoursesSelected || isEdit) {
                if (!TextUtils.isEmpty(findViewById<TextView>( R.id.tvLanding).text)) {
                    if (isEdit) {
                        submitNotification("API_CREATE_EDIT_NEW_NOTIFICATION")
                    } else {
                        submitNotification("API_CREATE_NEW_NOTIFICATION")
                    }
                } else {
                    showError(getString(R.string.select_landing_screen))
                }
            }
        } else {
            showError(getString(R.string.enter_title_min_3_char))
        }
    }

    /**
     * Only a switched-on schedule is checked against the current time, through the presenter. A
     * past time stops the submit with a toast, and the event below is not sent in that case.
     */
    private fun submitNotification(apiTag: String) {
        scheduleCalendar?.let { scheduleCalendar ->
            //If schedule is ON
            if (findViewById<SwitchCompat>( R.id.sw_later_schedule).isChecked && presenter.isTimeInPast(scheduleCalendar)) {
                showToast(getString(R.string.notification_time_should_after_current_time))
            } else {
                // A remote image needs no upload, so the JSON goes straight to the presenter, and
                // onNotificationSent closes the screen.
                if (hasImageAttachment) {
                    sendNotificationRequest()
                } else {
                    // Local image or no image: the upload service gets the JSON, the API tag, the
                    // ID (-1 when creating) and PARAM_PHOTOS only when a file path exists. The
                    // screen then closes without waiting for the result.
                    val intent = Intent(this@CreateNotificationsActivity, AttachmentUploadService::class.java)
                    val bundle = Bundle()
                    if (!TextUtils.isEmpty(imageFileName)) {
                        val photos = ArrayList<String>()
                        photos.add(imageFileName!!)
                        bundle.putStringArrayList("PARAM_PHOTOS", photos)
                    }

                    if (isEdit) {
                        bundle.putInt("PARAM_ID", notificationId!!)
                    } else {
                        bundle.putInt("PARAM_ID", -1)
                    }
                    bundle.putString("PARAM_NOTIF_TITLE", "Sending Notification")
                    bundle.putString("PARAM_API_TAG", apiTag)
                    bundle.putString("PARAM_JSON_OBJECT", buildNotificationJson())
                    intent.putExtra("PARAM_BUNDLE", bundle)
                    this@CreateNotificationsActivity.startService(intent)

                    showToastRes(R.string.sending_notification_check_notification_for_details)
                    val map = HashMap<String, Any>()
                    map["totalNotification"] = totalNotificationCount
                    onBackPressed()
                }
                (applicationContext as ValmeraApplication).activityTracker.send(NotificationEvent())
            }
        }
    }

    private fun sendNotificationRequest() {
        // The JSON is built here, so the analytics call inside buildNotificationJson also runs on
        // this path.
        val notificationData = buildNotificationJson()
        if (isEdit) {
            presenter.editNotification(notificationData, notificationId!!)
        } else {
            presenter.createNotification(notificationData)
        }
    }

    /**
     * Logs analytics first, then builds the request body. Recipient fields are added only in
     * create mode; every mode carries text, type, deeplink, schedule, SMS and image fields.
     */
    private fun buildNotificationJson(): String {
        val auxMap = HashMap<String, Any?>()
        auxMap["title"] = findViewById<EditText>(R.id.et_notification_text).text.toString()
        auxMap["type"] = findViewById<EditText>(R.id.et_notification_title).text.toString()
        auxMap["isEdit"] = isEdit
        auxMap["sendSms"] = findViewById<CheckBox>(R.id.cb_send_sms_homework_old).isChecked
        auxMap["isScheduled"] = findViewById<SwitchCompat>(R.id.sw_later_schedule).isChecked

        Analytics.EventTracker.trackNotificationSubmit(this, auxMap)

        val notificationJson = JsonObject()
        // The message field feeds notificationText and the title field feeds notificationType.
        notificationJson.addProperty("notificationText", findViewById<EditText>( R.id.et_notification_text).text.toString())
        notificationJson.addProperty("notificationType", findViewById<EditText>( R.id.et_notification_title).text.toString())
        if (!isEdit) {
            if (recipientNames != null) {
                // Joined with the default ", " separator, e.g. ["2 Batch(s)", "3 Course(s)"] gives
                // "2 Batch(s), 3 Course(s)".
                notificationJson.addProperty("recipients", recipientNames
                        ?.joinToString())
            }

            //Add courses ID Array
            if (isCoursesSelected) {
                val jsonArr = JsonArray()
                // The non-null assertion holds because isCoursesSelected is set only when the
                // picker returned a non-empty list. Each RecipientModel contributes its value.
                for (course in selectedCourses!!) {
                    jsonArr.add(course.value)
                }

                notificationJson.add("courseIdArr", jsonArr)
            }


            if (allCoursesSelected != -1) {
                // Included only when the picker reported a value other than -1.
                notificationJson.addProperty("allCourses", allCoursesSelected)
            }

            //Add batches ID Array
            if (isBatchesSelected) {
                val array = JsonArray()
                // Same rule as courses: the flag implies a non-empty selectedBatches list.
                for (batch in selectedBatches!!) {
                    array.add(batch.value)
                }

                notificationJson.add("batchIdArr", array)
            }

            if (allBatchesSelected != -1) {
                notificationJson.addProperty("allBatches", allBatchesSelected)
            }

            if (isAppDownloadsSelected) {
                // Sends the value of the app-downloads recipient chosen in the picker.
                notificationJson.addProperty("appDownloads", appDownloadsRecipient?.value)
            }


            // Added whenever the picker returned the list, even empty, so the server receives an
            // explicit empty array.
            if (unselectedBatches != null) {
                val arrayUnSelectedBatches = JsonArray()
                for (batch in unselectedBatches!!) {
                    arrayUnSelectedBatches.add(batch.value)
                }

                notificationJson.add("unselectedBatchIdArr", arrayUnSelectedBatches)
            }

            if (unselectedCourses != null) {
                val arrayUnSelectedCourses = JsonArray()
                for (course in unselectedCourses!!) {
                    arrayUnSelectedCourses.add(course.value)
                }

                // The key is unselectCourseIdArr, unlike unselectedBatchIdArr above.
                notificationJson.add("unselectCourseIdArr", arrayUnSelectedCourses)
            }
        }

        // Add landingModel in deeplink
        notificationJson.addProperty("deeplinkForEdit", Gson().toJson(landingModel))

        // With the switch on, the calendar is sent in the server date format; with it off, an
        // empty string is sent. With the switch on but no calendar, the key is left out.
        if (findViewById<SwitchCompat>( R.id.sw_later_schedule).isChecked) {
            if (scheduleCalendar != null) {
                notificationJson.addProperty("scheduledAt", DateUtils2.formatServerDate(
                        scheduleCalendar?.time,
                        getString(R.string.valmera_date_format)))
            }
        } else {
            notificationJson.addProperty("scheduledAt", "")
        }

        // Sent as 1 or 0, matching the sendSMS == 1 check in populateEditData.
        notificationJson.addProperty("sendSMS", if (findViewById<CheckBox>( R.id.cb_send_sms_homework_old).isChecked) 1 else 0)

        // A remote image sends its URL and title. A local file sends only its bare name, e.g.
        // "/storage/pics/a.jpg" becomes "a.jpg"; the file itself travels in PARAM_PHOTOS.
        if (hasImageAttachment) {
            if (!TextUtils.isEmpty(imageUrl)) {
                notificationJson.addProperty("imageUrl", imageUrl)
            }
            if (!TextUtils.isEmpty(imageFileName)) {
                notificationJson.addProperty("imageName", imageFileName)
            }
        } else if (!TextUtils.isEmpty(imageFileName)) {
            notificationJson.addProperty("imageName", getFileName(imageFileName!!))
        }
        // The request body is returned as a string so it can go into a Bundle or to the presenter
        // unchanged.
        return Gson().toJson(notificationJson, JsonObject::class.java)
    }

    private fun getFileName(attachment: String): String {
        // Returns the text after the last "/"; with no slash, lastIndexOf gives -1, so the whole
        // string is returned.
        return attachment.substring(attachment.lastIndexOf("/") + 1)
    }

    // Rounded width-to-height ratio of the image; 2 means a 2:1 image
    private fun getAspectRatio(width: Int, height: Int): Int {
        // roundToInt rounds halves up, so 1200x600 gives 2, 1300x600 (2.17) gives 2 and 1500x600
        // (2.5) gives 3. Ratios from 1.5 up to but not including 2.5 count as 2.
        return (width.toFloat() / height).roundToInt()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>( R.id.toolbar))

        supportActionBar?.setTitle(R.string.notification_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Recipient chips are laid out horizontally and start empty and removable; populateEditData
     * may lock them later.
     */
    private fun initViews() {
        setupToolbar()
        recipientsAdapter = NotificationRecipientsAdapter(this, ArrayList(), true, this)
        findViewById<RecyclerView>( R.id.rv_recipients).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>( R.id.rv_recipients).adapter = recipientsAdapter

        // Defaults the schedule to "now"; the pickers and populateEditData rely on it being
        // non-null.
        scheduleCalendar = Calendar.getInstance()
        findViewById<EditText>( R.id.et_notification_text).movementMethod = ScrollingMovementMethod()

        textSubject = PublishSubject.create()

        // Only the last text within 500 ms is sent, e.g. typing "hello" quickly makes one request.
        // Results are delivered on the main thread before calling the presenter. An error is
        // printed and ends the stream, and onDestroy disposes it.
        textDisposable = textSubject?.debounce(500, TimeUnit.MILLISECONDS)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                    presenter.fetchSmsCount(it, "TYPE_CUSTOM_NOTIFICATION")
                }, { it.printStackTrace() })

        // Does nothing until onSmsCountReceived has created the dialog.
        findViewById<TextView>( R.id.sms_unit_info_tv)?.setOnClickListener {
            infoMessageHelper?.show(supportFragmentManager, null)
        }

        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()
                // Blank text resets the counter to 0 locally and makes no request.
                if (text.isNullOrBlank()) {
                    findViewById<DonutProgress>( R.id.donut_progress).progress = 0.0f
                    findViewById<DonutProgress>( R.id.donut_progress).text = "0"
                } else {
                    textSubject?.onNext(text)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        }
    }

    private var textDisposable: Disposable? = null

    /**
     * Updates the counter only if the message is still non-blank, so a late response does not
     * overwrite the reset done for blank text. The info dialog is built at most once.
     */
    override fun onSmsCountReceived(model: SmsCountDetailModel?) {
        if (model == null)
            return

        val remainingSmsUnit = model.smsLength.toString()
        val percentage = model.smsPercentage
        val text = findViewById<EditText>( R.id.et_notification_text).text
        if (!text.isNullOrBlank()) {
            findViewById<DonutProgress>( R.id.donut_progress).text = remainingSmsUnit
            findViewById<DonutProgress>( R.id.donut_progress).progress = percentage
        }

        if (infoMessageHelper == null) {
            model.infoMessageList?.let {
                if (it.isNotEmpty()) {
                    // Built from the first non-empty list; later responses do not replace it.
                    infoMessageHelper = InfoMessageDialog.newInstance(model.infoMessageList)
                }
            }
        }
    }

    /**
     * Item types 0 and 1 match the two options built in openAttachmentOptions; any other type is
     * ignored.
     */
    override fun onBottomSheetItemClicked(item: MyBottomSheetDTO, tag: String?) {
        when (item.itemType) {
            0 -> {
                openWebViewLibrary(clickFrom)
            }
            1 -> {
                openImagePicker(clickFrom)
            }
        }
    }

    /**
     * Offers the two sources: type 0 opens the web library and type 1 opens the local photo
     * picker.
     */
    private fun openAttachmentOptions() {
        val attachmentOptions = arrayListOf(
                MyBottomSheetDTO("Select From Library", R.drawable.ic_image_gray, 0),
                MyBottomSheetDTO("Upload Image", R.drawable.ic_upload_gray, 1)
        )
        MyBottomSheetFragment(supportFragmentManager, this, true)
                .run {
                    showOptions(attachmentOptions, "Select Upload Type")
                }
    }

    /**
     * Needs both storage and camera permission to open the picker. Otherwise it requests both
     * under code 346 and does not open the picker in this call.
     */
    private fun openImagePicker(clickFrom: String) {
        val map = HashMap<String, Any?>()
        map["isEdit"] = isEdit
        map["clickFrom"] = clickFrom
        this@CreateNotificationsActivity.trackEvent("Notification add image")
        if (isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE") && isPermissionGranted("android.permission.CAMERA")) {
            map["cameraPermission"] = true
            openFilePicker()
        } else {
            map["cameraPermission"] = false
            requestPermissionsForRequest(346, *presenter.getPermissionArray("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"))
        }

        Analytics.EventTracker.trackAddImageClick(this, map)
    }

    /**
     * Opens a web view screen through a deeplink, built for the logged-in user's type, with the
     * library page as its parameter. The chosen image comes back under request 236.
     */
    private fun openWebViewLibrary(clickFrom: String) {
        val map = HashMap<String, Any?>()
        map["isEdit"] = isEdit
        map["clickFrom"] = clickFrom
        this@CreateNotificationsActivity.trackEvent("Notification add image")
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_WEBVIEW"
        deeplinkModel.paramOne = "http://library.example/?token={hash}"
        startActivityForResult(
                DeepLinkNavigator.DeeplinkNavigator.getDeeplinkIntent(
                        this,
                        deeplinkModel,
                        presenter.getLoggedInUser().type
                ), 236)
        Analytics.EventTracker.trackAddImageClick(this, map)
    }

    /**
     * Routes results by request code: 101 landing screen, 112 recipients, 233 picked photos, 236
     * library image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Stores the landing model and applies the same label rule as populateEditData: item
            // name first, otherwise screen name.
            101 -> {
                if (data != null && resultCode == RESULT_OK) {
                    totalNotificationCount = data.getIntExtra("TOTAL_NOTIFICATION_COUNT", 0)
                    data.getParcelableExtra<LandingModel?>("param_landing_model")
                            ?.let { model ->
                                landingModel = model
                                if (model.landingItem != null) {
                                    if (!TextUtils.isEmpty(model.landingItem?.name)) {
                                        findViewById<TextView>( R.id.tvLanding).text = model.landingItem?.name
                                        findViewById<TextView>( R.id.tvChangeLanding).run {
                                            visibility = View.VISIBLE
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(model.screenName)) {
                                        findViewById<TextView>( R.id.tvLanding).text = model.screenName
                                        findViewById<TextView>( R.id.tvChangeLanding).run {
                                            visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }
                }
            }

            // Rebuilds chip labels from scratch. For example, 2 batches, 3 courses and an
            // app-downloads recipient named X give ["2 Batch(s)", "3 Course(s)", "X"]. The flags
            // were cleared in openRecipientPicker and are set to true again only here.
            112 -> {
                if (data != null && resultCode == RESULT_OK) {
                    recipientNames = ArrayList()
                    //Get Data Back from Recipient Picker to show on UI
                    appDownloadsRecipient = data.getParcelableExtra<RecipientModel>("PARAM_APP_DOWNLOADS_OBJECT")
                    this.selectedBatches = data.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_BATCHES_ARRAY")
                    this.selectedCourses = data.getParcelableArrayListExtra<RecipientModel>("PARAM_SELECTED_COURSES_ARRAY")
                    this.unselectedBatches = data.getParcelableArrayListExtra<RecipientModel>("PARAM_UNSELECTED_BATCHES_ARRAY")
                    this.unselectedCourses = data.getParcelableArrayListExtra<RecipientModel>("PARAM_UNSELECTED_COURSES_ARRAY")
                    allCoursesSelected = data.getIntExtra("PARAM_ALL_COURSES_SELECTED", -1)
                    allBatchesSelected = data.getIntExtra("PARAM_ALL_BATCHES_SELECTED", -1)

                    //Show Batch Selected Message
                    if (selectedBatches != null && selectedBatches?.size!! > 0) {
                        isBatchesSelected = true
                        val batch = "${selectedBatches?.size} Batch(s)"
                        recipientNames?.add(batch)
                    }

                    //Show Courses Selected Message
                    if (selectedCourses != null && selectedCourses?.size!! > 0) {
                        isCoursesSelected = true
                        val course = "${selectedCourses?.size} Course(s)"
                        recipientNames?.add(course)
                    }

                    if (appDownloadsRecipient != null && appDownloadsRecipient?.name != null) {
                        isAppDownloadsSelected = true
                        recipientNames?.add(appDownloadsRecipient?.name!!)
                    }

                    // With nothing selected, the chips are cleared and an error is shown; the
                    // stored lists keep whatever the picker returned.
                    if (!isAppDownloadsSelected && !isBatchesSelected && !isCoursesSelected) {
                        if (recipientNames != null) {
                            recipientsAdapter?.clearRecipients()
                        }
                        showError(getString(R.string.select_atleast_one_recipient))
                    } else {
                        recipientNames?.let {
                            recipientsAdapter?.setRecipients(it)
                        }
                    }
                } else {
                    // With no result, the flags cleared before launch are restored from the kept selection.
                    isBatchesSelected = !selectedBatches.isNullOrEmpty()
                    // Same restore rule as for batches.
                    isCoursesSelected = !selectedCourses.isNullOrEmpty()
                    isAppDownloadsSelected = appDownloadsRecipient?.name != null
                }
            }

            // Local photo result: the last path in the list wins, and the attachment is marked
            // local so submit uploads it. The ratio hint shows "correct" only for a rounded 2:1
            // image.
            233 -> {
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getStringArrayListExtra("SELECTED_PHOTOS") != null) {
                        val results = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                        if (results != null && results.size > 0) {
                            for (uri in results) {
                                imageFileName = FileUtils.getPath(this, uri.toString())
                            }
                            // Clears any earlier remote image so buildNotificationJson takes the
                            // local-file branch.
                            hasImageAttachment = false
                            imageUrl = ""
                            findViewById<View>( R.id.layout_image_atttach).visibility = View.VISIBLE
                            findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(R.id.iv_download_attachment).visibility = View.GONE
                            ImageUtils.loadImageFromPath(
                                    findViewById<View>(R.id.layout_image_atttach).findViewById(R.id.iv_attachment),
                                    imageFileName)

                            findViewById<View>( R.id.layout_image_atttach).findViewById<ProgressBar>(R.id.pb_downloading).visibility =
                                    View.GONE

                            val imgFile = imageFileName?.let { File(it) }
                            val bmpFactoryOptions = BitmapFactory.Options()

                            // Decoding returns null for an unreadable file, which gives ratio 0
                            // and the "incorrect" hint.
                            val myBitmap = imgFile?.let { BitmapFactory.decodeFile(it.absolutePath, bmpFactoryOptions) }

                            val aspectRatio = if (myBitmap != null) getAspectRatio(myBitmap.width, myBitmap.height) else 0
                            if (aspectRatio == 2) {
                                findViewById<LinearLayout>( R.id.ll_image_resolution_correct)?.visibility = View.VISIBLE
                                findViewById<LinearLayout>( R.id.ll_image_resolution_incorrect)?.visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>( R.id.ll_image_resolution_incorrect)?.visibility = View.VISIBLE
                                findViewById<LinearLayout>( R.id.ll_image_resolution_correct)?.visibility = View.GONE
                            }

                            imageFileName?.let {
                                findViewById<View>( R.id.layout_image_atttach).findViewById<TextView>(R.id.tv_attachment).text = getFileName(it)
                            }
                            findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(R.id.iv_attachment_type).setImageResource(R.drawable.ic_image_black)
                            // Removal hides both hints and the preview and clears the path;
                            // hasImageAttachment is already false.
                            findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(R.id.iv_remove_attachment).setOnClickListener {
                                findViewById<LinearLayout>( R.id.ll_image_resolution_incorrect)?.visibility = View.GONE
                                findViewById<LinearLayout>( R.id.ll_image_resolution_correct)?.visibility = View.GONE
                                findViewById<View>( R.id.layout_image_atttach).visibility = View.GONE
                                imageFileName = ""
                            }
                            // Posted so the scroll runs after the newly visible attachment has
                            // been laid out.
                            findViewById<ScrollView>( R.id.scroll_layout).post { findViewById<ScrollView>( R.id.scroll_layout)
                                    .fullScroll(ScrollView.FOCUS_DOWN) }
                        }
                    }
                }
            }

            // Library result: only URLs starting with "https" are used, and null or other URLs are
            // ignored. The image is marked remote, and the "correct" hint is shown without
            // measuring it.
            236 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val dataBundle = data.getBundleExtra("data")
                    val imgUrl = dataBundle?.getString("imgUrl")
                    val imgTitle = dataBundle?.getString("imgTitle")
                    if (imgUrl != null && imgUrl.startsWith("https")) {
                        findViewById<View>( R.id.layout_image_atttach).visibility = View.VISIBLE
                        findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(
                                R.id.iv_download_attachment).visibility = View.GONE

                        findViewById<LinearLayout>( R.id.ll_image_resolution_incorrect)?.visibility = View.GONE
                        findViewById<LinearLayout>( R.id.ll_image_resolution_correct)?.visibility = View.VISIBLE

                        this.imageUrl = imgUrl.trim()
                        // The library title is both the label text and the imageName sent in the
                        // JSON.
                        this.imageFileName = imgTitle?.trim()
                        hasImageAttachment = true
                        Glide.with(baseContext).load(imageUrl)
                                .into(findViewById<View>(R.id.layout_image_atttach).findViewById<ImageView>(R.id.iv_attachment))
                        findViewById<View>( R.id.layout_image_atttach).findViewById<ProgressBar>(R.id.pb_downloading).visibility =
                                View.GONE

                        findViewById<View>( R.id.layout_image_atttach).findViewById<TextView>(
                                R.id.tv_attachment).text = imageFileName

                        findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(R.id.iv_attachment_type).setImageResource(R.drawable.ic_image_black)
                        // Removal resets all three image fields, so submit sends no image data.
                        findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(R.id.iv_remove_attachment).setOnClickListener {
                            findViewById<View>( R.id.layout_image_atttach).visibility = View.GONE
                            findViewById<LinearLayout>( R.id.ll_image_resolution_correct)?.visibility = View.GONE
                            imageFileName = ""
                            this.imageUrl = ""
                            hasImageAttachment = false
                        }

                        findViewById<ScrollView>( R.id.scroll_layout).post { findViewById<ScrollView>( R.id.scroll_layout)
                                .fullScroll(ScrollView.FOCUS_DOWN) }
                    }
                }
            }
        }
    }

    /**
     * Initializes the analytics manager on each call before logging the event name.
     */
    private fun trackEvent(eventString: String) {
        AnalyticsManager.getInstance().initialize(this)
        AppConstants.logEvent(eventString)
    }

    /**
     * Create mode only. Current selections are passed in so the picker can restore them, and the
     * matching flags are cleared first; the request 112 handler sets them again from the result,
     * or restores them when there is no result.
     */
    private fun openRecipientPicker() {
        if (!isEdit) {
            val intent = Intent(this@CreateNotificationsActivity, NotificationRecipientsActivity::class.java)
            intent.putExtra("PARAM_ALL_COURSES_SELECTED", allCoursesSelected)
            intent.putExtra("PARAM_ALL_BATCHES_SELECTED", allBatchesSelected)
            if (selectedBatches != null) {
                isBatchesSelected = false
                intent.putExtra("PARAM_SELECTED_BATCHES_ARRAY", selectedBatches)
            }

            if (selectedCourses != null) {
                isCoursesSelected = false
                intent.putExtra("PARAM_SELECTED_COURSES_ARRAY", selectedCourses)
            }

            if (appDownloadsRecipient != null) {
                isAppDownloadsSelected = false
                intent.putExtra("PARAM_APP_DOWNLOADS_OBJECT", appDownloadsRecipient)
            }

            if (unselectedBatches != null) {
                intent.putExtra("PARAM_UNSELECTED_BATCHES_ARRAY", unselectedBatches)
            }

            if (unselectedCourses != null) {
                intent.putExtra("PARAM_UNSELECTED_COURSES_ARRAY", unselectedCourses)
            }
            startActivityForResult(intent, 112)
        } else {
            // In edit mode recipients are fixed, so only a toast is shown.
            Toast.makeText(this, getString(R.string.you_cant_edit_this), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the library's photo picker for a single image, with camera capture off and items
     * sorted by name.
     */
    private fun openFilePicker() {
        FilePickerBuilder.Companion.getInstance()
                .setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableCameraSupport(false)
                .sortDocumentsBy(SortingTypes.NAME)
                .pickPhoto(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the date picker, then the time picker, both editing scheduleCalendar in place. Dates
     * before today cannot be picked. The date is written as soon as it is chosen, but the label is
     * refreshed only in the time callback.
     */
    fun onSelectDateTimeClicked() {
        clearFocusAndHideKeyboard()
        // date picker
        DatePickerFragment().apply {

            // scheduleCalendar is non-null from initViews; the picker opens on its current date.
            setDate(scheduleCalendar!![Calendar.YEAR], scheduleCalendar!![Calendar.MONTH], scheduleCalendar!![Calendar.DAY_OF_MONTH])
            setMinDate(Calendar.getInstance().timeInMillis)
            setDateSetListener(DatePickerFragment.DateSetListener { year, month, day ->
                scheduleCalendar?.set(Calendar.YEAR, year)
                scheduleCalendar?.set(Calendar.MONTH, month)
                scheduleCalendar?.set(Calendar.DAY_OF_MONTH, day)
                showTimePicker()
            })

        }.show(supportFragmentManager, DatePickerFragment.TAG)

    }

    private fun showTimePicker() {
        // time picker
        TimePickerFragment().apply {
            // The time picker opens on the calendar's current hour and minute.
            setInitialTime(scheduleCalendar!![Calendar.HOUR_OF_DAY], scheduleCalendar!![Calendar.MINUTE], false)
            setTimeSelectedListener(TimeSelectedListener { hourOfDay, minute ->
                scheduleCalendar?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                scheduleCalendar?.set(Calendar.MINUTE, minute)

                // Refreshes the label only after both date and time are chosen.
                findViewById<TextView>( R.id.tv_data_time_schedule).text =
                        DateUtils2.formatDate(scheduleCalendar?.time,
                                resources.getString(R.string.date_format_hour_minute_month_name))
            })

        }.show(supportFragmentManager, TimePickerFragment.TAG)

    }

    /**
     * Identifies the chip by its label text, case-insensitively: "Course(s)" clears the course
     * selection, "Batch(s)" clears the batch selection, and anything else is taken as the
     * app-downloads chip. Lists are cleared in place, unselected lists are kept, and nothing
     * changes in edit mode.
     */
    override fun onRecipientRemoved(position: Int) {
        recipientNames?.let {
            if (it.size < 1) return

            if (!isEdit) {
                if (it[position].contains("Course(s)", true)) {
                    isCoursesSelected = false
                    // Clear all selected data if course removed from list
                    selectedCourses?.clear()
                    allCoursesSelected = -1

                    it.removeAt(position)
                    recipientsAdapter?.setRecipients(it)
                }
                else if (it[position].contains("Batch(s)", true)) {
                    isBatchesSelected = false
                    // Clear all selected data if batch removed from list
                    selectedBatches?.clear()
                    allBatchesSelected = -1

                    it.removeAt(position)
                    recipientsAdapter?.setRecipients(it)
                }
                else {
                    isAppDownloadsSelected = false
                    appDownloadsRecipient = null

                    it.removeAt(position)
                    recipientsAdapter?.setRecipients(it)
                }
            }
        }
    }

    /**
     * Sets up a remote banner attachment. The file name is the last path segment, e.g. a URL
     * ending in "/banner.png" gives "banner.png". The "correct" hint is shown without measuring
     * the image.
     */
    private fun showImageAttachment(link: String) {
        findViewById<View>( R.id.layout_image_atttach).visibility = View.VISIBLE
        findViewById<View>( R.id.layout_image_atttach)
                .findViewById<ImageView>(R.id.iv_download_attachment).visibility = View.GONE

        findViewById<LinearLayout>( R.id.ll_image_resolution_incorrect).visibility = View.GONE
        findViewById<LinearLayout>( R.id.ll_image_resolution_correct).visibility = View.VISIBLE
        val filename = getFileName(link)
        this.imageUrl = link
        this.imageFileName = filename
        hasImageAttachment = true
        Glide.with(baseContext)
                .load(imageUrl)
                .into(findViewById<View>(R.id.layout_image_atttach)
                        .findViewById<ImageView>(R.id.iv_attachment))
        findViewById<View>( R.id.layout_image_atttach)
                .findViewById<ProgressBar>(R.id.pb_downloading).visibility = View.GONE

        findViewById<View>( R.id.layout_image_atttach)
                .findViewById<TextView>(R.id.tv_attachment).text = filename

        findViewById<View>( R.id.layout_image_atttach)
                .findViewById<ImageView>(R.id.iv_attachment_type)
                .setImageResource(R.drawable.ic_image_black)
        // Removal resets URL, name and flag, so submit sends no image fields.
        findViewById<View>( R.id.layout_image_atttach).findViewById<ImageView>(R.id.iv_remove_attachment).setOnClickListener {
            findViewById<View>( R.id.layout_image_atttach).visibility = View.GONE
            findViewById<LinearLayout>( R.id.ll_image_resolution_correct).visibility = View.GONE
            imageFileName = ""
            this.imageUrl = ""
            hasImageAttachment = false
        }

        findViewById<ScrollView>( R.id.scroll_layout).post { findViewById<ScrollView>( R.id.scroll_layout)
                .fullScroll(ScrollView.FOCUS_DOWN) }
    }

    /**
     * Completion callback for the presenter path; it closes the screen.
     */
    override fun onNotificationSent() = onBackPressed()

    /**
     * Disposes the debounced text stream so no pending emission calls the presenter after the
     * screen is gone.
     */
    override fun onDestroy() {
        if (textDisposable?.isDisposed == false) {
            textDisposable?.dispose()
        }
        super.onDestroy()
    }

    companion object
}
