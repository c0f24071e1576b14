package com.garleza.components.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads typefaces bundled as raw resources.
 */
public final class FontUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Typefaces already loaded, by raw resource id.
     */
    private static final SparseArray<Typeface> TYPEFACES = new SparseArray<Typeface>();

    private FontUtils() {
    }

    /**
     * Returns the typeface stored in the raw resource rawResId. The first call for a resource
     * copies it to a file in the cache folder and creates the typeface from that file; later calls
     * return the same typeface.
     *
     * @param context  any context of the application.
     * @param rawResId the raw resource holding the font file.
     * @return the typeface.
     */
    public static Typeface getTypefaceFromRes(final Context context, final int rawResId) {
        synchronized (TYPEFACES) {
            Typeface typeface = TYPEFACES.get(rawResId);
            if (typeface == null) {
                final File fontFile = new File(context.getCacheDir(), "font_" + rawResId + ".ttf");
                if (!fontFile.exists()) {
                    copyRawResource(context, rawResId, fontFile);
                }
                typeface = Typeface.createFromFile(fontFile);
                TYPEFACES.put(rawResId, typeface);
            }
            return typeface;
        }
    }

    private static void copyRawResource(final Context context, final int rawResId, final File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawResId);
            out = new FileOutputStream(target);
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not copy the font resource " + rawResId, e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing left to do with it.
            }
        }
    }
}
