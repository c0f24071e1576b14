/*
 * Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics: the real
 * library is not served for this build; this keeps the tracker factory so the app's analytics
 * calls run. Its trackers send nowhere: they log each hit and keep it (see Tracker).
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleAnalytics {

    private static final String LOG_TAG = "Analytics";

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The process' one GoogleAnalytics. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /**
     * A new tracker configured by the XML resource configResId: each element with a name
     * attribute (for example {@code <integer name="ga_sessionTimeout">300</integer>}) is one
     * setting.
     */
    public Tracker newTracker(int configResId) {
        final Map<String, String> settings = new LinkedHashMap<>();
        final XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    final String name = parser.getAttributeValue(null, "name");
                    if (name != null) {
                        settings.put(name, parser.nextText().trim());
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(LOG_TAG, "Tracker configuration could not be read", e);
        } finally {
            parser.close();
        }
        Log.d(LOG_TAG, "New tracker with settings " + settings);
        return new Tracker(settings);
    }
}
