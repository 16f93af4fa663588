package com.mivorio.dev623845.app679794;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Hands every ad call to the providers; NoOpAdProvider and NoOpInterstitialHelper stand in for
 * the ad network, so nothing is ever shown.
 */
final class AdManager {
    private static final AdHelperBase adProvider = new NoOpAdProvider();
    private static final InterstitialHelperBase interstitialHelper = new NoOpInterstitialHelper();

    static boolean loadAd(Activity activity, LinearLayout adContainer) {
        return loadAd(activity, adContainer, AdSettings.AdPlacement.CONTENT);
    }

    /**
     * The banner may be as wide as the screen; a missing container or a disabled provider loads
     * nothing.
     */
    static boolean loadAd(Activity activity, LinearLayout adContainer, AdSettings.AdPlacement placement) {
        if (adContainer == null || !adProvider.isEnabled()) {
            return false;
        }
        return adProvider.loadAd(activity, adContainer, activity.getResources().getConfiguration().screenWidthDp);
    }

    static boolean loadContentAd(Activity activity, LinearLayout adContainer) {
        return loadAd(activity, adContainer, AdSettings.AdPlacement.CONTENT);
    }

    /**
     * A disabled interstitial provider keeps nothing between screens.
     */
    static void onActivityCreated() {
        if (!interstitialHelper.isEnabled()) {
            interstitialHelper.release();
        }
    }
}
