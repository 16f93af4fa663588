/*
 * Wraps a Palette so Java serialization can store it, for PaletteObjectEncoder and
 * PaletteObjectDecoder. writeObject stores each swatch as rgb and population, then each target as
 * its keyOf string. readObject rebuilds a Palette from those swatches and maps each key back to a
 * Target through the static targetMap, which holds the six standard Target constants and the eight
 * PaletteTargets.
 */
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
    /**
     * Keyed by keyOf, so a target read back is the shared constant with the same settings; two
     * targets with identical settings share one key, and the later put wins.
     */
    private static final Map<String, Target> targetMap = new HashMap<>();

    /**
     * Joins the exclusive flag and nine weight and range values with underscores, so targets match
     * by their settings, not by identity.
     */
    private static String keyOf(Target target) {
        return target.isExclusive()+"_"+
                target.getPopulationWeight()+"_"+target.getLightnessWeight()+"_"+target.getMinimumLightness()+"_"+target.getTargetLightness()+"_"+target.getMaximumLightness()+"_"+target.getSaturationWeight()+"_"+
                target.getMinimumSaturation()+"_"+target.getTargetSaturation()+"_"+target.getMaximumSaturation();
    }

    static {
        targetMap.put(keyOf(Target.VIBRANT), Target.VIBRANT);
        targetMap.put(keyOf(Target.LIGHT_VIBRANT), Target.LIGHT_VIBRANT);
        targetMap.put(keyOf(Target.DARK_VIBRANT), Target.DARK_VIBRANT);
        targetMap.put(keyOf(Target.MUTED), Target.MUTED);
        targetMap.put(keyOf(Target.DARK_MUTED), Target.DARK_MUTED);
        targetMap.put(keyOf(Target.LIGHT_MUTED), Target.LIGHT_MUTED);

        targetMap.put(keyOf(PaletteTargets.ALPHA), PaletteTargets.ALPHA);
        targetMap.put(keyOf(PaletteTargets.BETA), PaletteTargets.BETA);
        targetMap.put(keyOf(PaletteTargets.GAMMA), PaletteTargets.GAMMA);
        targetMap.put(keyOf(PaletteTargets.DELTA), PaletteTargets.DELTA);
        targetMap.put(keyOf(PaletteTargets.EPSILON), PaletteTargets.EPSILON);
        targetMap.put(keyOf(PaletteTargets.ZETA), PaletteTargets.ZETA);
        targetMap.put(keyOf(PaletteTargets.ETA), PaletteTargets.ETA);
        targetMap.put(keyOf(PaletteTargets.THETA), PaletteTargets.THETA);
    }

    public SerializablePalette(Palette palette) {
        this.palette = palette;
    }

    /**
     * Palette is not Serializable: its swatches go out as rgb and population, then its targets by
     * keyOf.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // No non-transient fields are written, but the call keeps the stream layout that
        // defaultReadObject expects.
        out.defaultWriteObject();
        List<Palette.Swatch> swatches = palette.getSwatches();
        // Each list is preceded by its count so readObject knows how many entries follow.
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
     * Rebuilds the palette from the written swatches and the targets found in targetMap, so each
     * target picks the same swatch again.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        List<Palette.Swatch> swatches = new ArrayList<>();
        // Arguments are evaluated left to right, so rgb and then population are read in the order
        // they were written.
        for (int n = in.readInt(); n > 0; n--) {
            swatches.add(new Palette.Swatch(in.readInt(), in.readInt()));
        }
        // clearTargets removes the builder's default targets so only the stored ones are added.
        Palette.Builder builder = new Palette.Builder(swatches).clearTargets();
        for (int n = in.readInt(); n > 0; n--) {
            builder.addTarget(targetMap.get(in.readUTF()));
        }
        palette = builder.generate();
    }

    /**
     * transient because Palette is not Serializable; writeObject and readObject carry its content
     * instead.
     */
    transient Palette palette;
}
