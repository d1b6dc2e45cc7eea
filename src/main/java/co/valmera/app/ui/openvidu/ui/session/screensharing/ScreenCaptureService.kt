/*
 * Keeps the app running as a foreground service, with an ongoing notification, while screen
 * capture is active. On API 26 and above, onCreate registers a notification channel and calls
 * startForeground with the built notification. Clients that bind get a LocalBinder that hands back
 * the service instance, so they can call stopCapture directly. A start intent with action "STOP",
 * or removal of the app's task, also ends the service.
 */
package co.valmera.app.ui.openvidu.ui.session.screensharing

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import co.valmera.stdy.R

class ScreenCaptureService : Service() {
    private var notificationManager: NotificationManager? = null

    /**
     * The channel id and name are only read by createNotificationChannel.
     */
    private var channelId = "utils.ScreenCaptureService"
    private var channelName = "screen_capture"

    private val notificationId = 101

    private var binder: IBinder = LocalBinder()

    /**
     * Binding gives in-process callers the service object itself rather than an IPC interface.
     */
    inner class LocalBinder : Binder() {
        fun getService(): ScreenCaptureService {
            return this@ScreenCaptureService
        }
    }

    /**
     * Registers the channel and caches the NotificationManager, then returns the id so the builder
     * can be given it inline.
     */
    private fun createNotificationChannel(): String {
        val channel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager?.createNotificationChannel(channel)
        return channelId
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showForegroundNotification() {
        // The channel must exist before the notification is built, which is why
        // createNotificationChannel runs as the builder's argument.
        val notification = NotificationCompat.Builder(applicationContext, createNotificationChannel())
            .setOngoing(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentText(getString(R.string.screen_capture_started))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()

        startForeground(notificationId, notification)
    }

    fun stopCapture() {
        // Passing true removes the notification along with the foreground state, before the
        // service stops itself.
        stopForeground(true)
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // Only the "STOP" action stops the service; START_NOT_STICKY means the system will not
        // recreate it after killing it.
        if (intent != null && intent.action == "STOP") stopCapture()

        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        println("onTaskRemoved called")
        super.onTaskRemoved(rootIntent)
        // Swiping the app away from recents ends the capture and the notification.
        stopCapture()
    }
}
