/*
 * Handles incoming cloud messages delivered as intents. onHandleIntent checks the message type,
 * turns send-error, deleted and regular messages into text, and passes that text to
 * sendNotification. sendNotification acts only when the stored push flag is true. It then posts a
 * notification under a fresh stored id and opens GCMActivityDialog with the same text. Once a
 * handled intent finishes, the wake lock held for it by GcmBroadcastReceiver is released.
 */
package com.fenbetec.throughtrain.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenbetec.throughtrain.NavigationActivity;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.SharePreference;

public class GcmIntentService extends IntentService {

    public static final String TAG = "GCM MTRTT";

    public static final int NOTIFICATION_ID = 1;    

    NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras, or with a type other than the three matched, shows nothing and
        // goes straight to releasing the wake lock.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type and ignore any message
             * types that are not recognized.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Send-error and deleted reports carry no user text, so the whole extras bundle is
                // rendered as the message.
                sendNotification("Send error: " + extras.toString());
            }  else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 5; i++) {
                    // Five one-second sleeps, so a regular message is posted about five seconds
                    // after it arrives.
                    Log.i(TAG, "Working... " + (i + 1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        if (i > 99) throw new RuntimeException("InterruptedException",e);
                    }

                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification(intent.getStringExtra("message"));
                Log.i(TAG, "Received: " + extras.toString());
            }

        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private NotificationManager mNotificationManager;
    /**
     * Reads the push flag on every call, so switching it off stops both the notification and the
     * dialog for the next message. A missing flag counts as false.
     */
    private void sendNotification(String msg) {

        Boolean isPush = SharePreference.getSharePreference(getApplicationContext()).getBoolean(Constant.isPush, false);

        if(isPush){
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            // Tapping the notification opens NavigationActivity; SINGLE_TOP reuses an instance
            // already on top instead of stacking another.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, NavigationActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    , 0);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher);

            // The title indexes three app-name strings by Language.current_lang, so the array
            // order must match LANG_EN=0, LANG_SC=1 and LANG_TC=2.
            int current_lang = Language.current_lang;
            int[] app_name = {R.string.app_name_en, R.string.app_name_sc, R.string.app_name_tc};

            // BigTextStyle shows the full text when the notification is expanded, setContentText
            // gives the collapsed line, and auto-cancel removes the notification once it is
            // tapped.
            mBuilder.setContentTitle(getString(app_name[current_lang]))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS)
                        .setContentText(msg);

            mBuilder.setContentIntent(contentIntent);

            SharedPreferences sps = SharePreference.getSharePreference(getApplicationContext());
            // The counter defaults to 1, so the first post uses id 2, then 3, and so on. Distinct
            // ids keep earlier notifications instead of replacing them, and commit stores the new
            // value before notify runs.
            int id=sps.getInt("NOTIFICATION_ID", 1);
            id++;
            SharedPreferences.Editor editor = sps.edit();
            editor.putInt("NOTIFICATION_ID", id);
            editor.commit();
            mNotificationManager.notify(id, mBuilder.build());

            // NEW_TASK is needed to start an activity from a service context; EXCLUDE_FROM_RECENTS
            // keeps the dialog out of the recents list.
            Intent dialogIntent = new Intent(this, GCMActivityDialog.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            dialogIntent.putExtra("GCM_message", msg);
            getApplication().startActivity(dialogIntent);
        }
    }
}
