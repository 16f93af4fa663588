/*
 * Writes a Glide Palette resource to a stream by serializing it inside a SerializablePalette;
 * PaletteObjectDecoder reads it back.
 */
package com.mivorio.dev623845.app679794;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PaletteObjectEncoder implements ResourceEncoder<Palette> {

    private static boolean writePalette(Resource<Palette> palette, OutputStream stream) {
        SerializablePalette sp = new SerializablePalette(palette.get());
        try {
            ObjectOutputStream objectOutput = new ObjectOutputStream(stream);
            objectOutput.writeObject(sp);
            // flush pushes any buffered object data to the stream; the stream is left open for the
            // caller.
            objectOutput.flush();

            return true;
        } catch (IOException e) {
            // An IOException is reported as false instead of being thrown.
            return false;
        }
    }

    @Override
    public final String getId() {
        return PaletteObjectEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode(Resource<Palette> data, OutputStream os) {
        return writePalette(data, os);
    }
}
