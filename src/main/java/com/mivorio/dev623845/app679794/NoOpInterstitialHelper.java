/*
 * Interstitial helper that never shows anything: it reports disabled, not loaded and not loading,
 * showInterstitial returns false, release does nothing, and the type is AdProviderTypes.NONE.
 */
package com.mivorio.dev623845.app679794;

import android.app.Activity;

public final class NoOpInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final boolean isLoaded() {
        return false;
    }

    @Override
    protected final boolean showInterstitial(Activity activity) {
        return false;
    }

    @Override
    protected final int getProviderType() {
        return AdProviderTypes.NONE;
    }

    @Override
    protected final void release() {
        // noop
    }

    @Override
    protected final boolean isLoading() {
        return false;
    }
}
