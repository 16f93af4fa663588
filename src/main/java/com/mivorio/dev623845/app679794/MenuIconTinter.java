/*
 * Tints a menu item's icon in place, leaving null items and items without an icon untouched.
 */
package com.mivorio.dev623845.app679794;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

/**
 * Handles tinting menu icons.
 */
public final class MenuIconTinter {
    public static void tintMenuIcon(MenuItem mi, int color) {
        if (mi == null) {
            return;
        }
        Drawable d = mi.getIcon();
        if (d == null) {
            return;
        }

        // wrap returns a tintable drawable, and mutate keeps the tint from reaching other users of
        // the same icon.
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTint(d.mutate(), color);
        mi.setIcon(d);
    }
}
