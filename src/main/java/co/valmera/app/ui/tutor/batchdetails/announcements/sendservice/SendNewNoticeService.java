/*
 * Runs announcement sending as a started service. On each start it creates the notification
 * channel on API 26 and later, injects the presenter, registers itself as the presenter's
 * callback, and hands the intent's "param_bundle" to a SendNoticeTask on the shared thread pool.
 * The task calls back through SendNoticeListener. The send callbacks forward unchanged to the
 * presenter, and showNotificationProgress posts the upload status. A start is ended through
 * stopServiceById, which stops the service only for that start id.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.stdy.R;

import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import app.common.AppConstants;
import app.common.AnalyticsManager;
import app.common.CrashLogger;

import com.google.gson.JsonArray;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

public class SendNewNoticeService extends Service implements SendNoticeTask.SendNoticeListener {
    public static final String TAG = SendNewNoticeService.class.getSimpleName();
    /**
     * Injected in injectDependencies on each start, so it is null until onStartCommand has run;
     * onDestroy checks for that.
     */
    @Inject
    public SendNoticePresenter presenter;

    /**
     * Listener callback invoked by SendNoticeTask; the presenter does the actual send, and this
     * service only relays it.
     */
    @Override
    public void sendAnnouncement(int batchId, String batchCode, ArrayList<String> emails, ArrayList<String> mobiles, ArrayList<String> waNumbers, String message, JsonArray fileList, boolean sendSmsNotification) {
        presenter.sendAnnouncement(batchId, batchCode, emails, mobiles, waNumbers, message, fileList, sendSmsNotification);
    }

    @Override
    public void sendAnnouncementWithFiles(int batchId, String batchCode, ArrayList<String> emails, ArrayList<String> mobiles, ArrayList<String> waNumbers, ArrayList<Attachment> attachments, String message, JsonArray fileList, boolean sendSmsNotification, int position) {
        presenter.sendAnnouncementWithFiles(batchId, batchCode, emails, mobiles, waNumbers, attachments, message, fileList, sendSmsNotification, position);
    }

    @Override
    public void stopServiceById(int startId) {
        // stopSelf(startId) stops the service only if startId is the most recent start it
        // received, so a task that finishes early does not end a send started after it.
        SendNewNoticeService.this.stopSelf(startId);
    }

    @Override
    public File resolveFile(File file) {
        return CrashLogger.processFile(this, file);
    }

    /**
     * Posts or replaces one notification for a send: status 1 is in progress, 2 is done and 3 is
     * failed, and only these three set the body text and icon. The notification id is totalFiles,
     * so a later call with the same value replaces the earlier notification instead of adding a
     * second one.
     */
    @Override
    public void showNotificationProgress(boolean isAttachment, int status, int totalFiles, ArrayList<BatchBaseModel> batchModels, ArrayList<String> emailArrayList, ArrayList<String> smsList, ArrayList<String> arrayListWhatsappNumbers, String description, JsonArray lstFilesInfo) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // Must stay equal to the channel id created in createNotificationChannel; on API 26
            // and later a notification for a channel that does not exist is not shown.
            final String notificationId = "co.valmera.stdy.notifications_default";
            builder = new NotificationCompat.Builder(this, notificationId);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

            if (status == 1) {
                if (isAttachment) {
                    // The current file number is one more than the entries already in
                    // lstFilesInfo, so two entries give "3/" followed by the summed sizes of the
                    // three recipient lists.
                    String strCurrentFile = String.valueOf(lstFilesInfo.size() + 1);
                    String strAtachments = String.valueOf(arrayListWhatsappNumbers.size() + emailArrayList.size() + smsList.size());
                    bigTextStyle.bigText(getString(R.string.txt_uploading) + " " + strCurrentFile + "/" + strAtachments + " - " + "\'" + description + "\'");
                } else {
                    bigTextStyle.bigText(getString(R.string.sending_announcement) + " - " + "\'" + description + "\'");
                }
                builder.setSmallIcon(android.R.drawable.stat_sys_upload);
                // Max 0, progress 0 and indeterminate true give a moving bar with no percentage.
                builder.setProgress(0, 0, true);
                // The in-progress notification stays when tapped; the done and failed states below
                // auto-cancel.
                builder.setAutoCancel(false);
            } else if (status == 2) {
                bigTextStyle.bigText(getString(R.string.txt_uploaded) + " - " + "\'" + description + "\'");
                builder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
                builder.setAutoCancel(true);
            } else if (status == 3) {
                bigTextStyle.bigText(getString(R.string.txt_uploading_error) + " - " + "\'" + description + "\'");
                builder.setSmallIcon(android.R.drawable.stat_notify_error);
                builder.setAutoCancel(true);
            }

            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setWhen(0L);
            builder.setContentTitle(getString(R.string.announcements));
            builder.setStyle(bigTextStyle);

            notificationManager.notify(totalFiles, builder.build());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the high-importance default channel with lights, a short vibration and a custom
     * sound. It is called on every start; creating a channel whose id already exists does not
     * change its sound or vibration, so these settings apply only the first time.
     */
    @TargetApi(26)
    public final void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "co.valmera.stdy.notifications_default";
        String channelName = "Default";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(true);

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        // The sound is an android.resource URI into this package, addressed by numeric resource
        // id.
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/2131820559");

        channel.setSound(soundUri, attributes);
        // Vibrates for 100 ms with no initial delay.
        channel.setVibrationPattern(new long[]{0, 100});
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Analytics is initialised before logging. "Announcement Add" is always logged, and the
     * non-SMS event is logged and tracked only when no SMS notification was requested.
     */
    public void trackAnnouncementAdd(boolean isSendNotification) {
        AnalyticsManager.getInstance().init(this);
        AppConstants.logEvent("Announcement Add");

        if (!isSendNotification) {
            AppConstants.logEvent("Announcement add non sms");
            AppConstants.trackEvent(this, "Announcement add non sms");
        }
    }

    /**
     * Same pattern as trackAnnouncementAdd for sends to several batches, under separate event
     * names.
     */
    public void trackMultiAnnouncementAdd(boolean isSendNotification) {
        AnalyticsManager.getInstance().init(this);
        AppConstants.logEvent("Multi Announcement Add");

        if (!isSendNotification) {
            AppConstants.logEvent("Multi Announcement add non sms");
            AppConstants.trackEvent(this, "Multi Announcement add non sms");
        }
    }

    @Override
    public void sendBatchAnnouncement(int nBatchId, int status, ArrayList<String> emails, ArrayList<String> mobiles, ArrayList<String> waNumbers, String shareContent, JsonArray fileList, boolean sendSmsNotification) {
        presenter.sendBatchAnnouncement(nBatchId, status, emails, mobiles, waNumbers, shareContent, fileList, sendSmsNotification);
    }

    public final void injectDependencies() {
        // Builds the service component from a SendNoticeModule bound to this service plus the
        // application's component, then fills presenter.
        DaggerServiceComponent.builder().sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build().inject(SendNewNoticeService.this);
    }

    @Override
    public void sendAnnouncementToBatches(int isBatchSelectionFor, ArrayList<BatchBaseModel> mBatchList, ArrayList<String> emails, ArrayList<String> mobiles, ArrayList<String> waNumbers, String shareContent, JsonArray fileList, boolean sendSmsNotification) {
        presenter.sendAnnouncementToBatches(isBatchSelectionFor, mBatchList, emails, mobiles, waNumbers, shareContent, fileList, sendSmsNotification);
    }

    @Override
    public void onDestroy() {
        // presenter is set only once onStartCommand has injected it, so a service destroyed before
        // any start has nothing to detach.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        // Injection must come before setCallback, which needs presenter to exist.
        injectDependencies();
        presenter.setCallback(this);

        Message message = new Message();
        // arg1 carries this start's id into the task together with the request bundle.
        message.arg1 = startId;
        // With START_STICKY a restarted service can be delivered a null intent, which carries no
        // request to send, so this start is stopped without running a task.
        if (intent == null) {
            stopSelf(startId);
            return Service.START_STICKY;
        }
        // The send request travels as the "param_bundle" extra and reaches the task as the
        // message's data.
        message.setData(intent.getBundleExtra("param_bundle"));
        SendNoticeTask task = new SendNoticeTask(presenter.getDataManager());
        task.setListener(this);
        // THREAD_POOL_EXECUTOR lets tasks from several starts run in parallel instead of queuing
        // on AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
        // START_STICKY asks the system to recreate the service after it is killed, which is what
        // produces the null-intent case handled above.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
