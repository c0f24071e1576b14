package com.pelsarel.apps.ClaroViajes;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the backend replacement, which starts once for the whole run
 * on this machine; the app's API URL and the JVM's HTTP proxy point at it, so no request leaves it
 * (the app's fixed image addresses on outside hosts get its 404).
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
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Frames come only when a test moves the clock: otherwise every idle plays the screen's whole
     * animations (a club offer's time-left ring runs for an hour of the looper's clock).
     */
    @Before
    public void framesOnlyWhenTheClockMoves() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The app's request queue and image loader live as long as the run, while the main looper that
     * delivers their answers is reset after each test: a request whose delivery is dropped never
     * finishes, and Volley holds every later request for the same address behind it. So the
     * requests of a test that ends are cancelled (images excepted: the shared ImageLoader waits for
     * its own) and the looper runs until the queue has finished them all.
     */
    @After
    public void finishPendingRequests() throws Exception {
        ClaroviajesApplication.getInstance(RequestQueue.class).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return !(request instanceof ImageRequest);
            }
        });
        finishRequests();
    }

    /** Runs the main looper until the app's request queue has delivered every request. */
    protected static void finishRequests() throws Exception {
        final RequestQueue queue = ClaroviajesApplication.getInstance(RequestQueue.class);
        final Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        final Set<?> requests = (Set<?>) current.get(queue);
        final long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            synchronized (requests) {
                if (requests.isEmpty()) {
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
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
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts a person sees in the view, in screen order. */
    protected static List<String> texts(View view) {
        final List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
