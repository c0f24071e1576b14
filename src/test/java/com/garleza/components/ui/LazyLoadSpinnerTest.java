/*
 * Robolectric tests of LazyLoadSpinner fed by a PreFetchAdapterLoaderDecorator. The first test
 * checks that the decorator loads as soon as it is built, and that a click then installs that
 * adapter once, keeps the selection set earlier and opens the list. The second checks that a click
 * with no loader throws, and that a loader returning null is called twice, shows the error message
 * as a toast and leaves the default adapter in place. Loads may finish asynchronously, so both
 * tests poll with waitFor while draining the main looper.
 */
package com.garleza.components.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.garleza.components.ui.adapter.AdapterLoader;
import com.garleza.components.ui.adapter.PreFetchAdapterLoaderDecorator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LazyLoadSpinnerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Dialog spinner mode, so opening the list shows a dialog that ShadowDialog can find.
     */
    private final LazyLoadSpinner spinner = new LazyLoadSpinner(activity,
            Robolectric.buildAttributeSet().addAttribute(android.R.attr.spinnerMode, "dialog").build());
    /**
     * Counts load calls made through counting; JUnit builds a new test instance per test, so each
     * test starts from zero.
     */
    private final AtomicInteger loads = new AtomicInteger();

    @Test
    public void aPreFetchedAdapterIsShownOnClickWithTheStoredSelection() throws Exception {
        final SpinnerAdapter months = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                Arrays.asList("Jan", "Feb", "Mar"));
        final AtomicReference<SpinnerAdapter> loaded = new AtomicReference<SpinnerAdapter>();
        // The decorator wraps a loader returning months and reports the loaded adapter to the
        // listener.
        final PreFetchAdapterLoaderDecorator loader = PreFetchAdapterLoaderDecorator.decorate(counting(months),
                new PreFetchAdapterLoaderDecorator.OnLoadedListener() {
                    @Override
                    public void onLoaded(SpinnerAdapter adapter) {
                        loaded.set(adapter);
                    }
                });
        // The decorator starts loading as soon as it is made, before any click.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded.get() != null;
            }
        });
        // The prefetched result is the very adapter the loader returned.
        assertSame(months, loaded.get());

        activity.setContentView(spinner);
        spinner.setLoader(loader);
        // Set before the adapter is loaded; the assertion below expects position 2 to survive the
        // swap to months.
        spinner.setSelection(2);
        spinner.performClick();
        // A ProgressDialog shows while the click waits for the adapter.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getAdapter() == months;
            }
        });

        // One load only: the click uses the prefetched adapter rather than loading again.
        assertEquals(1, loads.get());
        assertFalse(progress.isShowing());
        assertEquals(2, spinner.getSelectedItemPosition());
        // Once loaded the click opens the list itself.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedLoadIsRetriedOnceThenShowsTheErrorAndKeepsTheDefaultAdapter() throws Exception {
        try {
            // The default spinner has no loader yet.
            spinner.performClick();
            fail("a click with no loader must fail");
        } catch (NullPointerException expected) {
            // An AdapterLoader must be provided.
        }
        final SpinnerAdapter defaults = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                Arrays.asList("Any"));
        spinner.setDefaultAdapter(defaults);
        spinner.setErrorMessage("Could not load");
        // counting(null) makes every load return null, which the spinner treats as a failed load.
        spinner.setLoader(PreFetchAdapterLoaderDecorator.decorate(counting(null)));

        spinner.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });

        assertEquals("Could not load", ShadowToast.getTextOfLatestToast());
        // Exactly two load calls are expected from one decorated loader whose every load returns
        // null.
        assertEquals(2, loads.get());
        // The failed load leaves the default adapter set above in place.
        assertSame(defaults, spinner.getAdapter());
        // The latest dialog, the progress one, must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns a loader that counts each call in loads and hands back result, which may be null.
     */
    private AdapterLoader counting(final SpinnerAdapter result) {
        return new AdapterLoader() {
            @Override
            public SpinnerAdapter load() {
                loads.incrementAndGet();
                return result;
            }
        };
    }

    /**
     * Polls condition every 10 ms for up to 5 s, idling the main looper each round so posted
     * callbacks run; fails once the time runs out.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted in the round where the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
