/*
 * Stand-in for the Facebook SDK 3's com.facebook.SessionState: the real SDK and its sign-in service
 * are not served for this build; this tells whether the stand-in's Session is signed in.
 */
package com.facebook;

public enum SessionState {
    /** Not signed in yet. */
    CREATED,
    /** Signed in: the session has an access token. */
    OPENED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
