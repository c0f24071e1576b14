/*
 * Asks the user to connect Facebook in a dialog that neither the back key nor an outside touch can
 * cancel, so only its two buttons close it. Both buttons record an analytics event and dismiss the
 * dialog. The login button then clicks the caller's hidden LoginButton, so the actual Facebook
 * login runs through that widget and its own callbacks rather than here.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.facebook.widget.LoginButton;

public class FacebookLoginDialog extends Dialog {

    /**
     * Supplied by the caller and kept by reference; it must still be usable when the login button
     * is pressed.
     */
    private LoginButton hiddenLoginButton;
    
    public FacebookLoginDialog(Context context, LoginButton hiddenLoginButton) {
        super(context, R.style.claroViajesDialog);
        this.hiddenLoginButton = hiddenLoginButton;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_facebook_popup);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        
        findViewById(R.id.not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GoogleAnalyticsUtil.track("P10", "Facebook", "Ahora no", "");
                dismiss();
            }
        });
        
        Button loginButton = (Button) findViewById(R.id.facebook_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
                GoogleAnalyticsUtil.track("P10", "Facebook", "Relacion con Facebook", "");
                hiddenLoginButton.performClick();
            }
        });
    }
}
