package com.mivorio.dev623845.app679794;

import android.graphics.Bitmap;
import android.support.v7.d.b;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.resource.c_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class PaletteResourceDecoder implements e{
    private final e<InputStream, b> paletteDecoder;
    private final e<InputStream, Bitmap> bitmapDecoder;

    public PaletteResourceDecoder(e<InputStream, b> paletteDecoder, e<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private l<b> decodeInputStream(InputStream stream, int width, int height) throws IOException {
        if(!stream.markSupported()) {
            stream = new BufferedInputStream(stream);
        }
        if(!stream.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        }

        stream.mark(1);
        boolean isBitmap;

        // a leading 0 marks an encoded palette, anything else is image data.
        if(stream.read() != 0) {
            isBitmap = true;
        } else {
            isBitmap = false;
        }

        stream.reset();

        if(isBitmap) {
            l<Bitmap> bitmap = bitmapDecoder.a(stream, width, height);
            try {
                // first, compute standard.
                b palette = new b.a(bitmap.a()).a()
                        .a(PaletteTargets.ALPHA)
                        .a(PaletteTargets.BETA)
                        .a(PaletteTargets.GAMMA)
                        .a(PaletteTargets.DELTA)
                        .a(PaletteTargets.EPSILON)
                        .a(PaletteTargets.ZETA)
                        .a(PaletteTargets.ETA)
                        .a(PaletteTargets.THETA)
                        .b();
                // No swatches? try again with the builder's list cleared.
                if(Collections.unmodifiableList(palette.a).isEmpty()) {
                    b.a builder = new b.a(bitmap.a()).a();

                    builder
                            .a(PaletteTargets.ALPHA)
                            .a(PaletteTargets.BETA)
                            .a(PaletteTargets.GAMMA)
                            .a(PaletteTargets.DELTA)
                            .a(PaletteTargets.EPSILON)
                            .a(PaletteTargets.ZETA)
                            .a(PaletteTargets.ETA)
                            .a(PaletteTargets.THETA)
                            .a.clear();

                    palette = builder
                            .b();
                }

                return new c_2<b>(palette);
            } finally {
                bitmap.c();
            }
        } else if(stream.read() == 0) {
            // already generated.
            return paletteDecoder.a(stream, width, height);
        } else {
            throw new IOException("Cannot read palette magic.");
        }
    }

    @Override
    public final l a(Object source, int width, int height) throws IOException {
        return decodeInputStream((InputStream) source, width, height);
    }

    @Override
    public final String a() {
        return PaletteResourceDecoder.class.getSimpleName();
    }
}
