package com.mivorio.dev623845.app679794;

import android.support.v7.d.b;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.f;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteBitmapEncoder implements f {

    private final f<b> paletteEncoder;

    public PaletteBitmapEncoder(f<b> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    private boolean encodeWithMarker(l<b> resource, OutputStream stream) {
        try {
            stream.write(0);
            return paletteEncoder.a(resource, stream);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final String a() {
        return PaletteBitmapEncoder.class.getSimpleName();
    }

    @Override
    public final boolean a(Object data, OutputStream os) {
        return encodeWithMarker((l<b>) data, os);
    }
}
