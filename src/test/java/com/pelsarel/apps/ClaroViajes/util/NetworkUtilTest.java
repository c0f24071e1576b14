/*
 * Starts the about screen twice. Online it shows no toast; after the active network is cleared,
 * the same start shows the request_error string as a toast.
 */
package com.pelsarel.apps.ClaroViajes.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NetworkUtilTest extends AppTestCase {

    @Test
    public void aScreenOpenedOfflineToastsThatItCouldNotConnect() {
        start(AboutActivity.class, AboutActivity.getIntent(RuntimeEnvironment.getApplication()));
        // The online start must leave no toast, so the later toast can only come from the offline
        // start.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Clearing the active network on the application's ConnectivityManager makes the next
        // screen find no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        start(AboutActivity.class, AboutActivity.getIntent(RuntimeEnvironment.getApplication()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
    }
}
