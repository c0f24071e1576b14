/*
 * Tests of the side menu for a premium and a basic subscriber, both reached through the splash
 * screen so MainActivity starts the way the app starts it. mainOf stores the subscriber, follows
 * the splash to MainActivity, and waits until the menu subtitle view exists. select clicks a menu
 * entry and waits until the content fragment has the expected class. The header texts depend on
 * the account type, and clicking the session area opens a different dialog for each type.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.app.Dialog;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.ui.component.BenefitsDialog;
import com.pelsarel.apps.ClaroViajes.ui.component.OfferClubDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SideMenuFragmentTest extends AppTestCase {

    @Test
    public void premiumMenuNamesTheClubSwapsTheContentAndShowsTheBenefits() throws Exception {
        final MainActivity main = mainOf("5512345678");
        assertEquals("Eres socio del Club", text(main, R.id.side_menu_title));
        assertEquals("Cuenta Club", text(main, R.id.side_menu_subtitle));

        // Each entry replaces the content fragment and sets the action bar title. The title is
        // compared only after select's wait, once the swap has happened.
        select(main, R.id.menu_my_travels, MyTravelsFragment.class);
        assertEquals("Mis viajes", main.getSupportActionBar().getTitle());
        select(main, R.id.menu_config, ConfigurationFragment.class);
        assertEquals("Configuración", main.getSupportActionBar().getTitle());
        select(main, R.id.menu_help, HelpFragment.class);
        assertEquals("Ayuda", main.getSupportActionBar().getTitle());
        // Going back to offers has no title check; it only confirms that the content returns to
        // the offers fragment.
        select(main, R.id.menu_offers, AllOffersFragment.class);

        main.findViewById(R.id.session_container).performClick();
        // For a premium account the session area opens the benefits dialog, which is taken as the
        // latest dialog shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BenefitsDialog);
    }

    @Test
    public void basicMenuInvitesToTheClubAndOffersIt() throws Exception {
        final MainActivity main = mainOf("5587654321");
        assertEquals("Únete al Club", text(main, R.id.side_menu_title));
        assertEquals("Cuenta Básica", text(main, R.id.side_menu_subtitle));

        main.findViewById(R.id.session_container).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OfferClubDialog);
        // Rules out the premium dialog, so a basic account is not shown the club benefits.
        assertFalse(dialog instanceof BenefitsDialog);
        assertTrue(dialog.isShowing());
    }

    private static MainActivity mainOf(String number) throws Exception {
        storeSubscriber("MEX", number);
        final MainActivity main = next(start(SplashActivity.class, intent(SplashActivity.class)), MainActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // findViewById gives null until the menu layout exists, so this polls for the view
                // rather than for its text.
                return main.findViewById(R.id.side_menu_subtitle) != null;
            }
        });
        return main;
    }

    private static void select(final MainActivity main, int entry, final Class<?> content) throws Exception {
        main.findViewById(entry).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isInstance makes the wait end only once the displayed content fragment has been
                // replaced by the requested class.
                return content.isInstance(main.getContentFragment());
            }
        });
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
