/*
 * Robolectric test of JSONArrayRequestDecorator wrapped around a JsonArrayRequest with its own
 * method, URL and key. It checks that the decorator reports its own URL, parses an object body by
 * taking the array under the key, delivers that array to the wrapped request's listener, and fails
 * with a ParseError when the key is missing.
 */
package com.android.volley;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JSONArrayRequestDecoratorTest {

    /**
     * Content-Type declaring ISO-8859-1, so the decorator has to decode the body in that charset.
     */
    private static final Map<String, String> LATIN_1 =
            Collections.singletonMap("Content-Type", "application/json; charset=ISO-8859-1");

    @Test
    public void theArrayUnderTheKeyReachesTheWrappedRequestAndItsListener() throws Exception {
        final AtomicReference<JSONArray> delivered = new AtomicReference<JSONArray>();
        // The wrapped request's URL is not the one expected back; the assertion below checks that
        // the decorator reports its own.
        final JsonArrayRequest wrapped = new JsonArrayRequest("http://127.0.0.1/ignored",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        delivered.set(response);
                    }
                }, null);
        final JSONArrayRequestDecorator<JSONArray> request = new JSONArrayRequestDecorator<JSONArray>(wrapped,
                Request.Method.GET, "http://127.0.0.1/offer", "items");
        assertEquals("http://127.0.0.1/offer", request.getUrl());

        final Response<JSONArray> response = request.parseNetworkResponse(
                new NetworkResponse("{\"total\":2,\"items\":[\"Canc\u00fan\",7]}".getBytes("ISO-8859-1"), LATIN_1));
        assertTrue(response.isSuccess());
        // deliverResponse is called by hand because no RequestQueue runs in the test.
        request.deliverResponse(response.result);
        assertEquals(2, delivered.get().length());
        assertEquals("Canc\u00fan", delivered.get().getString(0));
        assertEquals(7, delivered.get().getInt(1));

        // Valid JSON, but without the items key.
        final Response<JSONArray> missing = request.parseNetworkResponse(
                new NetworkResponse("{\"offers\":[]}".getBytes("ISO-8859-1"), LATIN_1));
        assertFalse(missing.isSuccess());
        // assertSame on the class requires exactly ParseError, not a subclass.
        assertSame(ParseError.class, missing.error.getClass());
    }
}
