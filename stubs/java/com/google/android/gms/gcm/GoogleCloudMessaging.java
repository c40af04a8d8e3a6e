/*
 * Stand-in for Google's push service client (Google Play services are not served by any
 * registry and the push service cannot be reached here). register gives this installation an id
 * and keeps it until unregister forgets it; the message type is read from the received intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String STORE = "gcm_stand_in";
    private static final String REGISTRATION_ID = "registration_id";

    private final SharedPreferences store;

    private GoogleCloudMessaging(Context context) {
        store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new object, unlike Google Play services, which return one shared
     * instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        String id = store.getString(REGISTRATION_ID, null);
        if (id == null) {
            id = senderIds[0] + ":" + UUID.randomUUID();
            store.edit().putString(REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public void unregister() throws IOException {
        store.edit().remove(REGISTRATION_ID).commit();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
