package com.mivorio.dev623845.app679794;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * BitmapSampler computes the bitmap sample size used during decoding.<br/>
 * The requested size is capped by a maximum size, which defaults to 2048 when unknown.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class BitmapSampler {
    static int maxWidth;
    static int maxHeight;

    /**
     * @return max width or default value.
     */
    public static int getMaxWidth() {
        return maxWidth > 0 ? maxWidth : 2048;
    }

    /**
     * @return max height or default value.
     */
    public static int getMaxHeight() {
        return maxHeight > 0 ? maxHeight : 2048;
    }

    public static boolean hasMaxSize() {
        return maxWidth > 0 && maxHeight > 0;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // consider maxWidth/maxHeight constraints
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        if (reqWidth > maxWidth) {
            reqWidth = maxWidth;
        }
        if (reqHeight > maxHeight) {
            reqHeight = maxHeight;
        }

        while ((height / inSampleSize) > reqHeight
                || (width / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Call to decode a {@link InputStream} to a {@link Bitmap}.
     * Decoded bitmap may be smaller.
     *
     * @param is input stream; it is reset between measuring and decoding.
     * @param reqWidth  requested width.
     * @param reqHeight requested height.
     * @return decoded bitmap or null.
     */
    public static Bitmap decodeSampledBitmap(
            InputStream is,
            int reqWidth,
            int reqHeight
    ) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        is.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(is, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // Rewind the stream to the mark for the real decode
        try {
            is.reset();
        } catch (final IOException e) {
        }

        return BitmapFactory.decodeStream(is, null, options);
    }
}
