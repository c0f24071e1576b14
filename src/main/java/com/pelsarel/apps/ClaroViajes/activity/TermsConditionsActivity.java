/*
 * Shows the terms and conditions from a bundled HTML asset in a WebView and offers the shared
 * menu, which links to the terms, privacy and about screens. On devices whose Build.BRAND is LGE,
 * the hardware menu key is intercepted: key-down is consumed and key-up opens the options menu.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Intent;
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

public class TermsConditionsActivity extends ClaroviajesBaseStruct {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        WebView termConditionWebView = (WebView) findViewById(R.id.webView);
        String url = "file:///android_asset/" + getString(R.string.terminos) + ".html";
        termConditionWebView.loadUrl(url);
        setTitle(R.string.activity_terms_conditions_title);
        getWindow().setWindowAnimations(1);
        // The page itself is a local asset and needs no network to display.
        NetworkUtil.checkConnection(this);
    }

    @Override
    protected int getMainFragmentPlaceholder() {
        return 0;
    }

    @Override
    public void fragmentExistBackPressed(Fragment currentFragment) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so every explicit case reports the item as consumed; only the default case
        // defers to the parent.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_terms_conditions:
                // Choosing terms here opens another copy of this same screen on top of the current
                // one.
                Intent intent = new Intent(this, TermsConditionsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_privacity:
                Intent privacyTermsIntent = new Intent(this, PrivacyTermsActivity.class);
                startActivity(privacyTermsIntent);
                break;
            case R.id.action_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // && binds tighter than ||, so only the menu key on an LGE device is consumed here, paired
        // with onKeyUp below. All other keys go to the parent.
        return keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            openOptionsMenu();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
}
