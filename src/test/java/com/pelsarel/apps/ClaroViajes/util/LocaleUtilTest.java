package com.pelsarel.apps.ClaroViajes.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pelsarel.apps.ClaroViajes.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocaleUtilTest extends AppTestCase {

    @Test
    public void countryComesFromTheSimThenTheNetwork() {
        final Context context = RuntimeEnvironment.getApplication();
        final ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        telephony.setSimCountryIso("co");
        telephony.setNetworkCountryIso("pe");
        assertEquals("COL", LocaleUtil.getCountry(context));

        telephony.setSimCountryIso("");
        assertEquals("PER", LocaleUtil.getCountry(context));

        // On a GPRS network (type 1) the network's country is not trusted; with no location known
        // the country falls back to MEX, as it does for a country the app does not serve.
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
        assertEquals("MEX", LocaleUtil.getCountry(context));

        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        telephony.setNetworkCountryIso("us");
        assertEquals("MEX", LocaleUtil.getCountry(context));
    }
}
