/*
 * Registers the device with GCM on a background thread and stores the returned token through the
 * shared preference service. It then posts the token, with platform ANDROID, to a named REST
 * resource via Volley. Registration failures are swallowed, leaving no token stored and nothing
 * sent, and the server's reply or error is ignored.
 */
package com.pelsarel.apps.ClaroViajes.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.service.interfaces.NotificationService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.garleza.volleyrequests.restsupport.RestResource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NotificationServiceImpl implements NotificationService {

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    @Inject
    @Named("PUSH_NOTIFICATION")
    private RestResource<Void> notificationResponseResource;

    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Inject
    private RequestQueue requestQueue;

    @Override
    public void register() {
        // gcm.register blocks on network I/O, so it runs in doInBackground.
        final AsyncTask<Void, Void, Void> asycTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                final String token;
                try {
                    // Application context to avoid memory leaks.
                    final Context context = ClaroviajesApplication.getAppContext();
                    final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    token = gcm.register(SENDER_ID);
                    Log.d(getClass().getName(), "GCM token registered");

                    // Store the token and send it to the server.
                    sharedPreferenceService.storePushToken(token);
                    // The token is sent only after it is stored, and an IOException from register
                    // skips both steps.
                    sendToServer(token);

                } catch (final IOException e) {
                    // GCM Service not available or Google Play Services not installed
                }
                return null;
            }
        };

        // From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so the
        // thread pool keeps this task from waiting behind others. Earlier versions already ran
        // execute() in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asycTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asycTask.execute();
        }
    }

    private void sendToServer(final String token) {
        final Map<String, String> extraParams = new HashMap<>();
        extraParams.put("token", token);
        extraParams.put("type", "ANDROID");

        final Response.Listener<Void> listener = new Response.Listener<Void>() {
            @Override
            public void onResponse(final Void response) {
                // do nothing
            }
        };

        // No error listener and no retry policy are given, so a failed upload is not reported and
        // is retried only as Volley's default policy allows.
        final Request<Void> gsonRequest = notificationResponseResource.saveObject(Request.Method.POST, null, extraParams, listener, null, null);
        requestQueue.add(gsonRequest);
    }
}
