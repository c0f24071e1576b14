/*
 * Helpers for a country's call center: one compares the current time of day with the country's
 * opening and closing hours, the other places the call or, when the phone permission is missing,
 * asks for it with request code PERMISSION_REQUEST_CALL.
 */
package com.pelsarel.apps.ClaroViajes.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.pelsarel.apps.ClaroViajes.model.enums.Country;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class CallCenterUtil {
    private static final String HOUR_PATTERN = "HH:mm";
    /**
     * The activity's permission result callback receives this code.
     */
    public static final int PERMISSION_REQUEST_CALL = 100;

    private CallCenterUtil() {
        throw new AssertionError("Util class must not be instantiated.");
    }

    public static boolean isCallCenterAvailable(Country country) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(HOUR_PATTERN);
        DateTime currentHour = DateTime.now();

        // The country's hour strings must match "HH:mm" or parsing throws; the date part of the
        // result does not matter, because the comparator below looks only at the time.
        DateTime callCenterStartHour = dateTimeFormatter.parseDateTime(country.getCallCenterStartHour());
        DateTime callCenterEndHour = dateTimeFormatter.parseDateTime(country.getCallCenterEndHour());

        DateTimeComparator comparator = DateTimeComparator.getTimeOnlyInstance();

        // True only when now is earlier than the start or later than the end; with start "08:00",
        // end "20:00" and now 21:30, the second comparison is positive, so it returns true.
        return comparator.compare(currentHour, callCenterStartHour) < 0 || comparator.compare(currentHour, callCenterEndHour) > 0;
    }

    public static void call(Context context, Country country) {
        boolean hasCallPermission =  ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED;

        if(hasCallPermission){
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+country.getCallCenterNumber().trim()));
            context.startActivity(intent);
        }else
            ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL);
    }
}
