/*
 * Puts a bitmap into the app's shared BitmapLruCache and confirms it reads back. It then calls the
 * application's onLowMemory and checks that the URL no longer maps to anything and the cache size
 * is zero.
 */
package com.pelsarel.apps.ClaroViajes;

import android.graphics.Bitmap;

import com.pelsarel.apps.ClaroViajes.cache.BitmapLruCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ClaroviajesApplicationTest extends AppTestCase {

    @Test
    public void lowMemoryEmptiesTheImageCache() {
        // The cache the app's ImageLoader keeps its bitmaps in.
        final BitmapLruCache cache = ClaroviajesApplication.getInstance(BitmapLruCache.class);
        // Only used as a cache key; no request is made for it.
        final String url = backend.getUrl() + "/images/mex-1-cancun-playa.png";
        final Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565);
        cache.putBitmap(url, bitmap);
        assertSame(bitmap, cache.getBitmap(url));

        RuntimeEnvironment.getApplication().onLowMemory();

        assertNull(cache.getBitmap(url));
        assertEquals(0, cache.size());
    }
}
