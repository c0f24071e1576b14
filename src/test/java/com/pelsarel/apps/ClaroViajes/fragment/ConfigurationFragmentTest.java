/*
 * Checks the configuration screen for two subscribers. A premium one reaches it by clicking
 * menu_config in the side menu after the splash, and a basic one by starting MainActivity with a
 * ConfigFragmentFactory extra. Each then compares the notification text with the string resource
 * for its kind.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.garleza.skeletor.activity.SlideMenuStruct;
import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.fragment.factory.ConfigFragmentFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigurationFragmentTest extends AppTestCase {

    @Test
    public void premiumSubscriberOpensConfigurationFromTheSideMenu() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final MainActivity main = next(start(SplashActivity.class, intent(SplashActivity.class)), MainActivity.class);

        main.getSidebarFragment().getView().findViewById(R.id.menu_config).performClick();
        // The content fragment is replaced after the click, so the test waits until it is a
        // ConfigurationFragment.
        waitFor(() -> main.getContentFragment() instanceof ConfigurationFragment);

        assertEquals(main.getString(R.string.config_fragment_title), main.getSupportActionBar().getTitle());
        assertEquals(main.getString(R.string.notification_text), text(main));
    }

    @Test
    public void basicSubscriberIsInvitedToJoinTheClub() throws Exception {
        storeSubscriber("MEX", "5510000301");
        // The factory passed in FRAGMENT_FACTORY_EXTRA makes the main screen open directly on
        // configuration, with no splash or menu.
        final Intent intent = MainActivity.getIntent(RuntimeEnvironment.getApplication())
                .putExtra(SlideMenuStruct.FRAGMENT_FACTORY_EXTRA, new ConfigFragmentFactory());
        final MainActivity main = start(MainActivity.class, intent);

        // Checked right after start: the fragment is already in place, so there is no wait.
        assertTrue(main.getContentFragment() instanceof ConfigurationFragment);
        assertEquals(main.getString(R.string.notification_text_basic), text(main));
    }

    private static String text(MainActivity main) {
        // Reads the text from the content fragment's own view.
        return ((TextView) main.getContentFragment().getView().findViewById(R.id.notification_text)).getText().toString();
    }
}
