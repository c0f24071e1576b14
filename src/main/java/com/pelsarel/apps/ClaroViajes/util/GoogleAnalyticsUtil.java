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

		String versionName = "" ;

		Tracker ta = ClaroviajesApplication.getTracker();

		String country = ClaroviajesApplication.getCountry().name();
    try{
			versionName = context .getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }catch (PackageManager.NameNotFoundException e){
      e.printStackTrace();
    }


		ta.setScreenName(country + " - " + versionName  + " - " +screen);

		ta.send(new HitBuilders.EventBuilder().setCategory("Click - " + country + " - " + versionName + " - " + screen + " - " + screenDescription)
				.setAction(action)
				.setLabel(label)
				.build());

		ta.send(new HitBuilders.ScreenViewBuilder().build());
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

		Tracker ta = ClaroviajesApplication.getTracker();

		ta.setScreenName(country + " - " + versionName + " - " + label + id);

		ta.send(new HitBuilders.EventBuilder().setCategory("Clic - " + country + " - " + versionName + " - " + screen + " - "+ screenDescription)
		.setAction(action)
		.setLabel(country + id)
		.build());

		ta.send(new HitBuilders.ScreenViewBuilder().build());
	}


}
