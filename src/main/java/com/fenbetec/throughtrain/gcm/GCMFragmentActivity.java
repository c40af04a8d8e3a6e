package com.fenbetec.throughtrain.gcm;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.LogMgr;
import com.fenbetec.throughtrain.provider.SharePreference;
import com.galredor.lib.http.SendRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;

/**
 * Registers this device for push messages and hands the registration id to the push server.
 */
public class GCMFragmentActivity extends FragmentActivity {

    /** The project number the push service knows this app by. */
    public static final String SENDER_ID = "throughtrain";

    /** Gets a registration id off the main thread, stores it and posts it to the push server. */
    public void registerInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // register blocks on the network, so it runs in doInBackground. If it throws
                    // IOException, nothing is stored or posted.
                    String regId = GoogleCloudMessaging.getInstance(GCMFragmentActivity.this).register(SENDER_ID);
                    // The id is stored before it is posted, so it stays stored even when the post
                    // fails. SendRequest gives back an empty string rather than throwing.
                    SharePreference.getSharePreferenceEditor(GCMFragmentActivity.this)
                            .putString(Constant.DeviceIDKey, regId).commit();
                    HashMap<String, String> form = new HashMap<String, String>();
                    form.put("token", regId);
                    // The reply is ignored, and a failed post is not retried.
                    SendRequest.sendHttpPostRequest(Constant.APN_REG_URL, form);
                } catch (IOException e) {
                    LogMgr.logError(e.toString());
                }
                return null;
            }
        }.execute();
    }

    /** Unregisters off the main thread and forgets the stored id. */
    public void GCMunregister() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The stored id is removed only after unregister succeeds. On IOException it
                    // stays.
                    GoogleCloudMessaging.getInstance(GCMFragmentActivity.this).unregister();
                    SharePreference.getSharePreferenceEditor(GCMFragmentActivity.this)
                            .remove(Constant.DeviceIDKey).commit();
                } catch (IOException e) {
                    LogMgr.logError(e.toString());
                }
                return null;
            }
        }.execute();
    }
}
