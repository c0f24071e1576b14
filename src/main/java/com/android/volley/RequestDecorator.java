/*
 * Base of the request decorators: a Request of its own method and URL, queued in place of the
 * wrapped request, that hands parsing, delivery, headers, params and body to the wrapped one.
 * Subclasses change one step (usually parseNetworkResponse) and call super for the rest. It lives
 * in com.android.volley to reach the wrapped request's protected members.
 */
package com.android.volley;

import android.support.annotation.NonNull;

import java.util.Map;

public abstract class RequestDecorator<T> extends Request<T> {

    private final Request<T> request;

    public RequestDecorator(@NonNull Request<T> request, int method, @NonNull String url) {
        super(method, url, request.getErrorListener());
        this.request = request;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return request.parseNetworkResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return request.parseNetworkError(volleyError);
    }

    @Override
    protected void deliverResponse(T response) {
        request.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        request.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return request.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return request.getParams();
    }

    @Override
    protected String getParamsEncoding() {
        return request.getParamsEncoding();
    }

    @Override
    public String getBodyContentType() {
        return request.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return request.getBody();
    }

    @Override
    public Priority getPriority() {
        return request.getPriority();
    }
}
