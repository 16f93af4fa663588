/*
 * Decodes a stream into a Palette from either image data or a stored palette. It peeks at the
 * first byte: a 0 marks bytes written by PaletteBitmapEncoder, which is consumed before the rest
 * goes to paletteDecoder. Any other first byte is decoded as a bitmap by bitmapDecoder, and a
 * palette is generated from it with the PaletteTargets targets. width and height pass through to
 * whichever decoder runs.
 */
package com.mivorio.dev623845.app679794;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteResourceDecoder implements ResourceDecoder<InputStream, Palette> {
    private final ResourceDecoder<InputStream, Palette> paletteDecoder;
    private final ResourceDecoder<InputStream, Bitmap> bitmapDecoder;

    public PaletteResourceDecoder(ResourceDecoder<InputStream, Palette> paletteDecoder, ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private Resource<Palette> decodeInputStream(InputStream stream, int width, int height) throws IOException {
        // Peeking needs mark and reset; a BufferedInputStream wrapper provides them when the
        // source stream does not.
        if(!stream.markSupported()) {
            stream = new BufferedInputStream(stream);
        }
        if(!stream.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        }

        // mark(1) is enough because only one byte is read before reset.
        stream.mark(1);
        boolean isBitmap;

        // a leading 0 marks an encoded palette, anything else is image data.
        if(stream.read() != 0) {
            isBitmap = true;
        } else {
            isBitmap = false;
        }

        // Rewinding lets either branch see the stream from its first byte.
        stream.reset();

        if(isBitmap) {
            Resource<Bitmap> bitmap = bitmapDecoder.decode(stream, width, height);
            try {
                // first, compute standard.
                Palette palette = new Palette.Builder(bitmap.get()).clearTargets()
                        .addTarget(PaletteTargets.ALPHA)
                        .addTarget(PaletteTargets.BETA)
                        .addTarget(PaletteTargets.GAMMA)
                        .addTarget(PaletteTargets.DELTA)
                        .addTarget(PaletteTargets.EPSILON)
                        .addTarget(PaletteTargets.ZETA)
                        .addTarget(PaletteTargets.ETA)
                        .addTarget(PaletteTargets.THETA)
                        .generate();
                // No swatches? try again with the builder's filters cleared.
                if(palette.getSwatches().isEmpty()) {
                    // This retries on the same bitmap; clearFilters drops the builder's default
                    // colour filter, which can reject every colour of a very dark or very light
                    // image and leave no swatches.
                    Palette.Builder builder = new Palette.Builder(bitmap.get()).clearTargets();

                    builder
                            .addTarget(PaletteTargets.ALPHA)
                            .addTarget(PaletteTargets.BETA)
                            .addTarget(PaletteTargets.GAMMA)
                            .addTarget(PaletteTargets.DELTA)
                            .addTarget(PaletteTargets.EPSILON)
                            .addTarget(PaletteTargets.ZETA)
                            .addTarget(PaletteTargets.ETA)
                            .addTarget(PaletteTargets.THETA)
                            .clearFilters();

                    // The retried palette replaces the empty one even if it also has no swatches.
                    palette = builder
                            .generate();
                }

                return new SimpleResource<Palette>(palette);
            } finally {
                // Recycling in finally releases the bitmap resource whether palette generation
                // succeeds or throws.
                bitmap.recycle();
            }
        } else if(stream.read() == 0) {
            // already generated.
            return paletteDecoder.decode(stream, width, height);
        } else {
            // Reached only when the byte read after reset is not 0.
            throw new IOException("Cannot read palette magic.");
        }
    }

    @Override
    public final Resource<Palette> decode(InputStream source, int width, int height) throws IOException {
        return decodeInputStream(source, width, height);
    }

    @Override
    public final String getId() {
        return PaletteResourceDecoder.class.getSimpleName();
    }
}
