package com.garleza.volleyrequests.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose answer is parsed with Gson into the given type. It sends its params as
 * form fields, or the given body object as JSON, plus the headers added with addHeader. A Void
 * type reads no body and succeeds with null (for instance a 201 or 204 with an empty body).
 *
 * @param <T> the type of the parsed answer.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String JSON_CHARSET = "UTF-8";
    private static final String JSON_CONTENT_TYPE = "application/json; charset=" + JSON_CHARSET;

    private final Type type;
    private final Gson gson;
    private final Object body;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> params;

    /**
     * @param method        the HTTP method, one of Request.Method.
     * @param url           the URL to call.
     * @param type          the type the answer is parsed into.
     * @param gson          the Gson that writes the body and reads the answer.
     * @param body          the object sent as JSON body, or null to send the params instead.
     * @param listener      gets the parsed answer.
     * @param errorListener gets the errors.
     */
    public GsonRequest(final int method, final String url, final Type type, final Gson gson, final Object body,
                       final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = type;
        this.gson = gson;
        this.body = body;
        this.listener = listener;
    }

    /**
     * Adds a header to the ones sent with the request.
     */
    public void addHeader(final String name, final String value) {
        headers.put(name, value);
    }

    /**
     * Sets the params sent as form fields.
     */
    public void setParams(final Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        final Map<String, String> allHeaders = new HashMap<String, String>(super.getHeaders());
        allHeaders.putAll(headers);
        return allHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return body != null ? JSON_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body == null) {
            return super.getBody();
        }
        try {
            return gson.toJson(body).getBytes(JSON_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(final NetworkResponse response) {
        if (Void.class.equals(type)) {
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }
        try {
            final String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, JSON_CHARSET));
            final T result = gson.fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(final T response) {
        listener.onResponse(response);
    }
}
