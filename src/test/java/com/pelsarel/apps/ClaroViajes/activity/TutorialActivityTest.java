/*
 * Drives the tutorial screen, reached by starting the splash screen with coarse location granted
 * and letting three seconds of main-looper time pass before taking the activity the splash
 * started. The setup runs before each test, so every test begins from a fresh splash-to-tutorial
 * transition. One test checks that the jump button moves the four-page pager to its last page,
 * hides the indicator and the jump button, shows the action bar with its title and stops the pager
 * from taking touches. The other checks that help leads to the main screen with its
 * frequently-asked-questions view.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.Manifest;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.ui.component.LockableViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialActivityTest extends AppTestCase {

    private TutorialActivity tutorial;

    @Before
    public void openTheTutorialFromTheSplash() throws Exception {
        // The grant is made on the application before the splash is created, so it already holds
        // from the splash's first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        // Advances the main looper's clock by three seconds, running any work posted for that
        // span, so the splash has started the tutorial before next looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tutorial = next(splash, TutorialActivity.class);
    }

    @Test
    public void skipJumpsToTheSubscriptionPageWhichLocksPagingAndShowsTheActionBar() {
        final LockableViewPager pager = (LockableViewPager) tutorial.findViewById(R.id.view_pager);
        final View indicator = tutorial.findViewById(R.id.indicator);
        // The indicator's first child holds one view per page: four, matching the adapter's count,
        // and the selected child marks the current page.
        final ViewGroup icons = (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, icons.getChildCount());
        assertTrue(icons.getChildAt(0).isSelected());
        assertFalse(tutorial.getSupportActionBar().isShowing());

        tutorial.findViewById(R.id.jump).performClick();
        // After the click, one second of looper time lets posted work finish before the page and
        // views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(3, pager.getCurrentItem());
        assertTrue(icons.getChildAt(3).isSelected());
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.jump).getVisibility());
        assertTrue(tutorial.getSupportActionBar().isShowing());
        assertEquals("Registra tu número", tutorial.getSupportActionBar().getTitle());
        // A synthetic ACTION_DOWN at (10, 10) with zero times; false from onTouchEvent shows the
        // pager no longer consumes touches once on the last page.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void helpOpensTheMainScreensHelp() throws Exception {
        tutorial.findViewById(R.id.help).performClick();

        final MainActivity help = next(tutorial, MainActivity.class);
        assertTrue(help.findViewById(R.id.frequently_questions_container).isShown());
    }
}
