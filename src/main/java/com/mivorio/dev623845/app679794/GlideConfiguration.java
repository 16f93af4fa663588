package com.mivorio.dev623845.app679794;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builder) {
        // Requests 32-bit ARGB_8888 decoding at four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
