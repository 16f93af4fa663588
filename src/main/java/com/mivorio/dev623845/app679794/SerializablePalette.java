package com.mivorio.dev623845.app679794;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SerializablePalette implements Serializable {
    private static final Map<String, Target> swatchMap = new HashMap<>();

    private static String keyOf(Target swatch) {
        return swatch.isExclusive()+"_"+
                swatch.getPopulationWeight()+"_"+swatch.getLightnessWeight()+"_"+swatch.getMinimumLightness()+"_"+swatch.getTargetLightness()+"_"+swatch.getMaximumLightness()+"_"+swatch.getSaturationWeight()+"_"+
                swatch.getMinimumSaturation()+"_"+swatch.getTargetSaturation()+"_"+swatch.getMaximumSaturation();
    }

    static {
        swatchMap.put(keyOf(Target.VIBRANT), Target.VIBRANT);
        swatchMap.put(keyOf(Target.LIGHT_VIBRANT), Target.LIGHT_VIBRANT);
        swatchMap.put(keyOf(Target.DARK_VIBRANT), Target.DARK_VIBRANT);
        swatchMap.put(keyOf(Target.MUTED), Target.MUTED);
        swatchMap.put(keyOf(Target.DARK_MUTED), Target.DARK_MUTED);
        swatchMap.put(keyOf(Target.LIGHT_MUTED), Target.LIGHT_MUTED);

        swatchMap.put(keyOf(PaletteTargets.ALPHA), PaletteTargets.ALPHA);
        swatchMap.put(keyOf(PaletteTargets.BETA), PaletteTargets.BETA);
        swatchMap.put(keyOf(PaletteTargets.GAMMA), PaletteTargets.GAMMA);
        swatchMap.put(keyOf(PaletteTargets.DELTA), PaletteTargets.DELTA);
        swatchMap.put(keyOf(PaletteTargets.EPSILON), PaletteTargets.EPSILON);
        swatchMap.put(keyOf(PaletteTargets.ZETA), PaletteTargets.ZETA);
        swatchMap.put(keyOf(PaletteTargets.ETA), PaletteTargets.ETA);
        swatchMap.put(keyOf(PaletteTargets.THETA), PaletteTargets.THETA);
    }

    public SerializablePalette(Palette palette) {
        this.palette = palette;
    }

    /**
     * Palette is not Serializable: its swatches go out as rgb and population, then its targets by
     * keyOf.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        List<Palette.Swatch> swatches = palette.getSwatches();
        out.writeInt(swatches.size());
        for (Palette.Swatch swatch : swatches) {
            out.writeInt(swatch.getRgb());
            out.writeInt(swatch.getPopulation());
        }
        List<Target> targets = palette.getTargets();
        out.writeInt(targets.size());
        for (Target target : targets) {
            out.writeUTF(keyOf(target));
        }
    }

    /**
     * Rebuilds the palette from the written swatches and the targets found in swatchMap, so each
     * target picks the same swatch again.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        List<Palette.Swatch> swatches = new ArrayList<>();
        for (int n = in.readInt(); n > 0; n--) {
            swatches.add(new Palette.Swatch(in.readInt(), in.readInt()));
        }
        Palette.Builder builder = new Palette.Builder(swatches).clearTargets();
        for (int n = in.readInt(); n > 0; n--) {
            builder.addTarget(swatchMap.get(in.readUTF()));
        }
        palette = builder.generate();
    }

    transient Palette palette;
}
