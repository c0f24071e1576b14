/*
 * Stand-in for the Facebook SDK 3's com.facebook.UiLifecycleHelper: the real SDK and its sign-in
 * service are not served for this build; this keeps the activity's Facebook session across the
 * lifecycle calls that MainActivity forwards: it makes the active session, keeps it over a
 * recreation, and has the status callback told of its changes while the activity is resumed.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private static final String SAVED_ACCESS_TOKEN = "com.facebook.UiLifecycleHelper.accessToken";

    private final Activity activity;
    private final Session.StatusCallback callback;

    /** callback may be null: then no one is told of the session's changes. */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Makes a session the active one if there is none, restoring a signed-in session saved by
     * onSaveInstanceState.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            final Session session = new Session(activity);
            if (savedInstanceState != null && savedInstanceState.getString(SAVED_ACCESS_TOKEN) != null) {
                session.open(savedInstanceState.getString(SAVED_ACCESS_TOKEN));
            }
            Session.setActiveSession(session);
        }
    }

    public void onResume() {
        final Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.addCallback(callback);
        }
    }

    /**
     * The real SDK finishes a sign-in done in Facebook's own activity here; the stand-in signs in
     * without one (see LoginButton), so no result is for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
        final Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.removeCallback(callback);
        }
    }

    /** Nothing to stop: the stand-in keeps no event log to flush. */
    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
        final Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            outState.putString(SAVED_ACCESS_TOKEN, session.getAccessToken());
        }
    }

    /** Nothing to release: the callback was removed in onPause. */
    public void onDestroy() {
    }
}
