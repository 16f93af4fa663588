package com.mivorio.dev623845.app679794;

import android.app.WallpaperManager;

final class DeviceCheck {
    /**
     * True where the system has no wallpaper or does not let this app set one.
     */
    static boolean isRestricted() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
