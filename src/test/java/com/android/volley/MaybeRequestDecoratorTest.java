/*
 * Robolectric test of MaybeRequestDecorator around a JsonObjectRequest. On a 201 response it must
 * succeed without parsing and deliver the JSONObject supplied at construction to the wrapped
 * listener; on a 200 it must fall back to the wrapped request's parsing of the body.
 */
package com.android.volley;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaybeRequestDecoratorTest {

    @Test
    public void createdGivesTheSuppliedObjectAndOtherCodesTheWrappedParsing() throws Exception {
        final AtomicReference<JSONObject> delivered = new AtomicReference<JSONObject>();
        // The cast picks the constructor taking a JSONObject body; the error listener is null as
        // no error is delivered here.
        final JsonObjectRequest wrapped = new JsonObjectRequest(Request.Method.POST, "http://127.0.0.1/ignored", (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        delivered.set(response);
                    }
                }, null);
        // The object expected back on a 201; assertSame below checks it is this very instance.
        final JSONObject supplied = new JSONObject().put("id", 5);
        final MaybeRequestDecorator<JSONObject> request = new MaybeRequestDecorator<JSONObject>(wrapped,
                Request.Method.POST, "http://127.0.0.1/booking", supplied);

        // A 201 is not read: its empty body would not parse as JSON.
        final Response<JSONObject> created = request.parseNetworkResponse(new NetworkResponse(201, new byte[0],
                Collections.<String, String>emptyMap(), false));
        assertTrue(created.isSuccess());
        // Delivered by hand, since no RequestQueue runs.
        request.deliverResponse(created.result);
        assertSame(supplied, delivered.get());

        // A 200 goes through the wrapped parsing, so the id comes from the body (9), not from the
        // supplied object (5).
        final Response<JSONObject> ok = request.parseNetworkResponse(new NetworkResponse(200,
                "{\"id\":9}".getBytes("UTF-8"), Collections.<String, String>emptyMap(), false));
        assertEquals(9, ok.result.getInt("id"));
    }
}
