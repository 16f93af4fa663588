package com.mivorio.dev623845.app679794;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad network's banner provider, as AdManager calls it.
 */
public abstract class AdHelperBase {
    protected abstract boolean attachAd(Activity activity, View div);

    protected abstract boolean isEnabled();

    protected abstract int getProviderType();

    public abstract boolean loadAd(Activity activity, ViewGroup adContainer, int maximumWidthDp);
}
