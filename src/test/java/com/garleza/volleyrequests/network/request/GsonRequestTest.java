/*
 * Feeds hand-built NetworkResponses straight into GsonRequest.parseNetworkResponse, with no queue
 * involved, to show how the result depends on the target class. A Void request succeeds with a
 * null result whatever the body, an Offer request reads the JSON into an Offer, and a truncated
 * body comes back as a ParseError. The listeners are null because nothing is delivered.
 */
package com.garleza.volleyrequests.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.model.Offer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    /**
     * The same Gson the application hands out, so parsing here uses the app's own configuration.
     */
    private final Gson gson = ClaroviajesApplication.getInstance(Gson.class);

    @Test
    public void voidAnswersAreNotReadAndBadJsonIsAParseError() throws Exception {
        final GsonRequest<Void> action = new GsonRequest<Void>(Request.Method.POST, "http://127.0.0.1/offer",
                Void.class, gson, null, null, null);
        // Whatever comes with a Void answer is left unread.
        final Response<Void> created = action.parseNetworkResponse(response(201, "Created"));
        assertTrue(created.isSuccess());
        assertNull(created.result);

        final GsonRequest<Offer> offer = new GsonRequest<Offer>(Request.Method.GET, "http://127.0.0.1/offer",
                Offer.class, gson, null, null, null);
        // Status 200 with {"id":4} parses into an Offer whose getId() gives 4.
        assertEquals(4, offer.parseNetworkResponse(response(200, "{\"id\":4}")).result.getId());
        // The body stops after the colon, so it is not valid JSON; the error's class must be
        // exactly ParseError, since a subclass would fail assertSame.
        final Response<Offer> broken = offer.parseNetworkResponse(response(200, "{\"id\":"));
        assertSame(ParseError.class, broken.error.getClass());
    }

    /**
     * The body is encoded as UTF-8 bytes under a JSON Content-Type, and the last argument marks
     * the response as not a 304 not-modified answer.
     */
    private static NetworkResponse response(int status, String body) throws Exception {
        return new NetworkResponse(status, body.getBytes("UTF-8"),
                Collections.singletonMap("Content-Type", "application/json; charset=UTF-8"), false);
    }
}
