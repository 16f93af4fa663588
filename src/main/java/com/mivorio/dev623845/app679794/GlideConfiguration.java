/*
 * Glide module that sets decoding to prefer 32-bit ARGB_8888 bitmaps for loaded images, giving
 * full colour and alpha at four bytes per pixel.
 */
package com.mivorio.dev623845.app679794;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
        // no components of its own: Glide's defaults serve every load
    }
}
