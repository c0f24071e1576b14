/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: the real
 * library is not served at all for this build; this keeps push registration and the reading of a
 * received message's type so the app's push code (NotificationServiceImpl, GcmIntentService) runs.
 *
 * register makes the registration token itself: "standin-gcm-" followed by a random UUID, a new
 * one for every call. A push message is an intent to the app's GcmBroadcastReceiver whose extras
 * are the message's data; its "message_type" extra tells the kind (a plain message if absent).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** A message with data for the app. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    /** The server deleted pending messages. */
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    /** A message sent upstream could not be delivered. */
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String EXTRA_MESSAGE_TYPE = "message_type";
    private static final String TOKEN_PREFIX = "standin-gcm-";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    /** The process' one GoogleCloudMessaging. */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Registers the app for messages from the given senders and returns its new registration
     * token. The real call blocks on the network, so the app makes it off the main thread.
     *
     * @throws IOException declared as in the real API (service not available); the stand-in's
     *                     registration does not fail
     */
    public String register(String... senderIds) throws IOException {
        final String token = TOKEN_PREFIX + UUID.randomUUID();
        Log.d("GoogleCloudMessaging", "Registered for senders " + Arrays.toString(senderIds));
        return token;
    }

    /**
     * The kind of a received message: its "message_type" extra, or MESSAGE_TYPE_MESSAGE when it
     * has none.
     */
    public String getMessageType(Intent intent) {
        final String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
