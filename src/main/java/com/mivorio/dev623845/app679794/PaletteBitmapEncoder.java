/*
 * Writes a Palette resource as a 0 marker byte followed by paletteEncoder's output, so that
 * PaletteResourceDecoder can tell a stored palette from image data.
 */
package com.mivorio.dev623845.app679794;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteBitmapEncoder implements ResourceEncoder<Palette> {

    private final ResourceEncoder<Palette> paletteEncoder;

    public PaletteBitmapEncoder(ResourceEncoder<Palette> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    private boolean encodeWithMarker(Resource<Palette> resource, OutputStream stream) {
        try {
            // The marker must come first; without it the decoder would read the bytes as an image.
            stream.write(0);
            return paletteEncoder.encode(resource, stream);
        } catch (IOException e) {
            // A failed write returns false; otherwise paletteEncoder's own result is returned.
            return false;
        }
    }

    @Override
    public final String getId() {
        return PaletteBitmapEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode(Resource<Palette> data, OutputStream os) {
        return encodeWithMarker(data, os);
    }
}
