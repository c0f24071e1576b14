/*
 * Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: the real library is
 * not served for this build; this keeps the tracker the app sends its screens and events to. Nothing
 * leaves the device: each sent hit is logged (tag "Analytics") and kept in order, and getSentHits
 * lets a run or a test read what was tracked.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String LOG_TAG = "Analytics";

    /** The hit field that holds the screen name set with setScreenName. */
    public static final String SCREEN_NAME = "screenName";

    /** The hit field that holds the tracker's "ga_trackingId" setting, when it has one. */
    public static final String TRACKING_ID = "trackingId";

    private final Map<String, String> settings;
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;

    Tracker(Map<String, String> settings) {
        this.settings = settings;
    }

    /** The screen that the hits sent from now on belong to. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Sends a hit built by one of the HitBuilders: its fields plus the current screen name (and
     * the tracking id, if configured).
     */
    public void send(Map<String, String> params) {
        final Map<String, String> hit = new LinkedHashMap<>();
        if (settings.containsKey("ga_trackingId")) {
            hit.put(TRACKING_ID, settings.get("ga_trackingId"));
        }
        if (screenName != null) {
            hit.put(SCREEN_NAME, screenName);
        }
        hit.putAll(params);
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(hit));
        }
        Log.i(LOG_TAG, "Hit sent: " + hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }

    /** The settings read from the tracker's configuration resource. */
    public Map<String, String> getSettings() {
        return Collections.unmodifiableMap(settings);
    }
}
