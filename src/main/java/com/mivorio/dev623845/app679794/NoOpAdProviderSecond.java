package com.mivorio.dev623845.app679794;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Defines a no-op ad provider.
 */
public final class NoOpAdProviderSecond extends AdHelperBase  {
    @Override
    protected final boolean attachAd(Activity activity, View div) {
        return false;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getProviderType() {
        return 0;
    }

    @Override
    public final boolean loadAd(Activity activity, ViewGroup maximiumAdContainer, int maximumWidthDp) {
        return false;
    }
}
