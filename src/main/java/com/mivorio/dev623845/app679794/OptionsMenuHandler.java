package com.mivorio.dev623845.app679794;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * Options shared by every screen.
 */
final class OptionsMenuHandler {
    /**
     * One session per app process.
     */
    static int getSessionId(Context context) {
        return android.os.Process.myPid();
    }

    /**
     * Up finishes the screen; any other item is left to the caller.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
