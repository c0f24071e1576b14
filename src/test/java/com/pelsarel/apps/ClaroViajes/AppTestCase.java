package com.pelsarel.apps.ClaroViajes;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the backend replacement, which starts once for the whole run
 * on this machine; the app's API URL and the JVM's HTTP proxy point at it, so no request leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = new BackendServer().start();
            final String port = backend.getUrl().substring(backend.getUrl().lastIndexOf(':') + 1);
            System.setProperty("claroviajes.api.url", backend.getUrl());
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
        }
    }

    /** Stores a subscriber as a registration leaves it, so the splash takes the later-run path. */
    protected static void storeSubscriber(String country, String number) {
        final SharedPreferenceService preferences = ClaroviajesApplication.getInstance(SharedPreferenceService.class);
        preferences.isFirstRun(false);
        preferences.setCountryId(country);
        preferences.setSubscriptorPhoneNumber(number);
    }

    /** Runs the main looper, as the app's own thread would, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and starts that one as the system would. */
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return start(expected, shadowOf(from).getNextStartedActivity());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
