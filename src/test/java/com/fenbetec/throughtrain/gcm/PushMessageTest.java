/*
 * Robolectric tests of push-message handling. receive sends a broadcast with the push receive
 * action and idles the main looper so the receiver runs. It then builds the intent service that
 * the receiver started and runs it by hand, checking that a wake lock is held before handling and
 * released after. With the push preference stored as on, one test checks the notification's title,
 * text and target, then the dialog activity the service starts and how it is dismissed. The other
 * sets no preference and checks that neither a notification nor an activity appears.
 */
package com.fenbetec.throughtrain.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fenbetec.throughtrain.AppTestBase;
import com.fenbetec.throughtrain.NavigationActivity;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.SharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

public class PushMessageTest extends AppTestBase {

    /** Sends the push broadcast and runs the service it starts; returns the service's intent. */
    private Intent receive(String message) {
        Application app = RuntimeEnvironment.getApplication();
        // The category and package limit the broadcast to this app, and the text travels in the
        // message extra.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("message", message);
        app.sendBroadcast(push);
        // Broadcasts are delivered on the main looper, so it must be idled before the started
        // service can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // A held lock here shows that the receiver took it before the service did any work.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Robolectric records a started service but does not run it, so the test creates the
        // service and calls onHandleIntent itself with the same intent.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        service.onHandleIntent(started);
        // Once handling ends the lock must be released, whether or not anything was shown.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return started;
    }

    @Test
    public void withPushOnAMessageIsPostedAndShown() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is stored before the message arrives, because the two tests differ only in this
        // setting.
        SharePreference.getSharePreferenceEditor(app).putBoolean(Constant.isPush, true).commit();
        receive("Train Z801 departs from platform 3.");

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name_en), shadowOf(posted).getContentTitle().toString());
        assertEquals("Train Z801 departs from platform 3.", shadowOf(posted).getContentText().toString());
        // The pending intent is unwrapped to check that tapping the notification opens
        // NavigationActivity.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());

        // The service also starts the dialog activity; building it from that intent and setting it
        // up makes its dialog appear.
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        GCMActivityDialog dialogActivity = Robolectric.buildActivity(GCMActivityDialog.class, dialogIntent).setup().get();
        AlertDialog dialog = dialogTitled(app.getString(R.string.app_name_en));
        assertEquals("Train Z801 departs from platform 3.", shadowOf(dialog).getMessage().toString());
        // Tapping the negative button must finish the dialog's activity.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void withPushOffNothingShows() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing stores the push flag here, yet receive still checks that the service ran and
        // released its lock.
        receive("Nobody sees this.");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // A null result means the service started no dialog activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
