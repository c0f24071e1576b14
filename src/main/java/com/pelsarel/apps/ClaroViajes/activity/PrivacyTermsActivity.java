/*
 * Shows the privacy policy by loading a local HTML asset into a WebView, with the file name taken
 * from a string resource. The same overflow menu as the main help screen links to terms, privacy
 * and about screens, and the home button acts as back. Menu key presses on devices with a matching
 * brand open the options menu, and the network check runs on each create.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesBaseStruct;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;

public class PrivacyTermsActivity extends ClaroviajesBaseStruct {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        setTitle(R.string.activity_privacy_title);
        WebView privacyWebView = (WebView) findViewById(R.id.privacy_web_view);
        String path = "file:///android_asset/" + this.getString(R.string.politicas) + ".html";
        privacyWebView.loadUrl(path);
        getWindow().setWindowAnimations(1);
        NetworkUtil.checkConnection(this);
    }
    public void fragmentExistBackPressed(Fragment fragment){
    }
	/**
	 * Returns 0, meaning no fragment container id; this screen places no fragments and shows only
	 * the WebView.
	 */
	@Override
	protected int getMainFragmentPlaceholder() {
		return 0;
	}

    /**
     * Always inflates the terms, privacy and about menu, whatever is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions,
            menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;

            case R.id.action_terms_conditions:
                final Intent actionTermsConditionsIntent = new Intent(this, TermsConditionsActivity.class);
                startActivity(actionTermsConditionsIntent);
                returnValue = true;
                break;

            // Selecting privacy here starts another instance of this same activity on top of the
            // current one.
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

    /**
     * When Build.BRAND matches the literal case-insensitively, the menu key press is consumed, and
     * onKeyUp opens the options menu in its place.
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
}
