/*
 * Shows a short request_error toast when the device is offline, taking either a fragment or an
 * activity. It only informs the user: it returns nothing, so callers carry on either way.
 */
package com.pelsarel.apps.ClaroViajes.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.pelsarel.apps.ClaroViajes.R;
import com.garleza.components.utils.ConnectivityUtils;

public class NetworkUtil {

	/**
	 * Uses the fragment's activity as context, so the fragment must be attached.
	 */
	public static void checkConnection(Fragment fragment) {
		/*CHECK FOR CONNECTIVITY */
		if (!ConnectivityUtils.isOnline(fragment.getActivity())) {
			Toast.makeText(fragment.getActivity(), R.string.request_error, Toast.LENGTH_SHORT).show();
		}
	}

	public static void checkConnection(Activity activity) {
		/*CHECK FOR CONNECTIVITY */
		if (!ConnectivityUtils.isOnline(activity)) {
			Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
		}
	}
}
