/*
 * Sends subscriber requests to the backend through Volley RestResource objects injected by Guice,
 * and keeps the local preferences in step with the responses. Lookups first record the country and
 * phone number in SharedPreferenceService, then queue the request. A wrapping listener saves each
 * returned Subscriptor before the caller's listener runs. Preference updates post form parameters
 * and report only errors. The PIN flow runs requestPin first and sendPin after it, with a longer
 * retry policy and caching turned off. The subscription type and the free-month check depend on
 * the stored country being listed in string-array resources.
 */
package com.pelsarel.apps.ClaroViajes.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.model.enums.PreferenceNotificationType;
import com.pelsarel.apps.ClaroViajes.model.enums.SubscriptionType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.garleza.volleyrequests.restsupport.RestResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SubscriptorServiceImpl implements SubscriptorService {

    /**
     * Volley retry settings for the PIN calls: 60000 ms for the first attempt and one retry. The
     * retry's timeout grows by the 1.5 multiplier, 60000 + 60000 × 1.5 = 150000 ms.
     */
    private static final int TIMEOUT = 60000;
    private static final float TIMEOUT_SECOND_ATTEMPT = 1.5f;
    private static final int REATTEMPT = 1;

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Inject
    private RestResource<Subscriptor> subscriptorRestResource;

    @Inject
    @Named("SUBSCRIPTION")
    private RestResource<Subscriptor> subscriptionRestResource;

    @Inject
    @Named("SUBSCRIPTOR_PREFERENCES")
    private RestResource<Void> subscriptorPreferencesRestResource;

    @Inject
    @Named("FACEBOOK_CONNECT")
    private RestResource<Void> facebookRestResource;

    @Inject
    @Named("VOID_SUBSCRIPTION")
    private RestResource<Void> voidSubscriptionRestResource;

    @Override
    public void getSubscriptorInfo(final String countryId, final String phoneNumber, final Response.Listener<Subscriptor> listener, final Response.ErrorListener errorListener) {
        sharedPreferenceService.setCountryId(countryId);
        sharedPreferenceService.setSubscriptorPhoneNumber(phoneNumber);
        final Request<Subscriptor> gsonRequest = subscriptorRestResource.getObject(Collections.<String, String>emptyMap(), getSaveSubscriptorListener(listener), errorListener);
        requestQueue.add(gsonRequest);
    }

    @Override
    public Subscriptor getSubscriptorInfoSync(final String countryId, final String phoneNumber, final Response.Listener<Subscriptor> listener, final Response.ErrorListener errorListener) {
        Subscriptor requestSubscriptor = null;

        sharedPreferenceService.setCountryId(countryId);
        sharedPreferenceService.setSubscriptorPhoneNumber(phoneNumber);
        final RequestFuture<Subscriptor> future = RequestFuture.newFuture();
        final Request<Subscriptor> gsonRequest = subscriptorRestResource.getObject(Collections.<String, String>emptyMap(),
                future, future);
        requestQueue.add(gsonRequest);

        try {
            requestSubscriptor = future.get(30, TimeUnit.SECONDS);
        } catch (final InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }

        return requestSubscriptor;
    }

    @Override
    public void freeSubscription(final Response.ErrorListener errListener) {
        final HashMap<String, String> resourceParams = new HashMap<>();
        resourceParams.put("action", "free");

        Request<Subscriptor> gsonRequest = subscriptionRestResource.saveObject(Request.Method.POST, resourceParams,
                getSaveSubscriptorListener(null), errListener, null);
        requestQueue.add(gsonRequest);
    }

    /**
     * Wraps an optional listener so that every successful Subscriptor response is saved to
     * preferences first. A null listener makes it a save-only callback, as freeSubscription uses.
     */
    private Response.Listener<Subscriptor> getSaveSubscriptorListener(final Response.Listener<Subscriptor> listener) {
        return new Response.Listener<Subscriptor>() {
            @Override
            public void onResponse(final Subscriptor subscriptor) {
                sharedPreferenceService.saveSubscriptorData(subscriptor);
                if (listener != null) {
                    listener.onResponse(subscriptor);
                }
            }
        };
    }

    @Override
    public void sendFacebookData(final String facebookToken, final String facebookUserId, final Response.ErrorListener errListener) {
        // The sent flag is set before the request is queued. Any later call therefore does
        // nothing, even if this request fails and errListener fires.
        if (!sharedPreferenceService.wasFacebookDataSent()) {
            sharedPreferenceService.wasFacebookDataSent(true);

            final HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("facebook_token", facebookToken);
            extraParams.put("facebook_id", facebookUserId);

            Response.Listener<Void> listener = new Response.Listener<Void>() {
                @Override
                public void onResponse(Void response) {
                    // The Facebook id is kept locally only after the server accepts the data.
                    sharedPreferenceService.saveFacebookId(facebookUserId);
                }
            };

            Request<Void> gsonRequest = facebookRestResource.saveObject(Request.Method.POST, null, extraParams,
                    listener, errListener, null);
            requestQueue.add(gsonRequest);
        }
    }

    @Override
    public void getSubscriptorPreferences(final Response.Listener<Subscriptor> listener, final Response.ErrorListener errorListener) {
        getSubscriptorInfo(sharedPreferenceService.getCountryId(), sharedPreferenceService.getSubscriptorPhoneNumber(), listener, errorListener);
    }

    @Override
    public void sendMonthPreferences(final List<Integer> selectedMonths, final Response.ErrorListener errorListener) {
        final HashMap<String, String> resourceParams = new HashMap<>();
        resourceParams.put("data", "preference");
        resourceParams.put("preference", "months");

        final HashMap<String, String> extraParams = new HashMap<>();
        final StringBuilder monthsList = new StringBuilder();
        // Months arrive zero-based and are sent one-based as a comma list, for example [0, 4, 11]
        // becomes "1,5,12". An empty list sends "".
        for (int i = 0; i < selectedMonths.size(); i++) {
            monthsList.append(selectedMonths.get(i) + 1);
            if (i < selectedMonths.size() - 1) {
                monthsList.append(",");
            }
        }
        extraParams.put("months", monthsList.toString());

        final Response.Listener<Void> listener = new Response.Listener<Void>() {
            @Override
            public void onResponse(final Void response) {
                // Do nothing
            }
        };

        final Request<Void> gsonRequest = subscriptorPreferencesRestResource.saveObject(Request.Method.POST, resourceParams, extraParams,
                listener, errorListener, null);
        requestQueue.add(gsonRequest);
    }

    @Override
    public void sendDiscountPreference(final String selectedDiscount, final Response.ErrorListener errorListener) {
        final HashMap<String, String> resourceParams = new HashMap<>();
        resourceParams.put("data", "preference");
        resourceParams.put("preference", "discount");

        final HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("discount", selectedDiscount);

        final Response.Listener<Void> listener = new Response.Listener<Void>() {
            @Override
            public void onResponse(final Void response) {
                // Do nothing
            }
        };

        final Request<Void> gsonRequest = subscriptorPreferencesRestResource.saveObject(Request.Method.POST, resourceParams, extraParams,
                listener, errorListener, null);
        requestQueue.add(gsonRequest);
    }

    @Override
    public void sendCountryPreference(final Country countrySelected, final Response.ErrorListener errorListener) {
        final HashMap<String, String> resourceParams = new HashMap<>();
        resourceParams.put("data", "country");

        final HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("country", countrySelected.name());

        final Response.Listener<Void> listener = new Response.Listener<Void>() {
            @Override
            public void onResponse(final Void response) {
                // Do nothing
            }
        };

        final Request<Void> gsonRequest = subscriptorPreferencesRestResource.saveObject(Request.Method.POST, resourceParams, extraParams,
                listener, errorListener, null);
        requestQueue.add(gsonRequest);
    }

    @Override
    public void sendNotificationTypePreference(final List<PreferenceNotificationType> notificationSelected, final Response.ErrorListener errorListener) {
        final HashMap<String, String> resourceParams = new HashMap<>();
        resourceParams.put("data", "preference");
        resourceParams.put("preference", "notification");

        final Response.Listener<Void> listener = new Response.Listener<Void>() {
            @Override
            public void onResponse(final Void response) {
                // Do nothing
            }
        };

        // Both channels start at "false" and are switched to "true" only when listed, so the
        // server always gets both keys. For example, [PUSH] sends sms=false, push=true, and
        // repeated entries change nothing.
        final HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("sms", String.valueOf(false));
        extraParams.put("push", String.valueOf(false));

        for (PreferenceNotificationType preferenceNotificationType : notificationSelected) {
            switch (preferenceNotificationType) {
                case SMS:
                    extraParams.put("sms", String.valueOf(true));
                    break;
                case PUSH:
                    extraParams.put("push", String.valueOf(true));
                    break;
                default:
                    break;
            }
        }

        final Request<Void> gsonRequest = subscriptorPreferencesRestResource.saveObject(Request.Method.POST, resourceParams, extraParams,
                listener, errorListener, null);
        requestQueue.add(gsonRequest);
    }

    @Override
    public void requestPin(final Response.Listener<Void> listener, final Response.ErrorListener errorListener) {
        final HashMap<String, String> resourceParams = new HashMap<>();
        resourceParams.put("action", "send");

        // Marks the PIN as requested only after the server succeeds, then forwards the response.
        // The caller's listener must not be null, because it is called without a check.
        final Response.Listener<Void> responseListener = new Response.Listener<Void>() {
            @Override
            public void onResponse(final Void aVoid) {
                sharedPreferenceService.setIsPinRequested(true);
                listener.onResponse(aVoid);
            }
        };

        Request<Void> request = voidSubscriptionRestResource.saveObject(Request.Method.POST, resourceParams,
                responseListener, errorListener, null);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, REATTEMPT, TIMEOUT_SECOND_ATTEMPT));
        // Caching is disabled so that each PIN send or confirm goes to the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    public void sendPin(final String pin, final Response.Listener<Subscriptor> listener, final Response.ErrorListener errorListener) {
        final HashMap<String, String> resourceParams = new HashMap<>();
        resourceParams.put("action", "confirm");

        final HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("pin", pin);

        final Request<Subscriptor> request = subscriptionRestResource.saveObject(Request.Method.POST, resourceParams,
                extraParams, listener, errorListener, null);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, REATTEMPT, TIMEOUT_SECOND_ATTEMPT));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    public SubscriptionType getSubscriptionType() {
        final List<String> pinSubscription = Arrays.asList(ClaroviajesApplication.getAppContext().getResources().getStringArray(R.array.pin_subscription));

        return pinSubscription.contains(sharedPreferenceService.getCountryId()) ? SubscriptionType.PIN : SubscriptionType.SMS;
    }

    @Override
    public boolean hasFreeMonth() {
        final List<String> countries = Arrays.asList(ClaroviajesApplication.getAppContext().getResources().getStringArray(R.array.countries_without_free_month));

        return !countries.contains(sharedPreferenceService.getCountryId());
    }
}
