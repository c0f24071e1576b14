/*
 * Stand-in for the Facebook SDK 3's com.facebook.widget.LoginButton: the real SDK and its sign-in
 * service are not served for this build; this keeps the button the app clicks to link a Facebook
 * account. A click signs in the stand-in's user: it opens the active Session (making one if there is
 * none) with the user's access token, then gives the user to the UserInfoChangedCallback.
 *
 * The stand-in user's settings are Java system properties, read at each click:
 * "facebook.standin.user_id" (default "1000001") and "facebook.standin.token" (default
 * "standin-token").
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {

    public static final String USER_ID_PROPERTY = "facebook.standin.user_id";
    public static final String TOKEN_PROPERTY = "facebook.standin.token";

    private static final String DEFAULT_USER_ID = "1000001";
    private static final String DEFAULT_TOKEN = "standin-token";

    /** Told of the signed-in user once he is known. */
    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }

    private UserInfoChangedCallback userInfoChangedCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        userInfoChangedCallback = callback;
    }

    private void logIn() {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(getContext());
            Session.setActiveSession(session);
        }
        if (!session.isOpened()) {
            session.open(System.getProperty(TOKEN_PROPERTY, DEFAULT_TOKEN));
        }

        final String userId = System.getProperty(USER_ID_PROPERTY, DEFAULT_USER_ID);
        if (userInfoChangedCallback != null) {
            userInfoChangedCallback.onUserInfoFetched(new GraphUser() {
                @Override
                public String getId() {
                    return userId;
                }
            });
        }
    }
}
