/*
 * Reads a Palette for Glide back from a stream holding a serialized SerializablePalette and wraps
 * it in a SimpleResource.
 */
package com.mivorio.dev623845.app679794;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class PaletteObjectDecoder implements ResourceDecoder<InputStream, Palette> {

    private static Resource<Palette> readPalette(InputStream stream) throws IOException {
        try {
            ObjectInputStream objectStream = new ObjectInputStream(stream);
            SerializablePalette sp = (SerializablePalette)objectStream.readObject();

            return new SimpleResource<Palette>(sp.palette);
        } catch (Exception e) {
            throw new IOException("Cannot read palette", e);
        }
    }

    @Override
    public final Resource<Palette> decode(InputStream source, int width, int height) throws IOException {
        // width and height are not used; the stored palette is returned as it was written.
        return readPalette(source);
    }

    @Override
    public final String getId() {
        return PaletteObjectDecoder.class.getSimpleName();
    }
}
