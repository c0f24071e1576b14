/*
 * Builds Volley requests for the offer endpoints and adds them to the shared queue, with results
 * delivered only to the caller's listeners. Each method fills a parameter map of type, offer id
 * and action values. It then picks one of three injected REST resources by reply shape: a single
 * offer, a list of offers, or an empty reply for actions. The main list and similar-offer fetches
 * never retry, a CALL action retries once, and the rest keep Volley's default policy.
 */
package com.pelsarel.apps.ClaroViajes.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferAction;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.model.network.OffersResponse;
import com.pelsarel.apps.ClaroViajes.service.interfaces.OfferService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.google.inject.Inject;
import com.garleza.volleyrequests.restsupport.RestResource;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class OfferServiceImpl implements OfferService {

    private static final String CHARSET = "UTF-8";

    private static final int TIMEOUT = 30 * 1000; // 30 seconds
    /**
     * With 0 retries a request fails after its single 30-second attempt. With 1 retry the second
     * attempt waits 30000 + 30000 * 1.5 = 75000 ms.
     */
    private static final int NO_REATTEMPT = 0;
    private static final int REATTEMPT = 1;
    private static final float TIMEOUT_SECOND_ATTEMPT = 1.5f; // Backoff multiplier for the retry timeout

    @Inject
    private RestResource<Offer> offerRestResourceProvider;

    @Inject
    private RestResource<Void> offerActionResource;

    @Inject
    private RestResource<OffersResponse> offerRestResource;

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Override
    public void getOffers(final Response.Listener<OffersResponse> listener, final Response.ErrorListener errListener) {
        // A null map adds no resource parameters.
        final Request<OffersResponse> gsonRequest = offerRestResource.getObject(null, listener, errListener);
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, NO_REATTEMPT, TIMEOUT_SECOND_ATTEMPT));
        requestQueue.add(gsonRequest);
    }

    @Override
    public void getSimilarOffers(final Offer offer, final Response.Listener<OffersResponse> listener, final Response.ErrorListener errListener) throws UnsupportedEncodingException {

        final Map<String, String> resourceParams = new HashMap<>();
        resourceParams.put("offerId", String.valueOf(offer.getId()));
        resourceParams.put("type", offer.getType().getName());
        // The action value is what sets this query apart from a plain type-and-id lookup.
        resourceParams.put("action", OfferAction.SIMILAR.getName());

        final Request<OffersResponse> gsonRequest = offerRestResource.getObject(resourceParams, listener, errListener);
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, NO_REATTEMPT, TIMEOUT_SECOND_ATTEMPT));
        requestQueue.add(gsonRequest);
    }

    @Override
    public void offerAction(final Offer offer, final OfferAction action, final Response.Listener<Void> listener, final Response.ErrorListener errorListener) {

        final Map<String, String> resourceParams = new HashMap<>();
        resourceParams.put("offerId", String.valueOf(offer.getId()));
        resourceParams.put("type", offer.getType().getName());
        resourceParams.put("action", action.getName());

        // The reply has no body, so the listener only signals success.
        final Request<Void> gsonRequest = offerActionResource.saveObject(Request.Method.POST, resourceParams, listener, errorListener, null);

        // Only a CALL action gets the extended policy; other actions keep Volley's default timeout
        // and retry count.
        if (OfferAction.CALL == action) {
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, REATTEMPT, TIMEOUT_SECOND_ATTEMPT));
        }
        requestQueue.add(gsonRequest);
    }

    @Override
    public void getOfferByIdAndType(final ProductType type, final long offerId, final Response.Listener<Offer> listener, final Response.ErrorListener errListener) {

        final Map<String, String> resourceParams = new HashMap<>();
        resourceParams.put("type", type.getName());
        resourceParams.put("offerId", String.valueOf(offerId));

        // Uses the single-offer resource, so the listener receives one Offer rather than a list.
        final Request<Offer> gsonRequest = offerRestResourceProvider.getObject(resourceParams, listener, errListener);
        requestQueue.add(gsonRequest);
    }

    @Override
    public void getNextClubOffer(final Response.Listener<Offer> listener, final Response.ErrorListener errListener) {

        final Map<String, String> resourceParams = new HashMap<>();
        resourceParams.put("type", ProductType.CLUB.getName());
        // Unlike getOfferByIdAndType, no offerId is sent, only the CLUB type and this action.
        resourceParams.put("action", "next");

        final Request<Offer> gsonRequest = offerRestResourceProvider.getObject(resourceParams, listener, errListener);
        requestQueue.add(gsonRequest);
    }

    @Override
    public void getFinishedOffers(final Response.Listener<OffersResponse> listener, final Response.ErrorListener errListener) {

        final Map<String, String> resourceParams = new HashMap<>();
        // No type is sent here, unlike the other list queries.
        resourceParams.put("action", "expired");

        final Request<OffersResponse> gsonRequest = offerRestResource.getObject(resourceParams, listener, errListener);
        requestQueue.add(gsonRequest);
    }
}
