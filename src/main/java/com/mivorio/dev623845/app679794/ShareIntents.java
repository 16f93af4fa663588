package com.mivorio.dev623845.app679794;

import android.app.Activity;
import android.content.Intent;

final class ShareIntents {
    /**
     * A chooser that shares the app itself: its name and its store page.
     */
    static Intent createShareIntent(Activity activity) {
        String name = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
