/*
 * Callback with one method that receives a generated Palette.
 */
package com.mivorio.dev623845.app679794;

import android.support.v7.graphics.Palette;

public interface PaletteListener {
    void onPaletteGenerated(Palette palette);
}
