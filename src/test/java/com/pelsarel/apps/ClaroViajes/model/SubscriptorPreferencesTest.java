/*
 * Checks that the application's Gson turns one-based months into zero-based ones in calendar
 * order: [12,1,3] becomes [0,2,11].
 */
package com.pelsarel.apps.ClaroViajes.model;

import com.google.gson.Gson;
import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class SubscriptorPreferencesTest extends AppTestCase {

    @Test
    public void monthsComeOneBasedAndAreGivenZeroBasedInCalendarOrder() {
        final Gson gson = ClaroviajesApplication.getInstance(Gson.class);

        assertEquals(Arrays.asList(0, 2, 11),
                gson.fromJson("{\"months\":[12,1,3]}", SubscriptorPreferences.class).getMonths());
        // An empty array must give an empty list, not null.
        assertEquals(Collections.<Integer>emptyList(),
                gson.fromJson("{\"months\":[]}", SubscriptorPreferences.class).getMonths());
    }
}
