/*
 * Makes a 201 response succeed with the object supplied at construction, using cache metadata
 * taken only from the headers. The body is not read. Any other status code goes to the parent's
 * parsing.
 */
package com.android.volley;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.HttpHeaderParser;

public class MaybeRequestDecorator<T> extends RequestDecorator<T> {

    private final T object;

    public MaybeRequestDecorator(@NonNull Request<T> request, int method, @NonNull String url, @NonNull T object) {
        super(request, method, url);
        this.object = object;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse.statusCode == 201) {
            final Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
            return Response.success(object, cacheEntry);
        } else {
            return super.parseNetworkResponse(networkResponse);
        }
    }

    @NonNull
    public T getObject() {
        return object;
    }
}
