package com.garleza.volleyrequests.restsupport;

import com.android.volley.Request;
import com.android.volley.Response;
import com.garleza.volleyrequests.network.request.GsonRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A REST resource reached through a URL template such as
 * {@code http://host/offer/:type/:offerId/:action}. Each request fills the template from its
 * resource params: a {@code :name} path segment takes the value of the key "name", and a segment
 * whose key has no value (or no params at all) is left out. With {type=CLUB, action=next} that
 * template gives {@code http://host/offer/CLUB/next}; with no params, {@code http://host/offer}.
 * The answers are parsed with Gson into the resource's class.
 *
 * @param <T> the class of the resource.
 */
public class RestResource<T> {

    private static final String PARAM_PREFIX = ":";
    private static final String ENCODING = "UTF-8";

    private final URL template;
    private final Class<T> clazz;
    private final Gson gson;

    /**
     * @param path  the absolute URL template of the resource.
     * @param clazz the class the answers are parsed into.
     * @param gson  the Gson that reads the answers and writes the bodies.
     * @throws MalformedURLException when path is not a valid URL.
     */
    public RestResource(final String path, final Class<T> clazz, final Gson gson) throws MalformedURLException {
        this.template = new URL(path);
        this.clazz = clazz;
        this.gson = gson;
    }

    /**
     * Builds a GET request of the resource.
     *
     * @param params the values of the template's segments, may be null.
     */
    public Request<T> getObject(final Map<String, String> params, final Response.Listener<T> listener,
                                final Response.ErrorListener errorListener) {
        return createRequest(Request.Method.GET, buildUrl(params), clazz, listener, errorListener, null);
    }

    /**
     * Builds a request of the given method with no form fields.
     *
     * @param resourceParams the values of the template's segments, may be null.
     * @param body           the object sent as JSON body, may be null.
     */
    public Request<T> saveObject(final int method, final Map<String, String> resourceParams,
                                 final Response.Listener<T> listener, final Response.ErrorListener errorListener,
                                 final T body) {
        return saveObject(method, resourceParams, null, listener, errorListener, body);
    }

    /**
     * Builds a request of the given method that sends extraParams as form fields.
     *
     * @param resourceParams the values of the template's segments, may be null.
     * @param extraParams    the form fields, may be null.
     * @param body           the object sent as JSON body instead of the form fields, may be null.
     */
    public Request<T> saveObject(final int method, final Map<String, String> resourceParams,
                                 final Map<String, String> extraParams, final Response.Listener<T> listener,
                                 final Response.ErrorListener errorListener, final T body) {
        final Request<T> request = createRequest(method, buildUrl(resourceParams), clazz, listener, errorListener, body);
        if (extraParams != null) {
            ((GsonRequest<T>) request).setParams(extraParams);
        }
        return request;
    }

    /**
     * Creates the request of a call; subclasses may decorate it (headers, URL).
     *
     * @param method        the HTTP method, one of Request.Method.
     * @param url           the URL, with the template filled.
     * @param type          the type the answer is parsed into.
     * @param listener      gets the parsed answer.
     * @param errorListener gets the errors.
     * @param body          the object sent as JSON body, may be null.
     * @return a GsonRequest.
     */
    protected <K> Request<K> createRequest(final int method, final String url, final Type type,
                                           final Response.Listener<K> listener,
                                           final Response.ErrorListener errorListener, final T body) {
        return new GsonRequest<K>(method, url, type, gson, body, listener, errorListener);
    }

    private String buildUrl(final Map<String, String> params) {
        final StringBuilder url = new StringBuilder()
                .append(template.getProtocol()).append("://").append(template.getAuthority());
        for (final String segment : template.getPath().split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.startsWith(PARAM_PREFIX)) {
                final String value = params != null ? params.get(segment.substring(PARAM_PREFIX.length())) : null;
                if (value != null) {
                    url.append('/').append(encode(value));
                }
            } else {
                url.append('/').append(segment);
            }
        }
        if (template.getQuery() != null) {
            url.append('?').append(template.getQuery());
        }
        return url.toString();
    }

    private static String encode(final String value) {
        try {
            return URLEncoder.encode(value, ENCODING).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
