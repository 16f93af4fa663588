/*
 * Starts the given intent from the given activity, with no checks.
 */
package com.mivorio.dev623845.app679794;

import android.app.Activity;
import android.content.Intent;

final class ActivityStarter {
    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
