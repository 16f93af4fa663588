package com.mivorio.dev623845.app679794;

import android.app.Activity;

/**
 * An ad network's full-screen ad, as AdManager calls it.
 */
public abstract class InterstitialHelperBase {
    protected abstract boolean isEnabled();

    protected abstract boolean isLoaded();

    protected abstract boolean showInterstitial(Activity activity);

    protected abstract int getProviderType();

    protected abstract void release();

    protected abstract boolean isLoading();
}
