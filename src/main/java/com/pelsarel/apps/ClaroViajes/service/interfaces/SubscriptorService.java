/*
 * Declares subscriber operations, mostly asynchronous through Volley callbacks. The send methods
 * take only an error listener, so their callers learn of a failure but get no success callback,
 * while hasFreeMonth and getSubscriptionType answer directly. PIN subscription uses requestPin,
 * whose success carries no data, and then sendPin, which submits the code and yields the
 * Subscriptor.
 */
package com.pelsarel.apps.ClaroViajes.service.interfaces;

import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.model.enums.PreferenceNotificationType;
import com.pelsarel.apps.ClaroViajes.model.enums.SubscriptionType;

import java.util.List;

public interface SubscriptorService {

    void getSubscriptorInfo(String countryId, String phoneNumber, Response.Listener<Subscriptor> listener, Response.ErrorListener errorListener);

    void getSubscriptorPreferences(Response.Listener<Subscriptor> listener, Response.ErrorListener errorListener);

    void sendNotificationTypePreference(List<PreferenceNotificationType> preferences, Response.ErrorListener errorListener);

    void sendFacebookData(String facebookToken, String facebookUserId, Response.ErrorListener errorListener);

    void sendMonthPreferences(List<Integer> preferences, Response.ErrorListener errorListener);

    void sendCountryPreference(Country country, Response.ErrorListener errorListener);

    void sendDiscountPreference(String preference, Response.ErrorListener errorListener);

    void requestPin(Response.Listener<Void> listener, Response.ErrorListener errorListener);

    void sendPin(String pin, Response.Listener<Subscriptor> listener, Response.ErrorListener errorListener);

    void freeSubscription(Response.ErrorListener errorListener);

    boolean hasFreeMonth();

    SubscriptionType getSubscriptionType();

    /**
     * Unlike the other lookups, this one returns a Subscriptor directly while also accepting the
     * listeners.
     */
    Subscriptor getSubscriptorInfoSync(String countryId, String phoneNumber, Response.Listener<Subscriptor> listener, Response.ErrorListener errorListener);
}
