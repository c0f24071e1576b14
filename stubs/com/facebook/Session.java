/*
 * Stand-in for the Facebook SDK 3's com.facebook.Session: the real SDK and its sign-in service are
 * not served for this build; this keeps the active session, its state and its access token so the
 * app's Facebook link runs. The stand-in's LoginButton opens it with the stand-in user's token.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Session {

    /** Told when a session's state changes. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public Session(Context context) {
    }

    /** The session the app works with, or null before one is set. */
    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    /** The access token of a signed-in session, or null. */
    public String getAccessToken() {
        return accessToken;
    }

    /** Signs the session in with the given access token and tells the callbacks. */
    public void open(String accessToken) {
        this.accessToken = accessToken;
        state = SessionState.OPENED;
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(this, state, null);
        }
    }

    public void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }
}
