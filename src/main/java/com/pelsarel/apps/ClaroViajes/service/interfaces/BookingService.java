/*
 * Declares booking calls whose results come back through Volley callbacks instead of return
 * values: a BookingResponse goes to the listener on success and a VolleyError goes to the error
 * listener on failure.
 */
package com.pelsarel.apps.ClaroViajes.service.interfaces;

import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.network.BookingResponse;

public interface BookingService {

    void reserveOffer(Offer offer, Response.Listener<BookingResponse> listener, Response.ErrorListener errorListener);

    void getMyActiveTravels(Response.Listener<BookingResponse> listener, Response.ErrorListener errorListener);

    void getMyFinishedTravels(Response.Listener<BookingResponse> listener, Response.ErrorListener errorListener);
}
