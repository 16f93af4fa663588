package com.mivorio.dev623845.app679794;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: a subclass names its layout, titles and options, and calls
 * initLayout() from onCreate.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String[] getActivityClassNames();

    protected abstract String getPageTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean isNavigationEnabled();

    protected abstract boolean isAdsEnabled();

    protected abstract void setMainLayout();

    /**
     * Subclasses put their content ad in place after calling this.
     */
    public void loadContentAd() {
    }

    protected int getDetailOverridesStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Lays the screen out: detail style over the theme, the layout, the titles, Up when
     * navigation is enabled, and the content ad when ads are enabled.
     */
    protected void initLayout() {
        getTheme().applyStyle(getDetailOverridesStyle(), true);
        setMainLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(getPageTitle());
            actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled());
        }
        if (isAdsEnabled()) {
            loadContentAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return OptionsMenuHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The purchase check: ads stay on unless the product was bought. This app has no store
     * connection, so every product answers unpaid.
     */
    public static final class AdHelper {
        public boolean isAdEnabled(Context context, String productId) {
            return true;
        }
    }
}
