/*
 * Builds one text row per saved push and shows them in a plain list, with an empty-state text when
 * there are none. Opening the screen resets the stored unread count to zero, so that count only
 * covers pushes that arrive after the last visit.
 */
package co.valmera.app.ui.common.notifications.recieve

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import co.valmera.app.ui.base.ActivityComponent
import co.valmera.app.ui.base.BaseActivity
import co.valmera.stdy.R

/**
 * The notification panel opened from the homes' bell: the pushes this device received (kept by
 * DataManager.saveNotificationData, newest first), each as its title and message.
 */
class NotificationPanelActivity : BaseActivity() {

    override fun getViewModel(): ActivityComponent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_panel)
        supportActionBar?.setTitle(R.string.notifications)
        val rows = dataManager.savedNotifications.map { data ->
            val title = data["title"].orEmpty()
            // A missing "message" key falls back to "body"; an empty "message" does not, because
            // the elvis operator only reacts to null.
            val message = data["message"] ?: data["body"].orEmpty()
            // Title "Exam" and message "Tomorrow" give "Exam\nTomorrow"; with one part empty only
            // the other shows, and with both empty the row is blank.
            if (title.isEmpty()) message else if (message.isEmpty()) title else "$title\n$message"
        }
        val list = findViewById<ListView>(R.id.lv_notifications)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        findViewById<TextView>(R.id.tv_no_notifications).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        dataManager.setUnreadNotificationCount(0)
    }
}
