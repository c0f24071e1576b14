/*
 * Works out the device's country as a three-letter ISO code and falls back to "MEX" for any
 * country that the Country enum does not include. It tries the SIM country, then the mobile
 * network country, then a geocoded last-known location, stopping at the first source that gives a
 * value. Errors in these steps are swallowed, so the method always returns a string.
 */
package com.pelsarel.apps.ClaroViajes.util;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.garleza.components.utils.ConnectivityUtils;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
        throw new AssertionError("Util class must not be instantiated.");
    }
    /**
     * Retrieve the country ISO3 code using : GPS, Google NL,  SimCardNumber, TelephoneyManager.
     * @param context
     */


    public static String getCountry(Context context) {

        String countryCodeIso2 = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {

            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            //INFORMATION ABOUT CELLULAR NETWORK
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // An empty SIM country is turned into null so the later steps still run.
            countryCodeIso2 = "".equals(telephonyManager.getSimCountryIso())? null: telephonyManager.getSimCountryIso();

            //THE NETWORK TYPE USED BY THE DEVICE FROM TELEPHONEYMANAGER.GETNETWORKTYPE()
            if (countryCodeIso2 == null && telephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_GPRS) {
                countryCodeIso2 = telephonyManager.getNetworkCountryIso();

            }

            // When online, only the network provider is tried; because of the else-if, the GPS
            // branch runs only when the device is offline.
            if (countryCodeIso2 == null && ConnectivityUtils.isOnline(context)) {
                Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    //CONVERT LOCATION (LAT, LNG) TO ADDRESS DATA (EG. COUNTRY ISO2, STREET)
                    countryCodeIso2 = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0).getCountryCode();
                }


            }else if(gpsIsEnable(lm) && countryCodeIso2 == null){
                Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    countryCodeIso2 = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0).getCountryCode();

                }
            }

        }catch (Exception e) {
           e.getMessage();
        }

        if(countryCodeIso2==null){
            countryCodeIso2="";
        }

        // Maps a two-letter code to three letters, for example "mx" to "MEX"; an empty code gives
        // an empty result, which then falls back to "MEX".
        Locale dummyLocale = new Locale("", countryCodeIso2);
        String countryCode = dummyLocale.getISO3Country();

        /**If the country isn't one of our countries, countryCode is set as MEX.**/
        if(!Country.includes(countryCode)){
            countryCode = "MEX";
        }

        return countryCode;
    }


    public static boolean gpsIsEnable(LocationManager lm){
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
