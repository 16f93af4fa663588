package com.mivorio.dev623845.app679794;

import android.support.v7.graphics.Target;

/**
 * The eight targets a palette is generated for: the light, normal and dark vibrant and muted
 * colours, then a light and a dark grey. Weights sum to exactly 1, so Palette's normalising
 * leaves them, and SerializablePalette's keys, unchanged.
 */
final class PaletteTargets {
    private static Target target(float minLightness, float lightness, float maxLightness,
                                 float minSaturation, float saturation, float maxSaturation) {
        return new Target.Builder()
                .setMinimumLightness(minLightness).setTargetLightness(lightness).setMaximumLightness(maxLightness)
                .setMinimumSaturation(minSaturation).setTargetSaturation(saturation).setMaximumSaturation(maxSaturation)
                .setSaturationWeight(0.25f).setLightnessWeight(0.5f).setPopulationWeight(0.25f)
                .build();
    }

    static final Target ALPHA = target(0.55f, 0.74f, 1f, 0.35f, 1f, 1f);
    static final Target BETA = target(0.3f, 0.5f, 0.7f, 0.35f, 1f, 1f);
    static final Target GAMMA = target(0f, 0.26f, 0.45f, 0.35f, 1f, 1f);
    static final Target DELTA = target(0.55f, 0.74f, 1f, 0.1f, 0.3f, 0.4f);
    static final Target EPSILON = target(0.3f, 0.5f, 0.7f, 0.1f, 0.3f, 0.4f);
    static final Target ZETA = target(0f, 0.26f, 0.45f, 0.1f, 0.3f, 0.4f);
    static final Target ETA = target(0.5f, 1f, 1f, 0f, 0f, 0.1f);
    static final Target THETA = target(0f, 0f, 0.5f, 0f, 0f, 0.1f);
}
