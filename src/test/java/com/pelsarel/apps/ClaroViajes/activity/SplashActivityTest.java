package com.pelsarel.apps.ClaroViajes.activity;

import android.Manifest;
import android.os.Looper;

import com.pelsarel.apps.ClaroViajes.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstRunOpensTheTutorialOnceLocationIsGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        final TutorialActivity tutorial = next(splash, TutorialActivity.class);
        assertNotNull(tutorial);
    }

    @Test
    public void laterRunOpensTheMainScreen() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));

        final MainActivity main = next(splash, MainActivity.class);
        assertEquals("x", main.getSupportActionBar().getTitle());
    }
}
