/*
 * Sends booking requests through Volley, with results delivered only to the caller's listeners.
 * Each method builds a parameter map, gets a request from an injected REST resource and adds it to
 * the shared queue. Reserving an offer uses one resource with a POST and one retry. Listing active
 * or finished travels uses a second, named resource, and the two calls differ only in the status
 * value.
 */
package com.pelsarel.apps.ClaroViajes.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.network.BookingResponse;
import com.pelsarel.apps.ClaroViajes.service.interfaces.BookingService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.garleza.volleyrequests.restsupport.RestResource;

import java.util.HashMap;
import java.util.Map;

public class BookingServiceImpl implements BookingService {
    /**
     * With DefaultRetryPolicy the first try waits 30000 ms, and the single retry waits 30000 +
     * 30000 * 1.5 = 75000 ms.
     */
    private static final int RESERVE_TIMEOUT = 30 * 1000; // 30 seconds
    private static final int RESERVE_REATTEMPT = 1;
    private static final float RESERVE_TIMEOUT_SECOND_ATTEMPT = 1.5f; // Backoff multiplier for the retry timeout

    @Inject
    private RestResource<BookingResponse> bookingResponseResource;

    @Inject
    @Named("BOOKING_TRAVELS")
    private RestResource<BookingResponse> bookingTravelsResponseResource;

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Override
    public void reserveOffer(final Offer offer, final Response.Listener<BookingResponse> listener,
            final Response.ErrorListener errorListener) {

        // The offer's type name and id form the resource parameters, so getType() must not return
        // null.
        final Map<String, String> resourceParams = new HashMap<>();
        resourceParams.put("type", offer.getType().getName());
        resourceParams.put("id", String.valueOf(offer.getId()));

        final Request<BookingResponse> gsonRequest = bookingResponseResource.saveObject(Request.Method.POST, resourceParams, listener, errorListener, null);
        // The policy must be set before the request is queued, since the queue may start sending
        // it right away.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(RESERVE_TIMEOUT, RESERVE_REATTEMPT, RESERVE_TIMEOUT_SECOND_ATTEMPT));
        requestQueue.add(gsonRequest);
    }

    @Override
    public void getMyActiveTravels(final Response.Listener<BookingResponse> listener, final Response.ErrorListener errorListener) {

        final Map<String, String> resourceParams = new HashMap<>();
        resourceParams.put("status", "active");

        // No retry policy is set here, so Volley's default timeout and retry count apply.
        final Request<BookingResponse> gsonRequest = bookingTravelsResponseResource.getObject(resourceParams, listener, errorListener);
        requestQueue.add(gsonRequest);

    }

    @Override
    public void getMyFinishedTravels(final Response.Listener<BookingResponse> listener, final Response.ErrorListener errorListener) {

        final Map<String, String> resourceParams = new HashMap<>();
        resourceParams.put("status", "finished");

        final Request<BookingResponse> gsonRequest = bookingTravelsResponseResource.getObject(resourceParams, listener, errorListener);
        requestQueue.add(gsonRequest);
    }
}
