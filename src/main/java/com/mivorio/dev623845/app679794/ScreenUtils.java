/*
 * Reads a column layout flag and the screen width from a Context's resources.
 */
package com.mivorio.dev623845.app679794;

import android.content.Context;

final class ScreenUtils {
    static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /**
     * Width in pixels for the current orientation, unlike DisplayUtils.getDisplaySize.
     */
    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
