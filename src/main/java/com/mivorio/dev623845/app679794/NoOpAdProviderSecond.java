/*
 * Ad provider that attaches and loads nothing and reports itself disabled with type
 * AdProviderTypes.NONE.
 */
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
        return AdProviderTypes.NONE;
    }

    /**
     * Nothing is added to adContainer, and maximumWidthDp is not read.
     */
    @Override
    public final boolean loadAd(Activity activity, ViewGroup adContainer, int maximumWidthDp) {
        return false;
    }
}
