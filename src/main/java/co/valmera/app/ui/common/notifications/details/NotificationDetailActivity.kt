/*
 * Shows one notification passed in through the launching intent, marks it as scheduled or sent,
 * and lets the user edit or delete it from the options menu. onCreate sets the layout, injects the
 * presenter and attaches this activity as its view, then reads the intent; populateViews fills the
 * notification card, the creator line and a horizontal recipient list from notificationData. Edit
 * hands the same parcelable to CreateNotificationsActivity, while delete goes through the
 * presenter, which answers through onDeleteSuccess or showDeleteError. isScheduled is settled in
 * handleIntent before the card label and the menu are built from it.
 */
package co.valmera.app.ui.common.notifications.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ViewIds
import app.analytics.Analytics
import app.main.core.ui.common.notifications.details.NotificationDetailPresenter
import app.main.core.ui.common.notifications.details.NotificationDetailView
import app.common.DateUtils2
import app.common.ImageUtils
import co.valmera.app.data.model.notifications.NotificationResponseModel
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
import co.valmera.app.ui.common.recipients.adapter.NotificationRecipientsAdapter
import co.valmera.stdy.R
import com.github.siyamed.shapeimageview.RoundedImageView
import javax.inject.Inject

class NotificationDetailActivity : BaseActivity(), NotificationRecipientsAdapter.Listener, NotificationDetailView {

    companion object

    @Inject
    lateinit var presenter: NotificationDetailPresenter<NotificationDetailView>
    private var adapter: NotificationRecipientsAdapter? = null
    private var notificationData: NotificationResponseModel.NotificationData? = null
    /**
     * Defaults to true, so only an explicit "SENT" value in PARAM_TYPE turns it off; a missing
     * extra or any other value shows the notification as scheduled.
     */
    private var isScheduled = true

    override fun getViewModel(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_detail)
        // The presenter is attached here, before handleIntent, so it is already wired when a later
        // delete action calls it.
        injectDependencies()
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent) {
        // Yields null when the extra is absent, which sends control to the else branch below.
        notificationData = intent.getParcelableExtra("PARAM_NOTIFICATION_DATA")
        if (intent.hasExtra("PARAM_TYPE") && intent.getStringExtra("PARAM_TYPE") == "SENT") {
            isScheduled = false
        }

        if (notificationData != null) {
            populateViews()
        } else {
            // With nothing to show, the screen closes itself instead of rendering an empty card.
            onBackPressed()
        }
    }


    fun injectDependencies() {
        val activityComponent = activityComponent
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setTitle(R.string.notification_text)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    @SuppressLint("SetTextI18n")
    fun populateViews() {
        setupToolbar()
        val layoutItemNotification = findViewById<View>(ViewIds.layout_item_notification)
        // The two branches differ only in label text and colours: red tones for "SCHEDULED", green
        // tones for "SENT"; the label is made visible in both.
        if (isScheduled) {
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_type_label).text = "SCHEDULED"
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_type_label).setTextColor(ContextCompat.getColor(this, R.color.absent_red))
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_type_label).setBackgroundColor(ContextCompat.getColor(this, R.color.lightred))
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_type_label).visibility = View.VISIBLE
        } else {
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_type_label).text = "SENT"
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_type_label).setTextColor(ContextCompat.getColor(this, R.color.present_green))
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_type_label).setBackgroundColor(ContextCompat.getColor(this, R.color.lightgreen))
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_type_label).visibility = View.VISIBLE
        }

        // Starts with an empty list; recipients are added at the end of this method, and only when
        // the recipients string is non-empty.
        adapter = NotificationRecipientsAdapter(this, ArrayList(), false, this)
        findViewById<RecyclerView>(ViewIds.rv_recipients).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.rv_recipients).adapter = adapter

        // The notification type serves as the card title; a null or empty type hides the title
        // view entirely.
        if (!TextUtils.isEmpty(notificationData?.type)) {
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_title).text = notificationData?.type
        } else {
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_title).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(notificationData?.message)) {
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_detail).text = notificationData?.message
        } else {
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_detail).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(notificationData?.notificationDate)) {
            // Reformats the stored date from the GMT pattern to the hour, minute and month-name
            // pattern, both read from string resources.
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_time_ago).text = DateUtils2.formatDate(notificationData?.notificationDate, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_hour_minute_month_name))
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_time_ago).visibility = View.VISIBLE
            layoutItemNotification.findViewById<ImageView>(ViewIds.iv_time_ago).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the space of the time row, so the card layout does
            // not shift when the date is missing.
            layoutItemNotification.findViewById<TextView>(ViewIds.tv_time_ago).visibility = View.INVISIBLE
            layoutItemNotification.findViewById<ImageView>(ViewIds.iv_time_ago).visibility = View.INVISIBLE
        }

        // The icon is loaded on every call with iconUrl as it is, unlike the larger image below,
        // which is hidden when its URL is empty.
        ImageUtils.loadImage(layoutItemNotification.findViewById<ImageView>(ViewIds.iv_notification_logo), notificationData?.iconUrl, R.drawable.ic_notification_read)

        if (!TextUtils.isEmpty(notificationData?.imageUrl)) {
            layoutItemNotification.findViewById<RoundedImageView>(ViewIds.iv_notification).visibility = View.VISIBLE
            notificationData?.imageUrl?.let {
                ImageUtils.loadImage(layoutItemNotification.findViewById<RoundedImageView>(ViewIds.iv_notification), notificationData?.imageUrl, R.drawable.course_placeholder)
            }
        } else {
            layoutItemNotification.findViewById<RoundedImageView>(ViewIds.iv_notification).visibility = View.GONE
        }

        // The creator line needs both tutorName and createdAt; if either is null or empty the line
        // is hidden.
        if (!TextUtils.isEmpty(notificationData?.tutorName)) {
            if (!TextUtils.isEmpty(notificationData?.createdAt)) {
                findViewById<TextView>(ViewIds.tv_created_by).text = String.format(getString(R.string.created_by_at),
                    notificationData?.tutorName,
                    DateUtils2.formatDate(notificationData?.createdAt, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_hour_minute_month_name)))
                findViewById<TextView>(ViewIds.tv_created_by).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(ViewIds.tv_created_by).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(ViewIds.tv_created_by).visibility = View.GONE
        }

        if (!TextUtils.isEmpty(notificationData?.recipients)) {
            // The !! cannot fail here because the isEmpty check already ruled out null; "a,b"
            // becomes ["a", "b"], and since nothing is trimmed, "a, b" gives " b" with a leading
            // space.
            adapter?.setRecipients(ArrayList(notificationData?.recipients?.split(",")!!))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_delete, menu)
        // Sent notifications can be deleted but not edited, so only the edit item is hidden.
        if (!isScheduled) menu.findItem(R.id.option_edit).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handles the up arrow enabled in setupToolbar.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.option_edit -> {
                // Analytics errors are swallowed so tracking can never block the edit; a null type
                // or id is sent as the text "null".
                try {
                    val hashMap = HashMap<String, Any>()
                    hashMap["notificationTitle"] = notificationData?.type.toString()
                    hashMap["notificationId"] = notificationData?.id.toString()
                    Analytics.trackNotificationEditClick(this, hashMap)
                } catch (e: Exception) {
                }

                // Edit opens the create screen with the same parcelable; this activity stays open
                // behind it.
                if (notificationData != null) {
                    val intent = Intent(this, CreateNotificationsActivity::class.java)
                    intent.putExtra("PARAM_NOTIFICATION_DATA", notificationData)
                    startActivity(intent)
                }
            }

            R.id.option_delete -> {
                try {
                    val hashMap = HashMap<String, Any>()
                    hashMap["notificationTitle"] = notificationData?.type.toString()
                    hashMap["notificationId"] = notificationData?.id.toString()
                    Analytics.trackNotificationDeleteClick(this, hashMap)
                } catch (e: Exception) {
                }

                // Deletion is requested only when an id exists; the outcome arrives later through
                // onDeleteSuccess or showDeleteError.
                notificationData?.id?.let { presenter.deleteNotification(it) }
            }
        }
        // The edit and delete branches fall through to here, so their result is whatever the
        // superclass returns.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The position argument is ignored; the same toast is shown for every call.
     */
    override fun showEditError(position: Int) {
        showToastRes(R.string.you_cant_edit_this)
    }

    override fun showDeleteError() {
        showMessage(getString(R.string.cant_delete_this_notification))
    }

    override fun onDeleteSuccess() {
        showMessage(getString(R.string.notification_deleted))
        // RESULT_OK lets the launching screen learn through its activity result that the
        // notification was removed, just before this screen closes.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
