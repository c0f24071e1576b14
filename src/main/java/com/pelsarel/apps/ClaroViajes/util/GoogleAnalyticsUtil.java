/*
 * Sends a Google Analytics event and then a screen view for the app's tracker. Each overload sets
 * the screen name from the current country name, the app version name and a page string, so the
 * screen view sent last uses that name. The second overload also adds a numeric id to the screen
 * name and to the event label.
 */
package com.pelsarel.apps.ClaroViajes.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Util class for GoogleAnalytics Track
 */
public class GoogleAnalyticsUtil {

	/*
	 * Track the screen that should be log.
	 */
	public static void track(String screen,
			String screenDescription,
			String action, String label) {

		Context context = ClaroviajesApplication.getAppContext();

		// Stays empty if the package lookup fails, which gives a name such as "MEX -  - Home".
		String versionName = "" ;

		Tracker tracker = ClaroviajesApplication.getTracker();

		String country = ClaroviajesApplication.getCountry().name();
    try{
			versionName = context .getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }catch (PackageManager.NameNotFoundException e){
      e.printStackTrace();
    }


		// The tracker keeps this name, so the later screen view hit is reported under it.
		tracker.setScreenName(country + " - " + versionName  + " - " +screen);

		tracker.send(new HitBuilders.EventBuilder().setCategory("Click - " + country + " - " + versionName + " - " + screen + " - " + screenDescription)
				.setAction(action)
				.setLabel(label)
				.build());

		// Sent after the event, so each call records one event and one screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void track(String screen,
			String screenDescription,
			long id, String action, String label) {

		Context context = ClaroviajesApplication.getAppContext();
		String versionName = "" ;


    String country = ClaroviajesApplication.getCountry().name();

    try{
      versionName = context .getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }catch (PackageManager.NameNotFoundException e){
      e.printStackTrace();
    }

		Tracker tracker = ClaroviajesApplication.getTracker();

		// Here the screen name ends with label plus id, and the screen argument goes only into the
		// event category.
		tracker.setScreenName(country + " - " + versionName + " - " + label + id);

		tracker.send(new HitBuilders.EventBuilder().setCategory("Clic - " + country + " - " + versionName + " - " + screen + " - "+ screenDescription)
		.setAction(action)
		.setLabel(country + id)
		.build());

		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}


}
