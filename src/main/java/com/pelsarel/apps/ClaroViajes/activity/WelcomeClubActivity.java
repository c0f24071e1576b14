/*
 * Shows the club welcome screen that the premium path of WelcomeActivity opens. Its start button
 * logs an analytics event and then opens MainActivity.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;

public class WelcomeClubActivity extends Activity {

    public static Intent getIntent(final Context context) {
        return new Intent(context, WelcomeClubActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_club);

        findViewById(R.id.welcome_club_start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GoogleAnalyticsUtil.track("P11", "Bienvenida", "Comenzar", "");
                // This activity is not finished here, so it stays in the back stack below
                // MainActivity.
                startActivity(MainActivity.getIntent(WelcomeClubActivity.this));
            }
        });

        // The connection check runs each time the activity is created.
        NetworkUtil.checkConnection(this);
    }

}
