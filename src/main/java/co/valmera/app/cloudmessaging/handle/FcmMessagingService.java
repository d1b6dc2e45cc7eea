/*
 * Receives Firebase Cloud Messaging pushes and routes each one to the CleverTap analytics SDK,
 * Intercom, Freshchat, or the app's own rendering, which posts high-priority notifications that
 * open a landing activity. onCreate injects dataManager through Dagger before anything else uses
 * it, and on Android O and later it creates the notification channel. onMessageReceived starts a
 * fresh pushData map for every message. The two builders, showPushNotification and
 * showJsonNotification, add the title to that map and hand it to analytics just before they
 * notify. "New push" payloads are parsed with Gson into a typed model, while all other payloads
 * are read directly from the JSON, and both paths store the raw data through dataManager before
 * rendering.
 */
package co.valmera.app.cloudmessaging.handle;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.pushNotification.GenericPushModel;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.stdy.R;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.common.AnalyticsManager;
import app.common.AppConstants;
import app.common.CrashLogger;
import app.common.DateUtils2;
import app.common.DeepLinkNavigator;
import co.valmera.app.data.DataManager;
import app.main.core.bus.events.SessionExpiredEvent;
import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import app.analytics.Analytics;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.lang.reflect.Type;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService{

    /**
     * Shared by channel creation and both notification builders. On Android O and later a
     * notification posted to a channel id that was never created is not shown, so this value must
     * match the id passed to createNotificationChannel.
     */
    private static final String PROMOTIONALCHANNELID = "co.valmera.stdy.notifications_default";


    /**
     * Set by initDependencies during onCreate. Every other method here reads it, so none of them
     * can run before onCreate.
     */
    @Inject
    public DataManager dataManager;

    /**
     * Analytics attributes for the message being handled. onMessageReceived replaces it with a new
     * map for each message and adds pushType, and the builders add pushTitle, so the builders
     * depend on onMessageReceived having run first.
     */
    public HashMap<String, Object> pushData = null;

    @TargetApi(26)
    public final void createNotificationChannel(String channelName, String channelId) {
        // NotificationChannel does not exist below API 26, so the method returns without doing
        // anything there; the annotation alone does not stop the call at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // IMPORTANCE_HIGH lets the notification make a sound and peek on screen. Once a channel
        // with this id exists, the platform keeps its original importance, lights, vibration and
        // sound, so later calls do not change them.
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(true);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        // On API 26 and later this channel sound applies to every notification in the channel. The
        // builders set sound and vibration per notification only below API 26, and only when the
        // user's settings allow it.
        channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131820559"), audioAttributes);
        // getSystemService may return null, so the channel is registered only when a manager is
        // available.
        if (notificationManager != null)
            notificationManager.createNotificationChannel(channel);
    }

    /**
     * Returns the dedicated notification drawable on Lollipop and later, where status-bar icons
     * are drawn as a single-colour silhouette, and the launcher mipmap on older versions.
     */
    public final int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }

    /**
     * Wraps the whole push payload, as a JSON string, in the "param_json_object" extra for
     * NotificationLandingActivity. NEW_TASK is needed because a service is not an activity
     * context, and CLEAR_TOP closes any activities above an existing instance of the landing
     * screen.
     */
    public final Intent createLandingIntent(String paramJsonObject) {
        Intent intent = new Intent(this, NotificationLandingActivity.class);
        intent.putExtra("param_json_object", paramJsonObject);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Replaces the {userName} and {orgName} tokens with the logged-in user's name and the
     * organization name from dataManager. Null input returns null, and text without tokens comes
     * back unchanged; for example, "Hi {userName}" becomes "Hi X" when the stored name is X.
     */
    public final String replacePlaceholders(String str) {
        if(str == null)
            return null;
        if(str.contains("{userName}")) {
            str = str.replace("{userName}", dataManager.getLoggedInUser().getName());
        }
        if(str.contains("{orgName}")) {
            str = str.replace("{orgName}", dataManager.getOrganizationDetails().getOrgName());
        }
        return str;
    }

    /**
     * Clears the stored session, then writes the org code from the bundled string resource back
     * in, so an org code is still set after the session is gone.
     */
    public void clearSessionState() {

        dataManager.clearSession();
        dataManager.setOrgCode(getString(R.string.valmera_org_code));
    }

    public final void initDependencies() {
        ValmeraApplication application = (ValmeraApplication) getApplication();
        DaggerServiceComponent.builder()
                .sendNoticeModule(new SendNoticeModule(this))
                .appComponent(application.getAppComponent())
                .build()
                .inject(this);
    }

    /**
     * Builds a notification from a typed push model: the title, then either a big picture or big
     * text, then the icon, colour, tap target, an optional action, and sound and vibration for
     * older platforms. If any step throws, the exception is logged and nothing is posted.
     */
    public void showPushNotification(GenericPushModel genericPushModel, JSONObject data) {
        try {
            Intent notificationIntent;
            PendingIntent pendingNotificationIntent;
            NotificationManager notificationManager = ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE));
            // Called again on every push; because the id already exists, the channel keeps the
            // settings it was created with.
            this.createNotificationChannel("Default", PROMOTIONALCHANNELID);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PROMOTIONALCHANNELID);

            // The title has already had its placeholders replaced in onMessageReceived, so
            // analytics records the same text the user sees.
            pushData.put("pushTitle", genericPushModel.getTitleText());
            builder.setContentTitle(genericPushModel.getTitleText());

            // A picture is tried only when showPicture equals YES and a picture URL is present;
            // every other case uses big text.
            if(genericPushModel.getShowPicture() == AppConstants.YesNo.YES.getValue() && !TextUtils.isEmpty(genericPushModel.getPictureUrl())) {
                try {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

                    // loadImageSync blocks while the image downloads, which is acceptable because
                    // onMessageReceived runs off the main thread. A failed download returns null,
                    // and the next check handles that.
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(genericPushModel.getPictureUrl());
                    bigPictureStyle.bigPicture(bitmap);
                    // With no bitmap the notification falls back to big text, so the message
                    // content is still shown.
                    if(bitmap == null) {
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(genericPushModel.getContentText());
                        builder.setStyle(bigTextStyle);

                    } else {
                        // In picture mode the message appears only as the collapsed content text,
                        // and only when it is not empty.
                        if (!TextUtils.isEmpty(genericPushModel.getContentText()))
                            builder.setContentText(genericPushModel.getContentText());
                        builder.setStyle(bigPictureStyle);
                    }
                } catch (Exception e) {
                    // Image errors are caught here so the notification still posts, using big text
                    // instead.
                    e.printStackTrace();
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(genericPushModel.getContentText());
                    builder.setStyle(bigTextStyle);
                }
            }else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(genericPushModel.getContentText());
                builder.setStyle(bigTextStyle);
            }
            builder.setSmallIcon(this.getNotificationIcon());
            builder.setAutoCancel(true);
            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationIntent = this.createLandingIntent(data.toString());
            // The request code comes from the current time truncated to int, so each notification
            // gets its own PendingIntent. Without this, FLAG_UPDATE_CURRENT would overwrite the
            // payload extra of an earlier notification that is still visible.
            pendingNotificationIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingNotificationIntent);
            // The action button reuses the tap intent, so it opens the same landing screen with
            // the same payload.
            if(genericPushModel.getShowActionButton() == AppConstants.YesNo.YES.getValue() && !TextUtils.isEmpty(genericPushModel.getActionButtonText()))
                builder.addAction(R.drawable.ic_notification, genericPushModel.getActionButtonText(), pendingNotificationIntent);
            // Below API 26 sound and vibration are set per notification and follow the user's
            // settings; from API 26 the channel's settings apply instead.
            if (dataManager.isNotificationSoundEnabled() && Build.VERSION.SDK_INT < 26)
                builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820559"));
            if (dataManager.isNotificationVibrationEnabled() && Build.VERSION.SDK_INT < 26) {
                // No initial delay, then one vibration lasting 100 ms.
                long pattern[] = {0, 100};
                builder.setVibrate(pattern);
            }

            Analytics.EventTracker.trackPushNotification(this, pushData);

            // The time-based id keeps successive pushes from replacing each other; two pushes
            // posted in the same millisecond would share an id.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }catch(Exception e1) {
            CrashLogger.logException(e1);
        }
    }

    /**
     * Builds a notification from the raw JSON keys title, message, attachment-url, deeplink,
     * showActionButton and actionButtonText. A payload whose "authenticated" value is exactly "0"
     * posts SessionExpiredEvent instead and shows nothing.
     */
    public void showJsonNotification(JSONObject data) {
        try {
            if (data.has("authenticated"))
                if (data.getString("authenticated").equals("0")) {
                    ((ValmeraApplication) getApplicationContext()).getEventTracker().send(new SessionExpiredEvent());
                    return;
                }
            NotificationManager notificationManager = ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE));

            String type = data.optString("type");
            // Unlike showPushNotification, this method does not create the channel itself; it
            // relies on onCreate having done so.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PROMOTIONALCHANNELID);


            // An empty or missing title falls back to a title looked up by type through
            // DateUtils2. Analytics receives the title before placeholder replacement, while the
            // notification shows it after replacement.
            if(TextUtils.isEmpty(data.optString("title"))){
                pushData.put("pushTitle",DateUtils2.getTitleForType(type));
                builder.setContentTitle(replacePlaceholders(DateUtils2.getTitleForType(type)));
            } else {
                pushData.put("pushTitle",data.optString("title"));
                builder.setContentTitle(replacePlaceholders(data.optString("title")));

            }

            // optString returns an empty string for a missing key, so a payload without
            // attachment-url goes straight to big text.
            if(TextUtils.isEmpty(data.optString("attachment-url"))) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(replacePlaceholders(data.optString("message")));
                builder.setStyle(bigTextStyle);
            }else {
                try {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.optString("attachment-url"));
                    bigPictureStyle.bigPicture(bitmap);
                    if(bitmap == null) {
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(replacePlaceholders(data.optString("message")));
                        builder.setStyle(bigTextStyle);

                    } else {
                        if (!TextUtils.isEmpty(replacePlaceholders(data.optString("message"))))
                            builder.setContentText(replacePlaceholders(data.optString("message")));
                        builder.setStyle(bigPictureStyle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(replacePlaceholders(data.optString("message")));
                    builder.setStyle(bigTextStyle);
                }
            }

            builder.setSmallIcon(this.getNotificationIcon());
            builder.setAutoCancel(true);
            builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // The deeplink is used here only to decide whether a chat push should be suppressed;
            // it is parsed with Gson into DeeplinkModel.
            if(data.has("deeplink") && data.getString("deeplink")!=null)
            {
                Gson parser = new Gson();
                DeeplinkModel deeplinkModel = parser.fromJson(data.getString("deeplink"),
                        DeeplinkModel.class);
                // Only deeplinks to the CHAT_DETAILS screen, matched without regard to case, go
                // through the suppression check.
                if(deeplinkModel.getScreen()!=null&&deeplinkModel.getScreen().equalsIgnoreCase("CHAT_DETAILS"))
                {
                    try{
                        String sessionKey=null;
                        int userId=-1;

                        // paramFour is taken as the chat session key and paramTwo as the target
                        // user id, written as a decimal string.
                        if(deeplinkModel.getParamFour()!=null)
                            sessionKey=deeplinkModel.getParamFour();

                        // A paramTwo that is not a number throws NumberFormatException; the catch
                        // below logs it and the notification is then shown.
                        if(deeplinkModel.getParamTwo()!=null)
                            userId= Integer.parseInt(deeplinkModel.getParamTwo());

                        // Chat pushes matching the current session key or meant for another user are not shown
                        if(sessionKey!=null&&userId!=-1){
                            // Example: with paramTwo "15" and a current user id of 12, the method
                            // returns and nothing is posted. If either value is missing, the whole
                            // check is skipped.
                            if(ValmeraApplication.sessionToken.equals(sessionKey)||(dataManager.getCurrentUserId()!=userId))
                                return;
                        }

                    }catch(Exception e)
                    {
                        // Failures in the suppression check are logged and do not block the
                        // notification.
                        CrashLogger.logException(e);
                    }
                }
            }


            Intent notificationIntent = this.createLandingIntent(data.toString());
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Values from the data map are strings, and getInt converts "1" to 1. A value that is
            // not a number throws, the outer catch logs it, and no notification is posted at all.
            if(data.has("showActionButton") && data.getInt("showActionButton") == 1 &&
                    data.has("actionButtonText") && !TextUtils.isEmpty(data.getString("actionButtonText"))) {
                builder.addAction(R.drawable.ic_notification, data.getString("actionButtonText"), pendingNotificationIntent);
            }
            builder.setContentIntent(pendingNotificationIntent);

            if (dataManager.isNotificationSoundEnabled() && Build.VERSION.SDK_INT < 26) {
                builder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/2131820559"));
            }
            if (dataManager.isNotificationVibrationEnabled() && Build.VERSION.SDK_INT < 26) {
                long pattern[] = {0, 100};
                builder.setVibrate(pattern);
            }

            Analytics.EventTracker.trackPushNotification(this, pushData);


            notificationManager.notify((int) System.currentTimeMillis(), builder.build());

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Injection has to come first, because dataManager is null until initDependencies has run.
        this.initDependencies();
        dataManager.attachContext(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel("Default", PROMOTIONALCHANNELID);

    }


    /**
     * Routes each incoming message. Data messages for a logged-in user go through the SDK checks
     * and then the app's own handling; every other message is shown only when it marks the user as
     * unregistered.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        pushData = new HashMap<>();
        if (remoteMessage.getData().size() > 0&&dataManager.isLoggedIn()) {
            // Stores the current user type on DeepLinkNavigator before any notification is
            // handled.
            DeepLinkNavigator.DeeplinkNavigator.setUserType(dataManager.getUserType());
            IntercomPushClient intercomPushClient = new IntercomPushClient();
            // The checks run in order: the analytics SDK, then Intercom, then Freshchat, then the
            // app's own payloads, and the first match wins. Only the SDK branch and the app's own
            // branches save the notification data.
            if (AnalyticsManager.getInstance().isSdkNotification(remoteMessage)){
                dataManager.saveNotificationData(remoteMessage.getData());
                // CleverTap builds and posts this notification itself from the extras.
                com.clevertap.android.sdk.CleverTapAPI.createNotification(getApplicationContext(),AnalyticsManager.getInstance().getNotificationExtras(remoteMessage));
            } else if (intercomPushClient.isIntercomPush(remoteMessage.getData()))
                intercomPushClient.handlePush(getApplication(), remoteMessage.getData());
            else if (Freshchat.isFreshchatNotification(remoteMessage)) {
                Freshchat.handleFcmMessage(this, remoteMessage);
            }  else {
                // Every value in the FCM data map is a string, so numeric fields reach Gson and
                // JSONObject as text.
                JSONObject data = new JSONObject(remoteMessage.getData());
                pushData.put("pushType",data.optString("type"));
                // The NEW_PUSH type is parsed into the typed model; every other type is rendered
                // from the raw JSON.
                if(data.optString("type").equals(AppConstants.PushType.NEW_PUSH.getValue())) {
                    Type genericPushModelType = new TypeToken<GenericPushModel>() {}.getType();
                    // Converting the data back to JSON text lets Gson map its keys onto
                    // GenericPushModel fields.
                    GenericPushModel genericPushModel = ((GenericPushModel) (new Gson()).fromJson(data.toString(),genericPushModelType));
                    genericPushModel.setTitleText(replacePlaceholders(genericPushModel.getTitleText()));
                    genericPushModel.setContentText(replacePlaceholders(genericPushModel.getContentText()));
                    // Non-promotional pushes are always saved and shown. Promotional pushes are
                    // saved and shown only when the organization's promotional flag is YES;
                    // otherwise they are dropped without being saved.
                    if(genericPushModel.getIsPromotional() == AppConstants.YesNo.NO.getValue()) {

                        dataManager.saveNotificationData(remoteMessage.getData());
                        showPushNotification(genericPushModel, data);

                    }
                    else if(dataManager.getOrganizationDetails().getIsPromotionalNotificationsOn() == AppConstants.YesNo.YES.getValue()) {

                        dataManager.saveNotificationData(remoteMessage.getData());
                        showPushNotification(genericPushModel, data);

                    }
                }
                else {
                    dataManager.saveNotificationData(remoteMessage.getData());
                    showJsonNotification(data);
                }
            }

        } else {
            // Reached when the user is logged out or the message has no data. Only a payload with
            // isUserUnregistered "1" is saved and rendered, and it can still take the
            // authenticated "0" path.
            try {
                JSONObject data = new JSONObject(remoteMessage.getData());
                if (data.has("isUserUnregistered"))
                    if (data.getString("isUserUnregistered").equals("1"))
                    {
                        dataManager.saveNotificationData(remoteMessage.getData());
                        showJsonNotification(data);
                    }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        dataManager.refreshFcmToken();
    }
}
