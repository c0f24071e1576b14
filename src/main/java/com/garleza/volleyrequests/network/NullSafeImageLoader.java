package com.garleza.volleyrequests.network;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * An ImageLoader that accepts a null or empty URL: no request is made and the listener gets an
 * immediate response without a bitmap, so a NetworkImageView keeps its default image (if any)
 * instead of failing.
 */
public class NullSafeImageLoader extends ImageLoader {

    public NullSafeImageLoader(final RequestQueue queue, final ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    public ImageContainer get(final String requestUrl, final ImageListener imageListener,
                              final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType) {
        if (TextUtils.isEmpty(requestUrl)) {
            final ImageContainer imageContainer = new ImageContainer(null, requestUrl, null, imageListener);
            imageListener.onResponse(imageContainer, true);
            return imageContainer;
        }
        return super.get(requestUrl, imageListener, maxWidth, maxHeight, scaleType);
    }
}
