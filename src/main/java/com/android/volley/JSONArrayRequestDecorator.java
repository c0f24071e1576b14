/*
 * Unwraps a JSON array that arrives nested inside a JSON object before the parent class parses it.
 * The body is decoded with the charset from the response headers, and the array under elementsKey
 * is taken out. That array is re-encoded in the same charset and passed on with the original
 * headers. For example, the body {"items":[1,2]} with elementsKey "items" reaches the parent as
 * [1,2].
 */
package com.android.volley;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayRequestDecorator<T> extends RequestDecorator<T> {

    private final String elementsKey;

    public JSONArrayRequestDecorator(@NonNull Request<T> request, int method,
                                     @NonNull String url, @NonNull String elementsKey) {
        super(request, method, url);
        this.elementsKey = elementsKey;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        final Response<T> parsedResponse;
        try {
            String parsedString;
            String charset = HttpHeaderParser.parseCharset(response.headers);
            parsedString = new String(response.data, charset);
            final JSONObject jsonObject = new JSONObject(parsedString);
            final JSONArray jsonArray = jsonObject.getJSONArray(elementsKey);
            final byte[] responseJsonArray = jsonArray.toString().getBytes(charset);
            final NetworkResponse parsedNetworkResponse = new NetworkResponse(responseJsonArray, response.headers);
            parsedResponse = super.parseNetworkResponse(parsedNetworkResponse);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        return parsedResponse;
    }

    @NonNull
    public String getElementsKey() {
        return elementsKey;
    }
}
