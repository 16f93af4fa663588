package com.mivorio.dev623845.app679794;

import android.support.v7.d.b;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.f;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PaletteObjectEncoder implements f{

    private static boolean writePalette(l<b> palette, OutputStream stream) {
        SerializablePalette sp = new SerializablePalette(palette.a());
        try {
            ObjectOutputStream objectOutput = new ObjectOutputStream(stream);
            objectOutput.writeObject(sp);
            objectOutput.flush();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final String a() {
        return PaletteObjectEncoder.class.getSimpleName();
    }

    @Override
    public final boolean a(Object data, OutputStream os) {
        return writePalette((l<b>) data, os);
    }
}
