/*
 * Checks the image-colour path under Robolectric with native graphics. Glide must pick up the
 * app's manifest module and decode in ARGB_8888. decode() runs a stream through
 * PaletteResourceDecoder, which holds both a palette decoder and a bitmap decoder. That is how one
 * entry point can read either a photo or bytes that PaletteBitmapEncoder wrote. The tests cover a
 * palette over the eight PaletteTargets, its cached round trip, a black and white image, and bytes
 * that are neither.
 */
package com.mivorio.dev623845.app679794;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlidePaletteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The same decoder is given a JPEG, a PNG, cached palette bytes or garbage; 100 by 100 is the
     * requested size.
     */
    private Palette decode(InputStream in) throws IOException {
        return new PaletteResourceDecoder(new PaletteObjectDecoder(), new StreamBitmapDecoder(app))
                .decode(in, 100, 100).get();
    }

    @Test
    public void glideTakesTheManifestModuleAndDecodesArgb8888() throws Exception {
        // The first module the manifest declares must be GlideConfiguration.
        assertTrue(new ManifestParser(app).parse().get(0) instanceof GlideConfiguration);
        // getDecodeFormat is not public, so reflection reads the format the configured Glide
        // instance uses.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app)));
    }

    @Test
    public void paletteIsGeneratedCachedAndReadBackToTheSamePicks() throws Exception {
        Palette palette = decode(app.getAssets().open("Gallery106787/gallery_679794_623845_106787/photo_red.jpg"));
        assertFalse(palette.getSwatches().isEmpty());
        // The palette carries exactly the eight custom targets in this order, with none of
        // Palette's defaults.
        assertEquals(Arrays.asList(PaletteTargets.ALPHA, PaletteTargets.BETA, PaletteTargets.GAMMA, PaletteTargets.DELTA,
                PaletteTargets.EPSILON, PaletteTargets.ZETA, PaletteTargets.ETA, PaletteTargets.THETA), palette.getTargets());
        assertNotNull(palette.getSwatchForTarget(PaletteTargets.BETA));

        ByteArrayOutputStream cache = new ByteArrayOutputStream();
        // The encoder reports success by returning true.
        assertTrue(new PaletteBitmapEncoder(new PaletteObjectEncoder()).encode(new SimpleResource<>(palette), cache));
        // The test pins the first cached byte to 0.
        assertEquals(0, cache.toByteArray()[0]);
        // Reading the cache back through decode() checks that the palette path, not the bitmap
        // path, handles these bytes.
        Palette read = decode(new ByteArrayInputStream(cache.toByteArray()));
        assertEquals(palette.getSwatches(), read.getSwatches());
        // Equal swatches alone do not prove equal picks, so each target's chosen swatch is
        // compared too.
        for (Target target : palette.getTargets()) {
            assertEquals(palette.getSwatchForTarget(target), read.getSwatchForTarget(target));
        }
    }

    @Test
    public void blackAndWhiteImageGetsSwatchesFromTheRetryWithoutFilters() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        // The left half stays black and the right half turns white, giving an image of exactly two
        // colours.
        new Canvas(bitmap).drawRect(32, 0, 64, 64, white);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        Palette palette = decode(new ByteArrayInputStream(png.toByteArray()));
        // Palette's default filter drops near-black and near-white colours, so the two swatches
        // must come from the retry without filters that the test name describes.
        assertEquals(2, palette.getSwatches().size());
        // The two grey targets must take different swatches, one colour each.
        assertNotEquals(palette.getSwatchForTarget(PaletteTargets.ETA), palette.getSwatchForTarget(PaletteTargets.THETA));
        assertNotNull(palette.getSwatchForTarget(PaletteTargets.ETA));
        assertNotNull(palette.getSwatchForTarget(PaletteTargets.THETA));
    }

    @Test
    public void cachedBytesThatHoldNoPaletteGiveAnIOException() {
        try {
            // Four bytes are neither an image nor a cached palette, so decoding must fail with an
            // IOException rather than return a result.
            decode(new ByteArrayInputStream(new byte[]{0, 1, 2, 3}));
            fail();
        } catch (IOException e) {
            assertEquals("Cannot read palette", e.getMessage());
        }
    }
}
