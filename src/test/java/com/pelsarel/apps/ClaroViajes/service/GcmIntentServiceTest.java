/*
 * Tests of push-message handling. receive broadcasts a message bundle and checks that the
 * broadcast started GcmIntentService. It then runs that service's handleIntent on the test thread,
 * after which notifications are read from the shadow notification manager. The @Before method
 * stores a subscriber and a push token; only messages carrying the stored token are expected to
 * produce notifications. Each test then starts or inspects a notification's content intent to
 * check where a tap leads.
 */
package com.pelsarel.apps.ClaroViajes.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.fragment.MyTravelsFragment;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GcmIntentServiceTest extends AppTestCase {

    /**
     * Stored as the device's push token before each test; messages built with it count as
     * addressed to this device.
     */
    private static final String TOKEN = "standin-gcm-tests-c";

    private ShadowNotificationManager notifications;

    @Before
    public void registeredDevice() {
        storeSubscriber("MEX", "5512345678");
        ClaroviajesApplication.getInstance(SharedPreferenceService.class).storePushToken(TOKEN);
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void anOfferNotificationShowsTheOfferAndOpensItThroughTheSplash() throws Exception {
        // The extra image field points at a picture served by the test backend.
        receive(message(TOKEN, "OFFER", "3", "image", backend.getUrl() + "/images/mex-3-riviera-playa.png"));
        // Offers with an image are awaited by polling instead of being read right after receive.
        waitFor(() -> notifications.size() == 1);

        final Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(string(R.string.notification_new_offer), shadowOf(notification).getContentTitle());
        assertEquals("Riviera Maya Club", shadowOf(notification).getContentText());
        // A big content view is expected once the image is in place.
        assertNotNull(notification.bigContentView);

        final Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping an offer goes through the splash, which should open the offer details with type
        // and id as extras. The message type OFFER maps to CLUB.
        final SplashActivity splash = start(SplashActivity.class, tap);
        final OfferDetailsActivity details = next(splash, OfferDetailsActivity.class);
        assertEquals(ProductType.CLUB, details.getIntent().getSerializableExtra("OFFER_TYPE"));
        assertEquals(3L, details.getIntent().getLongExtra("OFFER_ID", 0));
    }

    @Test
    public void bookingAndBasicNotificationsShowOnlyForTheCurrentToken() throws Exception {
        // A message for another token is dropped: no notification appears.
        receive(message("standin-gcm-another-device", "BASIC", "1"));
        assertEquals(0, notifications.size());

        // A booking message has no id. Its tap opens MainActivity directly on the travels
        // fragment.
        receive(message(TOKEN, "BOOKING", null));
        final Notification booking = notifications.getAllNotifications().get(0);
        assertEquals(string(R.string.notification_book), shadowOf(booking).getContentTitle());
        final MainActivity travels = start(MainActivity.class, shadowOf(booking.contentIntent).getSavedIntent());
        assertTrue(travels.getContentFragment() instanceof MyTravelsFragment);

        receive(message(TOKEN, "BASIC", "1"));
        // Index 1, because the booking notification from above is still posted.
        final Notification basic = notifications.getAllNotifications().get(1);
        assertEquals(string(R.string.notification_new_offer), shadowOf(basic).getContentTitle());
        // The tap intent carries the offer details intent in its TARGET_INTENT extra. The message
        // type BASIC maps to NORMAL, with id 1.
        final Intent target = shadowOf(basic.contentIntent).getSavedIntent().getParcelableExtra("TARGET_INTENT");
        assertEquals(OfferDetailsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(ProductType.NORMAL, target.getSerializableExtra("OFFER_TYPE"));
        assertEquals(1L, target.getLongExtra("OFFER_ID", 0));
    }

    @Test
    public void anOfferWhoseImageFailsIsShownWithoutIt() throws Exception {
        // This image is expected to be missing on the backend; the notification must still appear
        // with its text.
        receive(message(TOKEN, "OFFER", "3", "image", backend.getUrl() + "/images/none.png"));
        waitFor(() -> notifications.size() == 1);
        assertEquals("Riviera Maya Club", shadowOf(notifications.getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void aNotificationOfAnUnknownTypeOpensTheMainScreen() {
        // An unrecognised type still posts a notification, whose tap opens MainActivity.
        receive(message(TOKEN, "SURVEY", null));
        final Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    /**
     * Builds a message bundle with token, type, id, a fixed title and prices, then adds the
     * key/value pairs from more, read two at a time. For example, "image", url adds one key; more
     * must hold whole pairs.
     */
    private static Bundle message(String token, String type, String id, String... more) {
        final Bundle data = new Bundle();
        data.putString("token", token);
        data.putString("type", type);
        data.putString("id", id);
        data.putString("title", "Riviera Maya Club");
        data.putString("price", "24999");
        data.putString("discount_price", "14999");
        for (int i = 0; i < more.length; i += 2) {
            data.putString(more[i], more[i + 1]);
        }
        return data;
    }

    /** Broadcasts a GCM message as the GCM service would; the receiver hands it to GcmIntentService. */
    private static void receive(Bundle data) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data));
        // The broadcast is delivered on the main looper, which is advanced so the receiver runs
        // and starts the service.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Robolectric records started services without running them. The test checks that the
        // receiver aimed at GcmIntentService, then runs the service itself.
        final Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, so notifications without an image
        // exist as soon as receive returns.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
