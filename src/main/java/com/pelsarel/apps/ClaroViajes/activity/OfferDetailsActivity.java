/*
 * Hosts OfferDetailsFragment for one offer, built either from a complete Offer or from a product
 * type and id pair. onCreate checks for the id/type pair first and falls back to the OFFER extra,
 * then adds the fragment to main_content_placeholder without a back stack entry. Each onResume
 * lets the placed fragment set the action bar when it is an OfferDetailsFragment. Call permission
 * results use this activity's own request code and dial the call center for the stored country,
 * while SMS results are only logged.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesBaseStruct;
import com.pelsarel.apps.ClaroViajes.fragment.OfferDetailsFragment;
import com.pelsarel.apps.ClaroViajes.fragment.ReviewDetailsFragment;
import com.pelsarel.apps.ClaroViajes.fragment.SeeReviewsFragment;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.util.CallCenterUtil;
import com.google.inject.Inject;

/**
 * Activity which contains the details of a specific offer.
 */

public class OfferDetailsActivity extends ClaroviajesBaseStruct {

    private static final String OFFER_ID = "OFFER_ID";
    private static final String OFFER_TYPE = "OFFER_TYPE";
    private static final String OFFER = "OFFER";
    /**
     * Differs from MainActivity's call code (100), so a permission result arrives here only when
     * it was requested with 2.
     */
    public static final int PERMISSION_REQUEST_CALL = 2;
    private static final int PERMISSION_SEND_SMS = 101;


    /**
     * Injected in onCreate by ClaroviajesApplication.injectMembers; onRequestPermissionsResult
     * reads the country from it.
     */
    @Inject
    private SharedPreferenceService sharedPreferenceService;

    /**
     * Returns the Intent which launches the activity.
     *
     * @param context      the context from which it is called.
     * @param offer        the Offer to display.
     * @return an Intent to start this activity.
     */
    public static Intent getIntent(final Context context, final Offer offer) {

        final Intent intent = new Intent(context, OfferDetailsActivity.class);

        intent.putExtra(OFFER, offer);

        return intent;
    }

    /**
     * For callers that have only a product type and id; the fragment then receives these two
     * values instead of an Offer.
     */
    public static Intent getIntent(final Context context, final ProductType productType, final long productID) {

        final Intent intent = new Intent(context, OfferDetailsActivity.class);

        intent.putExtra(OFFER_ID, productID);
        intent.putExtra(OFFER_TYPE, productType);

        return intent;
    }

    /**
     * Left empty, so this activity adds no handling of its own to this back-press hook.
     */
    @Override
    public void fragmentExistBackPressed(Fragment fragment) {
    }

    @Override
    protected int getMainFragmentPlaceholder() {
        return R.id.main_content_placeholder;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offer_detail);

        ClaroviajesApplication.injectMembers(this);

        final Bundle extras = getIntent().getExtras();
        final Fragment fragment;

        // Both keys must be present for this branch. For example, getIntent(context, type, 42)
        // yields newInstance(type, 42L); an intent with only one of the two falls through to the
        // OFFER extra.
        if (extras.containsKey(OFFER_ID) && extras.containsKey(OFFER_TYPE)) {
            fragment = OfferDetailsFragment.newInstance((ProductType) extras.getSerializable(OFFER_TYPE), extras.getLong(OFFER_ID));
        } else {
            fragment = OfferDetailsFragment.newInstance((Offer) extras.get(OFFER));
        }

        addFragmentWithNoBackstack(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action bar is set up again on every resume when the placeholder holds an
        // OfferDetailsFragment, not only when it is first created.
        if (getSupportFragmentManager().findFragmentById(getMainFragmentPlaceholder()) instanceof OfferDetailsFragment) {
            final OfferDetailsFragment fragment = (OfferDetailsFragment) getSupportFragmentManager()
                .findFragmentById(getMainFragmentPlaceholder());
            if (fragment != null) {
                final ActionBar actionBar = getSupportActionBar();
                fragment.configureActionBar(actionBar);
            }
        } else if (getSupportFragmentManager().findFragmentById(getMainFragmentPlaceholder()) instanceof SeeReviewsFragment) {
            final SeeReviewsFragment fragment = (SeeReviewsFragment) getSupportFragmentManager()
                .findFragmentById(getMainFragmentPlaceholder());
        } else {
            final ReviewDetailsFragment fragment = (ReviewDetailsFragment) getSupportFragmentManager()
                .findFragmentById(getMainFragmentPlaceholder());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When Build.BRAND matches the literal case-insensitively, the menu key is consumed on
        // press and onKeyUp opens the options menu.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CALL: {
                // An empty grantResults array counts as denied.
                boolean callPermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (callPermissionGranted) {
                    CallCenterUtil.call(this, sharedPreferenceService.getCountry());
                } else {
                    Toast.makeText(this, "Llamadas deshabilitadas por el usuario", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case PERMISSION_SEND_SMS: {
                // The SMS result is only logged; no other action depends on it here.
                boolean smsPermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                Log.i(getClass().getCanonicalName() + " - ", "SMS Permission granted: " + smsPermissionGranted);
                break;
            }
        }
    }
}
