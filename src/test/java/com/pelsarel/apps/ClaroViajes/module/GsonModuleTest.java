/*
 * Builds Gson from GsonModule alone through a Guice injector, without starting the app, and checks
 * how Offer dates are parsed. Plain dates are read as day/month/year. A date-time with an offset
 * is converted to the device's zone. ISO dates are refused with IllegalArgumentException.
 */
package com.pelsarel.apps.ClaroViajes.module;

import com.google.gson.Gson;
import com.google.inject.Guice;
import com.pelsarel.apps.ClaroViajes.model.Offer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class GsonModuleTest {

    private final Gson gson = Guice.createInjector(new GsonModule()).getInstance(Gson.class);

    @Test
    public void offerDatesAreReadInTheApiFormatsAndOtherFormatsFail() {
        final Offer offer = gson.fromJson("{\"departureSince\":\"05/03/2015\","
                + "\"publishedUntil\":\"28/02/2015T9:30:00-0600\"}", Offer.class);

        // 05/03/2015 is read day first, giving 5 March, not 3 May.
        assertEquals(new LocalDate(2015, 3, 5), offer.getDepartureSince());
        // The offset is honoured and the time given in the device's zone.
        assertEquals(new DateTime(2015, 2, 28, 9, 30, DateTimeZone.forOffsetHours(-6))
                .withZone(DateTimeZone.getDefault()).toLocalDateTime(), offer.getPublishedUntil());

        try {
            gson.fromJson("{\"departureSince\":\"2015-03-05\"}", Offer.class);
            fail("an ISO date is not the API format");
        } catch (IllegalArgumentException expected) {
            // Joda's parse error reaches the caller as it is.
        }
    }
}
