package com.mivorio.dev623845.app679794;

import android.support.v7.d.b;
import android.support.v7.d.c;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class SerializablePalette implements Serializable {
    private static final Map<String, c> swatchMap = new HashMap<>();

    private static String keyOf(c swatch) {
        return swatch.j+"_"+
                swatch.i[2]+"_"+swatch.i[1]+"_"+swatch.h[0]+"_"+swatch.h[1]+"_"+swatch.h[2]+"_"+swatch.i[0]+"_"+
                swatch.g[0]+"_"+swatch.g[1]+"_"+swatch.g[2];
    }

    static {
        swatchMap.put(keyOf(android.support.v7.d.c.b), android.support.v7.d.c.b);
        swatchMap.put(keyOf(android.support.v7.d.c.a), android.support.v7.d.c.a);
        swatchMap.put(keyOf(android.support.v7.d.c.c), android.support.v7.d.c.c);
        swatchMap.put(keyOf(android.support.v7.d.c.e), android.support.v7.d.c.e);
        swatchMap.put(keyOf(android.support.v7.d.c.f), android.support.v7.d.c.f);
        swatchMap.put(keyOf(android.support.v7.d.c.d), android.support.v7.d.c.d);

        swatchMap.put(keyOf(PaletteTargets.ALPHA), PaletteTargets.ALPHA);
        swatchMap.put(keyOf(PaletteTargets.BETA), PaletteTargets.BETA);
        swatchMap.put(keyOf(PaletteTargets.GAMMA), PaletteTargets.GAMMA);
        swatchMap.put(keyOf(PaletteTargets.DELTA), PaletteTargets.DELTA);
        swatchMap.put(keyOf(PaletteTargets.EPSILON), PaletteTargets.EPSILON);
        swatchMap.put(keyOf(PaletteTargets.ZETA), PaletteTargets.ZETA);
        swatchMap.put(keyOf(PaletteTargets.ETA), PaletteTargets.ETA);
        swatchMap.put(keyOf(PaletteTargets.THETA), PaletteTargets.THETA);
    }

    public SerializablePalette(b palette) {
        this.palette = palette;
    }

    b palette;
}
