package com.mivorio.dev623845.app679794;

import android.support.v7.d.b;

public interface PaletteListener {
    void onPaletteGenerated(b palette);
}
