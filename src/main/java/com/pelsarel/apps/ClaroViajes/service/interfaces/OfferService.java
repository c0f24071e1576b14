/*
 * Declares offer lookups and actions that answer through Volley callbacks. Lists arrive as an
 * OffersResponse and single offers as an Offer, while actions only signal completion through a
 * Void listener.
 */
package com.pelsarel.apps.ClaroViajes.service.interfaces;

import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferAction;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.model.network.OffersResponse;

import java.io.UnsupportedEncodingException;

public interface OfferService {
    void getOffers(Response.Listener<OffersResponse> listener, Response.ErrorListener errorListener);

    void offerAction(Offer offer, OfferAction action, Response.Listener<Void> listener, Response.ErrorListener errorListener);

    void getFinishedOffers(Response.Listener<OffersResponse> listener, Response.ErrorListener errorListener);

    void getOfferByIdAndType(ProductType type, long id, Response.Listener<Offer> listener, Response.ErrorListener errorListener);

    void getNextClubOffer(Response.Listener<Offer> listener, Response.ErrorListener errorListener);

    /**
     * This is the only method here declared to throw UnsupportedEncodingException, so callers must
     * catch or declare it even though its results still arrive through the listeners.
     */
    void getSimilarOffers(final Offer offer, final Response.Listener<OffersResponse> listener, final Response.ErrorListener errorListener) throws UnsupportedEncodingException;
}
