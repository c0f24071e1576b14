/*
 * Builds the about screen. It fills the description with the company name and shows the installed
 * version name, read from PackageManager. Taps on the terms and privacy labels log an analytics
 * event, then open their own activities. The options menu offers the same two targets plus the
 * about screen itself, and Up acts like Back. The screen hosts no fragments, so the base-class
 * hooks for fragments are left empty.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesBaseStruct;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;

public class AboutActivity extends ClaroviajesBaseStruct {

    public static Intent getIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.activity_about_title);

        getWindow().setWindowAnimations(1);

        TextView about = (TextView) findViewById(R.id.about);
        // The description string is a format string whose argument is the company name.
        about.setText(getString(R.string.about_description, getString(R.string.company_name)));

        TextView termsConditionsTextView = (TextView) findViewById(R.id.terms_conditions_text_view);
        TextView privacyConditionsTextView = (TextView) findViewById(R.id.privacy_text_view);
        TextView version = (TextView) findViewById(R.id.version_text_view);

        Context context = ClaroviajesApplication.getAppContext();

        try {
            // Reads the version from this app's own package, so the not-found case should not
            // occur in practice. If it does, the version view keeps its layout text.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String currentVersion = pInfo.versionName;

            version.setText(getString(R.string.version, currentVersion));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        termsConditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking arguments are screen code, category, action and an empty label; the
                // same pattern is used below for privacy.
                GoogleAnalyticsUtil.track("P29", "Acerca de/Mas ayuda", "Terminos y condiciones", "");
                Intent intent = new Intent(getBaseContext(), TermsConditionsActivity.class);
                startActivity(intent);
            }
        });

        privacyConditionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.track("P29", "Acerca de/Mas ayuda", "Aviso de privacidad", "");
                Intent intent = new Intent(getBaseContext(), PrivacyTermsActivity.class);
                startActivity(intent);
            }
        });
        // Runs after all views are set up, so a connection problem found here does not stop the
        // screen from being built.
        NetworkUtil.checkConnection(this);
    }

    /**
     * Empty, because this activity adds no fragments.
     */
    @Override
    public void fragmentExistBackPressed(Fragment fragment) {
    }

    @Override
    protected int getMainFragmentPlaceholder() {
        // Returns 0 instead of a container id, since the layout gives no fragment placeholder.
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            // Hides the logo in the action bar before the shared menu is inflated.
            actionbar.setDisplayUseLogoEnabled(false);
        }
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_terms_conditions:
                Intent termsAndConditionIntent = new Intent(this, TermsConditionsActivity.class);
                startActivity(termsAndConditionIntent);
                return true;
            case R.id.action_privacity:
                Intent privarcyIntent = new Intent(this, PrivacyTermsActivity.class);
                startActivity(privarcyIntent);
                return true;
            // Starts another instance of this screen on top of the current one.
            case R.id.action_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
