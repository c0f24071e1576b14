/*
 * Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders: the real library
 * is not served for this build; this keeps the event and screen view builders the app uses. build()
 * gives the hit's fields as a Map that Tracker.send takes: "hitType" ("event" or "screenview") and,
 * for an event, "category", "action" and "label".
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    /** The hit field that tells the kind of hit. */
    public static final String HIT_TYPE = "hitType";

    /** Collects a hit's fields. */
    protected static class HitBuilder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        protected HitBuilder(String hitType) {
            fields.put(HIT_TYPE, hitType);
        }

        protected void set(String name, String value) {
            fields.put(name, value);
        }

        /** The hit's fields, to be passed to Tracker.send. */
        public Map<String, String> build() {
            return new LinkedHashMap<>(fields);
        }
    }

    /** An event: a category, an action and a label. */
    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            set("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            set("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            set("label", label);
            return this;
        }
    }

    /** A view of the tracker's current screen. */
    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
