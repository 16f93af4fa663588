package com.mivorio.dev623845.app679794;

import android.support.v7.d.b;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.resource.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class PaletteObjectDecoder implements e{

    private static l<b> readPalette(InputStream stream) throws IOException {
        try {
            ObjectInputStream objectStream = new ObjectInputStream(stream);
            SerializablePalette sp = (SerializablePalette)objectStream.readObject();

            return new c_2<b>(sp.palette);
        } catch (Exception e) {
            throw new IOException("Cannot read palette", e);
        }
    }

    @Override
    public final l a(Object source, int width, int height) throws IOException {
        return readPalette((InputStream) source);
    }

    @Override
    public final String a() {
        return PaletteObjectDecoder.class.getSimpleName();
    }
}
