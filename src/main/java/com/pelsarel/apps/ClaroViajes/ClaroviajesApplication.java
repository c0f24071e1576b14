/*
 * Application subclass that holds process-wide singletons in static fields. It installs MultiDex,
 * opens the private preferences file, creates the analytics tracker and changes the menu-key
 * setting. The static getters return null until onCreate has run. The Guice injector is built when
 * the class loads, independent of the lifecycle, so getInstance and injectMembers work even
 * earlier. onLowMemory clears the bitmap cache that the injector provides.
 */
package com.pelsarel.apps.ClaroViajes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.ViewConfiguration;

import com.pelsarel.apps.ClaroViajes.cache.BitmapLruCache;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.module.ClaroviajesModule;
import com.pelsarel.apps.ClaroViajes.module.GsonModule;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.lang.reflect.Field;

public class ClaroviajesApplication extends MultiDexApplication {

    /**
     * Both modules are combined into one injector, so their bindings must not overlap.
     */
    private static final Injector INJECTOR = Guice.createInjector(new ClaroviajesModule(), new GsonModule());

    private static final String SHARED_PREFERENCES = "com.pelsarel.apps.ClaroViajes.preferences";
    private static final String COUNTRY = "LOCALE";

    @SuppressLint("StaticFieldLeak")
    private static ClaroviajesApplication mInstance;
    private static SharedPreferences sharedPreferences;
    private static Tracker googleAnalyticsTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run right after the base context is attached, before secondary dex classes are
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        INJECTOR.getInstance(BitmapLruCache.class).evictAll();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sharedPreferences = getApplicationContext().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        googleAnalyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Setting the private flag to false makes ViewConfiguration report no hardware menu
            // key, so the action bar shows its overflow button; any reflection failure is ignored.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static Context getAppContext() {
        return mInstance;
    }

    public static void injectMembers(Object object) {
        INJECTOR.injectMembers(object);
    }

    public static <T> T getInstance(Class<T> klass) {
        return INJECTOR.getInstance(klass);
    }

    /**
     * Stored under the key "LOCALE" and defaults to MEX. A stored string that is not a constant
     * name makes valueOf throw IllegalArgumentException.
     */
    public static Country getCountry() {
        return Country.valueOf(getSharedPreferences().getString(COUNTRY, Country.MEX.name()));
    }

    public static Tracker getTracker() {
        return googleAnalyticsTracker;
    }
}
