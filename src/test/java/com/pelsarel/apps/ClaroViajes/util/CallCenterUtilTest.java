/*
 * Fixes the Joda clock at chosen times on one day and checks CallCenterUtil.isCallCenterAvailable
 * for MEX, whose hours run from 08 to 20. The @After hook puts back the system clock so that later
 * tests see real time.
 */
package com.pelsarel.apps.ClaroViajes.util;

import com.pelsarel.apps.ClaroViajes.model.enums.Country;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** isCallCenterAvailable is true while the call center is closed (HelpFragment then turns the call off). */
@RunWith(RobolectricTestRunner.class)
public class CallCenterUtilTest {

    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void callCenterIsClosedOnlyOutsideTheCountrysHours() {
        assertEquals("08", Country.MEX.getCallCenterStartHourWithoutZero());
        assertEquals("20", Country.MEX.getCallCenterEndHourWithoutZero());

        // Both ends count as open to the minute: 08:00 and 20:00 are open, while 07:59 and 20:01
        // are closed.
        assertTrue(closedAt(7, 59));
        assertFalse(closedAt(8, 0));
        assertFalse(closedAt(14, 30));
        assertFalse(closedAt(20, 0));
        assertTrue(closedAt(20, 1));
        assertTrue(closedAt(23, 0));
    }

    private static boolean closedAt(int hour, int minute) {
        // Only hour and minute vary, and the DateTime is built in the default time zone.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 1, 15, hour, minute).getMillis());
        return CallCenterUtil.isCallCenterAvailable(Country.MEX);
    }
}
