/*
 * Decides which screen follows the splash and finishes itself on every launch it makes. On a first
 * run it waits SPLASH_DISPLAY_LENGTH. It then opens the tutorial if coarse location is already
 * granted; otherwise it requests that permission and opens the tutorial from
 * onRequestPermissionsResult. On later runs it reads the stored country and phone number, fetches
 * subscriber info, and routes on the response: an app-link URL goes through CheckUrlTask, an
 * intent wrapped by getTargetIntent is relaunched after checks, and otherwise the main screen
 * opens. The response callback writes targetUri and sub, which CheckUrlTask then reads.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import bolts.AppLinks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.NotificationService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.util.PlayServicesUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity {

    /**
     * Delay for the first-run branch: 3 seconds converted to the 3000 ms that postDelayed expects.
     */
    private static final long SPLASH_DISPLAY_LENGTH = TimeUnit.SECONDS.toMillis(3);
    /**
     * Extra key under which getTargetIntent nests the intent to relaunch; getOwnTargetIntent reads
     * the same key back.
     */
    private static final String TARGET_INTENT = "TARGET_INTENT";
    /**
     * Extra key set to true on the main-screen intent when the PIN screen should be shown first.
     */
    private static final String SHOW_PIN = "SHOW_PIN";
    /**
     * Request code matched in onRequestPermissionsResult; results under any other code are ignored
     * there.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 102;
    /**
     * These services are filled by ClaroviajesApplication.injectMembers in onCreate and are null
     * before that call.
     */
    @Inject
    private NotificationService notificationService;
    @Inject
    private SharedPreferenceService sharedPreferenceService;
    @Inject
    private SubscriptorService subscriptorService;
    /**
     * App-link target from the launch intent; CheckUrlTask replaces it with the redirect Location
     * header before routing.
     */
    private Uri targetUri;
    /**
     * Subscriber from the last successful lookup, stored only when an app link is present.
     */
    private Subscriptor sub;

    /**
     * Offer id and product type picked by CheckUrlTask.routeLink from the resolved link.
     */
    private String offerId;
    private ProductType prodType;

    /**
     * The caller's intent rides along as a parcelable extra. FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing splash in the task, clearing the activities above it, instead of stacking a new
     * one.
     */
    public static Intent getTargetIntent(Context context, Intent intent) {
        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.putExtra(TARGET_INTENT, intent);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return splashIntent;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Injection must run before the preference and subscriber services below are used.
        ClaroviajesApplication.injectMembers(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The navigation bar is hidden while the splash shows; this flag exists only from API
            // 14, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if (sharedPreferenceService.isFirstRun()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only coarse location is checked or requested here.
                    Boolean hasLocationPermissionsGranted = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                    if (hasLocationPermissionsGranted) {
                        //Accede a la Pantalla de tutoriales
                        Intent intent = new Intent(SplashActivity.this, TutorialActivity.class);
                        startActivity(intent);
                    } else {
                        // The tutorial is not opened on this path; onRequestPermissionsResult
                        // opens it once the dialog is answered.
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION},
                                PERMISSION_REQUEST_LOCATION
                        );
                    }



                }
            }, SPLASH_DISPLAY_LENGTH);
        } else {
            final String countryId = sharedPreferenceService.getCountryId();
            final String phoneNumber = sharedPreferenceService.getSubscriptorPhoneNumber();
            // When this check fails, only a log line is written: no lookup runs and this branch
            // starts no activity.
            if (!PlayServicesUtil.check(this)) {
                Log.i(this.getClass().getSimpleName(), "No valid Google Play Services APK found.");
            } else {
                final String token = sharedPreferenceService.getPushToken();

                // An empty stored push token triggers registration; the lookup below does not wait
                // for it.
                if (token.isEmpty()) {
                    notificationService.register();
                }

                subscriptorService.getSubscriptorInfo(countryId, phoneNumber, new Response.Listener<Subscriptor>() {
                    @Override
                    public void onResponse(Subscriptor subscriptor) {

                        // AppLinks reads the target URL from the launch intent's app-link data;
                        // null means a plain launch.
                        targetUri = AppLinks.getTargetUrl(getIntent());
                        if (targetUri != null) {
                            sub = subscriptor;
                            // Resolving the link needs network I/O, so the work moves off the main
                            // thread into an AsyncTask.
                            new CheckUrlTask().execute();
                        } else {
                            // A wrapped intent from getTargetIntent takes precedence over the
                            // default main screen.
                            Intent target = getOwnTargetIntent();
                            if (target != null) {
                                startActivity(target);
                            } else {
                                Intent intent = MainActivity.getIntent(SplashActivity.this);
                                // Example: a BASIC account with the PIN-requested preference true
                                // gets SHOW_PIN=true. A non-BASIC account never gets it on this
                                // path, whatever the preference.
                                if(AccountType.BASIC.equals(subscriptor.getAccountType()) && sharedPreferenceService.getIsPinRequested()) {
                                    intent.putExtra(SHOW_PIN, true);
                                }
                                startActivity(intent);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the user sees a toast, and the main screen still opens
                        // without the PIN flag.
                        Log.e("onErrorResponse", "onErrorResponse", volleyError.getCause());
                        Toast.makeText(SplashActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        startActivity(MainActivity.getIntent(SplashActivity.this));
                    }
                });
            }
        }

    }

    /**
     * Returns null when the extra is absent, is not an Intent, or does not resolve to an activity
     * in this package. The selector is cleared before resolving so the component checked is the
     * one launched. That component is then pinned explicitly and all URI grant flags are stripped,
     * so the relaunch carries no URI permission grants.
     */
    private Intent getOwnTargetIntent() {
        if (getIntent() == null || getIntent().getExtras() == null
                || !(getIntent().getExtras().getParcelable(TARGET_INTENT) instanceof Intent)) {
            return null;
        }
        Intent target = getIntent().getExtras().getParcelable(TARGET_INTENT);
        target.setSelector(null);
        ComponentName component = target.resolveActivity(getPackageManager());
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return null;
        }
        target.setComponent(component);
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return target;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        // The grant result is not inspected: the tutorial opens whether the user allowed or denied
        // location.
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION: {
                Intent intent = new Intent(this,TutorialActivity.class);
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * Follows the app link one redirect hop by reading the Location header of the first response
     * (a link answered without one is routed as it is). It then routes by calling routeLink
     * directly from doInBackground.
     */
    private class CheckUrlTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL url = new URL(String.valueOf(targetUri));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // With redirects disabled, the first response's Location header is readable
                // instead of being followed.
                connection.setInstanceFollowRedirects(false);
                String location = connection.getHeaderField("location");
                connection.disconnect();
                if (location != null) {
                    targetUri = Uri.parse(location);
                }
                routeLink();
            } catch (IOException e) {
                // On an I/O failure the stack trace is printed and the main screen opens.
                e.printStackTrace();
                startActivity(MainActivity.getIntent(SplashActivity.this));
            }
            return null;
        }

        /**
         * A URI containing "uat" or "claroviajes" opens an offer. A query id gives a NORMAL offer,
         * and an integer last path segment gives a CLUB offer. With the PIN preference set, the
         * main screen opens with SHOW_PIN instead. Example: ...?id=42 gives NORMAL offer 42, and
         * .../17 gives CLUB offer 17. Other URIs, and a matching URI with neither a numeric id nor
         * a numeric segment, open the main screen.
         */
        protected void routeLink() {
            Intent intent = MainActivity.getIntent(SplashActivity.this);

            if(targetUri.toString().contains("uat") || targetUri.toString().contains("claroviajes")) {
                // A numeric id is tested first, so a URI with both it and a numeric last segment is
                // treated as NORMAL.
                if(isInt(targetUri.getQueryParameter("id"))) {
                    offerId = targetUri.getQueryParameter("id");
                    prodType = ProductType.NORMAL;
                    if (sharedPreferenceService.getIsPinRequested()) {
                        intent.putExtra(SHOW_PIN, true);
                        startActivity(intent);
                    } else {
                        Intent offer = OfferDetailsActivity.getIntent(SplashActivity.this, prodType,Long.parseLong(offerId));
                        startActivity(offer);
                    }
                } else if(isInt(targetUri.getLastPathSegment())) {
                    offerId = targetUri.getLastPathSegment();
                    prodType = ProductType.CLUB;
                    if (sharedPreferenceService.getIsPinRequested()) {
                        intent.putExtra(SHOW_PIN, true);
                        startActivity(intent);
                    } else {
                        Intent offer = OfferDetailsActivity.getIntent(SplashActivity.this, prodType,Long.parseLong(offerId));
                        startActivity(offer);
                    }
                } else {
                    startActivity(intent);
                }
            } else {
                startActivity(MainActivity.getIntent(SplashActivity.this));
            }
        }

        /**
         * True only if the text parses as an int. Null input and values past 2147483647 both throw
         * NumberFormatException and so return false, although the offer id is later parsed as a
         * long.
         */
        private boolean isInt(String offerValue) {
            try {
                Integer.parseInt(offerValue);
            } catch( NumberFormatException e ) {
                return false;
            }
            return true;
        }
    }

    /**
     * Every launch from this activity also finishes it, so Back never returns to the splash.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        finish();
    }
}
