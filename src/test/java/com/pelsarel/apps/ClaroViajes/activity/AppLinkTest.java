/*
 * Each test stores a subscriber and launches SplashActivity with bolts' app-link extras naming a
 * URL on the local backend or on a closed port. It then checks which activity the splash starts
 * next. For offers it also waits until the details screen's action bar shows the expected title,
 * which is set only once the offer has been loaded.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelsarel.apps.ClaroViajes.AppTestCase;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

/**
 * App links open the splash; it follows the link's redirect on the backend and opens what the
 * target names.
 */
public class AppLinkTest extends AppTestCase {

    @Test
    public void linkToANormalOfferOpensThatOffer() throws Exception {
        final SplashActivity splash = launchLink("cancun-todo-incluido");

        waitForOffer(next(splash, OfferDetailsActivity.class), "Cancún todo incluido");
    }

    @Test
    public void linkToAClubOfferOpensItAndAnyOtherLinkTheMainScreen() throws Exception {
        waitForOffer(next(launchLink("club-huatulco"), OfferDetailsActivity.class), "Huatulco Club");

        assertNotNull(next(launchLink("unknown-link"), MainActivity.class));
    }

    @Test
    public void aLinkWithoutRedirectIsRoutedAsItIsAndOneWithoutANumericIdOrUnreachableOpensTheMainScreen() throws Exception {
        waitForOffer(next(launchUrl(backend.getUrl() + "/claroviajes/oferta?id=1"), OfferDetailsActivity.class),
                "Cancún todo incluido");

        // Same path, but an id that is not a number leads to the main screen instead.
        assertNotNull(next(launchUrl(backend.getUrl() + "/claroviajes/oferta?id=cancun"), MainActivity.class));
        // Binding port 0 takes a free port; closing it leaves a port where nothing listens, so the
        // link's lookup cannot reach anything.
        final ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertNotNull(next(launchUrl("http://127.0.0.1:" + closed.getLocalPort() + "/claroviajes/link/x"), MainActivity.class));
    }

    private static SplashActivity launchLink(String code) {
        return launchUrl(backend.getUrl() + "/claroviajes/link/" + code);
    }

    /** Launches the splash as a tap on the link does: bolts' app-link data names the target URL. */
    private static SplashActivity launchUrl(String url) {
        // Every launch stores the same subscriber, so only the link differs between cases.
        storeSubscriber("MEX", "5512345678");
        final Bundle appLinkData = new Bundle();
        // Bolts reads the target from the "target_url" entry of the "al_applink_data" extra
        // bundle.
        appLinkData.putString("target_url", url);
        final Intent intent = intent(SplashActivity.class).putExtra("al_applink_data", appLinkData);
        return start(SplashActivity.class, intent);
    }

    private static void waitForOffer(final OfferDetailsActivity details, final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by waitFor, which fails the test if the title has not matched within 15
                // seconds.
                return title.equals(details.getSupportActionBar().getTitle());
            }
        });
    }
}
