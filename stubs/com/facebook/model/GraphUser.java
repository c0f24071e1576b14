/*
 * Stand-in for the Facebook SDK 3's com.facebook.model.GraphUser: the real SDK and its sign-in
 * service are not served for this build; this is the signed-in user that LoginButton reports.
 */
package com.facebook.model;

public interface GraphUser {

    /** The user's Facebook id. */
    String getId();
}
