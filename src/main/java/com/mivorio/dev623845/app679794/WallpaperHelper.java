package com.mivorio.dev623845.app679794;

import android.app.Activity;
import android.content.Intent;

/**
 * What the system offers for setting a wallpaper when the chooser path fails.
 */
final class WallpaperHelper {
    private static boolean canHandle(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * True when some app takes an image through ACTION_ATTACH_DATA.
     */
    static boolean isChooserSupported() {
        return canHandle(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when the system has a wallpaper picker screen.
     */
    static boolean isFallbackAvailable() {
        return canHandle(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
