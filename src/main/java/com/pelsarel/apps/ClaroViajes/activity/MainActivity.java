/*
 * Hosts the app's main screen as a slide-menu activity, with a SideMenuFragment as sidebar and a
 * content fragment picked from the launch intent's extras. The static intent builders set the
 * extras that newDefaultContentFragment reads, and the action bar is then set from the content
 * fragment on start and after every back stack change. Lifecycle and activity results are
 * forwarded to a Facebook UiLifecycleHelper. A SHOW_PIN extra opens the PIN subscription dialog
 * for a result, which is recorded in SharedPreferenceService before a fresh copy of this activity
 * is started. Call and SMS permission results are handled here too.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.fragment.AllOffersFragment;
import com.pelsarel.apps.ClaroViajes.fragment.HelpFragment;
import com.pelsarel.apps.ClaroViajes.fragment.MyTravelsFragment;
import com.pelsarel.apps.ClaroViajes.fragment.SideMenuFragment;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.interfaces.TitleProvider;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferListTypeOptions;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.ui.component.PINSubscriptionDialog;
import com.pelsarel.apps.ClaroViajes.util.CallCenterUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;
import com.facebook.UiLifecycleHelper;
import com.google.inject.Inject;
import com.garleza.skeletor.activity.SlideMenuStruct;

public class MainActivity extends SlideMenuStruct implements FragmentManager.OnBackStackChangedListener {
    private static final String OFFER = "OFFER";
    /**
     * Request code for the PIN dialog; onActivityResult only treats results carrying this code as
     * the PIN flow.
     */
    public static final int PIN_REQUEST_CODE = 9001;
    private static final String SHOW_PIN = "SHOW_PIN";
    private static final String MY_TRAVELS = "MY_TRAVELS";
    private static final String SEE_REVIEWS = "SEE_REVIEWS";
    private static final String HELP_FRAGMENT = "HELP_FRAGMENT";
    private static final int SIDE_MENU_WIDTH = 288;
    /**
     * Created in onCreate and then fed every later lifecycle callback, so any callback that runs
     * before onCreate would find it null.
     */
    private UiLifecycleHelper uiHelper;
    /**
     * Public request codes for permission prompts; onRequestPermissionsResult only acts on results
     * carrying exactly these values.
     */
    public static final int PERMISSION_REQUEST_CALL = 100;
    public static final int PERMISSION_SEND_SMS = 101;

    /**
     * Filled by ClaroviajesApplication.injectMembers in onCreate, so it is null until that call
     * has run.
     */
    @Inject
    private SharedPreferenceService sharedPreferenceService;

    /**
     * Builds an intent with no extras, which newDefaultContentFragment turns into the full offer
     * list; startMainActivity also uses it to relaunch.
     */
    public static Intent getIntent(final Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent getMyTravelsIntent(final Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MY_TRAVELS, true);
        return intent;
    }

    /**
     * The OFFER extra gives a similar-offers list built around this offer, but only when no
     * MY_TRAVELS extra is present, since that one is checked first.
     */
    public static Intent getSimilarOffersIntent(Context context, Offer offer) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(OFFER, offer);
        return intent;
    }

    /**
     * The HELP_FRAGMENT extra is checked last, after MY_TRAVELS and OFFER, so adding it to an
     * intent that has either of those has no effect.
     */
    public static Intent getHelpIntent(Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(HELP_FRAGMENT, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before setLocale, which needs the injected service.
        ClaroviajesApplication.injectMembers(this);

        setSidebarWidth(SIDE_MENU_WIDTH, false);
        getWindow().setWindowAnimations(1);

        sharedPreferenceService.setLocale();

        getSupportActionBar().setDisplayOptions(
            ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);


        // Only an intent carrying SHOW_PIN set to true opens the PIN dialog; none of the builders
        // above set it, so relaunches through them skip the dialog.
        if (getIntent().getBooleanExtra(SHOW_PIN, false)) {
            startActivityForResult(new Intent(this, PINSubscriptionDialog.class), PIN_REQUEST_CODE);
        }
    }

    @Override
    public int getHomeUpIndicator() {
        return R.drawable.icn_menu;
    }

    protected void onStart() {
        super.onStart();
        // The content fragment may already exist at this point without any back stack change, so
        // the action bar is set here as well as in onBackStackChanged.
        configureActionBarForFragment(getContentFragment());
        NetworkUtil.checkConnection(this);
    }

    @Override
    protected void putExtraInIntent(Intent intent) {
    }

    /**
     * Passes the replacement intent on to the sidebar only when it is a SideMenuFragment; any
     * other sidebar type gets nothing.
     */
    @Override
    protected void postReplaceFragment(Fragment fragment, Intent intent) {
        final Fragment f = getSidebarFragment();
        if (f instanceof SideMenuFragment) {
            final SideMenuFragment sidebarFragment = (SideMenuFragment) f;
            sidebarFragment.postReplaceFragment(intent);
        }
    }

    /**
     * Fragments that do not implement ActionBarConfig leave the action bar as it already is.
     */
    private void configureActionBarForFragment(final Fragment fragment) {

        if (fragment instanceof ActionBarConfig) {
            final ActionBar supportActionBar = getSupportActionBar();
            final ActionBarConfig actionBarConfigFragment = (ActionBarConfig) fragment;

            actionBarConfigFragment.configureActionBar(supportActionBar);
        }
    }

    /**
     * Extras are checked in a fixed order: MY_TRAVELS, then OFFER (only without SEE_REVIEWS), then
     * HELP_FRAGMENT, else the full offer list. For example, an intent from getSimilarOffersIntent
     * has only OFFER, so it yields AllOffersFragment with SIMILAR_OFFERS and that offer; one from
     * getIntent(Context) has no extras and yields ALL_OFFERS.
     */
    @Override
    protected Fragment newDefaultContentFragment() {
        if (getIntent() != null) {
            if (getIntent().hasExtra(MY_TRAVELS)) {
                return MyTravelsFragment.newInstance();
            } else if (!getIntent().hasExtra(SEE_REVIEWS) && getIntent().hasExtra(OFFER)) {
                return AllOffersFragment.newInstance(OfferListTypeOptions.SIMILAR_OFFERS,
                    (Offer) getIntent().getSerializableExtra(OFFER));
            } else if (getIntent().hasExtra(HELP_FRAGMENT)) {
                return HelpFragment.newInstance();
            }
        }

        return AllOffersFragment.newInstance(OfferListTypeOptions.ALL_OFFERS);
    }

    @Override
    protected Fragment newDefaultSidebarFragment() {
        return SideMenuFragment.newInstance();
    }

    /**
     * Uses the content fragment's own title when it implements TitleProvider, and falls back to
     * the app name for any other fragment.
     */
    protected String getCurrentTitle() {
        final Fragment fragment = getContentFragment();
        final String title;

        if (fragment instanceof TitleProvider) {
            final TitleProvider titleFragment = (TitleProvider) fragment;
            title = titleFragment.getTitle();
        } else {
            title = getString(R.string.app_name);
        }

        return title;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The help screen gets the menu with terms, privacy and about entries, while every other
        // screen gets only the help icon; onOptionsItemSelected handles the ids from both menus.
        if (getContentFragment() instanceof HelpFragment) {
            getMenuInflater().inflate(R.menu.main_activity_actions,
                menu);
        } else {
            getMenuInflater().inflate(R.menu.help_icon,
                menu);
        }
        this.invalidateOptionsMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {

            case R.id.help_icon:
                // Help is shown by starting a new MainActivity whose HELP_FRAGMENT extra selects
                // HelpFragment, rather than by swapping the current content fragment.
                startActivity(MainActivity.getHelpIntent(this));
                returnValue = true;
                break;

            case R.id.action_terms_conditions:
                final Intent actionTermsConditionsIntent = new Intent(this, TermsConditionsActivity.class);
                startActivity(actionTermsConditionsIntent);
                returnValue = true;
                break;

            case R.id.action_privacity:
                final Intent actionPrivacyIntent = new Intent(this, PrivacyTermsActivity.class);
                startActivity(actionPrivacyIntent);
                returnValue = true;
                break;

            case R.id.action_about:
                final Intent actionAbouIntent = new Intent(this, AboutActivity.class);
                startActivity(actionAbouIntent);
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    private void openLink(int linkRes) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(linkRes)));
        startActivity(intent);
    }

    @Override
    public void onBackStackChanged() {
        configureActionBarForFragment(getContentFragment());
        // The title is set after the fragment's own action bar setup, so getCurrentTitle overrides
        // any title set in configureActionBar.
        getSupportActionBar().setTitle(getCurrentTitle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any PIN result other than RESULT_OK, including a cancel, is stored as false. Every
        // result, whether from the PIN flow or not, still goes on to super and to uiHelper.
        if (requestCode == PIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            sharedPreferenceService.showSuccessDialog(true);
            startMainActivity();
        } else if (requestCode == PIN_REQUEST_CODE) {
            sharedPreferenceService.showSuccessDialog(false);
            startMainActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        sharedPreferenceService.setLocale();
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        uiHelper.onStop();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    protected Class<? extends Activity> getActivityClass() {
        return MainActivity.class;
    }


    /**
     * When Build.BRAND matches the literal case-insensitively, the menu key press is consumed here
     * and onKeyUp opens the options menu instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU) &&
            ("LGE".equalsIgnoreCase(Build.BRAND))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU) &&
            ("LGE".equalsIgnoreCase(Build.BRAND))) {
            openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The call resolves to the static getIntent(Context), so the new instance starts without
     * SHOW_PIN and the PIN dialog does not open again.
     */
    private void startMainActivity() {
        startActivity(getIntent(this));
        finishActivity();
    }

    //checking if subscriber phone number is already saved
    private void finishActivity() {
        // When no subscriber phone number is stored, this instance is not finished and stays under
        // the new one, and the welcome view is not marked as seen.
        if (!sharedPreferenceService.getSubscriptorPhoneNumber().isEmpty()) {
            sharedPreferenceService.setWelcomeViewAsSeen();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CALL: {
                // An empty grantResults array counts as denied, as does any first result other
                // than PERMISSION_GRANTED.
                boolean callPermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (callPermissionGranted) {
                    // Calls the call center for the country stored in preferences.
                    CallCenterUtil.call(this, sharedPreferenceService.getCountry());
                } else {
                    Toast.makeText(this, "Llamadas deshabilitadas por el usuario", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case PERMISSION_SEND_SMS: {
                // The SMS permission result is only logged; nothing else depends on it here.
                boolean smsPermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                Log.i(getClass().getCanonicalName() + " - ", "SMS Permission granted: " + smsPermissionGranted);
                break;
            }
        }
    }
}
