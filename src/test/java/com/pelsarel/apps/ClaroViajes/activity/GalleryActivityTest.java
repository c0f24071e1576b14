/*
 * Opens the details of normal offer 1, waits until its image pager has a width and an adapter,
 * taps it, and checks that the gallery it opens is titled with the current page out of three as it
 * is swiped. The tap and swipe helpers send raw touch events and fake drags to the views, then
 * advance the main looper, because nothing here gives real input or drawing. Each swipe first
 * waits for the pager to have a width, since the drag distance is taken from it.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GalleryActivityTest extends AppTestCase {

    @Test
    public void tappingTheOfferImagesOpensTheGalleryThatCountsItsPages() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final OfferDetailsActivity details = start(OfferDetailsActivity.class,
                OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.NORMAL, 1));
        final View images = details.findViewById(R.id.view_pager);
        // Tapping before layout or before the adapter is set would reach a pager with no width or
        // no pages, so both must hold first.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return images.getWidth() > 0 && ((ViewPager) images).getAdapter() != null;
            }
        });
        tap(images);

        final GalleryActivity gallery = next(details, GalleryActivity.class);
        // Each left swipe moves forward one page, so the title counts up from 1 de 3 to 3 de 3.
        assertEquals("1 de 3", gallery.getTitle().toString());
        final ViewPager pages = (ViewPager) gallery.findViewById(R.id.page);
        swipeLeft(pages);
        assertEquals("2 de 3", gallery.getTitle().toString());
        swipeLeft(pages);
        assertEquals("3 de 3", gallery.getTitle().toString());
    }

    private static void tap(View view) {
        // Both events share one down time and the point 10,10, 50 ms apart, so the view gets one
        // short press in one place and no movement between them.
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Drags the pager a page width to the left, as a finger does. */
    private static void swipeLeft(final ViewPager pager) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getWidth() > 0;
            }
        });
        // Dragging by 60% of the width, for example -288 px on a 480 px pager, goes past half a
        // page, so on release the pager settles on the next page instead of springing back.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Nothing draws here, so the settling scroll is stepped by hand: to its end, then done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        // A short idle runs what the settle posted to the main looper before the caller reads the
        // title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
