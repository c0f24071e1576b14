/*
 * Handles incoming GCM intents on a worker thread and turns data messages into status-bar
 * notifications. Send-error and deleted-message events are only logged. A data message is shown
 * only when its token matches the stored one, and its type picks the title, layout and target
 * screen. Offer messages first download an image through Volley and post the notification from the
 * image callbacks, while the other types post at once. The wake lock taken by the broadcast
 * receiver is released at the end of onHandleIntent, for empty and non-empty extras alike.
 */
package com.pelsarel.apps.ClaroViajes.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;

import java.util.concurrent.atomic.AtomicInteger;

public class GcmIntentService extends IntentService {
    /**
     * Shared by all instances and image callbacks. Each notify call takes the next value (1, 2, 3
     * ...), so notifications posted within one process do not replace one another.
     */
    private static final AtomicInteger GENERATED_ID = new AtomicInteger(0);

    @Inject
    private ImageLoader imageLoader;

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private SharedPreferenceService sharedPreferenceService;

    /**
     * IntentService instances are created by the system, not by the injector, so the fields are
     * filled here, before onHandleIntent can run.
     */
    public GcmIntentService() {
        super("GcmIntentService");
        ClaroviajesApplication.injectMembers(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Bundle extras = intent.getExtras();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips all handling but still reaches the wake-lock release below.
        if (!extras.isEmpty()) {
            // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM will
             * be extended in the future with new message types, just ignore any message types you're
             * not interested in, or that you don't recognize.
             *
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.w(getClass().getName(), "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.w(getClass().getName(), "Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                this.showNotification(extras);
            }
        }

        // Release the wake lock provided to us by GcmBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void showNotification(final Bundle extras) {
        // A message whose token differs from the stored one posts nothing.
        if (sharedPreferenceService.getCurrentToken().equals(extras.getString("token"))) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);

            // The type names a NotificationType; an unknown or missing one takes the default branch.
            final String type = String.valueOf(extras.getString("type"));

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            final Intent activity;
            // These stay null except in the OFFER case. Whether imageRequest is null later decides
            // if the notification is posted at once.
            RemoteViews contentView = null;
            ImageRequest imageRequest = null;
            switch (type) {
                case "OFFER":
                    final Offer offer = new Offer();

                    // The id, discount_price and price extras must be numeric strings. A missing
                    // or malformed one throws NumberFormatException, and no notification is
                    // posted.
                    offer.setId(Long.valueOf(extras.getString("id")));
                    offer.setTitle(extras.getString("title"));
                    offer.setDiscountPrice(Float.valueOf(extras.getString("discount_price")));
                    offer.setPrice(Float.valueOf(extras.getString("price")));

                    final String url = extras.getString("image");

                    builder.setContentTitle(getString(R.string.notification_new_offer));
                    builder.setContentText(offer.getTitle());

                    // The custom layout shows both formatted prices. The image callbacks capture
                    // it so they can add the picture later.
                    final RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_new_offer);
                    views.setTextViewText(R.id.title, getString(R.string.notification_new_offer));
                    views.setTextViewText(R.id.offer_title, offer.getTitle());
                    views.setTextViewText(R.id.price, getString(R.string.price, offer.getPriceWithFormat()));
                    views.setTextViewText(R.id.discount_price, getString(R.string.price, offer.geDiscountPriceWithFormat()));

                    contentView = views;

                    // A max width and height of 0 keep the image at its decoded size, and RGB_565
                    // uses two bytes per pixel instead of four.
                    imageRequest = new ImageRequest(
                            url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(final Bitmap response) {
                                    views.setImageViewBitmap(R.id.offer_image, response);

                                    // By the time this runs, the builder has its icon, intent and
                                    // auto-cancel set, because the request is queued only at the
                                    // end of showNotification.
                                    notificationManager.notify(GENERATED_ID.incrementAndGet(), getNotification(builder, views));
                                }
                            }, 0, 0,
                            Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(final VolleyError error) {
                                    // The offer is shown without its image.
                                    notificationManager.notify(GENERATED_ID.incrementAndGet(), getNotification(builder, views));
                                }
                            }
                    );

                    // Routes through the splash screen with the offer details intent as its
                    // target, opening the offer as a CLUB product.
                    activity = SplashActivity.getTargetIntent(
                            this,
                            OfferDetailsActivity.getIntent(this, ProductType.CLUB, offer.getId())
                    );
                    break;
                case "BOOKING":
                    //TODO: see how to get to travel details.
                    builder.setContentTitle(getString(R.string.notification_book));

                    // Booking messages open the travels list with the default layout and no body
                    // text.
                    activity = MainActivity.getMyTravelsIntent(this);
                    break;
                case "BASIC":
                    // BASIC messages carry only an id and open the offer as a NORMAL product.
                    final long id = Long.valueOf(extras.getString("id"));

                    builder.setContentTitle(getString(R.string.notification_new_offer));

                    activity = SplashActivity.getTargetIntent(
                            this,
                            OfferDetailsActivity.getIntent(this, ProductType.NORMAL, id)
                    );
                    break;
                default:
                    activity = MainActivity.getIntent(this);
            }

            final PendingIntent contentIntent = getPendingIntent(activity);

            builder.setSmallIcon(R.drawable.icn_logo_notification);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);

            // Only the OFFER case defers posting. For the other types contentView is null, so a
            // plain notification is posted now.
            if (imageRequest == null) {
                notificationManager.notify(GENERATED_ID.incrementAndGet(), getNotification(builder, contentView));
            } else {
                requestQueue.add(imageRequest);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private PendingIntent getPendingIntent(final Intent activity) {
        // The request code is always 0, so intents that differ only in extras share one
        // PendingIntent, and FLAG_UPDATE_CURRENT rewrites its extras for the earlier notifications
        // too. On API 19 alone it is cancelled and recreated instead, which leaves older
        // notifications holding a cancelled intent.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        return PendingIntent.getActivity(getApplicationContext(), 0, activity, flag);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification getNotification(final NotificationCompat.Builder builder, final RemoteViews contentView) {
        final Notification notification;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (contentView != null) {
                builder.setContent(contentView);
            }

            notification = builder.build();
        } else {
            notification = builder.build();

            if (contentView != null) {
                notification.bigContentView = contentView;
            }
        }
        return notification;
    }
}
